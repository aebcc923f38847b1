/*
 * Runs the welcome screen's launch chain: it checks for a logged-in user, then hands each step to
 * the next until control passes back to the view. init rejects a missing or logged-out user,
 * stores the launch source and calls upgradeDatabase. upgradeDatabase calls startMicroService, and
 * its asynchronous callback calls checkBoxServer on both success and failure, so the chain reaches
 * the view's checkControlAndShow either way. requestAppConfig and checkUseTime are separate entry
 * points. They choose between the agreement dialog, a credit hint, tag selection or the main
 * screen, based on cached config and user info. Every UI effect goes through the nullable mView by
 * safe calls.
 */
package com.xh.fellowstu.main

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.gson.Gson
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.manager.CheckAcrossDayManager
import com.xh.common.manager.LocalLogManager
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ConfigResponse
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.fellowstu.main.model.WelcomeModel
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.BaseMicroServer
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.util.JsonUtil
import com.xuehai.provider.core.dto.CPVDUser
import com.xuehai.service.ServiceCallback
import com.xuehai.service.box.BoxServer

class WelcomePresenter : BasePresenter<IWelcomeView>() {
    private val welcomeModel: WelcomeModel

    init {
        AppMethodBeat.i(2270)
        welcomeModel = WelcomeModel()
        AppMethodBeat.o(2270)
    }

    fun init(context: Context, intent: Intent?) {
        AppMethodBeat.i(2271)
        LocalLogManager.getInstance().write("UserManager#init")
        val user: CPVDUser? = UserManager.getInstance().getUser()

        //判断是否登录 只有有数据且没有退出登录才可进入;否则直接不让进入
        if (user == null || user.loginStatus == 2) {
            LocalLogManager.getInstance().write("UserManager#用户为空 或者 没有登陆")
            mView?.exit("请从平台启动")
            // Every early return calls AppMethodBeat.o first, so the trace exit matches the
            // AppMethodBeat.i call at the top of the method.
            AppMethodBeat.o(2271)
            return
        }
        // UserManager is initialised only after the user check has passed, so a rejected launch
        // never reaches this step.
        UserManager.getInstance().init()
        mView?.updateVersionName("版本号:" + XhBaseApplication.sVersionName)
        LocalLogManager.getInstance().write("upgradeDatabase")
        val uri: Uri? = intent?.data
        // Only a launch intent that carries a data Uri changes the stored flag. The parameter
        // typeFrom=xueZhiLu saves true, and any other value or a missing parameter saves false.
        // When there is no Uri, the previously stored value is left untouched.
        if (uri != null) {
            val typeFrom = uri.getQueryParameter("typeFrom")
            MmkvUtils.saveXueZhiLu("xueZhiLu" == typeFrom)
        }
        upgradeDatabase()
        AppMethodBeat.o(2271)
    }

    /**
     * Runs the schema upgrade synchronously on the calling thread, between showing and hiding
     * progress, and then always moves on to startMicroService.
     */
    fun upgradeDatabase() {
        AppMethodBeat.i(2274)
        mView?.showProgress()
        //升级失败时忽略异常,继续启动
        kotlin.runCatching {
            DBUtil.upgradeDatabase()
        }
        mView?.hideProgress()
        startMicroService()
        AppMethodBeat.o(2274)
    }

    /**
     * Fetches the micro-service address list asynchronously. This method returns before the
     * callback runs, so the progress shown here is hidden only inside success or failed.
     */
    fun startMicroService() {
        AppMethodBeat.i(2276)
        LocalLogManager.getInstance().write("startMicroService")
        mView?.showProgress()
        XHMicroServer.getInstance().getMicroServiceIPList(object : XHRequestCallBack.HttpCallBack<String>() {
            override fun success(t: String) {
                AppMethodBeat.i(2293)
                LocalLogManager.getInstance().write("微服务更新成功:$t")
                // Looks up the address resolved for the key SA101019 and only logs it as JSON; the
                // value is not kept here.
                val mUrl: BaseMicroServer.ServerUrlUnify = XHMicroServer.getInstance()
                    .getServerUrl("SA101019")
                val msg = Gson().toJson(mUrl)
                LocalLogManager.getInstance().write("应用微服务地址:$msg")
                mView?.hideProgress()
                checkBoxServer(null)
                AppMethodBeat.o(2293)
            }

            override fun failed(code: Int, msg: String) {
                AppMethodBeat.i(2298)
                mView?.hideProgress()
                LocalLogManager.getInstance().write("微服务更新失败:$code,$msg")
                // A failure is shown to the user but does not stop startup: the flow continues to
                // checkBoxServer exactly as on success.
                mView?.showToast("微服务更新失败:$code,$msg")
                checkBoxServer(null)
                AppMethodBeat.o(2298)
            }
        })
        AppMethodBeat.o(2276)
    }

