/*
 * Activity where the user picks subjects, marks and custom labels and writes a short introduction,
 * then submits them or skips. initView sets up the header and introduction field, then asks the
 * presenter to load data. The presenter answers through loadDataSuccess, which binds the data into
 * the LabelSelectView. Tapping confirm validates and collects the selections into a LabelSubmitReq
 * and passes it to the presenter with a loading callback built from the button. goMain opens the
 * main screen and closes this one.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseActivity
import com.xh.common.ext.gone
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.toast
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.Subject
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.common.networkapi.reqbean.LabelSubmitReq
import com.xh.common.widget.filter.LengthFilter
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.contract.LabelSelectFirstContract
import com.xh.fellowstu.mine.presenter.LabelSelectFirstPresenter
import com.xh.fellowstu.mine.view.LabelSelectView
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

class LabelSelectFirstActivity : BaseActivity<LabelSelectFirstContract.View, LabelSelectFirstPresenter>(), LabelSelectFirstContract.View {

    override fun initPresenter() = LabelSelectFirstPresenter()

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_label_select_first
    }

    override fun initView() {
        AppMethodBeat.i(2874)
        super.initView()
        initHeader()
        initIntroduction()
        // Loading runs last, after the header and introduction field are ready.
        presenter?.loadData()
        AppMethodBeat.o(2874)
    }

    private fun initHeader() {
        AppMethodBeat.i(2877)
        // 左边的图片
        leftImage?.gone()
        // The header hides the back image and turns the right text into a skip button routed to
        // presenter.skip.
        setTitle("标签")
        rightText?.apply {
            text = "跳过"
            typeface = FontProvider.getTypeface(FontType.SANS_REGULAR)
            show()
            shakeClickNoMsg {
                presenter?.skip()
            }
        }
        AppMethodBeat.o(2877)
    }

    override fun initListener() {
        AppMethodBeat.i(2879)
        findViewById<TextView>(R.id.tv_confirm)?.apply {
            shakeClickNoMsg {
                onConfirm(it)
            }
        }
        AppMethodBeat.o(2879)
    }

    private fun initIntroduction() {
        AppMethodBeat.i(2882)
        findViewById<EditText>(R.id.et_introduction)?.apply {
            hint = MAX_INTRODUCTION_HINT;
            // The input filter and the check in createParamWithCheck both use MAX_INTRODUCTION, so
            // typing and submitting share one limit.
            filters = arrayOf<InputFilter>(LengthFilter(MAX_INTRODUCTION) {
                toast("个人简介字数不可大于${it}个字")
            })
        }
        AppMethodBeat.o(2882)
    }

    /**
     * Both DTOs may be null and are passed to the label view unchanged.
     */
    override fun loadDataSuccess(subjectDto: SubjectDto?, markDto: MarkDto?) {
        AppMethodBeat.i(2885)
        findViewById<LabelSelectView>(R.id.tag_select)?.apply {
            bindSubject(subjectDto)
            bindMark(markDto)
            bindFragmentManager(supportFragmentManager)
            bindCustom()
        }
        AppMethodBeat.o(2885)
    }

    private fun onConfirm(view: View) {
        AppMethodBeat.i(2886)
        // The button is disabled before validation to block repeated taps. It is re-enabled here
        // only when validation fails. When validation passes, the disabled view is handed to the
        // loading callback.
        view.isEnabled = false
        createParamWithCheck()?.let {
            presenter.confirm(it, RxBusinessHelper.createLoadingCallback(view))
        } ?: apply {
            // 校验失败，按钮恢复点击
            view.isEnabled = true
        }
        AppMethodBeat.o(2886)
    }

    /**
     * 收集参数，并校验
     */
    private fun createParamWithCheck(): LabelSubmitReq? {
        AppMethodBeat.i(2887)
        // 个人简介
        val introduction = (findViewById<EditText>(R.id.et_introduction)?.text?.toString()?.trim() ?: "")
        // 之前校验输入数量
        if (introduction.length > MAX_INTRODUCTION) {
            toast("一句话向大家介绍下自己吧，不超过${MAX_INTRODUCTION}个字。")
            AppMethodBeat.o(2887)
            return null
        }
        // 选择的学科ID
        val subjectList = findViewById<LabelSelectView>(R.id.tag_select)?.getSelectSubject() ?: arrayListOf()
        // 转换ID
        val subjectIdList = subjectList.map { subject: Subject -> subject.subjectId }
        // 选择的标签ID
        val markList = findViewById<LabelSelectView>(R.id.tag_select)?.getSelectMark() ?: arrayListOf()
        val markIdList = markList.map { it.markId }
        // 自定义的标签文版
        val customList = findViewById<LabelSelectView>(R.id.tag_select)?.getSelectCustom() ?: arrayListOf()

        // 封装
        val labelSubmitReq = LabelSubmitReq(
                favoriteSubjects = subjectIdList
                , markId = markIdList
                , useLabelList = customList
                , personalProfile = introduction
        )
        AppMethodBeat.o(2887)
        return labelSubmitReq
    }

    /**
     * This is called back by the presenter. finish removes this screen, so Back from the main
     * screen does not return here.
     */
    override fun goMain() {
        AppMethodBeat.i(2888)
        AppRouter.nextMain(this)
        finish()
        AppMethodBeat.o(2888)
    }



    companion object {
        /**
         * 最大个人简介字数
         */
        const val MAX_INTRODUCTION = 20
        /**
         * 最大个人简介默认提示
         */
        const val MAX_INTRODUCTION_HINT = "一句话向大家介绍下自己吧，不超过${MAX_INTRODUCTION}个字。"

        /**
         * JvmStatic lets Java callers use LabelSelectFirstActivity.open(context) directly.
         */
        @JvmStatic
        fun open(context: Context) {
            AppMethodBeat.i(2684)
            context.startActivity(Intent(context, LabelSelectFirstActivity::class.java))
            AppMethodBeat.o(2684)
        }
    }
}
