/*
 * Launch screen that acts as the view for WelcomePresenter. Once file permission work finishes,
 * the presenter is started with the context and intent. It then calls back into this activity to
 * show agreements, check usage time, apply control checks, show error dialogs or open the next
 * screen. Confirming the agreements stores the trimmed config and leads into checkUseTime. A usage
 * limit that has been reached ends in an exit dialog; otherwise the presenter continues the
 * launch. Every navigation method finishes this activity after routing, and each error dialog's
 * positive action exits the app.
 */
package com.xh.fellowstu.main

import android.app.Dialog
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent

import androidx.core.content.ContextCompat

import com.xh.android.utils.PlatFormTypefaceSpan
import com.xh.android.view.FontTextView
import com.xh.android.base.BaseActivity
import com.xh.common.app.AppManager
import com.xh.common.dialog.DialogCallback
import com.xh.common.dialog.DialogUtils
import com.xh.common.manager.CheckAcrossDayManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.AgreementInfoDto
import com.xh.common.networkapi.response.ConfigResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.main.dialog.AgreementDialog
import com.xh.fellowstu.main.model.DynamicFocusModel
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.JsonUtil
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlRealTimeManager
import com.xuehai.service.control.ControlReq

/**
 * 功能：启动页面
 */
public class WelcomeActivity : BaseActivity<IWelcomeView, WelcomePresenter>(), IWelcomeView, CheckAcrossDayManager.SkipCheckAcrossDay,
    ControlRealTimeManager.SkipCheckControl {
  public override fun getLayoutResId(): Int {
    return R.layout.activity_welcome
  }

  public override fun initPresenter(): WelcomePresenter {
    return WelcomePresenter()
  }

  /**
   * Resets the DynamicFocusModel recommendation state each time the launch screen builds its
   * views, before any presenter work starts.
   */
  public override fun initView() {
    super.initView()
    DynamicFocusModel.resetRecommendation()
  }
  protected override fun initData() {
    super.initData()
  }
  /**
   * The presenter is only started here, after the base class has handled file permission, so no
   * launch step runs before that permission work completes.
   */
  protected override fun workAfterFilePermission() {
    super.workAfterFilePermission()
    (presenter as WelcomePresenter).init(context, intent)
  }

  @Override
  public override fun showAgreement(config: ConfigResponse) {
    // Agreement submissions go through ICallBack to presenter.submitAgreement, passing along the
    // dialog's own listener. The DialogCallback handles only the final confirm or cancel.
    val agreementInfoDtos : List<AgreementInfoDto> = config.agreementInfoDtos
    val dialog = AgreementDialog(agreementInfoDtos,
    object : AgreementDialog.ICallBack {
      override fun back(
          id: String,
          listener: AbstractOnApiListener<String>?
      ) {
        (presenter as WelcomePresenter).submitAgreement(id, listener)
      }
    },
    object : DialogCallback() {
      override fun onConfirm() {
        // The agreement list is cleared before the config is serialized and saved, so the stored
        // copy carries no agreements. The launch then continues with the usage-time check.
        config.agreementInfoDtos = null
        MmkvUtils.saveConfig(JsonUtil.toJsonString(config))
        checkUseTime()
      }

      // Declining the agreements ends the whole app rather than just closing this screen.
      override fun onCancel() {
        AppManager.appExit()
      }
    })
    dialog.show(supportFragmentManager)
  }
  @Override
  public override fun checkUseTime() {
    // The limit checks run only when AppManager reports usage as useable. The daily total is
    // checked first, then the continuous-use stop. Either hit shows an exit dialog and returns
    // without reaching the presenter.
    if (AppManager.getUseable()) {
      if (!AppManager.canWork()) {
        val msg = SpannableStringBuilder()
        msg.append("今日累计使用总时长已达")
        var start = msg.length
        // Milliseconds are converted to hours by dividing by 60, 1000 and 60. For example,
        // 7,200,000 ms gives 2.
        val totalHours = AppManager.getTotalUseTime() / 60 / 1000 / 60
        msg.append(totalHours.toString())
        // The end offset is start plus the digit count, so both spans cover only the number. For
        // "2" that is a single character right after the prefix text.
        var end = start + totalHours.toString().length
        msg.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ec3711)), start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.setSpan(
            PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.append("小时，已无法再使用学迹。合理使用平板，养成良好的习惯~")
        // The only action is confirm, and it exits the app, so the user cannot continue past this
        // message.
        DialogUtils.showExitPromotDialog(this, msg, false,
            object : DialogCallback() {
              override fun onConfirm() {
                AppManager.appExit()
              }
            }
        )
        return
      } else if (AppManager.isStop()) {
        val msg = SpannableStringBuilder()
        msg.append("已连续使用学迹")
        var start = msg.length
        // The continuous use time is converted to minutes. For example, 2,700,000 ms gives 45.
        val useMinutes = AppManager.getUseTime() / 60 / 1000
        msg.append(useMinutes.toString())
        var end = start + useMinutes.toString().length
        msg.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ec3711)), start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.setSpan(
            PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.append("分钟，放下平板休息下吧，休息间隔：")
        // Start is taken again after the middle text is appended. The rest-interval number then
        // gets its own color and typeface spans at its real offset.
        start = msg.length
        val stopMinutes = AppManager.getStop() / 60 / 1000
        msg.append(stopMinutes.toString())
        end = start + stopMinutes.toString().length
        msg.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)), start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.setSpan(
            PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        msg.append("分钟")
        DialogUtils.showExitPromotDialog(this, msg, false,
            object : DialogCallback() {
              override fun onConfirm() {
                AppManager.appExit()
              }
            }
        )
        return
      }
    }

    (presenter as WelcomePresenter).checkUseTime()
  }

  @Override
  public override fun exit(message: String?) {
    // A null or blank message exits at once. Otherwise the message is shown first. Only the
    // positive action finishes and exits; the other actions just dismiss the dialog.
    if (message.isNullOrBlank()) {
      this.finish()
      AppManager.appExit()
    } else {
      val dialogProperty: XHAlertDialog.DialogProperty = XHAlertDialog.DialogProperty()
      dialogProperty.setContent(message)
      dialogProperty.setPositiveLab("确定")
      dialogProperty.setNegativeLab(null)
      TipDialogHelper.show(this, dialogProperty,
      object : XHAlertDialog.DialogActionListener {
        override fun onPositiveAction(dialog: Dialog?) {
          dialog?.dismiss()
          this@WelcomeActivity.finish()
          AppManager.appExit()
        }

        override fun onNegativeAction(dialog: Dialog?) {
          dialog?.dismiss()
        }

        override fun onReportAction(dialog: Dialog?) {
          dialog?.dismiss()
        }

        })
    }
  }

  @Override
  public override fun updateVersionName(versionText: String) {
    findViewById<FontTextView>(R.id.version_name).setText(versionText)
  }

  @Override
  public override fun jump2MainActivity() {
    // The screen finishes after routing, so it is removed once the main screen is started.
    AppRouter.nextMain(context)
    this.finish()
  }

  @Override
  public override fun startSockpuppetActivity() {
    AppRouter.nextSockpuppet(this, false, true)
    this.finish()
  }

  @Override
  public override fun showCreditErrorHint() {
    // Returns early when the activity is finishing, so the dialog is not shown on a closing
    // screen.
    if (this!!.isFinishing()) {
      return
    }
    val dialogProperty: XHAlertDialog.DialogProperty = XHAlertDialog.DialogProperty()
    // With no negative label, the confirm button finishes this screen and exits the app. The other
    // listener actions only dismiss the dialog.
    dialogProperty.setContent(getString(R.string.credit_not_enough_hint))
    dialogProperty.setPositiveLab("确定")
    dialogProperty.setNegativeLab(null)
    TipDialogHelper.show(this, dialogProperty,
    object : XHAlertDialog.DialogActionListener {
                          override fun onPositiveAction(dialog: Dialog?) {
                            dialog?.dismiss()
                            this@WelcomeActivity.finish()
                            AppManager.appExit()
                          }

                          override fun onNegativeAction(dialog: Dialog?) {
                            dialog?.dismiss()
                          }

                          override fun onReportAction(dialog: Dialog?) {
                            dialog?.dismiss()
                          }

        })
  }

  @Override
  public override fun jumpTagSelect() {
    AppRouter.nextLabelSelectFirst(this)
    this.finish()
  }

  @Override
  public override fun requestTimeRefreshError() {
    // Same early return as the credit hint, used while the activity is finishing.
    if (this!!.isFinishing()) {
      return
    }
    val dialogProperty: XHAlertDialog.DialogProperty = XHAlertDialog.DialogProperty()
    dialogProperty.setContent("获取时间刷新点失败，请重新进入")
    dialogProperty.setPositiveLab("确定")
    dialogProperty.setNegativeLab(null)
    TipDialogHelper.show(this, dialogProperty,
    object : XHAlertDialog.DialogActionListener {
      override fun onPositiveAction(dialog: Dialog?) {
        dialog?.dismiss()
        this@WelcomeActivity.finish()
        AppManager.appExit()
      }

      override fun onNegativeAction(dialog: Dialog?) {
        dialog?.dismiss()
      }

      override fun onReportAction(dialog: Dialog?) {
        dialog?.dismiss()
      }

     })
  }
  @Override
  public override fun checkControlAndShow() {
    // checkControl returns whether it took over the flow. When true, its callbacks decide: onSure
    // requests the app config and onExit ends the app. When false, the config is requested at
    // once. Either way, requestAppConfig is reached only through one path.
    if (ControlRealTimeManager.get().checkControl(
        ControlReq(context, XhBaseApplication.sPackageName),
        5,
        object : ControlDialog.ControlCallBack {
          override fun onSure() {
            (presenter as WelcomePresenter).requestAppConfig()
          }

          override fun onExit() {
            AppManager.appExit()
          }
        })
    ) {
    } else {
      (presenter as WelcomePresenter).requestAppConfig()
    }
  }
  @Override
  public override fun onKeyDown(
      keyCode: Int,
      event: KeyEvent?
  ): Boolean {
    // Back and Home both exit the whole app and consume the event. Every other key goes to the
    // default handling.
    return when (keyCode) {
      KeyEvent.KEYCODE_HOME -> {
        AppManager.appExit()
        true
      }

      KeyEvent.KEYCODE_BACK -> {
        AppManager.appExit()
        true
      }

      else -> super.onKeyDown(keyCode, event)
    }
  }

  public override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
  }
}
