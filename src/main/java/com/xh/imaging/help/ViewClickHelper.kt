package com.xh.imaging.help

/**
 * Declares an empty singleton with no members.
 */
object ViewClickHelper
