/*
 * Lists the user's favourite trees in a pull-to-refresh list that loads from the service layer one
 * page at a time. A pull-down fetches page 1 and replaces the rows, and a pull-up fetches the page
 * after those already loaded and appends it. The size of the returned page decides whether pull-up
 * stays on, and onResume reloads when the application-wide refresh flag is set.
 */
package com.mellazo.oldtree.module.my.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.adapter.MyCollectAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
	private PullToRefreshListView mListView;
	private MyCollectAdapter mAdapter;
	/**
	 * Records which gesture started the pending request, so serviceSuccess knows whether to
	 * replace or append.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_collect_layout);
	}

	@Override
	public void findView() {
		TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("我的收藏");
		findViewById(R.id.left_img).setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	public void initData() {
		// The adapter is created here with no rows, so it is never null when onPullUpToRefresh
		// reads its count.
		setAdapter(null, false);
		mListView.showRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset as soon as it is seen, so it causes one reload and the next resume
		// does not see it again.
		if (OldTreeApliction.refresh) {
			mListView.showRefresh();
			OldTreeApliction.refresh = false;
		}
	}

	/**
	 * Builds and attaches the adapter only once. Later calls append when isAdd is true or replace
	 * otherwise, then refresh the list.
	 */
	private void setAdapter(List<Tree> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new MyCollectAdapter(this);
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
		case 3001:// 用户收藏列表
			// Called before the null check, so the indicator stops whether or not a list came
			// back.
			mListView.onLoadeComplete();
			if (returnObj != null) {
				setAdapter((List<Tree>) returnObj, !isOnPullDownToRefresh);
				// Pull-up is allowed only while the page just returned is full, 15 rows. A short or
				// empty page turns it off.
				mListView.setMode(((List<Tree>) returnObj).size() == Constants.PAGE_SIZE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3001:// 用户收藏列表
			// A failed request leaves the existing favourites on screen and only ends loading.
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
				.getListFavorites(1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// With a page size of 15 and 45 favourites loaded, this asks for page 45 / 15 + 1 = 4.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.getListFavorites(mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}
}
