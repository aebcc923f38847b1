/*
 * Edits the user's personal profile as one text field capped at MAX_INPUT characters. initView
 * first attaches a live character counter and a length filter to the input, then asks the
 * presenter to load the current profile. loadSuccess fills the field with that profile, and
 * tapping save sends the trimmed text through the presenter. saveSuccess closes the screen.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.xh.android.base.BaseActivity
import com.xh.android.view.FontTextView
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.toast
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.reqbean.ProfileSubmitReq
import com.xh.common.networkapi.response.LabelSubmitResponse
import com.xh.common.widget.filter.LengthFilter
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.contract.UserUpdateProfileContract
import com.xh.fellowstu.mine.presenter.UserUpdateProfilePresenter

class UserUpdateProfileActivity : BaseActivity<UserUpdateProfileContract.View, UserUpdateProfilePresenter>(), UserUpdateProfileContract.View {

    companion object {
        /**
         * This one limit drives the input filter, the counter text and the check in onSave, so
         * changing it changes all three.
         */
        const val MAX_INPUT = 20

        fun open(context: Context) {
            context.startActivity(Intent(context, UserUpdateProfileActivity::class.java))
        }

    }

    override fun getLayoutResId(): Int = R.layout.activity_user_update_profile

    override fun initPresenter(): UserUpdateProfilePresenter? = UserUpdateProfilePresenter()

    override fun initView() {
        super.initView()
        // The watcher and filter are attached before loadData runs, so text set later by
        // loadSuccess also updates the counter.
        initInput()

        //发送请求
        presenter?.loadData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<FontTextView?>(R.id.tv_cancel)?.shakeClickNoMsg {
            finish()
        }
        findViewById<FontTextView?>(R.id.tv_save)?.shakeClickNoMsg {
            onSave(it)
        }
    }

    private fun initInput() {
        findViewById<EditText?>(R.id.et_input)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The counter reads the EditText's current text rather than s; five typed
                    // characters show "5/20".
                    this@UserUpdateProfileActivity.findViewById<FontTextView?>(R.id.tv_input_count)?.text = "${this@apply.text?.length
                            ?: 0}/${MAX_INPUT}"
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            // Assigning filters replaces any filters set in the layout; the lambda shows a toast
            // with the value it receives.
            filters = arrayOf<InputFilter>(LengthFilter(MAX_INPUT) {
                "个人简介不可大于${it}个字".toast()
            })
        }
    }

    override fun loadSuccess(label: LabelSubmitResponse) {
        findViewById<EditText?>(R.id.et_input)?.apply {
            setText(label.personalProfile ?: "")
            // The cursor goes to the end of the loaded text, or to 0 when the profile is null and
            // the field is empty.
            setSelection(text?.length ?: 0)
        }
    }

    override fun saveSuccess() {
        finish()
    }

    private fun onSave(view: View) {
        // The save button is disabled to block repeated taps while a request may be in flight;
        // only the too-long branch below re-enables it directly.
        view.isEnabled = false
        val txt = findViewById<EditText?>(R.id.et_input)?.text?.toString()?.trim() ?: ""
        // The length is checked after trimming, so surrounding spaces never count toward the
        // limit.
        if (txt.length > MAX_INPUT) {
            "个人简介不可大于${MAX_INPUT}个字".toast()
            view.isEnabled = true
        } else
            presenter?.confirm(ProfileSubmitReq().apply {
                personalProfile = txt
            }, RxBusinessHelper.createLoadingCallback(view))
    }
}
