/*
 * Declares an empty marker interface in the common base package.
 */
package com.xh.common.base

interface IActivity
