/*
 * Shows a theme's posts in a two-column list with pull-to-refresh and load-more, plus a sort
 * selector and a grade filter popup. The presenter is built from the fragment arguments and
 * initialised in initView. The refresh controller's page listener asks it for pages, and the
 * results come back through bindData or refreshComplete. Grade options arrive through
 * setGradeFilter. The sort radio buttons are disabled while a page loads and re-enabled once the
 * page has been handed to the controller. The scroll listener given to newInstance is stored
 * before any view exists and attached only when the list is set up, 50 ms after initView.
 */
package com.xh.fellowstu.theme.view

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chu.adapter.IListAdapter
import com.xh.android.refresh.BaseRefreshRecyclerListFragment
import com.xh.android.view.FontAdjustTextView
import com.xh.common.constants.DynamicConstants
import com.xh.common.customview.OptionsPopupWindow
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.networkapi.response.GradeResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.StoryDetailDialogFragment
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.theme.adapter.ThemeDynamicAdapter
import com.xh.fellowstu.theme.presenter.ThemeDetailFragmentPresenter
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

class ThemeDetailFragment : BaseRefreshRecyclerListFragment<IThemeDetailFragmentView, ThemeDetailFragmentPresenter, DynamicBean>(),IThemeDetailFragmentView{

    /**
     * Holds the RecyclerView with id contentView and stays null until initView has run.
     */
    private var rlList : RecyclerView? = null

    /**
     * Set from newInstance before the view exists, so it can only be attached later in
     * initRecycleView.
     */
    private var listener : RecyclerView.OnScrollListener? = null

    private var tvGradeFilter: TextView? = null

    /**
     * Created only when there is more than one grade; while it is null, the filter click marks the
     * label selected but shows nothing.
     */
    private var gradeFilterWindow: OptionsPopupWindow? = null

    /**
     * This single instance is returned by createAdapter, set on the RecyclerView and registered
     * with the refresh controller, so all three work on the same list.
     */
    private val dynamicAdapter: ThemeDynamicAdapter by lazy {
        ThemeDynamicAdapter(context)
    }

    override fun initPresenter(): ThemeDetailFragmentPresenter {
        // Receives the arguments bundle that newInstance fills with the theme under the key THEME.
        return ThemeDetailFragmentPresenter(arguments)
    }

    override fun createAdapter(): IListAdapter<DynamicBean> {
        return dynamicAdapter
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_theme_detail
    }

    override fun initView() {
        super.initView()

        rlList = mRootView?.findViewById(R.id.contentView)
        tvGradeFilter = mRootView?.findViewById<FontAdjustTextView>(R.id.tv_grade_filter)
        (presenter as ThemeDetailFragmentPresenter).init()

        // Radio styling and list setup are posted 50 ms later, after presenter init() has run, so
        // the first layout manager reflects the presenter's sort way at that point.
        mRootView?.postDelayed( {
            setRadioButtonOutlook()
            initRecycleView()
        },50L)
    }

    override fun onFirstUserVisible() {
        // The first refresh is queued on the root view behind the 50 ms list setup posted in initView.
        mRootView?.postDelayed( {
            refreshController.refreshBegin()
        },50L)
    }

