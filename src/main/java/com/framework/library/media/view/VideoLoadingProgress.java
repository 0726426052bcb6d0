/*
 * Composite loading indicator for a video that shows one of three states: an indeterminate
 * spinner, a round percentage bar, or a failure icon. The constructor inflates the layout and
 * looks up the three children, so every public method assumes the layout provides those ids.
 * start, progress and failure each make exactly one child visible and hide the other two. Callers
 * switch states just by calling the matching method, in any order.
 */
package com.framework.library.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.framework.common.view.RoundProgressBar;
import com.mellazo.oldtree_gd.R;

public class VideoLoadingProgress extends RelativeLayout{

    private Context mContext;
    private RoundProgressBar mProgressBar;
    private ProgressBar mPreloading;
    private ImageView mLoadFailure;


    public VideoLoadingProgress(Context context) {
        this(context, null);
    }

    public VideoLoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.video_loading_progress_layout, this);

        mProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mPreloading = (ProgressBar) findViewById(R.id.loading_progress);
        mLoadFailure = (ImageView) findViewById(R.id.loading_failure);
    }

    /**
     * 开始转圈
     */
    public void start(){
        mProgressBar.setVisibility(View.GONE);
        mLoadFailure.setVisibility(View.GONE);
        mPreloading.setVisibility(View.VISIBLE);
    }

    /**
     * 设置进度
     * @param progress
     */
    public void progress(int progress){
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadFailure.setVisibility(View.GONE);
        mPreloading.setVisibility(View.GONE);

        // Clamps to the 0 to 100 range before handing the value to the round bar, for example 130
        // shows as 100 and -5 shows as 0.
        if(progress < 0){
            progress = 0;
        }else if(progress > 100){
            progress = 100;
        }

        mProgressBar.setProgress(progress);
    }

    /**
     * 设置下载失败
     */
    public void failure(OnClickListener clickListener){
        mProgressBar.setVisibility(View.GONE);
        mLoadFailure.setVisibility(View.VISIBLE);
        mPreloading.setVisibility(View.GONE);
        // A null listener leaves any click listener set earlier in place, so a retry handler
        // installed once still works after later failures.
        if(clickListener != null)
            mLoadFailure.setOnClickListener(clickListener);
    }

}
