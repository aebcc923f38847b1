/*
 * Hosts child content in a frame that can be dragged inside a RelativeLayout parent and, on
 * release, slides to the nearer left or right screen edge. Touches pass to the children until a
 * move arrives more than 500 ms after the down. At that point the frame intercepts, vibrates and
 * takes over, and onTouchEvent then recentres it on the finger by rewriting its margins. On
 * ACTION_UP a touch that never dragged becomes a click, the margins are fixed from the current
 * position, and a 300 ms TranslateAnimation snaps the frame to the edge. The animation listener
 * writes the final margins and records them in lastPosition.
 */
package com.xh.common.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * 可拖动的View，可停靠在最近的屏幕边缘
 */
public  class FloatDragView extends FrameLayout {
    public FloatDragView(Context context) {
        this(context,null);
    }

    public FloatDragView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor ends here, so init always installs RelativeLayout params during
     * construction, and the view expects a RelativeLayout parent.
     */
    public FloatDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(65260);
        init(context);
        AppMethodBeat.o(65260);
    }
    /**
     * 最小有效拖动距离
     */
    private final int MIN_DRAG_PIXEL = 2;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = -1;
    /**
     * 屏幕高度
     */
    private int mScreenHeight = -1;
    /**
     * 上次吸附后的坐标,为{0,0}时默认在右下角
     * 值更新规则: 吸附动画结束后,根据view吸附后的左上角
     */
    private int[] lastPosition;
    private float oldX;
    private float oldY;

    private int width;
    private int height;

    private void init(Context context) {
        AppMethodBeat.i(65261);
        setScreenHW(context);
        // lastPosition starts at {0,0}, so the call below always takes the default bottom-right
        // placement at this point.
        lastPosition = new int[]{0, 0};
        setFloatDragViewParams();
        AppMethodBeat.o(65261);
    }

    private void setFloatDragViewParams() {
        AppMethodBeat.i(65263);
        int x = lastPosition[0];
        int y = lastPosition[1];
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // {0,0} means no stored position; any other pair becomes plain left/top margins with no
        // alignment rules.
        if (x == 0 && y == 0) {
            //默认在右下角,离底100像素
            layoutParams.setMargins(0, 0, 0, 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.setMargins(x, y, 0, 0);
        }
        this.setLayoutParams(layoutParams);
        AppMethodBeat.o(65263);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(65265);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //记录当前Widget宽/高
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        AppMethodBeat.o(65265);
    }


    private long  downTime=0;
    /**
     * 本次触摸是否已拖动(长按拦截或移动超过MIN_DRAG_PIXEL); 未拖动的触摸抬起时视为点击
     */
    private boolean dragged;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result=false;
        AppMethodBeat.i(65268);
        int actionIndex=ev.getAction();
        switch (actionIndex){
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the drag flag and the anchor point, and the down time is
                // the base for the long-press check.
                downTime=ev.getDownTime();
                dragged=false;
                oldX = ev.getX();
                oldY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                long moveTime=ev.getEventTime();
                //长按500毫秒才拦截事件
                if((moveTime-downTime)>500){
                    result=true;
                    dragged=true;
                    longClickVibrate();
                }
                break;
        }

        AppMethodBeat.o(65268);
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(65274);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // oldX/oldY are set only on ACTION_DOWN, so this is the offset from the first
                // touch point, not from the previous move event.
                float eachMovedX = event.getX() - oldX;
                float eachMovedY = event.getY() - oldY;

                // 偏移量小于MIN_DRAG_PIXEL个像素,视为无效拖动
                if (Math.abs(eachMovedX) > MIN_DRAG_PIXEL || Math.abs(eachMovedY) > MIN_DRAG_PIXEL) {
                    dragged = true;
                    //取左上角的坐标
                    float mLeft = this.getLeft();
                    float mTop =  this.getTop();
                    //获取触摸点坐标
                    float mX = Math.max(mLeft, 0) + event.getX();
                    float mY = Math.max(mTop, 0) + event.getY();
                    int w = this.getWidth();
                    int h = this.getHeight();
                    //将按钮中心点矫正到触摸点
                    mLeft = mX - (w >> 1);
                    mTop = mY - (h >> 1);
                    float mRight = mX + (w >> 1);
                    float mBottom = mY + (h >> 1);


                    //检查边界
                    if (mLeft < 0F) {
                        mLeft = 0F;
                    }
                    if (mTop < 0F) {
                        mTop = 0F;
                    }
                    // Right and bottom are capped at the screen size. setRelativeViewLocation then
                    // treats an edge at or past the parent's bound as overflow and moves left/top
                    // back.
                    if (mRight > mScreenWidth) {
                        mRight = mScreenWidth;
                    }

                    if (mBottom > mScreenHeight) {
                        mBottom = mScreenHeight;
                    }
                    setRelativeViewLocation(mLeft, mTop, mRight, mBottom);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                // Margins are rebuilt from the current left/top without alignment rules, so the
                // edge animation starts where the finger released the view.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(getLeft(), getTop(), 0, 0);
                this.setLayoutParams(layoutParams);
                setImageViewNearEdge(this);
                break;

            default:
                break;
        }
        AppMethodBeat.o(65274);
        // Always consumes the event, so the rest of the gesture keeps arriving here; a tap clicks on
        // ACTION_UP.
        return true;
    }

    /**
     * 设置View的坐标
     */
    private void setRelativeViewLocation(float mLeft, float mTop, float mRight, float mBottom) {
        AppMethodBeat.i(65279);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = (View) this.getParent();//获取父View

        // 父View的宽
        float wParent = rootView.getWidth();
        // 父View的高
        float hParent = rootView.getHeight();

        // A gap of zero or less means the edge reaches the parent's bound. For example, with a
        // parent 1080 wide and a measured width of 100, mLeft becomes 980.
        float mRightParent = wParent - mRight;
        float mBottomParent = hParent - mBottom;
        // 设置X方向
        if (mRightParent <= 0) { // mRight超出父View宽
            mLeft = wParent - width;
        }

        // 设置Y方向
        if (mBottomParent <= 0) { // mBottom超出父View高
            mTop = hParent - 0 - height;
        }
        layoutParams.setMargins((int) mLeft, (int) mTop, 0, 0);
        this.setLayoutParams(layoutParams);
        AppMethodBeat.o(65279);
    }

    /**
     * 长按振动
     */
    private void longClickVibrate(){
        AppMethodBeat.i(65283);
        try {
            Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        AppMethodBeat.o(65283);
    }


    /**
     * 判断view现在位于屏幕左侧还是右侧
     * 然后找最近的屏幕边距移动控件
     * 设置吸附动画
     */
    private void setImageViewNearEdge(View view) {
        AppMethodBeat.i(65287);
        // The split is at half the screen width. With 1080 px, a left of 300 slides left by -300,
        // and a left of 700 slides right.
        int windowWidth= XHScreenUtil.getScreenWidth()/2;
        if (view.getLeft() < windowWidth) {
            TranslateAnimation leftNearAnim = new TranslateAnimation(0, -view.getLeft(), 0, 0);
            leftNearAnim.setDuration(300);
            leftNearAnim.setRepeatCount(0);
            // fillAfter keeps the view drawn at the end point until onAnimationEnd moves the real
            // margins there and clears the animation.
            leftNearAnim.setFillAfter(true);
            leftNearAnim.setRepeatMode(0);
            leftNearAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AppMethodBeat.i(63385);
                    view.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The view sits flush against the left edge at its current top, and
                    // lastPosition records the same pair.
                    params.setMargins(0, view.getTop(), 0, 0);
                    view.setLayoutParams(params);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = 0;
                    lastPosition[1] = view.getTop();
                    AppMethodBeat.o(63385);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(leftNearAnim);

        }
        /*右吸附动画*/
        else {
            // The shift is the gap to the right screen edge; a screen of 1080, a left of 700 and a
            // width of 100 give 280.
            TranslateAnimation rightNearAnim = new TranslateAnimation(0, XHScreenUtil.getScreenWidth() - view.getLeft() - view.getWidth(), 0, 0);
            rightNearAnim.setDuration(300);
            rightNearAnim.setRepeatCount(0);
            rightNearAnim.setRepeatMode(0);
            rightNearAnim.setFillAfter(true);
            rightNearAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AppMethodBeat.i(67130);
                    view.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The view's left becomes the screen width minus its own width, so it ends
                    // flush against the right edge.
                    params.setMargins(XHScreenUtil.getScreenWidth() - view.getWidth(), view.getTop(), 0, 0);
                    view.setLayoutParams(params);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = XHScreenUtil.getScreenWidth() - view.getWidth();
                    lastPosition[1] = view.getTop();
                    AppMethodBeat.o(67130);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(rightNearAnim);
        }
        AppMethodBeat.o(65287);
    }


    private void setScreenHW(Context context){
        AppMethodBeat.i(65288);
        // A negative height means the size has not been read yet, so the screen size is fetched
        // once per view.
        if (mScreenHeight < 0) {
            mScreenWidth = XHScreenUtil.getScreenWidth();
            mScreenHeight = XHScreenUtil.getScreenHeight();
        }
        AppMethodBeat.o(65288);
    }
}
