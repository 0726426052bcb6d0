/*
 * Supplies the pages of a rolling image pager: one centre-cropped, full-size ImageView per URL,
 * loaded through the shared ImageLoader. The constructor copies the given URLs into its own list
 * and builds a parallel list of Media objects with the same URLs, so page i and media i always
 * match. Tapping a page opens a PhotoViewDialog over that Media list at the tapped position, with
 * its bottom layout hidden.
 */
package com.mellazo.oldtree.module.tree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 树木组图
 *
 */
public class TreePagerAdapter extends StaticPagerAdapter {

    private List<String> imageUrl = new ArrayList<String>();
    private Context mContext;
    private List<Media> dialogMediaList = new ArrayList<Media>(); // dialog

    /**
     * The list passed in must not be null, because addAll reads it; an empty list gives zero
     * pages.
     */
    public TreePagerAdapter(List<String> imageUrl, Context context) {
    	this.imageUrl.clear();
        this.imageUrl.addAll(imageUrl);
        this.mContext = context;
        for (String url : this.imageUrl) {
            Media media = new Media();
            media.setUrl(url);
            dialogMediaList.add(media);
        }
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(imageUrl.get(position), view, ImageLoaderUtil.createTreeOption2());
        
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is final so the anonymous listener can capture it and open the dialog
                // on the page that was tapped.
                PhotoViewDialog dialog = new PhotoViewDialog(mContext, dialogMediaList, position);
                dialog.setShowBottomLayout(false);
                dialog.show();
            }
        });
        
        return view;
    }

    @Override
    public int getCount() {
        // The page count is the number of URLs copied at construction, so later changes to the
        // caller's list do not reach this adapter.
        return imageUrl.size();
    }

}
