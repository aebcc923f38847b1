/*
 * Provides a FrameLayout that paints a solid or drawable background and can overlay ruled guide
 * lines for handwriting. initView reads the layout style (reply gives horizontal rows, revise
 * gives a square grid), fixes the line spacing, builds the stroke paint and applies the default
 * WHITE theme. onLayout caches the view size, setBlack switches the colour theme and setDrawBack
 * turns the lines on or off. onDraw draws lines only once a non-zero size is known and drawBack is
 * true, then hands off to the routine for the current style.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.xh.fellowstu.R
import com.xh.questiontype.utils.QTLogUtils
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.DensityUtil

/**
 *  desc: 增加线条
 */
class BgHandWrittingFrameLayout : FrameLayout {

    /**
     * Only the two style values below have a line spacing; any other style value leaves
     * mHWLineSpacing at 0, and both draw routines then return without drawing.
     */
    private val TAG = "BgHandWrittingFrameLayout"
    private var REPLY_BG_TYPE = 0//回信
    private val REVISE_BG_TYPE = 1//修订

    private var mHWPaint // 画笔
            : Paint? = null

    /**
     * Nothing shown ever assigns this, so it stays 0 and the lines run from edge to edge.
     */
    private var mHWPadding // 手写距离 左右 边距
            = 0

    private var mHWWidth // 组件宽度
            = 0
    private var mHWHeight // 组件高度
            = 0
    private var mHWLineSpacing // 手写 行距
            = 0
    private var mCurBgType // 当前背景样式
            = 0

    /**
     * 是否绘制背景线条
     */
    private var drawBack = false

