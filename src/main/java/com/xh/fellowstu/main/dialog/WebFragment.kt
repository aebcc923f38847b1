/*
 * Displays an agreement page in a WebView and tells a callback when the user has scrolled to its
 * end. The agreement and callback come in through the constructor. onCreateView inflates the
 * layout, loads agreementContentUrl and picks a text size by device brand. On API 23 and later it
 * also registers a scroll listener that calls back.back with the agreement id and null near the
 * bottom.
 */
package com.xh.fellowstu.main.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.xh.common.networkapi.response.AgreementInfoDto
import com.xh.fellowstu.R

/**
 * 协议对话框碎片+WebView
 */
class WebFragment(var agreement: AgreementInfoDto, var back: AgreementDialog.ICallBack) :
    Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_webview, container, false)
        val web = view?.findViewById<WebView>(R.id.web)
        web?.loadUrl(agreement.agreementContentUrl)
        // The comparison is exact and case-sensitive. Any other brand string gets LARGER text.
        if (Build.BRAND.equals("HUAWEI")) {
            web?.settings?.textSize = WebSettings.TextSize.NORMAL
        } else {
            web?.settings?.textSize = WebSettings.TextSize.LARGER
        }
        // setOnScrollChangeListener on View exists only from API 23, so older devices never get
        // the bottom callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view?.findViewById<WebView>(R.id.web)?.setOnScrollChangeListener { view, i, i2, i3, i4 ->
                if (web!!.getContentHeight() * web!!.scale - (web!!.height + web!!.scrollY) < 10F) {
                    // Content height is scaled before being compared with view height plus scroll
                    // offset. For example, content 1000 at scale 2 gives 2000, and height 800 with
                    // scrollY 1195 leaves 5, which is under 10 and triggers the callback. It fires
                    // again on every scroll event within that range.
                    back.back(
                        agreement.agreementId,
                        null
                    )
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * @param agreement 所需要展示的协议对象
     * @param back 协议滑动到底部的回调方法
     */
    init {
        this.agreement = agreement
        this.back = back
    }

}
