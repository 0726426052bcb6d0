/*
 * Lists the user's notices in a pull-to-refresh list fed page by page from the service layer.
 * Pulling down loads page 1 and replaces the rows, and pulling up loads the next page and appends
 * it. isOnPullDownToRefresh is written just before each request and read in serviceSuccess, and a
 * full returned page keeps pull-up enabled.
 */
package com.mellazo.oldtree.module.my.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.MessageNotice;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.adapter.MessageAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
	private PullToRefreshListView mListView;
	private MessageAdapter mAdapter;
	/**
	 * Set by the refresh callbacks and read when the reply arrives; true means replace and false
	 * means append.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_message_layout);
	}

	@Override
	public void findView() {
		TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("我的消息");
		findViewById(R.id.left_img).setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	public void initData() {
		// Builds the adapter once with no rows, so mAdapter exists before any pull-up calls
		// getCount.
		setAdapter(null, false);
		mListView.showRefresh();
	}

	/**
	 * Creates and attaches the adapter on the first call. After that it appends or replaces the
	 * rows and calls notifyDataSetChanged.
	 */
	private void setAdapter(List<MessageNotice> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(this);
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
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3019:// 获取用户通知列表
			// Stopping the indicator comes first, so a null reply still ends the loading state.
			mListView.onLoadeComplete();
			if (returnObj != null) {
				setAdapter((List<MessageNotice>) returnObj,
						!isOnPullDownToRefresh);
				// 15 is the page size passed to getListNotice. A full page of 15 leaves pull-up on,
				// while a short or empty page shows the last page came in.
				mListView.setMode(((List<MessageNotice>) returnObj).size() == Constants.PAGE_SIZE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3019:// 获取用户通知列表
			// A failure only ends the loading state and keeps the current rows.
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
				.getListNotice(1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// Page number = row count / page size + 1. With a page size of 15 and 15 rows loaded, 15 /
		// 15 + 1 = 2.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.getListNotice(mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}
}
