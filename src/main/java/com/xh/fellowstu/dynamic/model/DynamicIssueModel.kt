/*
 * Issues, edits or updates a dynamic in three steps: it asks the server whether the action is
 * allowed, uploads each local image and rewrites the image's path in place, and only then sends
 * the request. Uploaded paths are kept in a per-instance map keyed by local path, so a retry on
 * the same model reuses earlier uploads. Network URLs pass through unchanged.
 */
package com.xh.fellowstu.dynamic.model

import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.DynamicApiImpl
import com.xh.common.networkapi.ThemeApiImpl
import com.xh.common.networkapi.reqbean.DynamicContentUpdateReq
import com.xh.common.networkapi.reqbean.DynamicIssueCheckReq
import com.xh.common.networkapi.reqbean.DynamicIssueReq
import com.xh.fellowstu.dynamic.contract.DynamicIssueContract
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Locale

class DynamicIssueModel : DynamicIssueContract.Model {

    /**
     * Maps a local file path to the path returned by uploadFile, and lives as long as this model
     * instance.
     */
    private val uploadCache by lazy {
        HashMap<String,String>()
    }

    private fun getCache(filePath: String):String? {
        return uploadCache[filePath]
    }

    private fun saveCache(filePath: String, uploadPath: String) {
        uploadCache.put(filePath, uploadPath)
    }

    override fun getTheme(scopeId: Int): Single<List<StudyThemeBean>> {
        return ThemeApiImpl.getThemeListRx(scopeId)
    }

    private fun checkCanIssue(param: DynamicIssueCheckReq): Single<String> {
        return DynamicApiImpl.checkCanIssueDynamic(param)
    }

    override fun issueOrEdit(param: DynamicIssueReq): Single<String> {
        // A failed check stops the chain before any upload. The check's string result is
        // discarded, and issueDynamic receives the same param whose image paths upload() rewrote.
        return checkCanIssue(DynamicIssueCheckReq(param.type,param.releaseId)).flatMap {
            checkUpload(param.content.imgList).map {
                param
            }
        }.flatMap {
            issueDynamic(it)
        }
    }

    override fun update(param: DynamicContentUpdateReq): Single<String> {
        // The check type is fixed at 2 here rather than taken from param. The uploaded list is
        // ignored because updateDynamic sends param, whose images were already changed in place.
        return checkCanIssue(DynamicIssueCheckReq(2,param.releaseId)).flatMap {
            checkUpload(param.content.imgList)
        }.flatMap {
            DynamicApiImpl.updateDynamic(param)
        }
    }

    private fun checkUpload(imgList: List<DynamicIssueReq.DynamicIssueImg>):Single<List<DynamicIssueReq.DynamicIssueImg>>{
        // An empty imgList yields an empty list at once. One failed upload fails the whole Single.
        // flatMap may emit in completion order, so callers rely on the mutation rather than this
        // list's order.
        return Observable.fromIterable(imgList)
            .flatMap {
                upload(it).toObservable()
            }.toList()
    }

    private fun upload(img: DynamicIssueReq.DynamicIssueImg):Single<DynamicIssueReq.DynamicIssueImg>{
        val filePath = img.img
        val cache = getCache(filePath) // 用作缓存处理，直接跳过重复的图片
        val singleUpload = when {
            isNetUrl(filePath) -> { //为网络图片，无需上传直接返回原路径
                Single.just(filePath)
            }
            cache.isNullOrBlank() -> { //缓存为空，说明还没执行过上传任务
                CommonApiImpl.getCommonApi().uploadFile(filePath).doOnSuccess {
                    saveCache(filePath,it)
                }
            }
            else -> { //有缓存位置，用原位置缓存位置去替换
                Single.just(cache)
            }
        }
        // The caller's own img object is modified and returned.
        return singleUpload.map {
            //上传成功后直接修改其中的地址
            img.img = it
            img
        }
    }

    private fun issueDynamic(param: DynamicIssueReq): Single<String> {
        return DynamicApiImpl.issueDynamic(param)
    }

    companion object {
        fun isNetUrl(url: String): Boolean {
            val lowerUrl = url.toLowerCase(Locale.getDefault())
            return lowerUrl.startsWith("http") || lowerUrl.startsWith("rtsp") || lowerUrl.startsWith("mms")
        }
    }

}
