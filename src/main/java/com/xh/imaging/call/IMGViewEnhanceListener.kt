/*
 * Callback for a counted task: onStart with a maximum, progress steps, then success.
 */
package com.xh.imaging.call

interface IMGViewEnhanceListener {

    fun onStart(max: Int)

    fun onProgress(current: Int, max: Int)

    fun onEnd(success: Boolean)

}
