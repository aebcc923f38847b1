// Stand-in for the camera device: the preview surface; owns the CameraProxy and reports taps, drags and orientation to the activity.
package com.xh.lib.camera.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.xh.lib.camera.dao.IPoint;
import com.xh.lib.camera.dao.IRotateChange;

public class CameraSurfaceView extends GLSurfaceView {
    private static final int MOVE_STEP = 10;
    private static final long FOCUS_TIME = 800;

    private final CameraProxy cameraProxy = new CameraProxy();
    private final OrientationEventListener orientationListener;
    private float downY;
    private float lastY;
    private boolean moved;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int rotation = (orientation + 45) / 90 * 90 % 360;
                if (rotation != cameraProxy.getLatestRotation()) {
                    cameraProxy.setLatestRotation(rotation);
                    if (getContext() instanceof IRotateChange) {
                        ((IRotateChange) getContext()).rotate(rotation);
                    }
                }
            }
        };
    }

    public CameraProxy getCameraProxy() {
        return cameraProxy;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        if (getContext() instanceof IPoint) {
            ((IPoint) getContext()).initExposure(CameraProxy.MIN_EXPOSURE, CameraProxy.MAX_EXPOSURE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        orientationListener.disable();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getContext() instanceof IPoint)) return super.onTouchEvent(event);
        final IPoint point = (IPoint) getContext();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > MOVE_STEP) moved = true;
                // Upward drags are positive.
                if (moved && Math.abs(lastY - event.getY()) >= MOVE_STEP) {
                    point.move((int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    point.point((int) event.getX(), (int) event.getY());
                    postDelayed(point::focus, FOCUS_TIME);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