    /**
     * Holds one of the companion theme constants; callers can read it but can change it only
     * through setBlack, which also repaints.
     */
    var type = WHITE
        private set

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(
            context: Context, attrs: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    fun initView(
            context: Context,
            attrs: AttributeSet?
    ) {
        // A ViewGroup skips onDraw by default; without this call the guide lines would never be
        // drawn.
        setWillNotDraw(false)
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.QTHandWritingBgFrameLayout)
        // Reads the first attribute of the styleable; if the layout does not set it, the view uses
        // the reply (rows) style.
        mCurBgType = a.getInt(
            0,
            REPLY_BG_TYPE
        )
        a.recycle()
        val isNewVer = TextViewAdaptationUtil.isNoteCreatedNewVersion()
        // The spacing comes either from the adaptation ratio or from dp. For example, with a ratio
        // of 1.5 the reply spacing is (56 * 1.5).toInt() = 84 px.
        if (mCurBgType == REPLY_BG_TYPE) {
            // 回信
            mHWLineSpacing = if (isNewVer) {
                (56 * TextViewAdaptationUtil.getAdaptationRadio()).toInt()
            } else {
                DensityUtil.dp2px(56f)
            }
        } else if (mCurBgType == REVISE_BG_TYPE) {
            // 修订
            mHWLineSpacing = if (isNewVer) {
                (48 * TextViewAdaptationUtil.getAdaptationRadio()).toInt()
            } else {
                DensityUtil.dp2px(48f)
            }
        }
        // The stroke width is also set here so the paint is complete even before setType adjusts
        // it.
        val strokeWidth =
            resources.getDimensionPixelSize(R.dimen.qt_handwriting_bg_stroke_width)
        mHWPaint =
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        mHWPaint!!.style = Paint.Style.STROKE
        mHWPaint!!.strokeWidth = strokeWidth.toFloat()
        mHWPaint!!.color = resources.getColor(R.color.hand_writing_bg_paint_color)
        setType()
    }

    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // The size is cached only when the bounds change; onDraw relies on these cached values,
        // not on width and height.
        if (changed) {
            mHWWidth = width
            mHWHeight = height
        }
    }

    fun setDrawBack(drawBack: Boolean) {
        this.drawBack = drawBack
        invalidate()
    }

    //设置背景样式
    fun setBlack(type: Int) {
        this.type = type
        setType()
        invalidate()
    }

    private fun setType() {
        // The full stroke width is restored first because the coloured themes halve it. Without
        // this, switching between coloured themes would keep halving the width, and going back to
        // WHITE, BLACK or YUEBAI would keep the thin stroke.
        val strokeWidth =
                resources.getDimensionPixelSize(R.dimen.qt_handwriting_bg_stroke_width)
        if (mHWPaint != null) {
            mHWPaint!!.strokeWidth = strokeWidth.toFloat()
        }
        // A value that matches none of the constants changes neither the background nor the line
        // colour. Only the stroke reset above takes effect.
        when (type) {
            WHITE -> {
                setBackgroundResource(R.color.color_f8f7f6)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
            }
            BLACK -> {
                setBackgroundResource(R.color.color_333333)
                mHWPaint?.color = resources.getColor(R.color.color_29ffffff)
            }
            YUEBAI -> {
                setBackgroundResource(R.drawable.back_yuebai)
                mHWPaint?.color = resources.getColor(R.color.qt_color_c8c8c8)
            }
            BILUO -> {//碧螺
                setBackgroundResource(R.color.color_d2e0f2)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            BOSHI -> {//波士
                setBackgroundResource(R.color.color_ecbb89)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            SONGLV -> {//松绿
                setBackgroundResource(R.color.color_c0d4cd)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            SHENHAI -> {//深海
                setBackgroundResource(R.color.color_406f95)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            DINGXIANG -> {//丁香
                setBackgroundResource(R.color.color_a0abca)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            JIAOTANG -> {//椒糖
                setBackgroundResource(R.color.color_9b5a42)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            QINGCAO -> {//青草
                setBackgroundResource(R.color.color_8ea26e)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
            HUANZI -> {//浣紫
                setBackgroundResource(R.color.color_7a6ea2)
                mHWPaint?.color = resources.getColor(R.color.color_F0F0F0)
                mHWPaint?.strokeWidth = strokeWidth.toFloat() / 2
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before the first layout with a changed size, both cached sizes are 0, so nothing is
        // drawn.
        if (mHWWidth == 0 || mHWHeight == 0) {
            return
        }
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(
                TAG, "mHWWidth = [" +
                        mHWWidth + "], " + "mHWHeight = [" + mHWHeight + "], " + "mCurBgType = [" + if (
                    mCurBgType == REPLY_BG_TYPE
                ) {
                    "REPLY_BG_TYPE"
                } else {
                    "REVISE_BG_TYPE"
                } + "]"
            )
        }
        // The background set by setType is still painted by super.onDraw; this flag controls only
        // the guide lines.
        if (!drawBack) {
            return
        }
        if (mCurBgType == REPLY_BG_TYPE) {
            // 回信
            onDrawReplyBg(canvas)
        } else if (mCurBgType == REVISE_BG_TYPE) {
            // 修订
            onDrawReviseBg(
                canvas
            )
        }
    }



    /**
     * Draws a horizontal line at every multiple of the spacing, starting one spacing down, with
     * none at y = 0. For example, a height of 600 and a spacing of 56 give 600 / 56 = 10 rows, at
     * y = 56 through 560.
     */
    private fun onDrawReplyBg(canvas: Canvas) {
        // A spacing of zero or less would make the division below fail or produce nonsense, so the
        // method stops here.
        if (mHWLineSpacing <= 0) {
            return
        }
        //1. 绘制横向手写行
        val rows = mHWHeight / mHWLineSpacing
        for (index in 1..rows) {
            val startY = index * mHWLineSpacing
            canvas.drawLine(
                mHWPadding.toFloat(), startY.toFloat(),
                (mHWWidth - mHWPadding).toFloat(), startY.toFloat(), mHWPaint!!
            )
        }
    }

    /**
     * Draws a square grid using one spacing for both directions. For example, a 500 × 300 view
     * with a spacing of 48 gives 10 vertical lines at x = 48 through 480 and 6 horizontal lines at
     * y = 48 through 288.
     */
    private fun onDrawReviseBg(canvas: Canvas) {
        if (mHWLineSpacing <= 0) return

        //竖线条数
        val colum = mHWWidth / mHWLineSpacing
        //横线条数
        val row = mHWHeight / mHWLineSpacing
        val end = mHWHeight - mHWPadding
        // When the view is smaller than one spacing, colum is 0 and the range 1..0 is empty, so no
        // lines are drawn.
        for (i in 1..colum) {
            val startX = i * mHWLineSpacing
            canvas.drawLine(
                startX.toFloat(),
                mHWPadding.toFloat(), startX.toFloat(), end.toFloat(), mHWPaint!!
            )
        }
        val end2 = mHWWidth - mHWPadding
        for (i in 1..row) {
            val startY = i * mHWLineSpacing
            canvas.drawLine(
                mHWPadding.toFloat(), startY.toFloat(),
                end2.toFloat(), startY.toFloat(), mHWPaint!!
            )
        }
    }

    /**
     * These are the theme codes accepted by setBlack and matched in setType. They are private, so
     * callers outside the class must pass the raw numbers 0 to 10.
     */
    companion object {
        private const val WHITE = 0 //默认 背景色
        private const val BLACK = 1 //黑板样式
        private const val YUEBAI = 2 //月白
        private const val BILUO = 3 //碧螺
        private const val BOSHI = 4 //波士
        private const val SONGLV = 5 //松绿
        private const val SHENHAI = 6 //深海
        private const val DINGXIANG = 7 //丁香
        private const val JIAOTANG = 8 //椒糖
        private const val QINGCAO = 9 //青草
        private const val HUANZI = 10 //浣紫
    }
}
