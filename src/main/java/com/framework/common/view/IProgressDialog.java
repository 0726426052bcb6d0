package com.framework.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellazo.oldtree_gd.R;

/**
 * Blocking wait dialog: a spinner with a message. Back and outside touches do not close it.
 */
public class IProgressDialog extends Dialog {

	private TextView mMessageView;

	public IProgressDialog(Context context) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		setContentView(R.layout.framework_progress_dialog_layout);
		mMessageView = (TextView) findViewById(R.id.dialog_message);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows the dialog with message; an empty message hides the text line.
	 */
	public void show(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		show();
	}
}
