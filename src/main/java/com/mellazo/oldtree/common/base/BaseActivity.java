/*
 * Base class for screens. onCreate gets the shared controller, registers the activity with its
 * page manager, then calls setContentView, findView and initData in that order, so initData can
 * rely on the views found earlier. onDestroy dismisses the progress dialog and unregisters the
 * page before the framework teardown. The class is abstract and declares View.OnClickListener, so
 * each subclass must supply onClick.
 */
package com.mellazo.oldtree.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.framework.common.view.IProgressDialog;
import com.mellazo.oldtree.logic.OldTreeController;

/**
 * Activity基类：onCreate 依次调用 setContentView()、findView()、initData()；
 * 页面在创建时登记到页面管理器，销毁时移除；提供 Toast 和进度对话框。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public OldTreeController controller;
	protected Toast toast;
	protected IProgressDialog progressDialog;
	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// controller is set before the abstract hooks run, so they can use it.
		controller = OldTreeController.getInstance();
		mInflater = LayoutInflater.from(this);
		controller.getPageManager().addPage(this);

		setContentView();
		findView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		dismissProgressDialog();
		controller.getPageManager().removePage(this);
		super.onDestroy();
	}

	/**
	 * 设置ContentView
	 */
	public abstract void setContentView();

	public abstract void findView();

	public abstract void initData();

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * 同一个 Toast 复用，连续调用时替换文字而不是排队。
	 */
	public void showToast(String title) {
		if (null == toast) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(title);
		toast.show();
	}

	public void showProgressDialog() {
		showProgressDialog("请稍候...");
	}

	public void showProgressDialog(String content) {
		// A finishing activity does not show the dialog; the request is dropped.
		if (isFinishing()) {
			return;
		}
		// The dialog is created on first use and reused by later calls.
		if (null == progressDialog) {
			progressDialog = new IProgressDialog(this);
		}
		progressDialog.show(content);
	}

	public void dismissProgressDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
