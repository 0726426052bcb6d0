/*
 * Full-screen video player opened through the static startActivity helpers, which put the video
 * URL, preview image and, optionally, the source width and height into the Intent and play a
 * scale-up transition. findView reads those extras back, turns on auto-play, and fits the video to
 * the screen height when both sizes are given. The back button, onBackPressed and onPause all go
 * through back(), which finishes with a scale-down transition, while onStop and onDestroy release
 * the player.
 */
package com.mellazo.oldtree.module.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.framework.library.media.view.VideoPlayView;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoPlayView mVideoPlayView;

    /**
     * The keys "url" and "pic" must match the ones read in findView; without width and height,
     * findView skips setPlaySize.
     */
    public static void startActivity(Activity mContext, String pic, String url) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pic", pic);

        mContext.startActivity(intent);

        mContext.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    //传递宽和高
    public static void startActivity(Activity mContext, String pic, String url, int width, int height) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("pic", pic);
        intent.putExtra("width", width);
        intent.putExtra("height", height);

        mContext.startActivity(intent);

        mContext.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_vodeo_play_layout);
    }

    @Override
    public void findView() {
        mVideoPlayView = (VideoPlayView) findViewById(R.id.video_play_view);
        mVideoPlayView.setAutoPlay(true);

        findViewById(R.id.back_btn).setOnClickListener(this);

        String url = getIntent().getStringExtra("url");
        String pic = getIntent().getStringExtra("pic");

        int height = getIntent().getIntExtra("height", 0);
        int width = getIntent().getIntExtra("width", 0);

        //屏幕高度
        int screenH = getResources().getDisplayMetrics().heightPixels;
        //比例
        float scale = height != 0 ? (float) screenH / height : 1f;

        // Scales the source width by the same factor, e.g. a 1920-pixel screen and a 1080-pixel
        // video height give 1920/1080 ≈ 1.78, so a width of 1920 becomes 3413.
        int videoW = (int) (width * scale);

        // Applied only when both sizes were passed; otherwise width 0 makes videoW 0, which is
        // never used.
        if (width != 0 && height != 0) {

            mVideoPlayView.setPlaySize(videoW, screenH);
        }

        mVideoPlayView.setVideoPath(url);
        mVideoPlayView.setVideoImg(pic);
        // scale is still passed when no sizes were given, and then it is 1.
        mVideoPlayView.setVideoLogo(scale);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                back();
                break;

            default:
                break;
        }
    }

    private void back() {
        finish();
        overridePendingTransition(0, R.anim.common_scale_large_to_small);
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including another window covering this one, finishes the activity.
        back();
    }

    @Override
    protected void onStop() {
        if (mVideoPlayView != null) {
            // Stops playback when the screen is no longer visible; the null check covers a stop
            // before findView ran.
            mVideoPlayView.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayView != null) {
            mVideoPlayView.onDestroy();
        }
        super.onDestroy();
    }


}
