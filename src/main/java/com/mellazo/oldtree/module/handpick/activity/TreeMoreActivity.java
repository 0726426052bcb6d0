/*
 * Shows a paged, pull-to-refresh list of trees from the handpick service's GetListTree call, with
 * a back button that closes the screen. A pull-down requests page 1 and replaces the rows. A
 * pull-up requests the page after those already loaded and appends them. The isOnPullDownToRefresh
 * flag is set in each pull handler before the call, and serviceSuccess uses it to pick replace or
 * append.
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
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.handpick.adapter.TreeMoreAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class TreeMoreActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener{

	private PullToRefreshListView mListView;
	private TreeMoreAdapter mAdapter;
	/**
	 * Written only by the two pull handlers and read only when a 1001 response arrives; it starts
	 * false.
	 */
	private boolean isOnPullDownToRefresh;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tree_more_layout);
	}

	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("推荐古树名木");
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
	 * On the first call the adapter is built from list (null from initData) and attached.
	 * Afterwards the same adapter is updated in place and notified.
	 */
	private void setAdapter(List<Tree> list, boolean isAdd){
		if (mAdapter==null) {
			mAdapter = new TreeMoreAdapter(this);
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
		// Action type 1001 is the only one handled. The indicator stops first, so a null result
		// still ends the loading state without touching the rows.
		case 1001:
			mListView.onLoadeComplete();
			List<Tree> list = (List<Tree>) returnObj;
			if (returnObj!=null) {
				// A pull-up appends, anything else replaces.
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
		case 1001:
			// Failure leaves the list and the pull mode unchanged and only ends the loading state.
			mListView.onLoadeComplete();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		// Always page 1, so a refresh restarts from the top of the list.
		OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTree(true, 1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// The next page number comes from the rows already held: 3 × PAGE_SIZE rows gives page 4.
		OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTree(true, (mAdapter.getCount() / Constants.PAGE_SIZE) + 1, Constants.PAGE_SIZE, this);
	}
	
}
