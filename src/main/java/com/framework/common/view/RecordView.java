/*
 * Drives a press-and-hold capture button. A tap reports a photo, and holding on starts a video
 * that ends on release or when the ring progress reaches 100. While the press lasts, a Handler
 * runs timeRun every 100 ms to advance cTime and the ring. On release, the touch listener reads
 * and resets the shared flags playing, recording and recordOver. After each capture the shutter
 * fades out while the cancel and confirm buttons slide apart. Their clicks go to the listener
 * according to recordType and slide the buttons back.
 */
package com.framework.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mellazo.oldtree.common.utils.SimpleAnimatorListenerNine;
import com.mellazo.oldtree_gd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * @desc 录像页面
 */
public class RecordView extends LinearLayout implements View.OnClickListener {
    private ColorfulRingProgressView mColorProgressView;
    private ImageButton recordFinish;
    private ImageButton recordBreak;
    private ImageButton recordAffirm;
    private View recordPlay;
    private Handler handler;
    private int recordTime = 10;//录像时间
    private boolean playing;//是否正在按住
    private boolean recording;//是否正在录像
    /**
     * True once timeRun has reached 100 and has already ended the recording and shown the buttons,
     * so the release that follows must not do either again.
     */
    private boolean recordOver;
    /**
     * Percent added to cTime on each 100 ms tick of timeRun.
     */
    float progressStep;
    /**
     * Ring progress in percent, from 0 to 100, reset to 0 on each press.
     */
    private float cTime = 0;
    private int recordType = 0;//1 拍照  2录像

