/*
 * Wraps the notice carousel and a close icon in a horizontal bar inflated from a layout. List data
 * is passed through to the carousel, and user actions are reported to an optional CallBack.
 * Closing stops the rotation before onClose is called. Tapping the carousel reports the notice
 * currently shown through onItem.
 */
package com.xh.fellowstu.view.notice

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.networkapi.response.NoticeBean
import com.xh.fellowstu.R

class NoticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    //公告轮播
    private val noticeCarouselView: NoticeCarouselView

    //关闭按钮
    private val cancelIc: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.view_notice, this)

        noticeCarouselView = findViewById(R.id.ncv_notice)
        cancelIc = findViewById(R.id.ic_notice_cancel)

        initView()
    }

    var callBack: CallBack? = null

    private fun initView() {

        cancelIc.shakeClickNoMsg {
            // Only the rotation is stopped here; this handler does not hide the bar itself.
            noticeCarouselView.stop()
            callBack?.onClose(this)
        }

        noticeCarouselView.shakeClickNoMsg {
            // Nothing is reported when no notice has been shown yet or the list is empty.
            noticeCarouselView.getCurrent()?.let {
                callBack?.onItem(it)
            }
        }
    }

    fun setData(list: List<NoticeBean>) {
        noticeCarouselView.setData(list)
    }

    interface CallBack {
        fun onClose(noticeView: NoticeView)
        fun onItem(noticeBean: NoticeBean)
    }
}
