/*
 * One story image reference; order defaults to 0, and img stays reassignable.
 */
package com.xh.common.bean

data class StoryImage constructor(var img: String, val order: Int = 0)
