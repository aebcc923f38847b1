/*
 * Lets a detail screen step to the previous or next item in an ordered list of id strings, and
 * extends that list when the end is reached. initFastParams supplies the current id, the list and
 * the load settings before any other call. onClickPre and onClickNext set fastChangeFlag and walk
 * the list through getData and getNextCanUse. When they return null, loadMoreDynamicIds appends
 * ids either from DynamicModel page by page or from a caller-supplied candidate pair.
 * removeDynamicById records the removed position so the next move still lands next to it.
 */
package com.xh.fellowstu.dynamic.presenter

import com.xh.android.base.BaseView
import com.xh.common.base.BaseRxPresenter
import com.xh.fellowstu.dynamic.model.DynamicModel

open class DynamicFastChangePresenter<TView:BaseView>:BaseRxPresenter<TView>() {
    companion object {
        //刷新数据的Flag
        const val LOAD_DATA_FLAG = "loadDataFlag"
    }

    /**
     * 是否可以使用该模块
     */
    var hasFastChangeTool = false
        private set

    /**
     * 标识是否正在快速操作，避免重复快速点击
     */
    private var fastChangeFlag:Boolean = false
    /**
     * onClickPre and onClickNext set the flag, but a successful load leaves it set, so the caller
     * must clear it here once it has shown the new item.
     */
    fun setFastChangeFlag(flag: Boolean) { fastChangeFlag = flag }

    /**
     * 当前的动态id
     */
    var currentDynamicId = ""
        private set
    /**
     * 课题id
     */
    private var libraryThemeId: String? = null
    /**
     * 当前用户的等级
     */
    private var userGradeId: Int = 0
    /**
     * 当前动态的排序方式
     */
    private var dataSortWay: Int = 0
    /**
     * 所有动态id的列表
     */
    private var dynamicIds: ArrayList<String>? = null
    /**
     * 在动态id列表中被移除的角标
     */
    private var removeIndex: Int = -1

    /**
     * 标识是否应该从数据库中查找动态，默认为true；部分情况下，直接从外界获取所有动态id
     */
    private var loadMoreDynamicOfDb = true

    /**
     * 从外部传入的加载更多候选列表
     * first:需要取多少个，second：具体取的数据
     */
    private var loadMoreCandidateIds:Pair<Int,MutableList<String>>? = null

    /**
     * Holds the last page requested; it is incremented before each database load, so a value of 0
     * asks for page 1 first.
     */
    private var pageIndex: Int = 0

    private val dynamicModel: DynamicModel = DynamicModel()

    /**
     * 标识是否没有更多数据，默认有
     */
    private var hasNoMore: Boolean = false

    /**
     * 快速更多操作"上一个"、"下一个"的初始化参数
     */
    fun initFastParams(currentDynamicId: String, hasFastChangeTool: Boolean,
                       libraryThemeId: String?, userGradeId: Int, dataSortWay: Int,
                       dynamicIds: ArrayList<String>?,
                       loadMoreDynamicOfDb: Boolean, pageIndex: Int,
                       loadMoreCandidateIds:Pair<Int, MutableList<String>>? = null) {
        this.currentDynamicId = currentDynamicId
        this.hasFastChangeTool = hasFastChangeTool
        this.libraryThemeId = libraryThemeId
        this.userGradeId = userGradeId
        this.dataSortWay = dataSortWay
        this.dynamicIds = dynamicIds
        this.loadMoreDynamicOfDb = loadMoreDynamicOfDb
        this.pageIndex = pageIndex
        this.loadMoreCandidateIds = loadMoreCandidateIds
    }

    /**
     * 设置当前动态id
     */
    fun setCurrentDynamicId(dId:String){
        this.currentDynamicId = dId
        // A recorded removal position only makes sense for the id that was current when it was
        // removed, so a new current id discards it.
        removeIndex = -1
    }

    /**
     * 是否显示"上一个"
     */
    fun showPreButton():Boolean{
        if (!hasFastChangeTool) {
            return false
        }
        if (currentDynamicId.isBlank()) {
            return false
        }
        val firstDid = dynamicIds?.firstOrNull()
        if (firstDid.isNullOrBlank()) {
            return false
        }
        //与综合排序的第一个相同则不显示"上一个"
        return currentDynamicId != firstDid
    }
    /**
     * "下一个"图标是否应该是最后一个
     */
    fun isLastItem():Boolean{
        if (!hasFastChangeTool) {
            return false
        }
        if (currentDynamicId.isBlank()) {
            return false
        }
        val lastDid = dynamicIds?.lastOrNull()
        if (lastDid.isNullOrBlank()) {
            return false
        }
        //与综合排序的最后一个相同则为最后一个
        return currentDynamicId == lastDid
    }

    fun onClickPre():String?{
        if(fastChangeFlag){
           // While an earlier move is still pending, this constant is returned instead of an id,
           // so callers can tell "busy" apart from null, which means no target.
           return LOAD_DATA_FLAG
        }
        fastChangeFlag = true
        // Moving backward clears hasNoMore, so a later load-more call may query again after the
        // end was reached once.
        hasNoMore = false
        return getData(-1)
    }
    fun onClickNext():String?{
        if(fastChangeFlag){
            return LOAD_DATA_FLAG
        }
        fastChangeFlag = true
        return getData(1)
    }

