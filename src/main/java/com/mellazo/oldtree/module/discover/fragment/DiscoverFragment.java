/*
 * Discover tab: a pull-to-refresh list of articles with a rolling banner as its list header, a
 * search box and a button to write a new article. Each pull, down or up, asks the discover service
 * for the banner items and one page of articles, passing this fragment as the ServiceListener.
 * Results come back through serviceSuccess by action type: 2000 replaces the banner adapter and
 * 2001 goes through setAdapter. The isOnPullDownToRefresh flag from the last pull decides whether
 * that page replaces or extends the list, and searchTxt from the search button filters every later
 * article request.
 */
package com.mellazo.oldtree.module.discover.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseTabFragment;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.DiscoverPager;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.common.view.rollviewpager.hintview.ColorPointHintView;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;
import com.mellazo.oldtree.module.discover.activity.AddArticleActivity;
import com.mellazo.oldtree.module.discover.adapter.DiscoverAdapter;
import com.mellazo.oldtree.module.discover.adapter.DiscoverPagerAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class DiscoverFragment extends BaseTabFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,ServiceListener{
	private EditText mSearchEdit;
	private PullToRefreshListView mListView;
	private RollPagerView mViewPager;
	private DiscoverAdapter mAdapter;
	private boolean isOnPullDownToRefresh;
	/**
	 * Null until the search button is first pressed; passed unchanged to every getListArticle
	 * call.
	 */
	private String searchTxt;
	@Override
	protected void setContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_discover_layout, null);
	}

	@Override
	protected void findView() {
		mSearchEdit=(EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.new_discover_btn).setOnClickListener(this);
		mListView=(PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// The two true arguments pause image loading while the list is dragged and while it
		// flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		View listHead = LayoutInflater.from(getActivity()).inflate(R.layout.list_head_discover_layout,null);
		mViewPager=(RollPagerView) listHead.findViewById(R.id.view_pager);
		mViewPager.setHintView(new ColorPointHintView(getActivity(),Color.WHITE,Color.parseColor("#88ffffff")));
		// The header is added here in findView, before initData sets an adapter, which older
		// ListView versions require.
		mListView.getRefreshableView().addHeaderView(listHead);
	}

	@Override
	protected void initData() {
		// Creates the adapter once with no items, so later results only swap or append data and
		// notify.
		setAdapter(null, false);
		mListView.showRefresh();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is static on OldTreeApliction and is cleared after use, so one setting triggers
		// one reload.
		if(OldTreeApliction.refresh){
			mListView.showRefresh();
			OldTreeApliction.refresh=false;
		}
	}
	private void setAdapter(List<Article> list, boolean isAdd) {
		// The first call only attaches the new adapter; later calls reuse it and call
		// notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new DiscoverAdapter(getActivity());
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
		case R.id.search_btn:
			// The text is saved before showRefresh, so requests made from then on carry it.
			searchTxt=mSearchEdit.getText().toString();
			mListView.showRefresh();
			break;
		case R.id.new_discover_btn:
			LoginUser loginUser=OldTreeController.getInstance().getLoginUser();
			// Writing an article needs a logged-in user; otherwise a toast asks the user to log in
			// and the login screen opens.
			if(loginUser.isLogin()){
				startActivity(new Intent(getActivity(),AddArticleActivity.class));
			}else{
				showToast("请先登录！");
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			break;

		}
	}
	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}
	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		switch (actionType) {
		case 2000:
			if(returnObj!=null){
				List<DiscoverPager> list = (List<DiscoverPager>)returnObj;
				// Each banner result replaces the pager adapter with a new one built on the
				// returned list; a null result leaves the current banner in place.
				mViewPager.setAdapter(new DiscoverPagerAdapter(getActivity(),list));
			}
			break;
		case 2001:
			// The loading indicator is stopped on both success and failure of the article request,
			// so the list never stays stuck loading.
			mListView.onLoadeComplete();
			if(returnObj!=null){
				// A pull-down passes isAdd false and replaces the list; a pull-up passes true and
				// appends the page.
				setAdapter((List<Article>)returnObj,!isOnPullDownToRefresh);
				// This is true only when the page just returned is full, 15 items. A short or
				// empty page gives false because the last page came back.
				mListView.setMode(((List<Article>)returnObj).size() == Constants.PAGE_SIZE);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 2001:
			mListView.onLoadeComplete();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getListArticleRecommend(this);
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getListArticle(1,Constants.PAGE_SIZE,searchTxt,this);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getListArticleRecommend(this);
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getListArticle(
				mAdapter.getCount() / Constants.PAGE_SIZE + 1,Constants.PAGE_SIZE,searchTxt,this);
	}
}
