/*
 * Supplies one full-size, center-cropped ImageView per carousel item to the roll view pager, and
 * each image is loaded asynchronously from its URL.
 */
package com.mellazo.oldtree.module.handpick.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.HandpickPager;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图适配器
 */
public class HandpickPagerAdapter extends StaticPagerAdapter {
	
	private List<HandpickPager> list = new ArrayList<HandpickPager>();

	/**
	 * Copies the elements into the adapter's own list, so adding to or removing from the caller's
	 * list later does not change the pager. A null list makes addAll throw.
	 */
	public HandpickPagerAdapter(List<HandpickPager> list){
		this.list.clear();
		this.list.addAll(list);
	}
	
	@Override
	public View getView(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		// 按比例缩放并裁剪以填满视图。
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Builds a new view on every call. position indexes the list directly, so it must lie
		// between 0 and getCount() - 1.
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), view, ImageLoaderUtil.createSimpleOption());
		return view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
