/*
 * Supplies the recommended-dynamics feed, follow requests and a list of all dynamic ids, each as
 * an RxJava Single. getData fetches one page, runs a user-info step on its items and then re-emits
 * the original response. getAllDynamicIds serves ids from an in-memory list that is shared with
 * the other methods. A first-page getData empties that list and notifyDeleteDynamic removes
 * entries from it.
 */
package com.xh.fellowstu.main.model

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.DynamicRecommendApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.reqbean.DynamicRecommendationReq
import com.xh.common.networkapi.response.DynamicRecommendationDTO
import com.xh.fellowstu.main.contract.DynamicRecommendContract
import io.reactivex.Single

class DynamicRecommendModel : DynamicRecommendContract.Model {

    /**
     * Filled only by getAllDynamicIds; every other method only removes from it.
     */
    private val allDynamicIdList = ArrayList<String>()

    init {
        AppMethodBeat.i(1680)
        AppMethodBeat.o(1680)
    }

    override fun getData(lastDid: String?): Single<DynamicRecommendationDTO> {
        AppMethodBeat.i(1685)

        // A blank lastDid means the first page, so the cached id list is reset
        if (lastDid == null || lastDid.isBlank()) allDynamicIdList.clear()
        // The reset above happens when getData is called, not when the returned Single is
        // subscribed.
        val req = DynamicRecommendationReq(UserManager.getInstance().longUserId, lastDid)
        val hotTopic = (DynamicRecommendApiImpl.getDynamic(req) as Single<DynamicRecommendationDTO>).flatMap { dto ->
            AppMethodBeat.i(1696)
            // A null releaseInfoList gives an empty list, and items with a null
            // recommendReleaseDto are dropped, so handleDynamicUser still runs, possibly on
            // nothing.
            val handleDynamicList: List<DynamicBean> = dto.releaseInfoList?.let { releaseInfoList ->
                mutableListOf<DynamicBean>().apply {
                    for (item in releaseInfoList) {
                        item.recommendReleaseDto?.let { add(it) }
                    }
                }
            } ?: mutableListOf()
            // The helper's result is discarded in favour of dto, so subscribers get the original
            // response only after that step succeeds.
            val handleDynamicUser = StudentInfoHelper.handleDynamicUser(handleDynamicList).map {
                AppMethodBeat.i(1693)
                AppMethodBeat.o(1693)
                dto
            }
            AppMethodBeat.o(1696)
            handleDynamicUser
        }

        AppMethodBeat.o(1685)
        return hotTopic
    }

    override fun followRequest(targetUserId: Long, follow: Boolean): Single<String> {
        AppMethodBeat.i(1687)
        val result = MineApiImpl.followRequest(targetUserId, follow)
        AppMethodBeat.o(1687)
        return result
    }

    override fun getAllDynamicIds(): Single<Pair<Int, List<String>>> {
        AppMethodBeat.i(1689)

        // A non-empty cache skips the network; an empty one, even after a fetch that returned no
        // ids, triggers a new request.
        if (allDynamicIdList.isNotEmpty()) {
            val just: Single<Pair<Int, List<String>>> =
                Single.just(Pair(10, allDynamicIdList))
            AppMethodBeat.o(1689)
            return just
        }

        val single = (DynamicRecommendApiImpl.getAllDynamicIdList() as Single<List<String>>).map<Pair<Int, List<String>>> { list ->
            AppMethodBeat.i(1698)
            // Clearing first makes a repeated fetch replace the cache rather than append
            // duplicates.
            allDynamicIdList.clear()
            allDynamicIdList.addAll(list)
            val result = Pair(10, allDynamicIdList)
            AppMethodBeat.o(1698)
            result
        }
        AppMethodBeat.o(1689)
        return single
    }

    override fun notifyDeleteDynamic(id: String) {
        AppMethodBeat.i(1691)
        // Removes only the first matching id; an unknown id leaves the list unchanged.
        allDynamicIdList.remove(id)
        AppMethodBeat.o(1691)
    }
}
