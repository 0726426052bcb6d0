package com.framework.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: onCreateView runs setContentView(), findView() and initData() in that order and
 * returns the view that setContentView(int) inflated.
 */
public abstract class IBaseFragment extends Fragment implements View.OnClickListener {

	protected View rootView;
	private LayoutInflater mInflater;
	private ViewGroup mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContainer = container;
		rootView = null;
		setContentView();
		findView();
		initData();
		return rootView;
	}

	/**
	 * Inflates layoutId as this fragment's view, sized by the container it will go into.
	 */
	public void setContentView(int layoutId) {
		LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getActivity());
		rootView = inflater.inflate(layoutId, mContainer, false);
	}

	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	public abstract void setContentView();

	public abstract void findView();

	public abstract void initData();
}
