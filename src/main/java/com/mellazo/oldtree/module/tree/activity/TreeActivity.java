/*
 * Shows the detail screen for one tree or one tree group, with an image carousel, a brief tab and
 * a paged comment tab. initData draws the Tree passed in the Intent at once, records a click,
 * requests the full model and starts the comment list. serviceSuccess then stores the returned
 * Tree or TreeGroup and redraws the brief views from it. The fields tree and treeGroup are the
 * shared state: once treeGroup is set, every favorite, praise, comment and comment-page request
 * targets the group with object type 2, and otherwise the tree. Each user action shows a progress
 * dialog and calls a service with this activity as listener; the matching serviceSuccess or
 * serviceFailure case closes the dialog and updates the model flags and icons.
 */
package com.mellazo.oldtree.module.tree.activity;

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
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseFragmentActivity;
import com.mellazo.oldtree.common.bean.EList;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Tree;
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
 * 古树/古树群详情
 * 
 */
public class TreeActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

	/**
	 * Image carousel whose adapter is replaced on every loadTreeData or loadTreeGroupData call,
	 * built from the media list or the single image URL.
	 */
	private RollPagerView mViewPager;

	private View briefLayout;
	private View briefLayoutGroup;
	private View commentLayout;
	private TextView mBriefTxt;
	private TextView mCommentTxt;
	private View mBriefLine;
	private View mCommentLine;
	/**
	 * Guards loadTreeCommentData so the list wiring and first refresh happen once; initData calls
	 * it, so this is already false before the comment tab can be tapped.
	 */
	private boolean isFirstLoadCommentLayout = true;

	private TextView mAddressTxt;
	private TextView mClickTxt;

	private TextView mNameTxt;
	private TextView mPraiseTxt;
	private TextView mCommentsTxt;

	private PullToRefreshListView mListView;
	private TreeCommentAdapter mAdapter;
	/**
	 * Written by the two refresh callbacks and read when a comment page arrives: true replaces the
	 * adapter's list with page 1, false appends the page to what is loaded.
	 */
	private boolean isOnPullDownToRefresh;

	private TextView mGuardTxt;
	private TextView mAreaTxt;
	private TextView mCountsTxt;
	private TextView mOldTxt;
	private TextView mGroundTypeTxt;
	private TextView mGirthTxt;
	private TextView mHeightTxt;
	private TextView mClosingTxt;
	private TextView mSoilNameTxt;
	private TextView mWoodTypeTxt;
	private TextView mRemarkTxt;

	private TextView mTreeTypeTxt;

	/**
	 * The Tree from the Intent, later replaced by the server's Tree; null when only a TreeID was
	 * passed.
	 */
	private Tree tree; // 古树
	/**
	 * Null until a TreeGroup result arrives; once set it takes priority over tree in every action
	 * and comment request.
	 */
	private TreeGroup treeGroup; // 古树群
	/**
	 * Tree id from the Intent; 0 means none was passed.
	 */
	private int TreeID;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tree_layout);
	}

	@Override
	public void findView() {
		mViewPager = (RollPagerView) findViewById(R.id.view_pager);
		// Carousel page dots: the current page white, the others semi-transparent white.
		mViewPager.setHintView(new ColorPointHintView(this, Color.WHITE,
				Color.parseColor("#88ffffff")));

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);

		findViewById(R.id.brief_layout).setOnClickListener(this);
		findViewById(R.id.comment_layout).setOnClickListener(this);

		briefLayout = findViewById(R.id.tree_brief_view);
		briefLayoutGroup = findViewById(R.id.tree_brief_viewGroup);
		commentLayout = findViewById(R.id.tree_comment_view);
		mBriefTxt = (TextView) findViewById(R.id.brief_txt);
		mCommentTxt = (TextView) findViewById(R.id.comment_txt);
		mBriefLine = findViewById(R.id.brief_line);
		mCommentLine = findViewById(R.id.comment_line);

		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.praise_layout).setOnClickListener(this);
		findViewById(R.id.add_comment_layout).setOnClickListener(this);

		mNameTxt = (TextView) findViewById(R.id.name_txt);
		mPraiseTxt = (TextView) findViewById(R.id.praise_txt);
		mCommentsTxt = (TextView) findViewById(R.id.comments_txt);
		mAddressTxt = (TextView) findViewById(R.id.address_txt);

		mTreeTypeTxt = (TextView) findViewById(R.id.tree_type_txt);

		mGuardTxt = (TextView) findViewById(R.id.guard_txt1);
		mAreaTxt = (TextView) findViewById(R.id.area_txt1);
		mCountsTxt = (TextView) findViewById(R.id.counts_txt1);
		mOldTxt = (TextView) findViewById(R.id.old_txt1);
		mGirthTxt = (TextView) findViewById(R.id.girth_txt1);
		mHeightTxt = (TextView) findViewById(R.id.height_txt1);
		mClosingTxt = (TextView) findViewById(R.id.closing_txt1);
		mSoilNameTxt = (TextView) findViewById(R.id.soil_name_txt1);
		mWoodTypeTxt = (TextView) findViewById(R.id.wood_type_txt1);
		mGroundTypeTxt = (TextView) findViewById(R.id.ground_type_txt1);
		mRemarkTxt = (TextView) findViewById(R.id.remark_txt1);
		mClickTxt = (TextView) findViewById(R.id.click_txt);
	}

	@Override
	public void initData() {
		// Needs the Intent to carry an extras bundle, since getExtras() is dereferenced; the
		// "Tree" entry itself may be absent, leaving tree null.
		tree = (Tree) getIntent().getExtras().get("Tree");
		TreeID = getIntent().getIntExtra("TreeID", 0);
		// Draws the Intent's Tree before any server data arrives; the Tree result handler calls
		// loadTreeData again with fresh values.
		loadTreeData();
		// The comment list is wired and refreshed here, before the full model is known; the
		// hadNoTree check in serviceSuccess covers the case where no id was available yet.
		loadTreeCommentData();
		if (tree != null) {
			OldTreeController.getInstance().getServiceManager().getTreeService()
					.addClick(tree.getId(), objectType(), this);
			// TreeType 4 marks a group, so its full data comes from the group model; every other
			// type loads the tree model.
			if (tree.getTreeType() != 4) {
				loadData1();
			} else {
				loadData2();
			}
		}
		// Runs independently of the tree branch, so with both extras present two clicks and two
		// model requests go out; a bare TreeID is always recorded as object type 1.
		if (TreeID != 0) {
			OldTreeController.getInstance().getServiceManager().getTreeService()
					.addClick(TreeID, 1, this);
			OldTreeController.getInstance().getServiceManager().getTreeService()
					.getTreeModel(TreeID, this);
		}
	}

	/**
	 * The object type the services take for tree's id: a TreeType 4 id is a group's (2), any
	 * other a tree's (1).
	 */
	private int objectType() {
		// Requires tree to be non-null; every caller checks that first.
		return tree.getTreeType() != 4 ? 1 : 2;
	}

	private void loadData1() {
		OldTreeController.getInstance().getServiceManager().getTreeService()
				.getTreeModel(tree.getId(), this);
	}

	private void loadData2() {
		OldTreeController.getInstance().getServiceManager().getTreeService()
				.getTreeGroupModel(tree.getId(), this);
	}

	/**
	 * A no-op when tree is null. Because setText skips null or empty values, a field missing from
	 * a later Tree keeps the text written by an earlier call.
	 */
	private void loadTreeData() {
		if (tree != null) {
			briefLayout.setVisibility(View.VISIBLE);
			briefLayoutGroup.setVisibility(View.GONE);
			setText(R.id.name_txt, tree.getChineseName());
			setText(R.id.praise_txt, new StringBuilder().append(tree.getPraise()).toString());
			setText(R.id.comments_txt, new StringBuilder().append(tree.getComments()).append("份").toString());
			String cun = tree.getCun();
			String address;
			// cun must have at least nine characters here or substring throws. The address joins,
			// with spaces, the area names of cun's first six characters, its first nine, the whole
			// value, and then the street address.
			if (!IStringUtil.isNullOrEmpty(cun)) {
				String xian = cun.substring(0, 6);
				String xiang = cun.substring(0, 9);
				OldTreeDbHelper dbHelper = controller.getOldTreeDbHelper();
				address = dbHelper.queryAreaName(xian);
				address += " " + dbHelper.queryAreaName(xiang);
				address += " " + dbHelper.queryAreaName(cun);
				address += " " + tree.getAddress();
				setText(R.id.address_txt, address);
			} else {
				address= tree.getAddress();
				setText(R.id.address_txt, address);
			}
			setText(R.id.ke_txt, new StringBuilder().append(tree.getKe()).toString());
			setText(R.id.shu_txt, new StringBuilder().append(tree.getShu()).toString());
			setText(R.id.latin_name_txt2, tree.getLatinName());
			// A zero true age falls back to the guessed age: trueAge 0 with guessAge 350 shows
			// "350年".
			if (tree.getTrueAge() != 0) {
				setText(R.id.true_age_txt, new StringBuilder().append(tree.getTrueAge()).append("年")
								.toString());
			} else {
				setText(R.id.true_age_txt, new StringBuilder().append(tree.getGuessAge()).append("年")
								.toString());
			}
			setText(R.id.grade_txt, Tree.gradeMap.get(tree.getGrade()));
			int planType = tree.getPlantType();
			// Types 0 and 1 keep the default rows. Type 2 reuses the age row for the plant-type
			// name and hides the grade row. Type 3 puts the plant type in the age row and moves
			// the age into the grade row, relabelled 树龄. Any other type, such as 4, leaves the
			// type label untouched.
			if (tree.getTreeType() == 0 || tree.getTreeType() == 1) {
				mTreeTypeTxt.setText("古树");
			} else if (tree.getTreeType() == 2) {
				mTreeTypeTxt.setText("名木");
				String planTypeTxt = Tree.plantTypeMap.get(planType);
				setText(R.id.ageTxt, "名木类别：");
				setText(R.id.true_age_txt, planTypeTxt);
				findViewById(R.id.grade_layout).setVisibility(View.GONE);
			} else if (tree.getTreeType() == 3) {
				mTreeTypeTxt.setText("古树名木");
				String planTypeTxt = Tree.plantTypeMap.get(planType);
				setText(R.id.ageTxt, "名木类别：");
				setText(R.id.true_age_txt, planTypeTxt);
				setText(R.id.treeTxt1, "树龄：");
				if (tree.getTrueAge() != 0) {
					setText(R.id.grade_txt, new StringBuilder().append(tree.getTrueAge()).append("年")
									.toString());
				} else {
					setText(R.id.grade_txt, new StringBuilder().append(tree.getGuessAge()).append("年")
									.toString());
				}
			}

			setText(R.id.height_txt2, new StringBuilder().append(tree.getHeight()).append("米").toString());
			setText(R.id.girth_txt2, new StringBuilder().append(tree.getGirth()).append("厘米").toString());
			setText(R.id.grown_pj_txt, new StringBuilder().append(tree.getGrownPj()).append("米").toString());
			setText(R.id.soil_name_txt2, tree.getSoilName());
			setText(R.id.grow_state_txt, Tree.growStateMap.get(tree.getGrowState()));
			setText(R.id.grow_env_txt, Tree.growEnvMap.get(tree.getGrowEnv()));
			setText(R.id.depict_txt, tree.getDepict());
			setText(R.id.click_txt, new StringBuilder().append(tree.getClick()).append("人").toString());
			// Only the pressed state is applied; a false flag leaves the icons as they are, so a
			// redraw never clears a pressed icon.
			if (tree.isFavorite()) {
				((ImageView) findViewById(R.id.collect_img))
						.setBackgroundResource(R.mipmap.icon_collect_press);
				((TextView) findViewById(R.id.collect_txt))
						.setTextColor(0xff00B050);
				((TextView) findViewById(R.id.collect_txt)).setText("已收藏");
			}
			if (tree.isPraise()) {
				((ImageView) findViewById(R.id.praise_img))
						.setBackgroundResource(R.mipmap.icon_praise_press);
				((TextView) findViewById(R.id.praise_txt))
						.setTextColor(0xff00B050);
			}

			// Each media entry's original path becomes one carousel page; with no media list,
			// getImgUrl() is added as the only page exactly as returned.
			if (tree.getMediaList() != null) {
				List<String> imgUrlList = new ArrayList<String>();
				for (int i = 0; i < tree.getMediaList().size(); i++) {
					imgUrlList.add(((TreeMedia) tree.getMediaList().get(i)).getOriginalPath());
				}
				mViewPager.setAdapter(new TreePagerAdapter(imgUrlList, this));
			} else {
				List<String> imgUrlList = new ArrayList<String>();
				imgUrlList.add(tree.getImgUrl());
				mViewPager.setAdapter(new TreePagerAdapter(imgUrlList, this));
			}
		}
	}

	/**
	 * Group counterpart of loadTreeData: it hides the tree view, shows the group view and fills
	 * the group rows. Unlike the setText helper, the direct setText calls on the view fields
	 * overwrite even with null or empty values, and numeric values always get their unit suffix
	 * appended.
	 */
	private void loadTreeGroupData() {
		if (treeGroup != null) {
			briefLayout.setVisibility(View.GONE);
			briefLayoutGroup.setVisibility(View.VISIBLE);
			mNameTxt.setText(treeGroup.getTreeType());
			mPraiseTxt.setText(treeGroup.getPraise()+"");
			mCommentsTxt.setText(treeGroup.getComments()+"份");
			// The group's getXian value plays the role of cun, with the same nine-character
			// minimum and the same three area-name lookups.
			String cun = treeGroup.getXian();
			if (!IStringUtil.isNullOrEmpty(cun)) {
				String xian = cun.substring(0, 6);
				String xiang = cun.substring(0, 9);
				OldTreeDbHelper dbHelper = controller.getOldTreeDbHelper();
				String address = dbHelper.queryAreaName(xian);
				address += " " + dbHelper.queryAreaName(xiang);
				address += " " + dbHelper.queryAreaName(cun);
				address += " " + treeGroup.getAddress();
				mAddressTxt.setText(address);
			} else {
				mAddressTxt.setText(treeGroup.getAddress());
			}

			// A value of exactly ",," counts as empty, so the ground-type view keeps its layout
			// text.
			String groundType = treeGroup.getGroundType();
			if (!IStringUtil.isNullOrEmpty(groundType)
					&& groundType.equals(",,")) {
				groundType = "";
			}
			if (!IStringUtil.isNullOrEmpty(groundType)) {
				mGroundTypeTxt.setText(groundType);
			}

			mGuardTxt.setText(treeGroup.getGuard());
			mAreaTxt.setText(treeGroup.getArea()+"公顷");
			mCountsTxt.setText(treeGroup.getCounts()+"株");
			mOldTxt.setText(treeGroup.getOld()+"年");
			setText(R.id.girth_txt1, new StringBuilder().append(treeGroup.getGirth()).append("厘米").toString());
			// 主要树种 is a text, no length: the "厘米" copied from the girth line above is dropped
			setText(R.id.tree_type_txt1, treeGroup.getTreeType());
			mHeightTxt.setText(treeGroup.getHeight()+"米");
			mClosingTxt.setText(treeGroup.getClosing()+"");
			mSoilNameTxt.setText(treeGroup.getSoilName());
			mWoodTypeTxt.setText(treeGroup.getWoodType());
			mRemarkTxt.setText(treeGroup.getRemark());
			mClickTxt.setText(treeGroup.getClick()+"人");

			// Same pressed-only rule as for a single tree.
			if (treeGroup.isFavorite()) {
				((ImageView) findViewById(R.id.collect_img))
						.setBackgroundResource(R.mipmap.icon_collect_press);
				((TextView) findViewById(R.id.collect_txt))
						.setTextColor(0xff00B050);
				((TextView) findViewById(R.id.collect_txt)).setText("已收藏");
			}
			if (treeGroup.isPraise()) {
				((ImageView) findViewById(R.id.praise_img))
						.setBackgroundResource(R.mipmap.icon_praise_press);
				((TextView) findViewById(R.id.praise_txt))
						.setTextColor(0xff00B050);
			}

			if (treeGroup.getMediaList() != null) {
				List<String> imgUrlList = new ArrayList<String>();
				for (int i = 0; i < treeGroup.getMediaList().size(); i++) {
					imgUrlList.add(((TreeMedia) treeGroup.getMediaList().get(i))
							.getOriginalPath());
				}
				mViewPager.setAdapter(new TreePagerAdapter(imgUrlList, this));
			} else {
				List<String> imgUrlList = new ArrayList<String>();
				imgUrlList.add(treeGroup.getImgUrl());
				mViewPager.setAdapter(new TreePagerAdapter(imgUrlList, this));
			}
		}
	}

	/**
	 * Writes the text only for non-empty content; null or empty content leaves whatever the view
	 * already shows, which is the layout default on the first fill.
	 */
	private void setText(int id, String content) {
		TextView txt = (TextView) findViewById(id);
		if (!IStringUtil.isNullOrEmpty(content)) {
			txt.setText(content);
		}
	}

	/**
	 * Must run after findView, since it reads commentLayout. It pauses image loading while the
	 * list scrolls or flings, installs an empty adapter so the list has one before any page
	 * arrives, and starts a refresh.
	 */
	private void loadTreeCommentData() {
		mListView = (PullToRefreshListView) commentLayout
				.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		setCommentAdapter(null, false);
		mListView.showRefresh();
		isFirstLoadCommentLayout = false;
	}

	/**
	 * The first call creates and attaches the adapter with the given list and ignores isAdd. Later
	 * calls append when isAdd is true and replace otherwise, then notify the list.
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
		case R.id.brief_layout:
			// Which brief view comes back depends on whether a group has loaded; the tab text and
			// underline colours then swap to highlight the brief tab.
			if (treeGroup == null) {
				briefLayout.setVisibility(View.VISIBLE);
			} else {
				briefLayoutGroup.setVisibility(View.VISIBLE);
			}

			commentLayout.setVisibility(View.GONE);
			mBriefTxt.setTextColor(0xff29BD6C);
			mCommentTxt.setTextColor(0xff1F1F1F);
			mBriefLine.setBackgroundColor(0xff29BD6C);
			mCommentLine.setBackgroundColor(0xffffffff);
			break;
		case R.id.comment_layout:
			briefLayout.setVisibility(View.GONE);
			briefLayoutGroup.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
			mBriefTxt.setTextColor(0xff1F1F1F);
			mCommentTxt.setTextColor(0xff29BD6C);
			mBriefLine.setBackgroundColor(0xffffffff);
			mCommentLine.setBackgroundColor(0xff29BD6C);
			// Keeps the list wiring from running twice, which would reset its listeners and start
			// another refresh.
			if (isFirstLoadCommentLayout) {
				loadTreeCommentData();
			}
			break;
		case R.id.collect_layout:
			// Favorite, praise and comment all check login first. When logged out they only toast
			// and open LoginActivity; the action is not repeated after the login screen returns.
			LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if (loginUser.isLogin()) {
				// A group uses object type 2 and a tree uses objectType(). The progress dialog
				// shown here is closed by the result or failure case for the request.
				if (treeGroup != null) {
					if (treeGroup.isFavorite()) {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getMyService()
								.deleteFavorites(2, treeGroup.getId(), this);
					} else {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getMyService()
								.addFavorites(2, treeGroup.getId(), this);
					}
				}
				else if (tree != null) {
					if (tree.isFavorite()) {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getMyService()
								.deleteFavorites(objectType(), tree.getId(), this);
					} else {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getMyService()
								.addFavorites(objectType(), tree.getId(), this);
					}
				}
			} else {
				showToast("请先登录！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.praise_layout:
			loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if (loginUser.isLogin()) {
				if (treeGroup != null) {
					if (treeGroup.isPraise()) {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getTreeService()
								.deletePraise(treeGroup.getId(), 2, this);
					} else {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getTreeService()
								.addPraise(treeGroup.getId(), 2, this);
					}
				}else if (tree != null) {
					if (tree.isPraise()) {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getTreeService()
								.deletePraise(tree.getId(), objectType(), this);
					} else {
						showProgressDialog();
						OldTreeController.getInstance().getServiceManager().getTreeService()
								.addPraise(tree.getId(), objectType(), this);
					}
				}
			} else {

				showToast("请先登录！");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.add_comment_layout:
			loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if (loginUser.isLogin()) {
				AppDialog appDialog = new AppDialog(this);
				appDialog.createEditDialog(this, "添加评论", "",
						new AppDialog.OnInputDialogListener() {

							@Override
							public void onRightButtonClick(String inputStr) {
								// Empty input only shows a toast and sends nothing; the dialog's
								// left button does nothing.
								if (IStringUtil.isNullOrEmpty(inputStr)) {
									showToast("请输入评论内容");
								} else {
									showProgressDialog();
									// Group comments are sent with type 2, tree comments with type
									// 1.
									if (treeGroup!= null) {
										OldTreeController.getInstance()
										.getServiceManager()
										.getMyService()
										.addComment(2, treeGroup.getId(), inputStr,
												TreeActivity.this);
									}else if (tree!= null) {
										OldTreeController.getInstance()
										.getServiceManager()
										.getMyService()
										.addComment(1, tree.getId(), inputStr,
												TreeActivity.this);
									}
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
	public void serviceBefore(boolean b, int requestId, Object param) {

	}

	@Override
	public void serviceSuccess(int serviceId, Object bandObj, Object resultObj) {
		switch (serviceId) {
		case 4000:
			if (resultObj != null) {
				// When the screen is opened by TreeID alone, the first refresh ran with neither
				// model set, so onPullDownToRefresh sent id 0 and type 0. Once the tree arrives
				// the list refreshes again with the real id; later Tree results do not trigger
				// another refresh.
				boolean hadNoTree = tree == null;
				tree = (Tree) resultObj;
				loadTreeData();
				if (hadNoTree) {
					mListView.showRefresh();
				}
			}
			break;
		case 4001:
			if (resultObj != null) {
				// From here on treeGroup outranks tree, so the brief tab, favorites, praise and
				// comment paging all target the group.
				treeGroup = (TreeGroup) resultObj;
				loadTreeGroupData();
			}
			break;
		case 3014:
			dismissProgressDialog();
			showToast("添加评论成功！");
			// Reloads page 1 so the new comment appears; the count label is updated by the
			// comment-page case when that page arrives, not here.
			mListView.showRefresh();
			break;
		case 4005:
			mListView.onLoadeComplete();
			if (resultObj != null) {
				EList<TreeComment> eList = (EList<TreeComment>) resultObj;
				// A pull-down page replaces the list and a pull-up page is appended. The count
				// label then shows the server's total and overwrites the count drawn from the
				// model.
				setCommentAdapter(eList.getList(), !isOnPullDownToRefresh);
				setText(R.id.comments_txt,
						new StringBuilder().append(eList.getTotalCount())
								.append("份").toString());
				// 满一页时允许继续上拉加载
				mListView.setMode(eList.getList().size() == Constants.PAGE_SIZE);
			}
			break;
		case 3003:
			dismissProgressDialog();
			showToast("收藏成功！");
			// The flag is changed locally without refetching, so the next tap on collect sends the
			// opposite request.
			if (treeGroup != null) {
				treeGroup.setFavorite(true);
			}else if (tree != null) {
				tree.setFavorite(true);
			}
			((ImageView) findViewById(R.id.collect_img))
					.setBackgroundResource(R.mipmap.icon_collect_press);
			((TextView) findViewById(R.id.collect_txt)).setTextColor(0xff00B050);
			((TextView) findViewById(R.id.collect_txt)).setText("已收藏");
			break;
		case 3013:
			dismissProgressDialog();
			showToast("取消收藏成功！");
			OldTreeApliction.refresh = true;// 标记需要刷新
			if (treeGroup != null) {
				treeGroup.setFavorite(false);
			}else if (tree != null) {
				tree.setFavorite(false);
			}
			((ImageView) findViewById(R.id.collect_img))
					.setBackgroundResource(R.mipmap.icon_collect);
			((TextView) findViewById(R.id.collect_txt)).setTextColor(0xff83838D);
			((TextView) findViewById(R.id.collect_txt)).setText("收藏");
			break;
		case 4003:
			dismissProgressDialog();
			showToast("点赞成功！");
			if (treeGroup != null) {
				// Count and flag are both changed locally through the two setPraise overloads: a
				// praise count of 12 becomes 13, the label shows "13", and the next tap sends
				// deletePraise.
				treeGroup.setPraise(treeGroup.getPraise()+1);
				treeGroup.setPraise(true);
			}else if (tree != null) {
				tree.setPraise(tree.getPraise()+1);
				tree.setPraise(true);
			}
			((ImageView) findViewById(R.id.praise_img))
					.setBackgroundResource(R.mipmap.icon_praise_press);
			((TextView) findViewById(R.id.praise_txt)).setTextColor(0xff00B050);
			if (treeGroup != null) {
				((TextView) findViewById(R.id.praise_txt)).setText(treeGroup.getPraise()+"");
			}else if (tree != null) {
				((TextView) findViewById(R.id.praise_txt)).setText(tree.getPraise()+"");
			}
			break;
		case 4004:
			dismissProgressDialog();
			showToast("取消点赞成功！");
			if (treeGroup != null) {
				// Mirror of the praise case: 13 drops back to 12 and the next tap sends addPraise.
				treeGroup.setPraise(treeGroup.getPraise()-1);
				treeGroup.setPraise(false);
			}else if (tree != null) {
				tree.setPraise(tree.getPraise()-1);
				tree.setPraise(false);
			}
			((ImageView) findViewById(R.id.praise_img))
					.setBackgroundResource(R.mipmap.icon_praise);
			((TextView) findViewById(R.id.praise_txt)).setTextColor(0xff83838D);
			if (treeGroup != null) {
				((TextView) findViewById(R.id.praise_txt)).setText(treeGroup.getPraise()+"");
			}else if (tree != null) {
				((TextView) findViewById(R.id.praise_txt)).setText(tree.getPraise()+"");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int serviceId, int errorCode, Object errorMsgObj) {
		// Failures leave model flags and icons unchanged, so the same action can be tried again; a
		// failed comment page only ends the list's loading state.
		switch (serviceId) {
		case 4005:
			mListView.onLoadeComplete();
			break;
		case 3014:
			dismissProgressDialog();
			showToast("添加评论失败！");
			break;
		case 3003:
			dismissProgressDialog();
			showToast("收藏失败！");
			break;
		case 3013:
			dismissProgressDialog();
			showToast("取消收藏失败！");
			break;
		case 4003:
			dismissProgressDialog();
			showToast("点赞失败！");
			break;
		case 4004:
			dismissProgressDialog();
			showToast("取消点赞失败！");
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		// Always asks for page 1. With neither model set, id and type stay 0.
		int id = 0;
		int type = 0;
		if (treeGroup != null) {
			id = treeGroup.getId();
			type = 2;
		}else if (tree != null) {
			id = tree.getId();
			type = objectType();
		}
		OldTreeController.getInstance().getServiceManager().getTreeService()
				.getListComment(id, type, 1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		int id = 0;
		int type = 0;
		if (treeGroup != null) {
			id = treeGroup.getId();
			type = 2;
		}else if (tree != null) {
			id = tree.getId();
			type = objectType();
		}
		// The next page number comes from the loaded count: with a page size of 10 and 20 comments
		// loaded, 20 / 10 + 1 asks for page 3.
		OldTreeController.getInstance()
				.getServiceManager()
				.getTreeService()
				.getListComment(id, type,
						mAdapter.getCount() / Constants.PAGE_SIZE + 1, Constants.PAGE_SIZE, this);
	}
}