    /**
     * @param diff [-1,1]=-1时为"上一个"，=1时为“下一个”，=0时为“刷新”
     * @return
     */
    private fun getData(diff:Int):String?{
        if (currentDynamicId.isBlank()) {
            return null
        }
        if (diff == 0) {
            return currentDynamicId
        }
        //从综合排序中选择
        val dIds = dynamicIds
        if (dIds.isNullOrEmpty()) {
            return null
        }
        //先判断是否能在dynamicIds中找到
        var curIndex = dIds.indexOfFirst { it == currentDynamicId }
        // Example: ids [a,b,c,d] with b current; b is removed, giving removeIndex 1 and [a,c,d].
        // Next uses curIndex 0, so 0+1 selects c. Previous uses curIndex 1, so 1-1 selects a.
        if(curIndex == -1 && removeIndex != -1){
            //从dIds找不到，且存在移除的项，则使用移除的下标作为curIndex
            curIndex = if(diff > 0) removeIndex - 1 else removeIndex
        }
        // A result of null means the move passed either end of the list, which is the cue to load
        // more ids.
        return getNextCanUse(curIndex + diff,dIds,diff < 0)
    }

    /**
     * 再搜索后续的（backward 时向前搜索）
     */
    private fun getNextCanUse(startIndex:Int,data:List<String>,backward:Boolean):String?{
        // An out-of-range start returns null at once, and so does a run of only blank ids.
        if(startIndex < 0 || startIndex > data.lastIndex){
            return null
        }
        // Blank ids are skipped by scanning on in the direction of the move.
        for(index in if (backward) startIndex downTo 0 else startIndex..data.lastIndex){
            val dId = data.getOrNull(index)
            if (!dId.isNullOrBlank()) {
                return dId
            }
        }
        return null
    }

    /**
     * 加载更多动态id
     */
    fun loadMoreDynamicIds(callback: OnLoadMoreDynamicCallback?){
        // Once an empty batch has set hasNoMore, no further load is made; the flag is cleared and
        // the callback reports no more data.
        if(hasNoMore){
            //当前无更多数据
            fastChangeFlag = false
            callback?.onLoadMoreDynamicComplete(false)
            return
        }
        autoLoadMoreDynamicIds(callback)
    }
    /**
     * 加载更多动态id
     */
    fun autoLoadMoreDynamicIds(callback: OnLoadMoreDynamicCallback? = null){
        //不是从数据库加载数据
        if(!loadMoreDynamicOfDb){
            //从外部传进来的所有候选的id
            val loadMoreCandidateIdsTemp = loadMoreCandidateIds
            // Candidate ids supplied by the caller are used instead of the database; without them
            // the load ends as "no more data".
            if (loadMoreCandidateIdsTemp != null) {
                handleCandidateIds(loadMoreCandidateIdsTemp,callback)
            } else {
                fastChangeFlag = false
                callback?.onLoadMoreDynamicComplete(false)
            }
            return
        }
        //从数据库中加载数据
        val libraryThemeIdTemp = libraryThemeId
        // Without a theme id this reports no more data.
        if (libraryThemeIdTemp.isNullOrBlank()) {
            fastChangeFlag = false
            callback?.onLoadMoreDynamicComplete(false)
            return
        }
        // A negative page is clamped to 0, so the pre-increment below never requests a page below
        // 1.
        if(pageIndex < 0){
            pageIndex = 0
        }
        val loadSource = dynamicModel.loadDynamicIds(++pageIndex,
                libraryThemeIdTemp,userGradeId,dataSortWay,dynamicIds)
        // On success the batch is appended and the callback gets whether it was non-empty; on
        // error only the flag is cleared and the callback is not invoked.
        autoRequestNoLoading(loadSource,{temp ->
            appendDynamicIds(temp)
            callback?.onLoadMoreDynamicComplete(temp.isNotEmpty())
        },onError = {
            fastChangeFlag = false
        })
    }

    private fun handleCandidateIds(loadMoreCandidateIdsTemp:Pair<Int, MutableList<String>>,callback: OnLoadMoreDynamicCallback?){
        val first = loadMoreCandidateIdsTemp.first
        val ids = loadMoreCandidateIdsTemp.second
        // Example: Pair(2, [x,y,z]) takes [x,y] and leaves [z] in the caller's list; the next call
        // takes [z], and the call after that yields an empty batch.
        val temp = ids.take(first)
        //从候选列表中移除已取出的id，下次继续取后面的
        ids.removeAll(temp)
        appendDynamicIds(temp)
        callback?.onLoadMoreDynamicComplete(temp.isNotEmpty())
    }

    /**
     * 删除动态
     */
    fun removeDynamicById(dId:String){
        val dIds = dynamicIds
        if (dIds != null) {
            val index = dIds.indexOf(dId)
            if(index != -1){
                // The former position is kept so that getData can still step from it after the id
                // is gone.
                dIds.remove(dId)
                removeIndex = index
            }
        }
    }

    /**
     * 追加剩余的id
     */
    private fun appendDynamicIds(ids:List<String>){
        // An empty batch marks the end of the data instead of adding anything.
        if (dynamicIds == null) {
            dynamicIds = ArrayList()
        }
        if (ids.isNotEmpty()) {
            dynamicIds?.addAll(ids)
            hasNoMore = false
        } else {
            hasNoMore = true
        }
    }

    override fun detach() {
        super.detach()
        libraryThemeId = null
        hasNoMore = false
        fastChangeFlag = false
        pageIndex = 0
        // clear() empties the same list object that initFastParams stored, not a copy; the field
        // is then dropped.
        with(dynamicIds){
            this?.clear()
            dynamicIds = null
        }
    }

    /**
     * Told after each load-more attempt whether new ids were appended.
     */
    interface OnLoadMoreDynamicCallback {
        fun onLoadMoreDynamicComplete(hasMoreData:Boolean)
    }
}
