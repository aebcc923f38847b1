/*
 * Supplies the followed-users dynamic feed. getData zips one page of followed dynamics, taken from
 * the network or the database depending on local, with a recommendation block. Loading page 1
 * refreshes the cached follow list and clears the cached id list. Later pages and the id-list
 * request send that follow list back. The recommendation switch lives in the companion, so every
 * instance shares it.
 */
package com.xh.fellowstu.main.model

import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.ext.toast
import com.xh.common.helper.MyFocusHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.FocusApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.reqbean.FocusIdsListReq
import com.xh.common.networkapi.reqbean.FocusListReq
import com.xh.common.networkapi.reqbean.FocusRecommendationReq
import com.xh.common.networkapi.response.DynamicFocusListDTO
import com.xh.common.networkapi.response.FocusReleaseDTO
import com.xh.common.networkapi.response.RecommendationDTO
import com.xh.fellowstu.main.contract.DynamicFocusContract
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class DynamicFocusModel : DynamicFocusContract.Model {

    /**
     * Picks the database path or the network path in every loader below.
     */
    private var local = false

    /**
     * Taken from the page-1 result in getData, and empty until that succeeds.
     */
    private var userFocusList: List<Long> = arrayListOf()

    private val pageSize = 10
    /**
     * Read from MMKV once, on first access, so a changed stored limit only applies to a new
     * instance.
     */
    private val maxPage: Int by lazy { MmkvUtils.getMaxDynamicFocusPage() }

    /**
     * Filled by getAllDynamicIds, cleared when page 1 reloads, and pruned by notifyDeleteDynamic.
     */
    private val allDynamicIdList = arrayListOf<String>()

    companion object {
        private var SHOW_RECOMMENDATION = true

        @JvmStatic
        fun resetRecommendation() {
            SHOW_RECOMMENDATION = true
        }

        fun closeRecommendation() {
            SHOW_RECOMMENDATION = false
        }
    }

    private fun showRecommendation() = SHOW_RECOMMENDATION

    override fun getData(page: Int): Single<Pair<DynamicFocusListDTO, RecommendationDTO>> {
        // With maxPage 5, asking for page 6 shows a toast and returns empty DTOs without making
        // any request.
        if (page > maxPage) {
            "超出最大页数了".toast()
            return Single.just(DynamicFocusListDTO() to RecommendationDTO())
        }

        val focusDynamic = getFocusDynamic(page)
        val recommendation = getRecommendation(page)
        // zip emits only when both sources succeed. A focus-list error fails the page, while
        // recommendation errors are already turned into an empty DTO.
        return Single.zip(focusDynamic, recommendation) { first, second ->
            Pair(first, second)
        }.doOnSuccess {
            // This runs after getFocusDynamicFromNet's own doOnSuccess. Dropping the id cache
            // makes getAllDynamicIds fetch again.
            if (page == 1) {
                userFocusList = it.first.userFocusList ?: arrayListOf()
                allDynamicIdList.clear()
            }
        }
    }

    override fun followRequest(targetUserId: Long, follow: Boolean): Single<String> {
        return MineApiImpl.followRequest(targetUserId, follow)
    }

    override fun getAllDynamicIds(): Single<Pair<Int, List<String>>> {
        // An empty server result is never cached, so it is requested again on the next call.
        if (allDynamicIdList.isNotEmpty()) {
            return Single.just(pageSize to allDynamicIdList)
        }
        //先尝试拿到所有关注的id
        val allDynamicId = if (local) getFocusDynamicFromLocalIds() else getFocusDynamicFromNetIds()
        return allDynamicId.doOnSuccess {
            allDynamicIdList.addAll(it)
        }.map {
            pageSize to it
        }
    }

    override fun notifyDeleteDynamic(id: String) {
        allDynamicIdList.remove(id)
    }

    private fun getFocusDynamic(page: Int): Single<DynamicFocusListDTO> {
        return if (local) getFocusDynamicFromLocal(page)
        else getFocusDynamicFromNet(page)
    }

    private fun getFocusDynamicFromNet(page: Int): Single<DynamicFocusListDTO> {
        // Page 1 sends an empty follow list and takes the real one from the reply.
        val req = FocusListReq(page, pageSize, if (page == 1) arrayListOf() else userFocusList)
        return (FocusApiImpl.getFocusDynamic(req) as Single<DynamicFocusListDTO>).doOnSuccess {
            if (page == 1) {
                // The follow ids saved here are what getFocusDynamicFromLocal reads back for its
                // page 1.
                MyFocusHelper.saveMyFocusIds(it.userFocusList ?: arrayListOf())
            }
            val releaseList = it.releaseList?.takeIf { it.isNotEmpty() }
            if (releaseList != null) {
                DynamicDbHelper.insertOrUpdate(releaseList)
            }
        }
    }

    private fun getFocusDynamicFromNetIds(): Single<List<String>> {
        val req = FocusIdsListReq(userFocusList = userFocusList)
        return (FocusApiImpl.getFocusDynamicIdList(req) as Single<FocusReleaseDTO>).map { it.releaseList ?: arrayListOf() }
    }

    private fun getFocusDynamicFromLocal(page: Int): Single<DynamicFocusListDTO> {
        return Single.fromCallable {
            // This local shadows the field: page 1 reads the saved ids and other pages use the
            // field.
            val userFocusList = if (page == 1) {
                MyFocusHelper.getMyFocusIds()
            } else {
                userFocusList
            }
            val focusByUid = DynamicDbHelper.loadFocusByUid(userFocusList, page, pageSize)
            DynamicFocusListDTO(focusByUid,userFocusList)
        }.subscribeOn(Schedulers.io())
    }

    private fun getFocusDynamicFromLocalIds(): Single<List<String>> {
        // The database query runs on the io scheduler.
        return Single.fromCallable {
            DynamicDbHelper.loadFocusByUid(userFocusList)
        }.subscribeOn(Schedulers.io())
    }

    private fun getRecommendation(page: Int): Single<RecommendationDTO> {
        // The block is skipped only when recommendations are closed and the page is 1; later pages
        // still request it.
        return if (!showRecommendation() && page == 1) {
            Single.just(RecommendationDTO())
        } else {
            val req = FocusRecommendationReq()
            (FocusApiImpl.getRecommendation(FocusRecommendationReq.TYPE_HOME, req) as Single<RecommendationDTO>).onErrorReturnItem(RecommendationDTO())
        }
    }
}
