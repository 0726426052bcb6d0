/*
 * Supplies the pages of a rolling image pager: a copy of the given URL list is kept, and each page
 * is a new full-size, center-cropped ImageView whose picture is handed to the Universal Image
 * Loader singleton.
 */
package com.mellazo.oldtree.module.treegroup.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *基于RollPagerView的自定义的Adapter
 */

public class TreeGroupPagerAdapter extends StaticPagerAdapter {

    /**
     * Owned copy of the URLs; its size is the page count and each index matches a page position.
     */
    private List<String> imageUrl = new ArrayList<String>();

    public TreeGroupPagerAdapter(List<String> obj) {
        // Copies the caller's list instead of keeping it, so later changes to that list do not
        // change the pages; a null list throws in addAll.
        imageUrl.clear();
        imageUrl.addAll(obj);
    }

    @Override
    public View getView(ViewGroup container, int position) {

        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // position must lie in 0..getCount()-1, or get throws.
        ImageLoader.getInstance().displayImage(imageUrl.get(position), view, ImageLoaderUtil.createSimpleOption());
        return view;
    }




    @Override
    public int getCount() {
        return imageUrl.size();
    }
}
