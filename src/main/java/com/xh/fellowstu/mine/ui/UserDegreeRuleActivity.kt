/*
 * Shows the degree rules. A swipeable pager of degree cards is built from UserDegreeManager's
 * allDegree data, and a four-column grid below it lists the functions of the card currently shown.
 * A PageConfig arrives as an intent extra. Its degree picks the starting card, its integral fills
 * the score text, and its closeFunctions marks functions as closed. initView attaches both
 * adapters and then calls loadConfig. loadConfig fills the pager, jumps to the matching degree and
 * fills the grid through changeContent. Each later swipe refills the grid once the pager settles.
 */
package com.xh.fellowstu.mine.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.android.view.FontTextView
import com.xh.common.base.BaseViewPagerAdapter
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.dp2px
import com.xh.common.ext.longToast
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.helper.StatusBarHelper
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.manager.UserDegreeManager
import com.xh.common.widget.viewpager.GalleryTransformer
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.CreditsDetailActivity

/**
 * 等级规则
 * 这里的等级是表格区别其他等级字为degree
 *
 * 功能树等级
 */
open class UserDegreeRuleActivity : BaseActivity<BaseView, DefaultPresenter<BaseView>>() {

    companion object {

        private const val EXT_PAGE_CONFIG = "EXT_PAGE_CONFIG"


        /**
         * Passes the config as a Parcelable extra, which pageConfig reads back lazily.
         */
        fun open(context: Context, config: PageConfig) {
            context.startActivity(
                Intent(context, UserDegreeRuleActivity::class.java)
                    .apply {
                        putExtra(EXT_PAGE_CONFIG, config)
                    }
            )
        }

    }

    /**
     * With the default arguments, closeFunctions already contains "photo". This also holds for the
     * fallback used when no extra is present, so that function code counts as closed.
     */
    data class PageConfig(
        val userId: Long = 0,
        val degree: Int = 0,
        val integral: Int = 0,
        val marrowReleaseCount: Int = 0,
        /**
         * 被关闭的功能code
         */
        val closeFunctions: MutableList<String> = arrayListOf("photo")
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * The fields are written as one long, three ints and a string list. createFromParcel must
         * read them in exactly this order, or the values land in the wrong fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.apply {
                writeLong(userId)
                writeInt(degree)
                writeInt(integral)
                writeInt(marrowReleaseCount)
                writeStringList(closeFunctions)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PageConfig> = object : Parcelable.Creator<PageConfig> {
                override fun newArray(size: Int): Array<PageConfig?> = arrayOfNulls(size)

                // The values are read positionally in the order they were written: userId, degree,
                // integral, marrowReleaseCount, closeFunctions.
                override fun createFromParcel(source: Parcel): PageConfig = PageConfig(
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.createStringArrayList()
                )
            }
        }

    }

    private val pageConfig: PageConfig by lazy {
        // If the intent has no config, this falls back to PageConfig(), which has degree 0 and
        // integral 0.
        intent?.getParcelableExtra<PageConfig>(EXT_PAGE_CONFIG) ?: PageConfig()
    }

    private val vpAdapter: BaseViewPagerAdapter<UserDegreeManager.UserDegreeWrap> by lazy {
        object : BaseViewPagerAdapter<UserDegreeManager.UserDegreeWrap>() {
            override fun newView(
                item: UserDegreeManager.UserDegreeWrap?,
                pos: Int,
                parent: ViewGroup,
                inflater: LayoutInflater
            ): View {
                val mUserDegree = item
                // A null item gives degree 0, so it is never treated as degree 9 below.
                val mDegree: Int = mUserDegree?.degree ?: 0
                val view = inflater.inflate(R.layout.view_vp_user_degree_rule, null)
                // 等级卡片
                UserDegreeViewHelper.withDegreeRuleCardView(
                    mUserDegree,
                    view.findViewById(R.id.iv_degree),
                    pageConfig.degree
                )

                // The rule block is hidden first. Each requirement line shows it again only when
                // that line has something to display, so a degree with no requirements keeps it
                // hidden.
                val mLlRule = view.findViewById<View>(R.id.ll_rule)

                mLlRule.gone()

                // A degree without a rule gets only its card image.
                val mRule = mUserDegree?.degreeBean?.rule ?: return view

                val mTvIntegral = view.findViewById<TextView?>(R.id.tv_integral)
                val mTvRelease = view.findViewById<TextView?>(R.id.tv_release)

                // 要求积分
                mTvIntegral?.run {

                    // The lower bound is shown as one less than the minimum. For example,
                    // minIntegral 101 gives 100 and the text ">100". A null minimum becomes -2,
                    // and any minimum of 1 or less gives a value of 0 or below, which hides the
                    // line.
                    val mPlusMinIntegral = (mRule.minIntegral ?: -1) - 1

                    if (mPlusMinIntegral <= 0) {
                        gone()
                        return@run
                    }

                    show()
                    mLlRule.show()

                    // Degree 9 shows the raw minimum with ≥ instead, for example "≥5000". Every
                    // other degree shows ">" with the shifted value.
                    text = if (mDegree == 9) "积分：≥${mRule.minIntegral}" else "积分：>$mPlusMinIntegral"
                    setTextColor(ContextCompat.getColor(context, R.color.brush_white))
                }
                mTvRelease?.run {
                    // A null or zero release count hides this line.
                    val mMrCount = mRule.marrowReleaseCount ?: 0

                    if (mMrCount == 0) {
                        gone()
                        return@run
                    }

                    show()
                    mLlRule.show()

                    text = "   精华学迹：≥$mMrCount"
                    setTextColor(ContextCompat.getColor(context, R.color.brush_white))
                }

                return view
            }
        }
    }

