/*
 * Shows the detail screen of a tree group, with a brief tab for its attributes and photos and a
 * comment tab holding a paged pull-to-refresh list. initData first draws the group passed in the
 * intent and sets up the comment list. It then asks the tree service to record a click and to
 * fetch the full group model. Every service reply comes back to serviceSuccess or serviceFailure,
 * which dispatch on the action code. Collect, praise and comment actions require a logged-in user,
 * and they change the screen only after the service reports success. The field treeGroup is the
 * shared state that every handler reads and that the model reply replaces.
 */
package com.mellazo.oldtree.module.treegroup.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.base.BaseFragmentActivity;
import com.mellazo.oldtree.common.bean.EList;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.TreeComment;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.common.view.rollviewpager.hintview.ColorPointHintView;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;
import com.mellazo.oldtree.module.tree.adapter.TreeCommentAdapter;
import com.mellazo.oldtree.module.tree.adapter.TreePagerAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 古树群详情
 * 
 */
public class TreeGroupActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

	private RollPagerView mViewPager;
	private View briefLayout;
	private View commentLayout;
	private TextView mBriefTxt;
	private TextView mCommentTxt;
	private TextView mClickTxt;
	private View mBriefLine;
	private View mCommentLine;
	private TextView mNameTxt;
	private TextView mPraiseTxt;
	private TextView mCommentsTxt;
	private TextView mAddressTxt;
	private TextView mTreeTypeTxt;
	private TextView mGuardTxt;
	private TextView mAreaTxt;
	private TextView mCountsTxt;
	private TextView mOldTxt;
	private TextView mGirthTxt;
	private TextView mHeightTxt;
	private TextView mClosingTxt;
	private TextView mSoilNameTxt;
	private TextView mWoodTypeTxt;
	private TextView mGroundTypeTxt;
	private TextView mRemarkTxt;
	private PullToRefreshListView mListView;
	private TreeCommentAdapter mAdapter;
	private boolean isFirstLoadCommentLayout = true; //首次加载评论布局，防止重复加载评论信息

	private TreeGroup treeGroup;
	/**
	 * Set by the last refresh callback; the comment-page reply reads it to replace the list after
	 * a pull-down and to append after a pull-up.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_treegroup_layout);
	}

	@Override
	public void findView() {
		mViewPager = (RollPagerView) findViewById(R.id.view_pager);
		// Page indicator dots drawn in white and a translucent white.
		mViewPager.setHintView(new ColorPointHintView(this, Color.WHITE, Color.parseColor("#88ffffff")));
		// The activity is the single click listener for these views, and onClick tells them apart
		// by id.
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.brief_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);
		briefLayout = findViewById(R.id.tree_brief_view);
		commentLayout = findViewById(R.id.tree_comment_view);

		mBriefTxt = (TextView) findViewById(R.id.brief_txt);
		mCommentTxt = (TextView) findViewById(R.id.comment_txt);
		mClickTxt = (TextView) findViewById(R.id.click_txt);
		mBriefLine = findViewById(R.id.brief_line);
		mCommentLine = findViewById(R.id.comment_line);

		mNameTxt = (TextView) findViewById(R.id.name_txt);
		mPraiseTxt = (TextView) findViewById(R.id.praise_txt);
		mCommentsTxt = (TextView) findViewById(R.id.comments_txt);
		mAddressTxt = (TextView) findViewById(R.id.address_txt);
		mTreeTypeTxt = (TextView) findViewById(R.id.tree_type_txt);
		mGuardTxt = (TextView) findViewById(R.id.guard_txt);
		mAreaTxt = (TextView) findViewById(R.id.area_txt);
		mCountsTxt = (TextView) findViewById(R.id.counts_txt);
		mOldTxt = (TextView) findViewById(R.id.old_txt);
		mGirthTxt = (TextView) findViewById(R.id.girth_txt);
		mHeightTxt = (TextView) findViewById(R.id.height_txt);
		mClosingTxt = (TextView) findViewById(R.id.closing_txt);
		mSoilNameTxt = (TextView) findViewById(R.id.soil_name_txt);
		mWoodTypeTxt = (TextView) findViewById(R.id.wood_type_txt);
		mGroundTypeTxt = (TextView) findViewById(R.id.ground_type_txt);
		mRemarkTxt = (TextView) findViewById(R.id.remark_txt);
		
		
		
		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.praise_layout).setOnClickListener(this);
		findViewById(R.id.add_comment_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The extras must carry a TreeGroup under this key. Its fields are drawn at once, so the
		// screen has content before the full model arrives.
		treeGroup = (TreeGroup) getIntent().getExtras().get("TreeGroup");
		loadTreeGroupData();
		// Builds the comment list now, which clears isFirstLoadCommentLayout, so switching to the
		// comment tab later does not set it up a second time.
		loadTreeGroupCommentData();
		//增加点击数
		OldTreeController.getInstance().getServiceManager().getTreeService().addClick(treeGroup.getId(), 2, this);
		//获取古树群详情
		OldTreeController.getInstance().getServiceManager().getTreeService().getTreeGroupModel(treeGroup.getId(), this);
	}

	/**
	 * Fills the brief-tab views from treeGroup. It runs once with the intent's data and again when
	 * the model reply replaces treeGroup, so each call rebuilds the pager adapter and rewrites the
	 * texts.
	 */
	private void loadTreeGroupData() {
		mNameTxt.setText(treeGroup.getTreeType());
		mPraiseTxt.setText(treeGroup.getPraise() + "");
		mCommentsTxt.setText(treeGroup.getComments() + "份");
		String cun = treeGroup.getXian();
		// When getXian returns a code, the address joins, with spaces, the names that
		// queryAreaName returns for the code's first six characters, its first nine characters and
		// the whole string, followed by the street address. For a twelve-character code, the
		// lookups use prefixes of length 6, 9 and 12. The code must be at least nine characters
		// long for both substring calls.
		if (!IStringUtil.isNullOrEmpty(cun)) {
			String xian = cun.substring(0, 6);
			String xiang = cun.substring(0, 9);
			OldTreeDbHelper dbHelper = controller.getOldTreeDbHelper();
			String address = dbHelper.queryAreaName(xian);
			address += " " + dbHelper.queryAreaName(xiang);
			address += " " + dbHelper.queryAreaName(cun);
			address += " " +  treeGroup.getAddress();
			mAddressTxt.setText(address);
		} else {
			mAddressTxt.setText(treeGroup.getAddress());
		}
		mTreeTypeTxt.setText(treeGroup.getTreeType());
		mGuardTxt.setText(treeGroup.getGuard());
		mAreaTxt.setText(treeGroup.getArea() + "公顷");
		mCountsTxt.setText(treeGroup.getCounts() + "株");
		mOldTxt.setText(treeGroup.getOld() + "年");
		mGirthTxt.setText(treeGroup.getGirth() + "厘米");
		mHeightTxt.setText(treeGroup.getHeight() + "米");
		mClosingTxt.setText(treeGroup.getClosing() + "");
		mSoilNameTxt.setText(treeGroup.getSoilName());
		mWoodTypeTxt.setText(treeGroup.getWoodType());
		String groundType = treeGroup.getGroundType();
		// A value of exactly ",," is treated as empty. An empty value leaves the view's existing
		// text untouched instead of clearing it.
		if(!IStringUtil.isNullOrEmpty(groundType)&& groundType.equals(",,")){
			groundType= "";
		}
		if(!IStringUtil.isNullOrEmpty(groundType)){
			mGroundTypeTxt.setText(groundType);
		}
		mRemarkTxt.setText(treeGroup.getRemark());
		mClickTxt.setText(treeGroup.getClick() + "人");
		// Only the set states are styled here; the unset styling is applied by the cancel replies
		// in serviceSuccess.
		if (treeGroup.isFavorite()) {
			((ImageView) findViewById(R.id.collect_img)).setBackgroundResource(R.mipmap.icon_collect_press);
			((TextView) findViewById(R.id.collect_txt)).setTextColor(0xff00b050);
			((TextView) findViewById(R.id.collect_txt)).setText("已收藏");
		}
		if (treeGroup.isPraise()) {
			((ImageView) findViewById(R.id.praise_img)).setBackgroundResource(R.mipmap.icon_praise_press);
			((TextView) findViewById(R.id.praise_txt)).setTextColor(0xff00b050);
		}
		// Each media entry is cast to TreeMedia, and its original path becomes one pager page.
		// Without a media list, the single getImgUrl picture is shown instead.
		if (treeGroup.getMediaList() != null) {
			List<String> imageUrl = new ArrayList<String>();
			for(int i = 0; i < treeGroup.getMediaList().size(); i++){
				imageUrl.add(((TreeMedia) treeGroup.getMediaList().get(i)).getOriginalPath());
			}
			mViewPager.setAdapter(new TreePagerAdapter(imageUrl, this));
		}else{
			List<String> imageUrl = new ArrayList<String>();
			imageUrl.add(treeGroup.getImgUrl());
			mViewPager.setAdapter(new TreePagerAdapter(imageUrl, this));
		}
	}

	/**
	 * Makes this activity the list's refresh listener, pauses image loading while the list
	 * scrolls, installs an empty adapter and shows the refresh state. Comment pages are delivered
	 * by the 4005 reply in serviceSuccess.
	 */
	private void loadTreeGroupCommentData(){
		mListView = (PullToRefreshListView) commentLayout.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		setCommentAdapter(null, false);
		mListView.showRefresh();
		isFirstLoadCommentLayout = false;
	}
	
	/**
	 * The first call creates the adapter and attaches it, whatever isAdd is. Later calls append
	 * pull-up pages or replace the list for pull-down pages, then notify the list. The first call
	 * passes null to start empty.
	 */
	private void setCommentAdapter(List<TreeComment> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new TreeCommentAdapter(this);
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
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_more:
			break;
		// The tab headers swap which of the two panes is visible and move the green highlight to
		// the chosen tab's text and underline.
		case R.id.brief_layout:
			briefLayout.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.GONE);
			mBriefTxt.setTextColor(0xff29bd6c);
			mCommentTxt.setTextColor(0xff1f1f1f);
			mBriefLine.setBackgroundColor(0xff29bd6c);
			mCommentLine.setBackgroundColor(0xffffffff);
			break;
		case R.id.comment_layout:
			briefLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			mBriefTxt.setTextColor(0xff1f1f1f);
			mCommentTxt.setTextColor(0xff29bd6c);
			mBriefLine.setBackgroundColor(0xffffffff);
			mCommentLine.setBackgroundColor(0xff29bd6c);
			// initData already builds the list and clears this flag, so this setup runs only if
			// that has not happened.
			if (isFirstLoadCommentLayout) {
				loadTreeGroupCommentData();
			}
			break;
		// Chooses delete or add from the current favorite flag. The flag and icon change only when
		// serviceSuccess sees the reply, so a failed call leaves both as they were.
		case R.id.collect_layout:
			LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			// Without a login, the user is told to sign in and sent to LoginActivity, and no
			// request is made.
			if (loginUser.isLogin()) {
				if (treeGroup.isFavorite()) {
					showProgressDialog();
					OldTreeController.getInstance().getServiceManager().getMyService().deleteFavorites(2, treeGroup.getId(), this);
				} else {
					showProgressDialog();
					OldTreeController.getInstance().getServiceManager().getMyService().addFavorites(2, treeGroup.getId(), this);
				}
			} else {
				showToast("请先登录！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Follows the same pattern as collecting: the request is chosen from isPraise, and the
		// count and icon are updated in serviceSuccess.
		case R.id.praise_layout:
			LoginUser loginUser2 = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if (loginUser2.isLogin()) {
				if (treeGroup.isPraise()) {
					showProgressDialog();
					OldTreeController.getInstance().getServiceManager().getTreeService().deletePraise(treeGroup.getId(), 2, this);
				} else {
					showProgressDialog();
					OldTreeController.getInstance().getServiceManager().getTreeService().addPraise(treeGroup.getId(), 2, this);
				}
			} else {
				showToast("请先登录！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.add_comment_layout:
			LoginUser loginUser3 = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if (loginUser3.isLogin()) {
				AppDialog appDialog = new AppDialog(this);
				appDialog.createEditDialog(this, "添加评论", "", new AppDialog.OnInputDialogListener() {

					@Override
					public void onRightButtonClick(String inputStr) {
						// Empty input only shows a prompt; otherwise the comment is sent and
						// handled by the 3014 reply.
						if (IStringUtil.isNullOrEmpty(inputStr)) {
							showToast("请输入评论内容");
						} else {
							showProgressDialog();
							// TreeGroupActivity.this is needed because, inside the anonymous
							// listener, this refers to the listener.
							OldTreeController.getInstance().getServiceManager().getMyService().addComment(2, treeGroup.getId(), inputStr, TreeGroupActivity.this);
						}
					}

					@Override
					public void onLeftButtonClick() {
					}
				});
				appDialog.show();
			} else {
				showToast("请先登录！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceBefore(boolean toast, int actionCode, Object bandObj) {
	}

	@Override
	public void serviceSuccess(int actionCode, Object bandObj, Object returnObj) {
		switch (actionCode) {
		// The full model replaces the group from the intent, and the brief tab is redrawn from it.
		// A null reply keeps the earlier data.
		case 4001:
			if (returnObj != null) {
				treeGroup = (TreeGroup)returnObj;
				loadTreeGroupData();
			}
			break;
		case 3003:
			dismissProgressDialog();
			showToast("收藏成功！");
			treeGroup.setFavorite(true);
			((ImageView) findViewById(R.id.collect_img)).setBackgroundResource(R.mipmap.icon_collect_press);
			((TextView) findViewById(R.id.collect_txt)).setTextColor(0xff00b050);
			((TextView) findViewById(R.id.collect_txt)).setText("已收藏");
			break;
		case 3013:
			dismissProgressDialog();
			showToast("取消收藏成功！");
			treeGroup.setFavorite(false);
			((ImageView) findViewById(R.id.collect_img)).setBackgroundResource(R.mipmap.icon_collect);
			((TextView) findViewById(R.id.collect_txt)).setTextColor(0xff83838d);
			((TextView) findViewById(R.id.collect_txt)).setText("收藏");
			break;
		case 3014:
			dismissProgressDialog();
			showToast("添加评论成功！");
			mListView.showRefresh();
			break;
		case 4005:
			mListView.onLoadeComplete();
			if (returnObj != null) {
				EList<TreeComment> eList = (EList<TreeComment>)returnObj;
				// Pull-down replies replace the list and pull-up replies append to it. The header
				// count comes from the server's total rather than from the rows loaded.
				setCommentAdapter(eList.getList(), !isOnPullDownToRefresh);
				mCommentsTxt.setText(eList.getTotalCount() + "份");
				// 满一页（15条）时才允许上拉加载更多
				mListView.setMode(eList.getList().size() == Constants.PAGE_SIZE);
			}
			break;
		case 4003:
			dismissProgressDialog();
			showToast("点赞成功！");
			treeGroup.setPraise(true);
			// There are two setPraise overloads: the boolean one sets the praised flag and the
			// numeric one sets the count. The count rises by one, so 5 becomes 6, and the new
			// value is shown in praise_txt.
			treeGroup.setPraise(treeGroup.getPraise() + 1);
			((ImageView) findViewById(R.id.praise_img)).setBackgroundResource(R.mipmap.icon_praise_press);
			((TextView) findViewById(R.id.praise_txt)).setTextColor(0xff00b050);
			((TextView) findViewById(R.id.praise_txt)).setText(treeGroup.getPraise() + "");
			break;
		case 4004:
			dismissProgressDialog();
			showToast("取消点赞成功！");
			treeGroup.setPraise(false);
			// The count drops by one, so 6 becomes 5, and the icon and text colour return to the
			// unpressed look.
			treeGroup.setPraise(treeGroup.getPraise() - 1);
			((ImageView) findViewById(R.id.praise_img)).setBackgroundResource(R.mipmap.icon_praise);
			((TextView) findViewById(R.id.praise_txt)).setTextColor(0xff83838d);
			((TextView) findViewById(R.id.praise_txt)).setText(treeGroup.getPraise() + "");
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionCode, int promptCode, Object bandObj) {
		// A failure only closes the progress dialog and reports the error. The favorite and praise
		// flags keep their old values because nothing changed them before the reply.
		switch (actionCode) {
		case 3003:
			dismissProgressDialog();
			showToast("收藏失败！");
			break;
		case 3013:
			dismissProgressDialog();
			showToast("取消收藏失败！");
			break;
		case 3014:
			dismissProgressDialog();
			showToast("添加评论失败！");
			break;
		case 4005:
			// A failed comment page only ends the list's load state, and the rows already shown
			// stay.
			mListView.onLoadeComplete();
			break;
		case 4003:
			dismissProgressDialog();
			showToast("点赞失败！");
			break;
		case 4004:
			dismissProgressDialog();
			showToast("取消点赞失败！");
			break;
		// Other codes, including a failed model fetch, are ignored, so the screen keeps the
		// intent's data.
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		// Pull-down always asks for page 1 with a full page size, and the reply replaces the list.
		OldTreeController.getInstance().getServiceManager().getTreeService().getListComment(treeGroup.getId(), 2, 1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// The next page number comes from the rows already loaded: with a page size of 15 and 30
		// rows shown, 30 / 15 + 1 asks for page 3. A short last page turns pull-up off, so integer
		// division never has to round up a partial page.
		OldTreeController.getInstance().getServiceManager().getTreeService().getListComment(treeGroup.getId(), 2, mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}

}
