package com.mellazo.oldtree.common.view.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages come from getView(container, position). Each page view is made when
 * the pager needs it and removed from the pager when it is destroyed.
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

	/**
	 * Makes the page view for position; it is added to container by this adapter.
	 */
	public abstract View getView(ViewGroup container, int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(container, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
