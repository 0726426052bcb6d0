/*
 * Shows one image in a zoomable layout, using a zoomable photo view for still images and a GIF
 * view for animated ones, chosen from the url. setImage decides which child is visible and starts
 * the load. Still images go through the shared ImageLoader with this view as the loading listener,
 * so its callbacks drive the progress bar. GIFs go through GifPlay and never touch the progress
 * bar. Taps on either image view are forwarded to the single OnViewClickListener set from outside,
 * and the touch overrides keep exceptions thrown during touch handling from leaving the view.
 */
package com.framework.library.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.library.gif.GifPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree_gd.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import pl.droidsonroids.gif.GifImageView;

/**
 * 可缩放的ImageView控件,支持gif显示
 */
public class PhotoShowView extends RelativeLayout implements View.OnClickListener, ImageLoadingListener {

    /**
     * Kept for GifPlay, which setImage passes it to when a GIF is shown.
     */
    private Context mContext;

    private PhotoView mPhotoView;

    private GifImageView mGifImageView;

    private ImageView mThumbImage;

    private ProgressBar mProgressBar;

    private View mMainLayout;

    /**
     * Read only when a still-image load starts; GIF loads ignore it.
     */
    private boolean isShowLoading = true;

    private OnViewClickListener listener;

    /**
     * Last non-empty url given to setImage, stored after any file-scheme wrapping; an empty url
     * leaves it unchanged.
     */
    private String imgUrl;

    public PhotoShowView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public PhotoShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Inflates the layout into this view first, because every findViewById below depends on that
     * layout containing these ids.
     */
    public PhotoShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.photo_show_view, this);
        mPhotoView = (PhotoView) findViewById(R.id.photoview);
        mGifImageView = (GifImageView) findViewById(R.id.gif_img);
        mThumbImage = (ImageView) findViewById(R.id.thumb_image);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mMainLayout = findViewById(R.id.main_layout);

        // The cast holds only if main_layout's parent is a RelativeLayout; the added rule centres
        // it inside that parent.
        RelativeLayout.LayoutParams params = (LayoutParams) mMainLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMainLayout.setLayoutParams(params);

        // Taps on the still image reach the outside listener through PhotoViewAttacher's tap
        // callback; with no listener set, taps are ignored.
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onViewClick(view);
                }
            }
        });

        // The GIF view forwards plain clicks to the same outside listener.
        mGifImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });

        mGifImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(v);
                }
            }
        });
    }

    /**
     * If the superclass throws while handling the touch, the exception is dropped and false is
     * returned, so the event counts as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        try {
            b = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Same guard for interception: an exception means the event is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Same guard for dispatch: an exception means the event is reported as not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return b;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImage(String url) {
        setImage(url, 0);
    }

    public void setImage(String url, int defaultImage) {
        if (!IStringUtil.isNullOrEmpty(url) && ImageDownloader.Scheme.UNKNOWN == ImageDownloader.Scheme.ofUri(url)) {
            url = ImageDownloader.Scheme.FILE.wrap(url);
        }
        if (!IStringUtil.isNullOrEmpty(url)) {
            this.imgUrl = url;
            // The choice is made on the possibly wrapped url, and it decides which of the two
            // image views is made visible.
            if (IImageUtil.isGif(url)) {
                //gif显示
                mPhotoView.setVisibility(View.GONE);
                mGifImageView.setVisibility(View.VISIBLE);
                GifPlay.displayGif(mContext, url, mGifImageView);
            } else {
                //图片显示
                mPhotoView.setVisibility(View.VISIBLE);
                mGifImageView.setVisibility(View.GONE);
                DisplayImageOptions imageOption = ImageLoaderUtil.createSimpleOption();
                // Passing this view as listener makes the onLoading callbacks below show and hide
                // the progress bar.
                ImageLoader.getInstance().displayImage(url, mPhotoView, imageOption, PhotoShowView.this);
            }
        } else {
            // A null or empty url hides both image views but leaves the thumbnail, the progress
            // bar and imgUrl as they were.
            mPhotoView.setVisibility(View.GONE);
            mGifImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The bar's state follows isShowLoading at the moment each still-image load starts.
        if (isShowLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        // Every way a still-image load can end, whether failed, cancelled or complete, hides the
        // progress bar.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否可以缩放
     */
    public void setZoomable(boolean bool) {
        mPhotoView.setZoomable(bool);
    }

    /**
     * 设置最大高度
     */
    public void setMaxHeight(int maxHeight) {
        // Set on both image views so the limit holds whichever one is visible.
        this.mPhotoView.setMaxHeight(maxHeight);
        this.mGifImageView.setMaxHeight(maxHeight);
    }

    /**
     * 设置PhotoShowView的大小
     */
    public void setSize(int width, int height) {
        // Writes into the current layout params of both image views; this layout's own size is not
        // changed.
        mPhotoView.getLayoutParams().width = width;
        mPhotoView.getLayoutParams().height = height;
        mGifImageView.getLayoutParams().width = width;
        mGifImageView.getLayoutParams().height = height;
    }

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    /**
     * 设置缩放类型
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Applied to both views so still images and GIFs scale the same way.
        mPhotoView.setScaleType(scaleType);
        mGifImageView.setScaleType(scaleType);
    }

    public static interface OnViewClickListener {

        public void onViewClick(View view);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mProgressBar.setVisibility(View.GONE);
    }

}