    /**
     * Starts the box status check with the given callback, which both startMicroService paths pass
     * as null. In the same call it then asks the view to continue with checkControlAndShow.
     */
    fun checkBoxServer(callBack: ServiceCallback.ServerClusterCheck?) {
        AppMethodBeat.i(2277)
        LocalLogManager.getInstance().write("checkBoxServer")
        BoxServer.getInstance().checkBoxStatus(callBack)
        mView?.showProgress()
        LocalLogManager.getInstance().write("startControlServer")
        mView?.hideProgress()
        mView?.checkControlAndShow()
        AppMethodBeat.o(2277)
    }

    /**
     * On success, the Boolean data is ignored. The decision is made from the config JSON re-read
     * from MMKV, so it reflects whatever config is cached at that moment.
     */
    fun requestAppConfig() {
        AppMethodBeat.i(2280)
        LocalLogManager.getInstance().write("requestAppConfig")
        mView?.showProgress()
        welcomeModel.requestAppConfigs(object : AbstractOnApiListener<Boolean>() {
            override fun onSuccess(data: Boolean) {
                AppMethodBeat.i(2307)
                mView?.hideProgress()
                val bean: ConfigResponse? = JsonUtil.parseObject(MmkvUtils.getConfig(), ConfigResponse::class.java)
                // A failed parse (null bean), a null agreement list and an empty agreement list
                // all skip the agreement dialog and go to the view's checkUseTime.
                if (bean != null && !bean.getAgreementInfoDtos().isNullOrEmpty()) {
                    mView?.showAgreement(bean)
                    AppMethodBeat.o(2307)
                    return
                }
                mView?.checkUseTime()
                AppMethodBeat.o(2307)
            }

            override fun onError(bean: RequestFailBean) {
                AppMethodBeat.i(2325)
                mView?.hideProgress()
                mView?.httpFailed(bean)
                AppMethodBeat.o(2325)
            }
        })
        AppMethodBeat.o(2280)
    }

    /**
     * Delegates straight to the model with no progress or view updates; listener may be null.
     */
    fun submitAgreement(id: String, listener: AbstractOnApiListener<String>?) {
        AppMethodBeat.i(2282)
        welcomeModel.submitAgreement(id, listener)
        AppMethodBeat.o(2282)
    }

    /**
     * 检查信用分是否不足用于判断是否允许使用 检查是否已经打好标签
     */
    fun checkUseTime() {
        AppMethodBeat.i(2285)
        CheckAcrossDayManager.tag()
        // User info comes from the MMKV cache, not the network. The checks run in priority order:
        // operate flag, then credit, then tag selection. An operate account therefore skips the
        // credit check entirely.
        val bean: UserInfoResponse? = MmkvUtils.getUserInfo()
        if (bean != null) {
            if (bean.isOperate) {
                mView?.startSockpuppetActivity()
                AppMethodBeat.o(2285)
                return
            }
            if (!bean.canUseByCredit()) {
                mView?.showCreditErrorHint()
                AppMethodBeat.o(2285)
                return
            }
            // teacher != true treats a null teacher flag as a non-teacher, so only an explicit
            // true skips tag selection.
            if (bean.isShowUserLabelPop() && bean.teacher != true) { //新用户标签选择 只有当新用户或者没有打好标签的页面
                mView?.jumpTagSelect()
            } else {
                mView?.jump2MainActivity()
            }
            AppMethodBeat.o(2285)
            return
        }
        // Reached only when no cached user info can be read; the user is sent out instead of
        // continuing with defaults.
        mView?.exit("磁盘读写出现异常，请重新进入")
        AppMethodBeat.o(2285)
    }
}
