/*
 * Video player view that draws on a SurfaceView and plays a clip from a local path or a cached
 * download, or else downloads it first. A click, or surfaceCreated with autoPlay, calls playVideo,
 * which branches on the shared status field. When a file is found, play runs initMediaPlayer in
 * the background, and once the player reports prepared, onPrepared calls start. When no file is
 * found, DownloadThread callbacks drive the loading view and finally call playVideo again. A
 * handler polling every 500 ms updates the time text and bottom bar while playing. setVideoPath
 * must come before playVideo, and onDestroy releases the player, the download and the polling.
 */
package com.framework.library.media.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.media.download.DownloadTask;
import com.framework.library.media.download.DownloadTaskListener;
import com.framework.library.media.download.DownloadThread;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.module.video.VideoPlayActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;

/**
 * The view is its own listener for clicks, download events, player events and surface events, so
 * all of them route back to methods here.
 */
public class VideoPlayView extends RelativeLayout implements View.OnClickListener, DownloadTaskListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {

    private Context mContext;
    /**
     * MediaPlayer对象
     */
    public MediaPlayer mMediaPlayer;
    /**
     *SurfaceView对象
     */
    public SurfaceView surfaceView;
    /**
     *SurfaceHolder对象：（控制SurfaceView）
     */
    private SurfaceHolder holder;
    /**
     * 播放按钮
     */
    public Button mVideoPlay;
    /**
     * 视频默认封面
     */
    private ImageView mDefaultVideoImg;
    /**
     * 进度条
     */
    private VideoLoadingProgress mProgressBar;
    /**
     * 下面状态条
     */
    private View mBottomLayout;
    /**
     * 底部比较条播放按钮
     */
    private Button mBottomPlayBtn;
    /**
     * 播放时间／总时间
     */
    private TextView mTimeTxt;
    /**
     * 播放进度比较条
     */
    private ProgressView mBottomProgress;
    /**
     * 视频的水印
     */
    private TextView mLogo;

    /**
     * 视频播放路径
     */
    private String videoPath;
    /**
     * Cover image URI as set by setVideoImg, and it is also passed to the full-screen activity.
     */
    private String videoImg;
    /**
     * Read only in surfaceCreated: true starts playback once the surface exists, and false resets
     * to the cover.
     */
    private boolean autoPlay;
    /**
     * When true, start resizes the view to the screen width at the video's aspect ratio, and a
     * surface click no longer opens the full-screen activity.
     */
    public boolean isFullScreen;

    /**
     * Created lazily by downloadVideo and reused, so a repeated request for the same path
     * continues the existing task instead of adding another; onDestroy closes and clears it.
     */
    private DownloadThread downloadThread;
    private Handler mHandler;

