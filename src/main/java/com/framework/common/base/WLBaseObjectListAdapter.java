package com.framework.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of objects of any type. mDatas is the list the caller passed (not a copy),
 * and subclasses may replace it, for example with a filtered list.
 */
public abstract class WLBaseObjectListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Object> mDatas;

	public WLBaseObjectListAdapter(Context context, List<Object> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas != null ? datas : new ArrayList<Object>();
	}

	/**
	 * Inflates a row layout without attaching it to a parent.
	 */
	protected View inflateView(int layoutId) {
		return mInflater.inflate(layoutId, null);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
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
