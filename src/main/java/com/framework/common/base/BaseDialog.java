package com.framework.common.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog base: the constructor keeps the context in mContext, then calls setContentView() and
 * findView(), so subclasses can use their views right after super(...).
 */
public abstract class BaseDialog extends Dialog {

	protected Context mContext;

	public BaseDialog(Context context) {
		this(context, 0);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		setContentView();
		findView();
	}

	/**
	 * Sets the dialog's content, for example with setContentView(R.layout.xxx).
	 */
	public abstract void setContentView();

	/**
	 * Looks up the views of the content set in setContentView().
	 */
	public abstract void findView();
}