    private val rvAdapter: BaseQuickAdapter<UserDegreeManager.DegreeFunctionWrap, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<UserDegreeManager.DegreeFunctionWrap, BaseViewHolder>(
            R.layout.item_rcv_user_degree_functions
        ) {
            /**
             * Rows are recycled, so both branches set the close tip's visibility. In the else
             * branch, the count keeps whatever state withFunctionRuleCardView gave it.
             */
            override fun convert(helper: BaseViewHolder, item: UserDegreeManager.DegreeFunctionWrap) {
                val tvCount = helper.getView<TextView>(R.id.tv_count)
                val tvCloseTip = helper.getView<TextView>(R.id.tv_close_tip)
                // The close tip replaces the count only when the helper returns true and the
                // function's code is in the config's closeFunctions.
                val mShow = UserDegreeViewHelper.withFunctionRuleCardView(
                    item,
                    helper.getView(R.id.iv_icon),
                    helper.getView(R.id.tv_name),
                    tvCount
                ) && (item.functionCode in pageConfig.closeFunctions)

                if (mShow) {
                    tvCount.gone()
                    tvCloseTip.show()
                } else {
                    tvCloseTip.gone()
                }

            }
        }
    }

    override fun setXHContentView() {
        super.setXHContentView()
        // This runs after the base class sets the content view, then applies a fixed dark status
        // bar colour and dark mode.
        StatusBarHelper.setColor(this, Color.parseColor("#FF27190E"))
        StatusBarHelper.setDarkMode(this)
    }

    override fun getLayoutResId(): Int = R.layout.activity_user_degree_rule

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter<BaseView>()
    }

    override fun initView() {
        super.initView()
        initVP()
        initRcv()
        loadConfig()
        // The score comes from the passed config, not from the degree data loaded later.
        findViewById<FontTextView>(R.id.tvScore).text = "我的积分: ${pageConfig.integral}"
        findViewById<View>(R.id.tvScore).show()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back)?.shakeClickNoMsg { finish() }
        findViewById<FontTextView>(R.id.tvScore)?.shakeClickNoMsg { startCreditsDetail() }
    }

    private fun startCreditsDetail() {
        startActivity(Intent(this, CreditsDetailActivity::class.java))
    }

    /**
     * 获取配置和计算进入哪个界面
     */
    private fun loadConfig() {
        RxBusinessHelper.autoRequest(this, UserDegreeManager.get()
            .allDegree, { list ->
            vpAdapter.setNewData(list)
            // If the config's degree is not in the list, indexOfFirst returns -1 and coerceAtLeast
            // turns it into 0. For example, a default degree 0 that no entry matches opens the
            // first card.
            val selectIndex = list.indexOfFirst { it.degree == pageConfig.degree }.coerceAtLeast(0)
            findViewById<ViewPager>(R.id.vpPager)?.setCurrentItem(selectIndex, true)
            // The grid is filled here directly as well as by the idle listener. This covers the
            // case where the pager does not move, for example when index 0 is already current.
            changeContent(selectIndex)

            // An empty list still runs the steps above with index 0, then shows a toast.
            if (list.isEmpty()) {
                longToast("丢失权限，请重新进入APP")
            }
        })

    }

    private fun initVP() {

        findViewById<ViewPager>(R.id.vpPager)?.run {
            // Keeps three pages on each side of the current one alive, so neighbouring cards stay
            // built for the gallery transformer.
            offscreenPageLimit = 3
            adapter = vpAdapter
            setPageTransformer(true, GalleryTransformer())
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // The grid is refreshed only when scrolling comes to rest, not in
                    // onPageSelected. The function list therefore changes once per swipe, after
                    // the animation ends.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        changeContent(currentItem)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                }

            })
        }
    }

    private fun initRcv() {

        // Both spacings are converted from dp to pixels once here and are captured by the
        // decoration below.
        val columnSpacing = dp2px(16F)
        val rowSpacing = dp2px(40F)
        val spanCount = 4

        findViewById<RecyclerView>(R.id.rcv).run {
            layoutManager = GridLayoutManager(context, spanCount)
            adapter = rvAdapter

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // Both branches give every cell half the column spacing on each side.
                    // Neighbouring cells are therefore 16dp apart, and the outer edges of the grid
                    // get 8dp.
                    val column = itemPosition % spanCount

                    if (column != 0) {
                        outRect.left = columnSpacing / 2
                        outRect.right = columnSpacing / 2
                    } else {
                        outRect.left = columnSpacing / 2
                        outRect.right = columnSpacing / 2
                    }

                    // With four columns, positions 0 to 3 form the first row and get no top gap.
                    // From position 4 on, each cell gets rowSpacing above it.
                    if (itemPosition >= spanCount) {
                        outRect.top = rowSpacing
                    }
                }
            })
        }
    }

    /**
     * 切换页面上的内容
     */
    private fun changeContent(pos: Int) {
        // If the pager has no item at this position, the empty list below clears the grid.
        val mDegree = vpAdapter.getItem(pos)
        rvAdapter.setNewData(mDegree?.functionAllList ?: arrayListOf())
    }
}
