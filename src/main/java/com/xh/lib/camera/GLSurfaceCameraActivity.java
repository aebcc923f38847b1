/*
 * Runs a full-screen camera screen that a caller starts with open() and reads back with
 * parserPath(). Tapping any of four shutter buttons captures a photo through CameraProxy.
 * ImageSaveTask then decodes, rotates and saves the photo off the UI thread and opens
 * IMGEditActivity on the saved file. When the editor returns, onActivityResult copies the edited
 * path into the result and finishes. The camera view also reports orientation, touch point, drag
 * and focus events through IRotateChange and IPoint, which pick one of four orientation layouts,
 * place a focus marker and move the exposure slider.
 */
package com.xh.lib.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.manager.UserDegreeManager;
import com.xh.imaging.IMGEditActivity;
import com.xh.lib.camera.camera.CameraProxy;
import com.xh.lib.camera.camera.CameraSurfaceView;
import com.xh.lib.camera.dao.IPoint;
import com.xh.lib.camera.dao.IRotateChange;
import com.xh.lib.camera.dialog.ExposureView;
import com.xh.lib.camera.util.ImageUtils;
import com.xh.lib.camera.util.OnClickHelper;
import com.xh.lib.camera.util.VirtualKeyUtil;
import com.xh.lib.camera.widget.DragImageView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.io.File;

