/*
 * Base adapter over a list of strings. Both constructors leave mDatas non-null, so getCount,
 * getItem and getItemId never meet null. Subclasses supply getView and can use mInflater to build
 * rows.
 */
package com.framework.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter over a list of strings, given as a list or as separate arguments.
 */
public abstract class WLBaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<String> mDatas;

	public WLBaseArrayListAdapter(Context context, List<String> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// A non-null list is stored by reference, so changes the caller later makes to it appear
		// here once the adapter is notified.
		this.mDatas = datas != null ? datas : new ArrayList<String>();
	}

	public WLBaseArrayListAdapter(Context context, String... strs) {
		// The arguments are copied into a modifiable ArrayList. A call with no strings, or a null
		// array, gives zero rows.
		this(context, strs == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(strs)));
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
