/*
 * Fills BaseActivity's hooks for a static page: it sets the layout, writes the header title and
 * routes the header's left image to this activity's onClick.
 */
package com.mellazo.oldtree.module.handpick.activity;

import android.view.View;
import android.widget.TextView;

import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 认识古树（精选页轮播图打开），图文内容在布局里，只有返回按钮可点。
 */
public class KnowOldTreeActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_know_old_tree_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("认识古树");
		findViewById(R.id.left_img).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		// Only left_img was given this activity as listener.
		switch (v.getId()) {
		case R.id.left_img://返回
			finish();
			break;
		default:
			break;
		}
	}
}