public class GLSurfaceCameraActivity extends Activity implements View.OnClickListener, IRotateChange,
        IPoint {
    /**
     * Log tag shared by the rotation and save-timing logs below.
     */
    private static final String TAG = "TEST";

    /**
     * All four shutter views lead to the same capture path in onClick.
     */
    private ImageView mTakePictureIv;
    private ImageView mTakePictureIv1;
    private ImageView mTakePictureIv2;
    private ImageView mTakePictureIv3;
    private DragImageView dragview;
    private DragImageView dragview1;
    private DragImageView dragview2;
    private DragImageView dragview3;
    private ImageView back;
    private ImageView back1;
    private ImageView back2;
    private ImageView back3;
    private ExposureView exposureView;
    private CameraProxy mCameraProxy;

    private CameraSurfaceView mCameraView;
    private RelativeLayout parent;
    private RelativeLayout parent1;
    private RelativeLayout parent2;
    private RelativeLayout parent3;
    /**
     * initExposure clamps the camera's reported exposure range to [EXPOSURE_MIN, EXPOSURE_MAX]. It
     * uses EXPOSURE_DEF as the start value only if it falls inside the clamped range.
     */
    private static final int EXPOSURE_MAX = 20;
    private static final int EXPOSURE_MIN = -5;
    private static final int EXPOSURE_DEF = 5;

    /**
     * Request code for the editor; onActivityResult adds the "path" extra only for this code with
     * RESULT_OK.
     */
    private static final int REQ_EDITE = 291;

    // 点击重覆的标志
    private boolean canClick = true;
    /**
     * Cleared in onPause so that a flip already posted does nothing; set again in onResume.
     */
    private boolean isRun = true;
    /**
     * Counts completed flips and is shared by flipTask and onResume, so the chain never runs past
     * four in total.
     */
    private int time = 0;
    private final Runnable flipTask = () -> {
        // Only dragview is null-checked; the other three are found in the same initView pass.
        if (isRun && dragview != null
        ) {
            dragview.setSelected(!dragview.isSelected());
            dragview1.setSelected(!dragview1.isSelected());
            dragview2.setSelected(!dragview2.isSelected());
            dragview3.setSelected(!dragview3.isSelected());
            time++;
            // A flip reschedules the next one only while fewer than four have run.
            if(time<4){
                change();
            }
        }
    };
    /**
     * Flips the selected state of all four drag views every 500 ms. It stops after four flips, so
     * the views end in their starting state. onPause stops the chain, and onResume resumes it if
     * fewer than four flips have run.
     */
    private void change() {
        dragview.postDelayed(flipTask, 500);
    }

    /**
     * Lets content draw under the status and navigation bars and makes both bars transparent.
     */
    private void initWindow() {
        Window window = this.getWindow();

        // 取消半透明状态栏和导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 内容延伸到状态栏和导航栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor and setNavigationBarColor exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 状态栏和虚拟键背景设置为透明
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
    }

    /**
     * Layout params of ivFloat, changed in place by point() and applied again each time.
     */
    private FrameLayout.LayoutParams params;
    public final static String CAMERA_CACHE_PATH = "cache_path";

    /**
     * If cachePath is empty the extra is left out, and saveDir keeps its default DCIM/Camera
     * folder.
     */
    public static void open(Activity activity, String cachePath, int requestCode) {
        Intent intent = new Intent(activity, GLSurfaceCameraActivity.class);
        if (!TextUtils.isEmpty(cachePath)) {
            intent.putExtra(CAMERA_CACHE_PATH, cachePath);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the "path" extra that onActivityResult fills from the editor's result; it returns null
     * if the extra is absent.
     */
    public static String parserPath(Intent data) {
        return data.getStringExtra("path");
    }

    private ImageView ivFloat;

    /**
     * Runs before setContentView in onCreate, so any density or text setting it applies is in
     * place when the layout inflates.
     */
    private void initDensityAdaptation() {
        //重置dpi值
        if (XHAppConfigProxy.getInstance().isDensityModeEnable()) {
            DensityUtil.setDefault(this);
        }
        //文本适配
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            TextViewAdaptationUtil.onActivityCreate(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initDensityAdaptation();
        setContentView(R.layout.activity_glsurface_camera);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Pixel value of dp_26, used as half the focus marker's size so that point() can centre the
     * marker on the touch.
     */
    private int compensate;


    private int height;
    private int width;
    private void initView() {

        compensate = getResources().getDimensionPixelOffset(R.dimen.dp_26);
        mTakePictureIv = (ImageView) findViewById(R.id.take_picture_iv);
        mTakePictureIv1 = (ImageView)findViewById(R.id.take_picture_iv1);
        mTakePictureIv2 = (ImageView)findViewById(R.id.take_picture_iv2);
        mTakePictureIv3 = (ImageView)findViewById(R.id.take_picture_iv3);
        exposureView = (ExposureView) findViewById(R.id.exposureView);
        back = (ImageView)findViewById(R.id.back);
        back1 = (ImageView)findViewById(R.id.back1);
        back2 = (ImageView)findViewById(R.id.back2);
        back3 = (ImageView)findViewById(R.id.back3);


        mTakePictureIv.setOnClickListener(this);
        mTakePictureIv1.setOnClickListener(this);
        mTakePictureIv2.setOnClickListener(this);
        mTakePictureIv3.setOnClickListener(this);
        back.setOnClickListener(this);
        back1.setOnClickListener(this);
        back2.setOnClickListener(this);
        back3.setOnClickListener(this);

        mCameraView = (CameraSurfaceView) findViewById(R.id.camera_view);
        dragview = findViewById(R.id.dragview);
        dragview1 = findViewById(R.id.dragview1);
        dragview2 = findViewById(R.id.dragview2);
        dragview3 = findViewById(R.id.dragview3);
        parent = findViewById(R.id.parent);
        parent1 = findViewById(R.id.parent1);
        parent2 = findViewById(R.id.parent2);
        parent3 = findViewById(R.id.parent3);

        ivFloat = findViewById(R.id.iv_float);
        params = (FrameLayout.LayoutParams) ivFloat.getLayoutParams();
        mCameraProxy = mCameraView.getCameraProxy();
        // Adds the navigation bar height because initWindow lets content extend beneath it.
        height = XHScreenUtil.getScreenHeight() + VirtualKeyUtil.getNavigationBarHeight(this);
        width = XHScreenUtil.getScreenWidth();
        Intent intent = getIntent();
        if (intent != null) {
            String cachePath = intent.getStringExtra(CAMERA_CACHE_PATH);
            // A missing or empty extra leaves the default saveDir in place.
            if (!TextUtils.isEmpty(cachePath)) {
                saveDir = cachePath;
            }
        }

    }


    /**
     * Takes (max, min, default) but passes them to ExposureView.init as (min, max, default). The
     * callback forwards each slider value to the camera's exposure compensation.
     */
    public void initExposureDialog(int max, int min, int default_) {
        exposureView.init(min, max, default_);
        ExposureView.CallBack callBack = new ExposureView.CallBack() {
            @Override
            public void onChange(int value) {
                if (mCameraProxy != null) {
                    mCameraProxy.setExposureCompensation(value);
                }
            }
        };
        exposureView.setMCallBack(callBack);
        // The default is pushed to the camera only when it is non-zero; with 0 the camera's
        // compensation is not changed here.
        if (default_ != 0) {
            callBack.onChange(default_);
        }
    }

    /**
     * The value is a relative step that is added to the slider, not an absolute position.
     */
    public void showExposureDialog(final int move) {
        exposureView.addMove(move);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the flip chain only if it was cut short by a pause; once time reaches 4 nothing
        // is posted.
        if(time < 4) {
            isRun = true;
            change();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        if (dragview != null) {
            // Drops the pending flip so that none fires while paused.
            dragview.removeCallbacks(flipTask);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are filtered before any view check.
        if (OnClickHelper.isFastDoubleClickShowTips()) {
            return ;
        }
        if (v == null) {
            return ;
        }
        if (v == mTakePictureIv || v == mTakePictureIv1 || v == mTakePictureIv2 || v== mTakePictureIv3) {
            // canClick blocks a second capture while one is already requested; a second tap shows
            // a toast.
            if (canClick) {
                canClick = false;
                mCameraProxy.takePicture(mPictureCallback);
            } else {
                Toast.makeText(this, "已经拍照请稍后", Toast.LENGTH_SHORT).show();
            }
        } else if (v == back || v == back1 || v == back2 || v== back3) {
            // Any back button returns RESULT_CANCELED without saving anything.
            setResult(RESULT_CANCELED);
            finish();
        }
    }



    @Override
    public void rotate(int i) {
        int realR = (450 - i) % 360;
        android.util.Log.d(TAG, realR + "-----" + i);
        if (exposureView != null) {
            exposureView.changeRotate(realR);
        }
        switch (realR) {
            case 90:
                parent.setVisibility(View.GONE);
                parent1.setVisibility(View.VISIBLE);
                parent2.setVisibility(View.GONE);
                parent3.setVisibility(View.GONE);
                break;
            case 0:
                parent.setVisibility(View.VISIBLE);
                parent1.setVisibility(View.GONE);
                parent2.setVisibility(View.GONE);
                parent3.setVisibility(View.GONE);
                break;
            case 180:
                parent.setVisibility(View.GONE);
                parent1.setVisibility(View.GONE);
                parent2.setVisibility(View.VISIBLE);
                parent3.setVisibility(View.GONE);
                break;
            case 270:
                parent.setVisibility(View.GONE);
                parent1.setVisibility(View.GONE);
                parent2.setVisibility(View.GONE);
                parent3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void point(int x, int y) {
        if (ivFloat == null) return;
        // The marker is placed again only after focus() has hidden it, so the animation is not
        // restarted while the marker is still showing.
        if (ivFloat.getVisibility() == View.VISIBLE) {
            //隐藏完毕前，不进行处理
            return;
        }
        if (x < compensate) {
            params.leftMargin = 0;
        } else {
            if (x + compensate > width)
            {
                params.leftMargin = width - compensate * 2;
            } else {
                params.leftMargin = x - compensate;
            }
        }
        if (y < compensate) {
            params.topMargin = 0;
        } else {
            if (y + compensate > height)
            {
                params.topMargin = y - compensate * 2;
            } else {
                params.topMargin = y - compensate;
            }
        }
        ivFloat.setLayoutParams(params);
        ivFloat.setVisibility(View.VISIBLE);
        animate();
    }
    @Override
    public void initExposure(int min, int max) {

        // Posted to the UI thread because it changes views. Example: a camera range of -12..12
        // becomes -5..12 with default 5, and -3..3 gives default 0. A range of zero width, such as
        // 0..0, returns without setting up the slider.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int max1 = Math.min(max, EXPOSURE_MAX);
                final int min1 = Math.max(min, EXPOSURE_MIN);
                if (max1 - min1 <= 0) return;//没有曝光范围

                int default_;
                if ((EXPOSURE_DEF < min1) || (EXPOSURE_DEF > max1)) {
                    default_ = 0;
                } else {
                    default_ = EXPOSURE_DEF;
                }
                initExposureDialog(max1, min1, default_);
            }
        });
    }



    @Override
    public void move(int move) {
        // Scales the drag by 0.2 and truncates toward zero, so a move of 23 becomes 4, -7 becomes
        // -1, and any move between -4 and 4 is ignored.
        int moveY = (int) (move * 0.2f);
        if(moveY == 0){
            return;
        }
        showExposureDialog(moveY);
    }
    @Override
    public void focus() {
        if (ivFloat != null) {
            ivFloat.setVisibility(View.GONE);
        }
    }


    private void animate() {
        // Grows the marker from 1.0 to 1.3 about its centre over 300 ms, then reverses once, for
        // about 600 ms in total.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        ivFloat.startAnimation(scaleAnimation);
    }

    // 图片保存目录
    private String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
            File.separator + "Camera" + File.separator;

    /**
     * Both getters return saveDir: getSaveDir for the raw capture and getSavePath as the editor's
     * output location.
     */
    private String getSavePath(){
       return saveDir;
    }

    private String getSaveDir() {
        return saveDir;
    }
    private final Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            android.util.Log.d(TAG, "onPictureTaken: callback");
            // android.hardware.Camera stops the preview after a capture, so it is restarted before
            // the bytes are handed to the background save.
            mCameraProxy.startPreview(mCameraView.getHolder());
            new ImageSaveTask().execute(data);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_EDITE) {
            if (data != null) {
                data.putExtra("path", IMGEditActivity.getResult(data));
            }
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * Decodes the captured JPEG bytes, rotates them, writes them to saveDir and hands the file
     * path to onPostExecute.
     */
    private class ImageSaveTask extends AsyncTask<byte[], Void, String> {
        @Override
        protected String doInBackground(byte[]... datas) {
            long startTime = System.currentTimeMillis();
            Bitmap bitmap = BitmapFactory.decodeByteArray(datas[0], 0, datas[0].length);
            android.util.Log.d(TAG, "BitmapFactory.decodeByteArray time: " + (System.currentTimeMillis() - startTime));

            // The rotation is read at save time, so it is the proxy's latest value rather than one
            // stored when the shutter was tapped.
            int latestRotation = mCameraProxy.getLatestRotation();
            android.util.Log.d(TAG, "LatestRotation: " + latestRotation);

            startTime = System.currentTimeMillis();
            bitmap = ImageUtils.rotateBitmap(bitmap, latestRotation, mCameraProxy.isFrontCamera(), true);
            android.util.Log.d(TAG, "rotateBitmap time: " + (System.currentTimeMillis() - startTime));

            startTime = System.currentTimeMillis();
            getIntent();
            String path = ImageUtils.saveBitmap(GLSurfaceCameraActivity.this, bitmap, getSaveDir());
            android.util.Log.d(TAG, "saveBitmap time: " + (System.currentTimeMillis() - startTime));
            return path;
        }

        @Override
        protected void onPostExecute(String p) {
            // Checks whether the user's degree grants "pen_color" and passes the inverted flag to
            // the editor together with the saved file's Uri.
            boolean canEditPenColor = UserDegreeManager.get().hasFunction("pen_color", UserDegreeManager.get().getSelfDegree());
            startActivityForResult(IMGEditActivity.newIntent(GLSurfaceCameraActivity.this, Uri.fromFile(new File(p)), getSavePath(), !canEditPenColor, null), REQ_EDITE);
		}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera held by the proxy when the screen is destroyed.
        if (mCameraProxy != null) {
            mCameraProxy.releaseCamera();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports window focus changes to Matrix's AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus);
    }

}