    /**
     * Starts as RESET, so the first play click goes to the branch that looks for a file or
     * downloads.
     */
    private MediaState status = MediaState.RESET;
    /**
     * Set by onDestroy and checked under the same lock in initMediaPlayer, so a background prepare
     * that runs after destruction does not create a new player.
     */
    private boolean destroyed;
    public static enum MediaState {PREPARE, RESET, STOP,COMPLETE, PLAY, PAUSE, DOWNLOADING, DOWNLOADPAUSE, DOWNLOADFAILURE, DOWNLOADCOMPLETE}
    /**
     * 是否使用底部状态条
     */
    public boolean isUseBottomLayout = true;
    /**
     * Consulted only when the bottom bar is off: a surface click then pauses and opens the
     * full-screen activity, unless the view is already full screen.
     */
    public boolean isClickShowFull;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The loading view and bottom bar start hidden, and init runs last because it wires listeners
     * onto the views looked up here.
     */
    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.video_playview_layout, this);

        surfaceView = (SurfaceView) findViewById(R.id.videoview);
        mVideoPlay = (Button) findViewById(R.id.previre_play);
        mDefaultVideoImg = (ImageView) findViewById(R.id.video_cover_default);
        mProgressBar = (VideoLoadingProgress) findViewById(R.id.loading);
        mProgressBar.setVisibility(View.GONE);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomPlayBtn = (Button) findViewById(R.id.btn_bottom_play);
        mBottomPlayBtn.setOnClickListener(this);
        mTimeTxt = (TextView) findViewById(R.id.time_txt);
        mBottomProgress = (ProgressView) findViewById(R.id.play_progress);
        mBottomProgress.setProgressColor(getResources().getColor(R.color.white));
        mBottomLayout.setVisibility(View.GONE);
        mLogo = (TextView) findViewById(R.id.video_logo);

        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // downloadFailure registers this view as the failure icon's listener, so tapping the
            // icon retries through playVideo.
            case R.id.loading_failure:
                playVideo();
                break;
            case R.id.videoview:
                if(isUseBottomLayout){  // 使用底部状态条时，点击切换其显示
                    // While downloading, the bar stays hidden, since downloadVideo hid it and
                    // there is no playback to control yet.
                    if (status != MediaState.DOWNLOADING) {
                        if(mBottomLayout.getVisibility() == View.VISIBLE){
                            hideBottom();
                        }else{
                            showBottom();
                        }
                    }
                    break;
                }else if(isClickShowFull && !isFullScreen){
                    pause();
                    // The current layout width and height are passed along to the full-screen
                    // activity.
                    VideoPlayActivity.startActivity((Activity)mContext, videoImg, videoPath, getLayoutParams().width, getLayoutParams().height);
                    break;
                }
            // Also reached by fall-through from the surface case when neither branch above breaks,
            // so tapping the video then toggles playback.
            case R.id.previre_play:
            case R.id.btn_bottom_play:
                playVideo();
                break;
        }
    }

    private void init() {
        mVideoPlay.setOnClickListener(this);
        surfaceView.setOnClickListener(this);

        holder = surfaceView.getHolder();
        // Surface events come back to this view, which is how surfaceCreated triggers autoplay and
        // surfaceDestroyed stops playback.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setFormat(PixelFormat.TRANSPARENT);

        // Created in the constructor without a looper argument, so it handles messages on the
        // constructing thread's looper; arg1 carries the position in ms sent by mTimeRunnable.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                        if ((mMediaPlayer != null && mMediaPlayer.isPlaying())) {
                            // The displayed total is the real duration. For example, a 60000 ms
                            // clip shows a 60000 ms total and resets once the position reaches
                            // 60000.
                            int totleTime = mMediaPlayer.getDuration();
                            int palyTime = msg.arg1;
                            mTimeTxt.setText(new StringBuilder().append(IDateFormatUtil.getReplaceTime(palyTime, false, false, true, true)).append("/").append(IDateFormatUtil.getReplaceTime(totleTime, false, false, true, true)).toString());

                            int totalWidth = mBottomProgress.getMeasuredWidth();
                            // The bar width is the played fraction of the measured width, for
                            // example 15000 of 60000 ms on a 400 px bar gives 100 px.
                            double length = (palyTime * 1.0)/totleTime * totalWidth;
                            mBottomProgress.setWidth((int) length);
                            mBottomProgress.invalidate();

                            if(palyTime >= totleTime){
                                mTimeTxt.setText("00:00/" + IDateFormatUtil.getReplaceTime(totleTime, false, false, true, true));
                                reset();
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };
        // Starts the polling loop once; it reposts itself until onDestroy removes it.
        mHandler.post(mTimeRunnable);
    }

    /**
     * Runs every 500 ms in every state but sends a message only while playing, so the time text
     * updates about twice a second.
     */
    private Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int time = mMediaPlayer.getCurrentPosition();
                Message message = new Message();
                message.arg1 = time;
                mHandler.sendMessage(message);
            }
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * 获取下载的本地路径
     *
     * @return
     */
    private String getLocalVideoPath() {
        // Cached copy under CacheManager.SD_VIDEO_DIR, named by IFileUtil.getFileNameFromUrl from
        // videoPath; checkVideoPath and getPlayPath both look for it at this name.
        String localPath = CacheManager.SD_VIDEO_DIR + File.separator + IFileUtil.getFileNameFromUrl(videoPath, ".mp4");
        return localPath;
    }

    /**
     * 获取视频播放路径
     *
     * @return
     */
    private String getPlayPath(){
        // Order of preference: videoPath itself if it is an existing file, then the cached
        // download, else the unchanged videoPath is handed to the player.
        File localFile = new File(videoPath);
        if(localFile.exists()){
            return videoPath;
        }

        if(checkVideoPath()){
            return getLocalVideoPath();
        }

        return videoPath;
    }

    /**
     * 判断本地视频文件是否存在
     *
     * @return
     */
    private boolean checkVideoPath(){
        File file = new File(getLocalVideoPath());
        return file.exists();
    }

    /**
     * 下载视频
     */
    private void downloadVideo(){
        if(downloadThread == null){
            downloadThread = new DownloadThread();
        }
        // An existing task for the same path goes to continueTask instead, which is how a paused
        // or failed download resumes on a later click.
        if(!downloadThread.hasTask(videoPath)){
            downloadThread.addTask(videoPath, this);
        }else{
            downloadThread.continueTask(videoPath);
        }

        // The manager starts only if it is not already running, so repeated requests do not start
        // it twice.
        if(!downloadThread.isRunning()){
            downloadThread.startManage();
        }

        // DOWNLOADING makes playVideo ignore clicks until a download callback changes the status.
        status = MediaState.DOWNLOADING;
        hideBottom();
    }

    //--------------------media-------------------------------

    /**
     * 播放视频
     */
    public void playVideo() {
        // PLAY pauses. PREPARE and DOWNLOADING ignore the click. STOP prepares the player again.
        // PAUSE resumes the existing player. Any other state (RESET, COMPLETE, the download states)
        // prepares again from the local file or cache, or else downloads.
        if (status == MediaState.PLAY) {
            pause();
        } else if (status == MediaState.PREPARE || status == MediaState.DOWNLOADING) {
            // 正在准备或下载中，不做处理
        } else if (status == MediaState.STOP){
            play();
        } else if (status == MediaState.PAUSE){
            start();
        } else {
            File localFile = new File(videoPath);
            if(localFile.exists()){
                play();
            }else if (checkVideoPath()) {
                play();
            } else {
                downloadVideo();
            }
        }

        // The view registers itself as the playing video on every call, including pause and
        // ignored clicks.
        OldTreeController.getInstance().getVideoPlayManager().setPlayingVideo(VideoPlayView.this);
    }

    /**
     * Runs on the AsyncTask worker thread started by play, and shares its lock with onDestroy so
     * that a release cannot interleave with setup.
     */
    private synchronized void initMediaPlayer() {
        if (destroyed) {
            return;
        }
        // The player is reused across plays, and the reset below returns it to the idle state so
        // setDataSource may be called again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        status = MediaState.PREPARE;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            String url = getPlayPath();
            ILog.e("VideoPlayView: play - url : ", url);
            mMediaPlayer.setDataSource(url);
            // The display needs a surface that already exists, which the surfaceCreated-driven
            // autoplay provides.
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            mMediaPlayer.prepare();
        } catch (Exception io) {
            io.printStackTrace();
            OldTreeController.MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "抱歉，视频播放失败", Toast.LENGTH_SHORT).show();
                    reset();
                }
            });
        }
    }

    /**
     * 初始化视频并播放
     */
    private void play() {
        // PREPARE is set before the task starts, so clicks made during setup are ignored by
        // playVideo.
        status = MediaState.PREPARE;
        new AsyncTask<String, Integer, String>(){
            @Override
            protected String doInBackground(String... params) {
                // The UI changes are posted to the main handler because doInBackground runs off
                // the UI thread.
                OldTreeController.MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVideoPlay.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.start();
                    }
                });
                initMediaPlayer();
                return null;
            }
        }.execute("");
    }

    /**
     * 开始播放
     */
    public void start() {
        // Reached from onPrepared after setup and from playVideo when paused; status becomes PLAY
        // only when a player exists.
        try {
            if (mMediaPlayer != null) {
                status = MediaState.PLAY;
                mMediaPlayer.start();
            }
            mDefaultVideoImg.setVisibility(View.GONE);
            mVideoPlay.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            if(isUseBottomLayout){
                showBottom();
            }
            if(isFullScreen){
                int width = mMediaPlayer.getVideoWidth();
                int height = mMediaPlayer.getVideoHeight();
                // Width is the screen width and height is scaled by the video's aspect ratio, for
                // example a 1920×1080 video on a 1080 px screen gives 1080*1080/1920 = 607.
                setPlaySize(IDisplayUtil.SCREEN_W, (IDisplayUtil.SCREEN_W*height/width));
            }
            // The bottom button shows the stop image while playing, and pause, stop and reset
            // switch it back.
            mBottomPlayBtn.setBackgroundResource(R.drawable.btn_video_stop_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止播放
     */
    public void stop(){
        try {
            // Status becomes STOP only if the player was actually playing; a paused player keeps
            // PAUSE, so the next click resumes it instead of preparing it again.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                status = MediaState.STOP;
            }
            mProgressBar.setVisibility(View.GONE);

            mVideoPlay.setVisibility(View.VISIBLE);
            mBottomPlayBtn.setBackgroundResource(R.drawable.btn_video_continue_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            // Only a playing player moves to PAUSE; otherwise the status is unchanged and only the
            // buttons are updated.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                status = MediaState.PAUSE;
                mMediaPlayer.pause();
            }
            mProgressBar.setVisibility(View.GONE);
            mVideoPlay.setVisibility(View.VISIBLE);
            mBottomPlayBtn.setBackgroundResource(R.drawable.btn_video_continue_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置 返回初始状态
     */
    public void reset() {
        try {
            // With no player the status is left as it was, so a DOWNLOADING state survives a
            // reset.
            if (mMediaPlayer != null) {
                status = MediaState.RESET;
                mMediaPlayer.reset();
            }
            mProgressBar.setVisibility(View.GONE);
            mVideoPlay.setVisibility(View.VISIBLE);
            mDefaultVideoImg.setVisibility(View.VISIBLE);
            mBottomPlayBtn.setBackgroundResource(R.drawable.btn_video_continue_selector);
            hideBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放MediaPlayer对象
     */
    public synchronized void onDestroy() {
        // Set before releasing and under the same lock as initMediaPlayer, so a prepare that
        // starts later returns at once.
        destroyed = true;
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if(downloadThread != null){
                downloadThread.close();
                downloadThread = null;
            }
            // Stops the 500 ms poll, which would otherwise keep rescheduling itself.
            mHandler.removeCallbacks(mTimeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            downloadThread = null;
        }
    }

    @Override
    public void downloadProcess(DownloadTask downloadTask) {
        mVideoPlay.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The percentage is truncated to an int, and VideoLoadingProgress.progress clamps it to
        // the 0 to 100 range.
        int process = (int) downloadTask.getDownloadPercent();
        mProgressBar.progress(process);
    }

    @Override
    public void downloadPause(DownloadTask downloadTask) {
        // DOWNLOADPAUSE falls into the final branch of playVideo, so the next click reaches
        // downloadVideo, which continues the existing task.
        status = MediaState.DOWNLOADPAUSE;
    }

    @Override
    public void downloadComplete(DownloadTask downloadTask) {
        // The status must leave DOWNLOADING before playVideo is called, or the click guard would
        // ignore the call; playVideo then finds the cached file and plays it.
        status = MediaState.DOWNLOADCOMPLETE;
        mProgressBar.setVisibility(View.GONE);
        playVideo();
    }

    @Override
    public void downloadFailure(DownloadTask downloadTask) {
        status = MediaState.DOWNLOADFAILURE;
        mVideoPlay.setVisibility(View.GONE);
        mDefaultVideoImg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The retry click reaches onClick as loading_failure, and playVideo in the DOWNLOADFAILURE
        // state goes back to downloadVideo.
        mProgressBar.failure(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // From COMPLETE, the next playVideo takes the final branch and prepares the player again
        // from the file or the cache.
        status = MediaState.COMPLETE;
        mProgressBar.setVisibility(View.GONE);
        mVideoPlay.setVisibility(View.VISIBLE);
        mDefaultVideoImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, including after surfaceDestroyed, and autoPlay
        // decides between starting playback and showing the cover.
        if (autoPlay) {
            playVideo();
        } else {
            reset();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ILog.e("videoPlayView:", "surfaceDestroyed");
        // Leaves status STOP, so the next play click prepares the same player again.
        stop();
    }

    /**
     * 获取视频播放区域的高度
     * @return
     */
    private int getVideoHeight(){
        // Height is 4/3 of the screen width, a 3:4 area, for example a 1080 px width gives 1440.
        return (int)(((IDisplayUtil.SCREEN_W/3.0)*4.0));
    }

    /**
     * 获取视频播放区域的高度
     * @return
     */
    private int getVideoHeight(int w){
        // Same 4/3 rule for a given width, for example 300 gives 400.
        return (int)(((w/3.0)*4.0));
    }

    public void setPlaySize(){
        // getLayoutParams must not be null here, so call this only after the view has layout
        // params; this view and the centered surface are both resized.
        getLayoutParams().width = IDisplayUtil.SCREEN_W;
        getLayoutParams().height = getVideoHeight();

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(IDisplayUtil.SCREEN_W, getVideoHeight());
        rl.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(rl);
    }

    public void setPlaySize(int width){
        getLayoutParams().width = width;
        getLayoutParams().height = getVideoHeight(width);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, getVideoHeight(width));
        rl.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(rl);
    }

    public void setPlaySize(int width, int height){
        getLayoutParams().width = width;
        getLayoutParams().height = height;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
        rl.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(rl);
    }

    public ViewGroup.LayoutParams getPlayLayoutParams(){
        return getLayoutParams();
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
        // A value that starts with http is kept as it is; anything else, including null or empty,
        // is wrapped with the file scheme for ImageLoader.
        if(!IStringUtil.isNullOrEmpty(videoImg) && videoImg.indexOf("http") == 0){
            this.videoImg = videoImg;
        }else{
            this.videoImg = ImageDownloader.Scheme.FILE.wrap(videoImg);
        }
        ImageLoader.getInstance().displayImage(this.videoImg, mDefaultVideoImg, ImageLoaderUtil.createSimpleOption());
    }

    public void setVideoPath(String videoPath) {
        // Must be set before playVideo, because every path check builds a File from this value.
        this.videoPath = videoPath;
    }

    /**
     * 小播放按钮
     */
    public void smallPlayBtn() {
        // The play button and the loading view get the same 30 dp size, so they overlap exactly.
        int wh =  IDisplayUtil.dip2px(mContext, 30);
        mVideoPlay.getLayoutParams().width = wh;
        mVideoPlay.getLayoutParams().height = wh;
        mProgressBar.getLayoutParams().width = wh;
        mProgressBar.getLayoutParams().height = wh;
    }

    /**
     * 大播放按钮
     */
    public void bigPlayBtn() {
        int wh =  IDisplayUtil.dip2px(mContext, 60);
        mVideoPlay.getLayoutParams().width = wh;
        mVideoPlay.getLayoutParams().height = wh;
        mProgressBar.getLayoutParams().width = wh;
        mProgressBar.getLayoutParams().height = wh;
    }

    /**
     * 显示下面状态条
     */
    private void showBottom() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        // setFillAfter keeps the final alpha once the 500 ms fade ends, while the visibility
        // changes at once.
        animation.setFillAfter(true);
        animation.setDuration(500);
        mBottomLayout.startAnimation(animation);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下面状态条
     */
    private void hideBottom() {
        // Mirror of showBottom, fading from 1 to 0 over 500 ms.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);
        mBottomLayout.startAnimation(animation);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 设置logo大小
     * @param scale 比例
     */
    public void setVideoLogo(final float scale){
        // Posted so that it runs after layout, when the logo's measured size is known. Width,
        // height, right margin, top margin and text size are all scaled by the same factor, for
        // example a scale of 1.5 turns 12 sp text into 18.
        post(new Runnable() {
            @Override
            public void run() {
                int scaleWidth = (int) (mLogo.getMeasuredWidth() * scale);
                int scaleHight = (int) (mLogo.getMeasuredHeight() * scale);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLogo.getLayoutParams();
                int marginRight = (int) (layoutParams.rightMargin * scale);
                int marginTop = (int) (layoutParams.topMargin * scale);
                layoutParams.width = scaleWidth;
                layoutParams.height = scaleHight;
                layoutParams.rightMargin = marginRight;
                layoutParams.topMargin = marginTop;
                mLogo.setGravity(Gravity.CENTER);
                mLogo.setTextSize(12 * scale);
            }
        });
    }

}
