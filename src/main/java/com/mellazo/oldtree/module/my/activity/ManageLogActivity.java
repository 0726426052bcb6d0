/*
 * Shows care-log entries in a pull-to-refresh list loaded page by page from the service layer,
 * with a title-bar button that opens the add screen. Pulling down requests page 1 and replaces the
 * adapter's rows, and pulling up requests the next page and appends it. isOnPullDownToRefresh is
 * set just before each request, and serviceSuccess reads it to choose between replace and append.
 * The size of each returned page decides whether pull-up stays available.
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
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.my.adapter.ManageLogAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

/**
 * 管护日志
 */
public class ManageLogActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {
	private PullToRefreshListView mListView;
	private ManageLogAdapter mAdapter;
	/**
	 * True while the last request came from a pull-down; serviceSuccess replaces the rows when
	 * true and appends when false.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_manage_log_layout);
	}

	@Override
	public void findView() {
		TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("管护日志");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightTxt = (TextView) findViewById(R.id.right_btn);
		mRightTxt.setText("添 加");
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	public void initData() {
		// Creating the adapter here with no rows means mAdapter is never null by the time
		// onPullUpToRefresh calls getCount.
		setAdapter(null, false);
		mListView.showRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The application-wide refresh flag is cleared right after use, so one request to reload
		// causes one reload, not one per resume.
		if(OldTreeApliction.refresh){
			mListView.showRefresh();
			OldTreeApliction.refresh = false;
		}
	}

	/**
	 * The first call builds the adapter and attaches it to the list. Later calls reuse it,
	 * appending when isAdd is true and replacing otherwise, then notify the list to redraw.
	 */
	private void setAdapter(List<ManageLog> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new ManageLogAdapter(this);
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
			startActivity(new Intent(this, AddManageLogActivity.class));
			break;
		}
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 3005:// 获取管护日志列表
			// The loading indicator is stopped before the null check, so it ends even when no list
			// came back.
			mListView.onLoadeComplete();
			if (returnObj != null) {
				setAdapter((List<ManageLog>) returnObj, !isOnPullDownToRefresh);
				// Pull-up stays on only when the page just returned is full, 15 rows. A short or
				// empty page means the last page arrived.
				mListView.setMode(((List<ManageLog>) returnObj).size() == Constants.PAGE_SIZE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3005:// 获取管护日志列表
			// A failed load only stops the indicator; the rows already shown are kept.
			mListView.onLoadeComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		OldTreeController.getInstance()
				.getServiceManager()
				.getMyService()
				.getTreeProtectList(1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// The next page number is the loaded row count divided by the page size, plus one. With a
		// page size of 15 and 30 rows loaded, 30 / 15 + 1 = 3. The count is a whole number of
		// pages here because pull-up is only left on after a full page.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.getTreeProtectList(mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}
}
