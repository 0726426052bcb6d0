/*
 * Serves a fixed list of fragments to a ViewPager: the page at each position is the fragment at
 * that list index, and the page count is the list size, so the caller's list order decides the
 * page order.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellazo.oldtree.common.base.BaseFragment;

import java.util.List;

/**
 * 我的古树：本地古树（第0页）和云端古树（第1页） 的 ViewPager 适配器，页序即列表顺序。
 */
public class MyTreeFragmentViewPagerAdapter extends FragmentPagerAdapter {

	private final List<BaseFragment> fragmentList;

	public MyTreeFragmentViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		// The list is stored, not copied, so later changes by the caller change the pages; a null
		// list makes getCount throw.
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for positions below getCount, so the index stays in
		// range while the list is unchanged.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
