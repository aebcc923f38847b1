/*
 * Signal with no payload; a plain class, so instances compare by identity.
 */
package com.xh.fellowstu.event

class GradeSwitchEvent
