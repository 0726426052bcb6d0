/*
 * Tab fragment base that rebuilds its view on every onCreateView through three subclass steps. It
 * provides a shared toast and progress dialog, each created on first use and reused after that.
 */
package com.mellazo.oldtree.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.framework.common.view.IProgressDialog;

/**
 * Fragment基类
 * 
 *
 */
 
public abstract class BaseTabFragment extends  Fragment implements View.OnClickListener{
	 
	protected   View              rootView = null;
	protected   Toast             toast;
	protected   IProgressDialog   progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setContentView must assign rootView, since that field is what this method returns and
		// what findViewById searches.
		setContentView(inflater);
		
		findView();

		initData();
		
		return rootView;
	}
	
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * 设置ContentView
	 * @param inflater
	 */
	protected abstract void setContentView(LayoutInflater inflater);

	protected abstract void findView();

	protected abstract void initData();

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String title) {
		// getActivity() must be non-null for the toast to be created, so call this only while the
		// fragment is attached.
		if (null == toast) {
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(title);
		toast.show();
	}

	public void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new IProgressDialog(getActivity());
		}
		progressDialog.show("请稍候...");
	}

	public void showProgressDialog(String content) {
		if (null == progressDialog) {
			progressDialog = new IProgressDialog(getActivity());
		}
		progressDialog.show(content);
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog has been created yet or it is not showing.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
 }
