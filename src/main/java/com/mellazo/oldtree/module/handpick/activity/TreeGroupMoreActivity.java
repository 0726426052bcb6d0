/*
 * Shows a paged, pull-to-refresh list of tree groups from the handpick service, with a back button
 * that closes the screen. initData attaches an empty adapter and starts the refresh spinner. A
 * pull-down asks for page 1, and a pull-up asks for the page after the rows already loaded. Each
 * pull handler records its direction in isOnPullDownToRefresh before calling the service.
 * serviceSuccess then reads that flag to decide whether the returned rows replace or extend the
 * adapter, so the flag must be set before each request goes out.
 */
package com.mellazo.oldtree.module.handpick.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.handpick.adapter.TreeGroupMoreAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class TreeGroupMoreActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener{

	private PullToRefreshListView mListView;
	private TreeGroupMoreAdapter mAdapter;
	/**
	 * Direction of the most recent request. It stays false until onPullDownToRefresh runs, so a
	 * response that arrives with no earlier pull-down takes the append path.
	 */
	private boolean isOnPullDownToRefresh;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_treegroup_more_layout);
	}

	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("推荐古树群");
		findViewById(R.id.left_img).setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// 初始化PauseOnScrollListener，第一个true：表示手指滑动listview时，
		// 停止加载图片 。第二个true：表示 快速滑动时，停止加载图片
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	public void initData() {
		setAdapter(null, false);
		mListView.showRefresh();
	}
	
	/**
	 * The first call creates the adapter from list (null from initData) and attaches it, ignoring
	 * isAdd. Later calls reuse that adapter and need notifyDataSetChanged, because the ListView
	 * already holds it.
	 */
	private void setAdapter(List<TreeGroup> list, boolean isAdd){
		if (mAdapter==null) {
			mAdapter = new TreeGroupMoreAdapter(this);
			mAdapter.setList(list);
			mListView.setAdapter(mAdapter);
		}else {
			if (isAdd) {
				mAdapter.addList(list);
			}else {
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
		// Only the response tagged 1002 is handled. The loading indicator is stopped before the
		// result is checked, so it also ends when returnObj is null.
		case 1002:
			mListView.onLoadeComplete();
			List<TreeGroup> list = (List<TreeGroup>) returnObj;
			if (returnObj!=null) {
				// Pull-down results replace the rows and pull-up results are appended. A last page
				// of 7 rows turns pull-up off.
				setAdapter(list, !isOnPullDownToRefresh);
				// 只有满页时才允许继续上拉加载
				mListView.setMode(list.size()==Constants.PAGE_SIZE);
			}
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 1002:
			// A failed request only stops the loading indicator; the rows already shown and the
			// pull-up mode stay as they were.
			mListView.onLoadeComplete();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		// Always page 1, so a pull-down restarts the list from the top.
		OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTreeGroup(true, 1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// Integer division gives the next page: with two full pages loaded, getCount is 2 ×
		// PAGE_SIZE and page 3 is requested.
		OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTreeGroup(true, (mAdapter.getCount() / Constants.PAGE_SIZE) + 1, Constants.PAGE_SIZE, this);
	}
	
}
