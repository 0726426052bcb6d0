/*
 * Pager adapter that makes a full-screen ImageView per guide image in GUIDE_IMAGES order. The last
 * page alone gets a click that opens ANewMain and, if the context is an Activity, finishes it.
 * Pages are added to the container on instantiation and removed on destruction.
 */
package com.mellazo.oldtree.module.aas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree_gd.R;

/**
 * 引导页适配器：每页一张引导图，点击最后一页进入首页并关闭引导页。
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private static final int[] GUIDE_IMAGES = {
			R.mipmap.bg_guide_page1,
			R.mipmap.bg_guide_page2,
			R.mipmap.bg_guide_page3,
			R.mipmap.bg_guide_page4,
			R.mipmap.bg_guide_page5};

	private final Context context;

	public GuideViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return GUIDE_IMAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches each image to the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(GUIDE_IMAGES[position]);
		if (position == GUIDE_IMAGES.length - 1) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, ANewMain.class));
					// Only an Activity context can be finished; with any other context the new
					// screen still opens.
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
		}
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
