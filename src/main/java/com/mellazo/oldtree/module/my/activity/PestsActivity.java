/*
 * Lists pest-control records in pages. A pull-down asks for page 1 and replaces the list, a
 * pull-up asks for the next page and appends to it, and both answers arrive in serviceSuccess as
 * action 3004. isOnPullDownToRefresh carries which pull started the request over to its response.
 * The add button opens AddPestActivity, and onResume shows the refresh again when the
 * application-wide refresh flag is set, then clears it.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.adapter.PestsAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class PestsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ServiceListener {
	private PestsAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Set just before each request and read when its response arrives. If a pull-down and a
	 * pull-up overlap, both responses use the value left by the later pull.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_pests_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("病虫害防治");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightTxt = (TextView) findViewById(R.id.right_btn);
		mRightTxt.setText("添 加");
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
	}

	@Override
	public void initData() {
		// Creates and attaches an empty adapter first, so mAdapter is non-null when
		// onPullUpToRefresh reads its count.
		setAdapter(null, false);
		mListView.showRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(OldTreeApliction.refresh){
			mListView.showRefresh();
			// Clearing the static flag makes each setting of it trigger one refresh, not one on
			// every later resume.
			OldTreeApliction.refresh = false;
		}
	}

	private void setAdapter(List<Pest> list, boolean isAdd) {
		// The first call only creates and attaches the adapter and ignores isAdd. Later calls
		// replace or append, then notify the list.
		if (mAdapter == null) {
			mAdapter = new PestsAdapter(this);
			mAdapter.setList(list);
			mListView.setAdapter(mAdapter);
		} else {
			if (isAdd) {
				mAdapter.addList(list);
			} else {
				mAdapter.setList(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent(this, AddPestActivity.class));
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3004:
			// Ends the refresh indicator before the null check, so a null result still stops it
			// and leaves the list unchanged.
			mListView.onLoadeComplete();
			if (returnObj != null) {
				// A pull-down replaces the list and a pull-up appends to it. The mode check below
				// counts only the page just returned. A full page of 15 keeps loading on, while a
				// short or empty page turns it off.
				setAdapter((List<Pest>) returnObj, !isOnPullDownToRefresh);
				// 满页时才允许继续上拉加载
				mListView.setMode(((List<Pest>) returnObj).size() == Constants.PAGE_SIZE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3004:
			// A failed load only ends the indicator; the list and the pull mode stay as they were.
			mListView.onLoadeComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		OldTreeController.getInstance().getServiceManager().getMyService()
				.getTreePestList(1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// Derives the next page from the rows already loaded: with a page size of 15 and 30 rows,
		// 30 / 15 + 1 asks for page 3.
		OldTreeController.getInstance().getServiceManager().getMyService()
				.getTreePestList(mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}

}
