/*
 * Records a short portrait video by press-and-hold: the base class's camera surface is sized to a
 * 480:640 ratio of the screen width, a touch area starts recording on press and stops it on
 * release, and a handler loop polls the recorder every 10 ms to grow a progress bar. The recorder
 * manager's isMax flag, checked after each checkIfMax poll, blocks further recording and triggers
 * a one-time toast. Save calls combineFiles, writes a jpg thumbnail into the cache video directory
 * and returns both paths with RESULT_OK; the left image returns only the combined path with result
 * code 5004.
 */
package com.mellazo.oldtree.module.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.media.view.ProgressView;
import com.mellazo.oldtree.common.base.BaseVideoRecorderActivity;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.util.Date;

public class VideoRecorderActivity extends BaseVideoRecorderActivity {

    /**
     * Bar whose pixel width is set by the handler; its parent's measured width counts as the full
     * length.
     */
    private ProgressView progressView = null;
    //进度条任务
    private Runnable progressRunnable = null;
    /**
     * Hidden once recording starts; shown again only by the back button just before finishing.
     */
    private Button swithButton = null;

    /**
     * Tracks whether the flash was turned on here; it is toggled only when the device reports a
     * camera flash.
     */
    private boolean isFlashOn = false;
    private Button flashIcon;
    private TextView mRightBtn;

