/*
 * Colors the first characters of each rule line in the community norms layout dark gray and leaves
 * the rest of each line as the layout sets it. The three "three" lines get 7, 7 and 10 characters,
 * and the eight "two" lines get 5 each.
 */
package com.xh.fellowstu.main.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import com.xh.android.base.BaseFrameLayout
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.view_community_norms.view.*

class CommunityNormsView : BaseFrameLayout {

    // This is the only constructor, with the signature that inflation from XML calls.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutId(): Int = R.layout.view_community_norms

    override fun initView() {
        super.initView()
        // All the synthetic view lookups below run on rootView.
        var mView = rootView
        var sp = SpannableString(mView.threeOneText.text)
        // The end index is exclusive, so 0..7 covers characters 0 to 6. setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 7.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#2A2A2A")),
            0,
            7,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The span only shows once the SpannableString replaces the plain text.
        mView.threeOneText.text = sp

        sp = SpannableString(mView.threeTwoText.text)
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#2A2A2A")),
            0,
            7,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mView.threeTwoText.text = sp

        sp = SpannableString(mView.threeThreeText.text)
        // This line gets a longer colored run, 0..10, so its text needs at least 10 characters.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#2A2A2A")),
            0,
            10,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mView.threeThreeText.text = sp

        var otherText = arrayListOf(
            mView.twoOneText,
            mView.twoTwoText,
            mView.twoThreeText,
            mView.twoFourText,
            mView.twoFiveText,
            mView.twoSixText,
            mView.twoSevenText,
            mView.twoEightText
        )
        // The same span is applied to each of the eight views, covering characters 0 to 4.
        otherText.forEach {
            sp = SpannableString(it.text)
            sp.setSpan(
                ForegroundColorSpan(Color.parseColor("#2A2A2A")),
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = sp
        }
    }
}
