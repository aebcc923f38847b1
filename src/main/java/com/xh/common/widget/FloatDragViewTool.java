/*
 * Static helpers that attach a FloatDragView to a RelativeLayout, either by inflating it from a
 * layout resource or by taking a ready instance. Every overload funnels into the four-argument
 * version. That version makes the view clickable and focusable, wraps the optional click listener
 * together with click tracking, and adds the view to the parent.
 */
package com.xh.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FloatDragViewTool {

    private FloatDragViewTool(){

    }

    public static FloatDragView addFloatDragView(Context context, RelativeLayout rootView,int layoutId){
        AppMethodBeat.i(65544);
        FloatDragView dragView=addFloatDragView(context,rootView,layoutId,null);
        AppMethodBeat.o(65544);
        return dragView;
    }

    public static FloatDragView addFloatDragView(Context context, RelativeLayout rootView,int layoutId, View.OnClickListener onClickListener){
        AppMethodBeat.i(65547);
        // The layout's root element must be a FloatDragView or the cast fails. Inflating without a
        // parent leaves the RelativeLayout params set by the view's constructor.
        FloatDragView dragView=addFloatDragView(rootView,(FloatDragView)LayoutInflater.from(context).inflate(layoutId,null,false),onClickListener);
        AppMethodBeat.o(65547);
        return dragView;
    }


    public static FloatDragView addFloatDragView(RelativeLayout rootView, FloatDragView dragView){
        AppMethodBeat.i(65549);
        FloatDragView floatDragView=addFloatDragView(rootView,dragView,null);
        AppMethodBeat.o(65549);
        return floatDragView;
    }

    public static FloatDragView addFloatDragView(RelativeLayout rootView, FloatDragView dragView, View.OnClickListener onClickListener){
        AppMethodBeat.i(65550);
        // A throwaway instance is created only to reach the private method.
        FloatDragView dragView1=new FloatDragViewTool().getFloatDragView(dragView,onClickListener);
        rootView.addView(dragView1);
        AppMethodBeat.o(65550);
        return dragView1;
    }


    private FloatDragView getFloatDragView(FloatDragView dragView, View.OnClickListener onClickListener){
        AppMethodBeat.i(65551);
        dragView.setClickable(true);
        dragView.setFocusable(true);
        // The view calls performClick only for taps that did not drag. Tracking is reported on
        // every such click, even when no listener is given.
        dragView.setOnClickListener(view -> {
            AppMethodBeat.i(65552);
            if(null!=onClickListener){
                onClickListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(65552);
        });
        AppMethodBeat.o(65551);
        return dragView;
    }
}