    @Override
    public void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_media_recorder_layout);
    }

    @Override
    public void findView() {

        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_txt)).setText("录制视频");

        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("保存");
        mRightBtn.setOnClickListener(this);

        swithButton = (Button) findViewById(R.id.switchCamera);
        swithButton.setOnClickListener(this);

        progressView = (ProgressView) findViewById(R.id.progress);
        findViewById(R.id.left_img).setOnClickListener(this);

        flashIcon = (Button) findViewById(R.id.recorder_flashlight);
        flashIcon.setOnClickListener(this);

        //竖屏
        int preViewWidth = IDisplayUtil.SCREEN_W;
        // Keeps a 480:640 portrait ratio of the screen width, e.g. 1080 wide gives 640*1080/480 =
        // 1440 high.
        int preViewHeight = (int) (640.0 * IDisplayUtil.SCREEN_W / 480.0);

        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.getLayoutParams().width = preViewWidth;
        preview.getLayoutParams().height = preViewHeight;

        LinearLayout.LayoutParams sufaceviewParams = new LinearLayout.LayoutParams(preViewWidth, preViewHeight);
        sufaceviewParams.gravity = Gravity.CENTER;
        // mCameraSurfaceView comes from the base class and must already exist here, or this call
        // throws.
        mCameraSurfaceView.setLayoutParams(sufaceviewParams);
        preview.addView(mCameraSurfaceView);


        // Returning true consumes the whole gesture so ACTION_UP follows ACTION_DOWN; other
        // actions such as moves are ignored. Once isMax is set, every touch only shows a toast and
        // re-enables save.
        findViewById(R.id.recorder_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent motionEvent) {

                if (mRecorderManager.isMax) {
                    showToast("已经录制完毕");
                    mRightBtn.setEnabled(true);
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//按下
                        mRightBtn.setEnabled(false);
                        // muteAll runs in finally, so sound is muted even if startRecord throws;
                        // the matching unmute follows stopRecord on release.
                        try {
                            swithButton.setVisibility(View.GONE);
                            mRecorderManager.startRecord(true);
                        } finally {
                            muteAll(true);
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mRightBtn.setEnabled(true);
                        try {
                            mRecorderManager.stopRecord();
                        } finally {
                            muteAll(false);
                        }
                    }
                }
                return true;
            }
        });

        // Bound to the looper of the thread running findView; turns the value in arg1 into a pixel
        // width, e.g. 5000 on a 1080-pixel parent gives 5000/20000*1080 = 270.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ViewGroup parent = (ViewGroup) progressView.getParent();
                int total = parent.getMeasuredWidth();
                double length = ((msg.arg1 * 1.0) / (20 * 1000)) * total;
                // After the limit the bar is left at its last width.
                if (!mRecorderManager.isMax) {
                    progressView.setWidth((int) length);
                    progressView.invalidate();
                }

                super.handleMessage(msg);
            }

            ;
        };

        progressRunnable = new ProgressRunnable();

        // Polling starts at once, before any recording, and needs handler assigned above because
        // the runnable posts through it.
        handler.post(progressRunnable);

        chekeFlash();
    }

    private class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            // Polls the recorder with the current time; the returned value becomes arg1 for the
            // bar.
            int time = mRecorderManager.checkIfMax(new Date().getTime());
            // showToast limits this message to once, although the check runs every 10 ms.
            if (mRecorderManager.isMax && showToast) {
                showToast("已经录制完毕");
                showToast = false;
            }
            Message message = new Message();
            message.arg1 = time;
            handler.sendMessage(message);

            // Reschedules itself every 10 ms; the loop ends only when onDestroy removes it.
            handler.postDelayed(this, 10);
        }
    }

    /**
     * Declared after its use but assigned in findView before progressRunnable is first posted.
     */
    private Handler handler = null;

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switchCamera:
                // Flash visibility is recomputed after switching because only the back camera
                // shows the flash button.
                mCameraManager.changeCamera(this, mCameraSurfaceView.getHolder());
                chekeFlash();
                break;

            case R.id.recorder_flashlight:
                // Without a flash the button does nothing and isFlashOn stays as it was.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    return;
                }
                if (isFlashOn) {
                    isFlashOn = false;
                    flashIcon.setSelected(false);
                    mCameraManager.closeFlash();
                } else {
                    isFlashOn = true;
                    flashIcon.setSelected(true);
                    mCameraManager.openFlash();
                }
                break;

            // Discards the recording: the recorder is reset without combining files and no result
            // is set.
            case R.id.left_btn:
                swithButton.setVisibility(View.VISIBLE);
                mRecorderManager.reset();
                finish();
                break;

            case R.id.left_img:
            {
                // Unlike save, the path is returned without checking that it exists.
                String path = this.combineFiles();
                mRecorderManager.reset();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(5004, intent);
                finish();
            }
            break;

            case R.id.right_btn:
                // Disabled while combining; if combining fails it stays disabled until a touch on
                // the record area re-enables it.
                mRightBtn.setEnabled(false);
                showProgressDialog("正在合成视频...");

                String videoPath = this.combineFiles();
                // Needs both a non-empty path and an existing file before the thumbnail step.
                if (!IStringUtil.isNullOrEmpty(videoPath) && new File(videoPath).exists()) {
                    // 获取视频略缩图
                    Bitmap bitmap = IImageUtil.getVideoThumbnail(videoPath, 480, 640);
                    String name = new File(videoPath).getName();
                    // Strips the extension for the jpg name, e.g. clip.mp4 gives clip.jpg; a name
                    // with no dot makes lastIndexOf return -1 and substring throw.
                    name = name.substring(0, name.lastIndexOf("."));
                    String imgName = name + ".jpg";
                    String imagePath = IImageUtil.saveImage(bitmap, CacheManager.SD_VIDEO_DIR + "/" + imgName);

                    // The recorder is reset only on success; on failure it is left as it is.
                    mRecorderManager.reset();
                    Intent in = new Intent();
                    in.putExtra("VideoPath", videoPath);
                    in.putExtra("ImagePath", imagePath);
                    setResult(RESULT_OK, in);
                    dismissProgressDialog();
                    finish();
                } else {
                    dismissProgressDialog();
                    showToast("视频合成失败...");
                }
                break;

            default:
                break;
        }
    }

    private void chekeFlash() {
        // The flash is offered only on the back camera.
        if (!mCameraManager.isUseBackCamera()) {
            flashIcon.setVisibility(View.GONE);
        } else {
            flashIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cleared after the first limit toast from the poll loop and never set back to true.
     */
    boolean showToast = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the 10 ms loop, which would otherwise keep reposting after the activity is gone.
        handler.removeCallbacks(progressRunnable);
    }

}
