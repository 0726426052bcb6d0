/*
 * ActivityGroup base that keeps one Toast and reuses it, so a new message replaces the text on
 * screen instead of queuing another toast.
 */
package com.mellazo.oldtree.common.base;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivityGroup extends ActivityGroup {
	
	public   Toast                 toast;
	
	@SuppressLint("ShowToast") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}
	
	/**
	 * Valid only after onCreate, which creates the toast.
	 */
	public void showToast(int resId) {
		toast.setText(getString(resId));
		toast.show();
	}
	
	public void showToast(String title) {
		toast.setText(title);
		toast.show();
	}
	
	public void cancelToast() {
		toast.cancel();
	}
	
}
