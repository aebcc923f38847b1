/*
 * Wraps the base API class's callback-style calls in RxJava Singles. The two checkUser methods
 * check when they are called whether UserManager holds a user. They return either a failed Single
 * with UserEmptyException or the Single that the caller's lambda builds. uploadFileRx checks the
 * local file first, then returns a Single that posts the file and passes the listener's callbacks
 * on to the emitter. Each exit path matches AppMethodBeat.i with AppMethodBeat.o.
 */
package com.xh.common.networkapi.rx

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.exception.CustomException
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.exception.XHNetException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.xhcore.common.util.XHFileUtil

import io.reactivex.Single

/**
 * Brush Rx扩展API基类
 */
open class BaseBrushRxApiImpl : BaseBrushApiImpl() {

    /**
     *  检查用户登录
     *
     *  使用方法：
     *  checkUser {
     *      Single.just(data)
     *  }
     */
    fun <T> checkUser(success: () -> Single<T>): Single<T> {
        AppMethodBeat.i(60624)
        // The check runs when checkUser is called, not when the Single is subscribed, so a later
        // login or logout does not change the result; without a user the lambda is never invoked.
        if (UserManager.getInstance().isEmpty) {
            AppMethodBeat.o(60624)
            return Single.error(UserEmptyException())
        }
        val result = success()
        AppMethodBeat.o(60624)
        return result
    }

    /**
     *  检查用户登录
     *  传入userId
     *
     *  使用方法：
     *   checkUserWithId { userId ->
     *         Single.just(userId)
     *   }
     */
    fun <T> checkUserWithId(success: (userId: String) -> Single<T>): Single<T> {
        AppMethodBeat.i(60627)
        if (UserManager.getInstance().isEmpty) {
            AppMethodBeat.o(60627)
            return Single.error(UserEmptyException())
        }
        val result = success(UserManager.getInstance().userId)
        AppMethodBeat.o(60627)
        return result
    }

    /**
     * 上传文件
     * 成功之后会返回OSS服务器对应地址
     */
    fun uploadFileRx(filePath: String): Single<String> {
        AppMethodBeat.i(60634)
        // Both checks return a ready error Single, so no request is built for an empty path, a
        // missing file or a zero-length file.
        if (filePath.isEmpty() || !XHFileUtil.isFileExists(filePath)) {
            val result = Single.error<String>(CustomException("本地地址为空或者不存在"))
            AppMethodBeat.o(60634)
            return result
        }
        if (XHFileUtil.getFileLength(filePath) <= 0L) {
            val result = Single.error<String>(CustomException("文件大小为空"))
            AppMethodBeat.o(60634)
            return result
        }
        // The post runs inside the create block, so nothing is uploaded until subscription, and
        // each new subscription starts another upload.
        val result = Single.create<String> { emitter ->
            AppMethodBeat.i(60638)
            postFileRequest("https://upload.example/XHFileServer/file/upload/CA101006", filePath, object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    AppMethodBeat.i(58300)
                    // An empty or whitespace-only response counts as a failure, so subscribers
                    // only receive a non-blank address.
                    if (data.isNullOrBlank()) {
                        RxNetHelper.safeOnError(emitter, CustomException("上传地址返回为空"))
                    } else {
                        emitter.onSuccess(data)
                    }
                    AppMethodBeat.o(58300)
                }

                override fun onError(bean: RequestFailBean) {
                    AppMethodBeat.i(58303)
                    RxNetHelper.safeOnError(emitter, XHNetException(bean))
                    AppMethodBeat.o(58303)
                }
            })
            AppMethodBeat.o(60638)
        }
        AppMethodBeat.o(60634)
        return result
    }

}
