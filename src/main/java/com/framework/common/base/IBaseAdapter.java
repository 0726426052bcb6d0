package com.framework.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a typed list. Subclasses write getView with mList, mInflater and mContext.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public IBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows with a copy of list; null leaves no rows. The caller notifies.
	 */
	public void setList(List<T> list) {
		if (list == mList) {
			return;
		}
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * Appends the rows of list; null adds nothing. The caller notifies.
	 */
	public void addList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
