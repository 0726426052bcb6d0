/*
 * Full-screen dialog that pages through one or several Media items, each on its own zoomable page,
 * with buttons to close it and to save the current image. The constructor used sets isMoreMedia,
 * and later steps check that flag to read either the single media or the list. Each page loads its
 * image from the Media url if there is one, otherwise from its local path. Saving copies the shown
 * image, taken from the ImageLoader disk cache for a url or from the local path, into the save
 * directory under a timestamped name. Tapping an image, the main layout or back closes the dialog.
 */
package com.framework.library.photoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.framework.common.base.BaseDialog;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.manager.ICacheManager;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.common.view.rollviewpager.adapter.StaticPagerAdapter;
import com.mellazo.oldtree.common.view.rollviewpager.hintview.ColorPointHintView;
import com.mellazo.oldtree_gd.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoViewDialog extends BaseDialog implements View.OnClickListener {

    private RollPagerView viewPager;

    private LayoutInflater mInflater;

    private Media media;

    /**
     * False for the single-media constructor, so getCount gives one page and reads come from media
     * instead of mediaList.
     */
    private boolean isMoreMedia;

    private List<Media> mediaList;

    /**
     * Page shown first; stays 0 in single-media mode, which is the only page there.
     */
    private int selectIndex;

    public PhotoViewDialog(Context context, Media media) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(true);
        this.media = media;
        // setAdapter reads viewPager, so findView must already have assigned it by the time the
        // constructor reaches this call.
        setAdapter();
    }

    public PhotoViewDialog(Context context, List<Media> mediaList, int selectIndex) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(true);
        isMoreMedia = true;
        this.mediaList = mediaList;
        this.selectIndex = selectIndex;
        setAdapter();
    }

    /**
     * Only hides the bottom bar; passing true leaves it in whatever state it already has.
     */
    public void setShowBottomLayout(boolean isShowBottomLayout) {
        if (!isShowBottomLayout) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_photo_view_layout);
    }

    @Override
    public void findView() {
        mInflater = LayoutInflater.from(mContext);
        viewPager = (RollPagerView) findViewById(R.id.view_pager);
        // Page-indicator points drawn in white and in translucent white.
        ColorPointHintView hintView = new ColorPointHintView(mContext, Color.WHITE, Color.parseColor("#88ffffff"));
        viewPager.setHintView(hintView);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.download_btn).setOnClickListener(this);
        findViewById(R.id.main_layout).setOnClickListener(this);
    }

    /**
     * A new adapter each call; getCount and getView read the fields set by the constructor, so
     * those must be assigned before this runs.
     */
    private void setAdapter() {
        PhotoViewPagerAdapter mAdapter = new PhotoViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.getViewPager().setCurrentItem(selectIndex);
        // Keeps up to 100 pages on each side of the current one alive, so each page is loaded once
        // rather than rebuilt as the user swipes.
        viewPager.getViewPager().setOffscreenPageLimit(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.download_btn:
                // The pager's current position indexes mediaList directly, because page i of the
                // adapter shows mediaList.get(i).
                Media current = isMoreMedia ? mediaList.get(viewPager.getViewPager().getCurrentItem()) : media;
                boolean hasUrl = !IStringUtil.isNullOrEmpty(current.getUrl());
                // For a url, the file is the copy ImageLoader keeps in its disk cache under that
                // url, so the saved image is the one downloaded for display.
                File imageFile = hasUrl ? ImageLoader.getInstance().getDiskCache().get(current.getUrl()) : new File(current.getLocalPath());
                //获取图片后缀
                String url = hasUrl ? current.getUrl() : current.getLocalPath();
                // The name is a timestamp to the second plus the last four characters of the url, or
                // of the local path when there is no url. A url ending in "x.png" gives a name ending in ".png".
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (url.length() >= 4 ? url.substring(url.length() - 4) : "");
                //新的图片文件
                File savaFile = new File(ICacheManager.SD_SAVE_DIR, fileName);
                // Source and target are passed as absolute paths; the target lives in
                // ICacheManager.SD_SAVE_DIR.
                IFileUtil.copyFile(imageFile.getAbsolutePath(), savaFile.getAbsolutePath());
                Toast.makeText(mContext, "图片已经保存在:SD卡/OldTree/save", Toast.LENGTH_LONG).show();
                break;
            // A tap on the GIF view or the background closes the dialog the same way back does.
            case R.id.gif_img:
            case R.id.main_layout:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The window is sized to the screen dimensions from IImageUtil, pinned to the bottom and
        // given its animation before super.show, so the dialog opens with these settings.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = IImageUtil.SCREEN_W;
        lp.height = IImageUtil.SCREEN_H;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogPopupFullAnimation);
        super.show();
    }

    /**
     * A url takes priority; a local path is wrapped with the file scheme so ImageLoader can read
     * it; with neither, the page keeps whatever its layout shows.
     */
    private void displayImage(PhotoView photoView, Media media) {
        DisplayImageOptions imageOption = ImageLoaderUtil.createSimpleOption();
        if (!IStringUtil.isNullOrEmpty(media.getUrl())) {
            ImageLoader.getInstance().displayImage(media.getUrl(), photoView, imageOption);
        } else if (!IStringUtil.isNullOrEmpty(media.getLocalPath())) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(media.getLocalPath()), photoView, imageOption);
        }
    }

    private class PhotoViewPagerAdapter extends StaticPagerAdapter {

        @Override
        public int getCount() {
            // Single-media mode always has exactly one page.
            return isMoreMedia ? mediaList.size() : 1;
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            // Inflates a fresh page with attachToRoot false, so the returned view is not yet added
            // to the container.
            View view = mInflater.inflate(R.layout.adapter_pager_photo_view_item, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
            // Tapping the image on any page closes the dialog.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            if (isMoreMedia) {
                displayImage(photoView, mediaList.get(position));
            } else {
                displayImage(photoView, media);
            }
            return view;
        }

    }

}