    public RecordView(Context context) {
        super(context);
        init(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        handler = new Handler();
        // 10 / (100 / recordTime) equals recordTime / 10; with recordTime 10 that is 1, so cTime
        // climbs by 1 per tick and reaches 100 after 100 ticks of 100 ms, about 10 seconds.
        progressStep = 10 / (100 / (float) recordTime);
        // The layout must be inflated before initViews looks up its children, and initEvents needs
        // those fields already set.
        LayoutInflater.from(context).inflate(R.layout.view_record, this);
        initViews();
        initEvents();
    }

    public void initViews() {
        mColorProgressView = findViewById(R.id.mColorProgressView);
        recordPlay = findViewById(R.id.recordPlay);
        recordFinish = findViewById(R.id.recordFinish);
        recordBreak = findViewById(R.id.recordBreak);
        recordAffirm = findViewById(R.id.recordAffirm);
    }

    public void initEvents() {
        recordFinish.setOnClickListener(this);
        recordBreak.setOnClickListener(this);
        recordAffirm.setOnClickListener(this);
        recordPlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cTime = 0;
                        playing = true;
                        // Runs the first tick at once; timeRun then reposts itself for as long as
                        // playing stays true.
                        handler.post(timeRun);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        playing = false;
                        // Copies the flags before they are reset below, because the branches at
                        // the end decide by their values at the moment of release.
                        boolean started = recording;
                        boolean over = recordOver;
                        recording = false;
                        // When the ring already filled, timeRun has started this animation, so it
                        // is not run a second time.
                        if (!recordOver)
                            startAnimation();
                        recordOver = false;
                        mColorProgressView.setPercent(0);
                        // Drops any pending tick so that no record() or end call arrives after the
                        // release.
                        handler.removeCallbacks(timeRun);
                        // A release before record() fired, roughly within 200 ms of the press,
                        // counts as a photo.
                        // recordType is set only when a listener exists.
                        if (!started) {
                            if (onRecordListener != null) {
                                onRecordListener.capture();
                                recordType = 1;
                            }
                        } else if (!over) {
                            // A recording that ran to 100 was already ended inside timeRun, so
                            // rencodEnd is sent here only for one stopped early.
                            if (onRecordListener != null)
                                onRecordListener.rencodEnd();
                        }

                        break;

                    default:
                        break;
                }
                // Returning true for every event, including the down, keeps the rest of this
                // gesture coming to this listener.
                return true;
            }
        });
    }

    private void startAnimation() {
        int x = RecordView.dpToPx(60);
        AnimatorSet set = new AnimatorSet();
        // Both side buttons grow from zero size while moving 60 dp apart, and the shutter fades
        // out, all over 500 ms.
        set.playTogether(ObjectAnimator.ofFloat(recordBreak, "translationX", 0, -x),
                ObjectAnimator.ofFloat(recordAffirm, "translationX", 0, x),
                ObjectAnimator.ofFloat(recordBreak, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(recordBreak, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(recordAffirm, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(recordAffirm, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(recordPlay, "alpha", 1f, 0));
        set.setDuration(500).start();
        set.addListener(new SimpleAnimatorListenerNine() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the faded shutter, which stays hidden until endAnimation makes it visible
                // again.
                recordPlay.setVisibility(INVISIBLE);
            }
        });
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than this view's context and truncates the
        // result; with density 3.0, 60 dp gives 180 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void endAnimation() {
        int x = RecordView.dpToPx(60);
        // Made visible before the fade so that the alpha change from 0 to 1 can be seen.
        recordPlay.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(recordBreak, "translationX", -x, 0),
                ObjectAnimator.ofFloat(recordAffirm, "translationX", x, 0),
                ObjectAnimator.ofFloat(recordBreak, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(recordBreak, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(recordAffirm, "scaleX", 1, 0),
                ObjectAnimator.ofFloat(recordAffirm, "scaleY", 1, 0),
                ObjectAnimator.ofFloat(recordPlay, "alpha", 0, 1));
        set.setDuration(500).start();
    }

    /**
     * Progress tick that draws the ring, starts the video once cTime reaches 2 and ends it at 100.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                // Reposted before the work below so the loop keeps going; a tick that finds
                // playing false does nothing, which ends the loop.
                handler.postDelayed(timeRun, 100);
                mColorProgressView.setPercent(cTime);
                // With a step of 1 this passes on the third tick, about 200 ms after the press;
                // without a listener, recording stays false and the release is handled as a photo.
                if (onRecordListener != null && !recording && cTime >= 2) {
                    onRecordListener.record();
                    recording = true;
                    recordType = 2;
                }
                cTime += progressStep;
                if (cTime >= 100) {
                    // Cancels the tick that was just posted above, which is why the repost has to
                    // come first.
                    handler.removeCallbacks(timeRun);
                    if (onRecordListener != null)
                        onRecordListener.rencodEnd();
                    recordOver = true;
                    startAnimation();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordFinish://退出
                if (onRecordListener != null)
                    onRecordListener.quit();
                break;
            case R.id.recordBreak:
                endAnimation();
                if (onRecordListener != null) {
                    if (recordType == 1)//拍照取消
                        onRecordListener.cancel();
                    else if (recordType == 2)//删除录像
                        onRecordListener.deleteRecordResult();
                    // Cleared so that a later click without a fresh capture sends neither cancel
                    // nor delete.
                    recordType = 0;
                }
                break;
            case R.id.recordAffirm:
                endAnimation();
                // Unlike recordBreak, this branch leaves recordType as it was.
                if (onRecordListener != null) {
                    if (recordType == 1)// 拍照确定
                        onRecordListener.determine();
                    else if (recordType == 2)//确认录像
                        onRecordListener.getRecordResult();
                }
                break;
        }
    }

    /**
     * Receives every capture, record and button event; each call site checks it for null first.
     */
    OnRecordListener onRecordListener;

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * The press fires capture, or record followed by rencodEnd; the side buttons then fire
     * determine or cancel for a photo, or getRecordResult or deleteRecordResult for a video; quit
     * comes from the finish button.
     */
    public interface OnRecordListener {
        //拍照
        void capture();

        //录像
        void record();

        //结束录像
        void rencodEnd();

        //退出
        void quit();

        //确定按钮
        void determine();

        //取消按钮
        void cancel();

        //确认录像
        void getRecordResult();

        //删除录像
        void deleteRecordResult();
    }
}
