/*
 * Presenter that uploads files and saves drafts, passing each outcome to its attached view. The
 * upload callbacks from ResourceUploadManager map directly onto the view's progress, success and
 * failure methods. The draft call reads an id out of the returned JSON. Every view call goes
 * through mView?, so any result that arrives with no view attached is dropped.
 */
package com.xh.fellowstu.dynamic.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.Bean
import com.xh.common.manager.ResourceUploadManager
import com.xh.common.networkapi.HandWriteApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.dynamic.contract.HandWriteContract
import com.xh.xhcore.common.util.JsonUtil

class HandWritePresenter: BaseRxPresenter<HandWriteContract.View>(),HandWriteContract.Presenter {

    override fun upLoad(list: List<String>) {
        ResourceUploadManager().uploadHwFiles(list, object : ResourceUploadManager.ResourceUploadListener {
            override fun onSuccess(filePathAndUrl: MutableMap<String, String>) {
                mView?.notifyView(filePathAndUrl)
            }
            override fun showProgress(vararg mgs: String?) {
                mView?.showProgress()
            }
            override fun hideProgress() {
                mView?.hideProgress()
            }
            override fun onError(e: Throwable?) {
                // Only the exception's message reaches the view, and it may be null.
                mView?.requestFailed(e?.message)
            }
        })
    }

    data class Data(var id:String)
    fun addDrafts(bean:Bean,cacheUrl:String,id:String?){
        HandWriteApiImpl.addDrafts(bean,cacheUrl,id,object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                // A body such as {"id":"42"} gives notifyId("42"); if parsing yields null, the
                // view gets an empty string instead.
                val data1 = JsonUtil.parseObject(data, Data::class.java)
                mView?.notifyId(data1?.id?:"")
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.httpFailed(bean)
            }
        })
    }



}