    /**
     * 设置布局管理器
     */
    private fun setRecycleViewLayoutManager(){
        // Runs again on every refresh through bindData, so switching into or out of the story sort
        // swaps the layout manager before the new items are shown.
        rlList?.apply {
            // 排序方式 3 (发布故事) 使用瀑布流，其余使用网格
            layoutManager = if (((presenter as? ThemeDetailFragmentPresenter)?.dataSortWay) == DynamicConstants.SORT_WITH_RELEASE_STORY){
                StaggeredGridLayoutManager( 2, StaggeredGridLayoutManager.VERTICAL).apply {
                    // With GAP_HANDLING_NONE the staggered layout does not move items between
                    // columns to close gaps after layout.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            } else{
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            }
            adapter = dynamicAdapter
        }
    }

    private fun initRecycleView(){
        rlList?.run {
            setRecycleViewLayoutManager()
            // Removing before adding keeps the listener from being registered twice if this setup
            // runs more than once.
            listener?.run {
                removeOnScrollListener(this)
                addOnScrollListener(this)
            }
        }

        // Auto pull-down refresh is turned off; the first load is started by onFirstUserVisible
        // instead.
        refreshController.apply {
            setAutoPullDownRefresh(false)
            setAutoSwitchLayoutManager(false)
            setRefreshAdapterAtOnce(false)
            setMoreViewBackgroundResource(R.color.color_f5f5f5)
            setEmptyView(layoutInflater.inflate(R.layout.layout_empty_view, rlList,false))
            registerAdapterLoadMore(ThemeDynamicAdapter::class.java,true)
            setListAdapter(dynamicAdapter)

            // Disabling the sort buttons while a page loads stops a sort switch from starting a
            // second load; warpRefreshComplete re-enables them.
            setOnRefreshPageListener { page ->
                setRadioSwitchEnable(false)
                (presenter as ThemeDetailFragmentPresenter).onRefresh(page)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        mRootView?.findViewById<RadioGroup?>(R.id.radio_group_sort)?.setOnCheckedChangeListener { radioGroup, checkedId ->
            setRadioButtonOutlook()
            // rb_latest_release maps to 0, rb_latest_marrow to 2, rb_release_story to 3, and any
            // other id to 1; the adapter and the presenter both receive the same value.
            val sortWayType = when (checkedId) {
                R.id.rb_latest_release -> 0
                R.id.rb_latest_marrow -> 2
                R.id.rb_release_story -> 3
                else -> 1
            }
            dynamicAdapter.changeSort(sortWayType)
            (presenter as ThemeDetailFragmentPresenter).switchSortWay(sortWayType)
        }

        tvGradeFilter?.setOnClickListener {
            tvGradeFilter?.isSelected = true
            // The popup is anchored below the clicked label and shifted 160 px to the left.
            gradeFilterWindow?.showAsDropDown(it, -160, 0)
        }

        // Only action types 22 and 4 are handled, and others are ignored; if the position has no
        // item, the click does nothing.
        dynamicAdapter.setOnItemChildViewClickListener{ clickView, position, actionType, data ->
            val bean = dynamicAdapter.getItem(position) ?: return@setOnItemChildViewClickListener
            when(actionType){
                // 查看故事详情
                22 ->{
                    showStoryDetailContentDialog(bean)
                }
                // 点击动态内容
                4 ->{
                    val dataList =  dynamicAdapter.list
                    val gradeId = (presenter as ThemeDetailFragmentPresenter).gradeId
                    val sortWayType = (presenter as ThemeDetailFragmentPresenter).dataSortWay
                    // The release ids of every loaded item are sent to the detail route together
                    // with the grade, the sort way and the controller's current page index;
                    // navigation happens only if checkDynamicCanLook calls back.
                    val releaseIdList = ArrayList<String>()
                    dataList
                        ?.forEach {
                            releaseIdList.add(it.releaseId)
                        }
                    DynamicHandleActionHelper.checkDynamicCanLook(bean, this) {
                        AppRouter.nextDynamicDetail(bean.releaseId, context, true,bean.libraryThemeId,gradeId, sortWayType, releaseIdList, true, refreshController.pageIndex)
                    }
                }
            }
        }
    }

    /**
     * Only stores the listener, so calls made after initRecycleView has run do not attach it.
     */
    fun addOnScrollListener(listener: RecyclerView.OnScrollListener){
        this.listener = listener
    }

    /**
     * Does nothing if the presenter is not a ThemeDetailFragmentPresenter.
     */
    fun switchGrade(grade:Int){
        (presenter as? ThemeDetailFragmentPresenter)?.switchGrade(grade)
    }

    /**
     * 显示故事详情
     */
    private fun showStoryDetailContentDialog(dynamicBean: DynamicBean){
        StoryDetailDialogFragment.showStoryDetailDialog(childFragmentManager, dynamicBean)
    }

    /**
     * 设置RadioButton的样式
     */
    private fun setRadioButtonOutlook(){
        // Called on setup and on each sort change. Every checked button gets the bold typeface and
        // every other button the regular one, while the size stays 18 either way.
        val groupView = mRootView?.findViewById<RadioGroup>(R.id.radio_group_sort)
        val radioButtonCount = groupView?.childCount ?: 0

        val boldTypeface = FontProvider.getTypeface(FontType.SANS_BOLD)
        val regularTypeface = FontProvider.getTypeface(FontType.SANS_REGULAR)

        for (i in 0 until radioButtonCount){
            (groupView?.getChildAt(i) as? RadioButton)?.apply {
                val isSelect = isChecked
                textSize = if (isSelect) 18f else 18f
                typeface = if (isSelect) boldTypeface else regularTypeface
            }
        }
    }

    /**
     * 设置RadioButton切换可不可用
     */
    private fun setRadioSwitchEnable(isEnable: Boolean){
        val groupView = mRootView?.findViewById<RadioGroup>(R.id.radio_group_sort)
        val radioButtonCount = groupView?.childCount ?: 0
        for (i in 0 until radioButtonCount){
            groupView?.getChildAt(i)?.isEnabled = isEnable
        }
    }

    override fun setGradeFilter(gradeList: List<GradeResponse>, defaultSelectPosition: Int) {
        // An empty or single-grade list hides the filter. Otherwise the label shows
        // gradeList[defaultSelectPosition], so that index must be in range; for example, with
        // three grades and default 1, the second grade's name is shown.
        if (gradeList.size <= 1){
            tvGradeFilter?.visibility = View.GONE
        }else{
            tvGradeFilter?.visibility = View.VISIBLE
            tvGradeFilter?.text = gradeList[defaultSelectPosition].gradeName

            // A new window is built on each call and replaces any earlier one.
            gradeFilterWindow = OptionsPopupWindow().apply {
                init(context, gradeList.toMutableList(), defaultSelectPosition, 5, resources.getDimension(R.dimen.dp_166).toInt())
                setCheckStatusColors(intArrayOf(ContextCompat.getColor(context, R.color.color_333333),ContextCompat.getColor(context, R.color.common_ui_primary)))
                // Selecting an option closes the window, copies the option name to the label, and
                // casts the option to GradeResponse to pass its grade to the presenter.
                setOnItemClickListener { position, optionData ->
                    gradeFilterWindow?.dismiss()
                    tvGradeFilter?.text = optionData.optionName
                    val grade = (optionData as GradeResponse).grade
                    (presenter as ThemeDetailFragmentPresenter).switchGrade(grade)
                }

                // Clears the selected state that the filter click set.
                setOnDismissListener {
                    tvGradeFilter?.isSelected = false
                }
            }
        }
    }

    override fun bindData(isRefresh: Boolean, list: List<DynamicBean>) {
        // Only a refresh rebuilds the layout manager; load-more pages keep the current one.
        if (isRefresh){
            setRecycleViewLayoutManager()
        }
        refreshComplete(list)
    }

    override fun refreshComplete(list: List<DynamicBean>?) {
        warpRefreshComplete(list)
    }

    /**
     * 包装刷新完成回调 => 先处理动态的用户信息，再完成刷新并恢复排序切换
     */
    private fun warpRefreshComplete(list: List<DynamicBean>?){
        // A null list is treated as an empty one.
        val safeList = list ?: arrayListOf()
        if (safeList.isEmpty()){
            refreshController?.refreshComplete(safeList)
            setRadioSwitchEnable(true)
        }else{
            // A non-empty page first goes through StudentInfoHelper.handleDynamicUser. Completion
            // and re-enabling the sort buttons are placed in the doFinally callback given to the
            // helper, not after the call.
            RxBusinessHelper.autoRequestNoLoading(this, StudentInfoHelper.handleDynamicUser(safeList), doFinally = {
                refreshController?.refreshComplete(safeList)
                setRadioSwitchEnable(true)
            })
        }
    }

    companion object{
        /**
         * Stores the theme under the key THEME, which the presenter reads from the arguments, and
         * keeps the scroll listener until the list is set up.
         */
        fun newInstance(theme: StudyThemeBean, listener: RecyclerView.OnScrollListener) : ThemeDetailFragment{
            val fragment = ThemeDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("THEME", theme)
            fragment.arguments = bundle
            fragment.addOnScrollListener(listener)

            return fragment
        }
    }
}
