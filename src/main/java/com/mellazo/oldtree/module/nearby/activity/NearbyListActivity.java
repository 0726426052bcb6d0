/*
 * Shows a paged list of nearby trees filtered by a NearFiltData object that arrives in the
 * launching Intent under "nearFiltData". The top tabs, the drop-down panel of tree types and
 * sub-choices, and the search box all change that one shared filtData in place and then call
 * showRefresh on the list. The pull callbacks send filtData with a page number to the near
 * service. serviceSuccess and serviceFailure for action 5000 replace or extend the adapter, switch
 * pull-up paging on or off, and fill the count labels. The isOnPullDownToRefresh flag decides
 * whether a result replaces the list or is appended, and the has flag decides whether the panel's
 * counts are rewritten.
 */
package com.mellazo.oldtree.module.nearby.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.utils.ErrorCode;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.nearby.adapter.NearbyListAdapter;
import com.mellazo.oldtree_gd.R;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the click listener for every control wired in findView, as the refresh listener of the
 * list, and as the service listener that receives the list results.
 */
public class NearbyListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener {

	private NearbyListAdapter mAdapter;

	private PullToRefreshListView mListView;

	private static final int FILT_TYPE_ALL = 1;// 古树+名木等
	private static final int FILT_TYPE_TREE = 2;// 古树
	private static final int FILT_TYPE_TREE_GROUP = 3;// 古树群
	/**
	 * Decides which of the three tabs is drawn green. Only setFiltSelect sets it to ALL or
	 * TREE_GROUP, and only a sub-choice in setFiltTreeTypeSeTxt sets it to TREE.
	 */
	private int curSelectFiltType = FILT_TYPE_ALL;

	private EditText mSearchEdit;

	private TextView allTypeTxt, treeTypeTxt, treeGroupTypeTxt;
	private ImageView allTypeArrow, treeTypeArrow, treeGroupTypeArrow;
	private View allTypeView, treeTypeView, treeGroupTypeView;
	private View treeTypeLayout;

	/**
	 * Holds the type label that is highlighted in the panel. It starts at all_txt, but
	 * mFiltTreeType starts at -1, so the first tap on any type, including the all entry, passes
	 * its != guard.
	 */
	private TextView mFiltTreeTypeTxt;
	/**
	 * Selected type in the panel: 0 is all, 1 old tree, 2 名木, 3 树木, and -1 means nothing has been
	 * picked yet. setFiltTreeTypeSeTxt also uses it as an index into leftLayout.
	 */
	private int mFiltTreeType = -1;

	/**
	 * Holds the highlighted sub-choice label. It stays null until the first sub-choice, and that
	 * is why setFiltTreeTypeSeTxt checks it before resetting its colour.
	 */
	private TextView mFiltTreeTypeSeTxt;
	private LinearLayout leftLayout;
	
	/**
	 * Holds the last successful response and hands it to the map screen. It stays null until the
	 * first list request succeeds.
	 */
	private Near near;
	
	/**
	 * Serializable so it can travel as an Intent extra. One instance is changed by the clicks and
	 * sent with every list request.
	 */
	public static class NearFiltData implements Serializable {

		private static final long serialVersionUID = -2608268764866841814L;

		// 种类(古树传1，名木传2，树木传3，古树群传4)
		public String treeType;

		// 综合查询（关键字查询，例如栎树）
		public String keyword;
		
		/**
		 * Level filter taken from the level choices. A "0" choice is stored as null, which means
		 * any level.
		 */
		public String grade;
		
		/**
		 * 名木 category from the category choices. Like grade, a "0" choice ends up null.
		 */
		public String plantType;
		
		public String distance;
		
		
	}
	
	private NearFiltData filtData;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_nearby_list_layout);
	}

	@Override
	public void findView() {

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		
		findViewById(R.id.back_btn).setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Universal Image Loader stops loading images while the list scrolls and while it flings,
		// and resumes when scrolling stops.
		mListView
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, true));

		mSearchEdit = (EditText) findViewById(R.id.search_edit);

		allTypeView = findViewById(R.id.type_all_view);
		treeTypeView = findViewById(R.id.type_tree_view);
		treeGroupTypeView = findViewById(R.id.type_treegroup_view);
		allTypeView.setOnClickListener(this);
		treeTypeView.setOnClickListener(this);
		treeGroupTypeView.setOnClickListener(this);

		allTypeTxt = (TextView) findViewById(R.id.type_all_txt);
		treeTypeTxt = (TextView) findViewById(R.id.type_tree_txt);
		treeGroupTypeTxt = (TextView) findViewById(R.id.type_treegroup_txt);
		allTypeArrow = (ImageView) findViewById(R.id.type_all_arrow);
		treeTypeArrow = (ImageView) findViewById(R.id.type_tree_arrow);
		treeGroupTypeArrow = (ImageView) findViewById(R.id.type_treegroup_arrow);

		treeTypeLayout = findViewById(R.id.tree_type_layout);
		findViewById(R.id.search_btn).setOnClickListener(this);

		findViewById(R.id.to_map_btn).setOnClickListener(this);

		// Tapping the area around the panel closes it without changing the filter.
		findViewById(R.id.tree_type_cover_view).setOnClickListener(this);

		treeTypeLayout.findViewById(R.id.filt_tree_type_all_layout)
				.setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.filt_tree_type_old_tree_layout)
				.setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.filt_tree_type_ming_mu_layout)
				.setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.filt_tree_type_tree_mu_layout)
				.setOnClickListener(this);

		mFiltTreeTypeTxt = (TextView) treeTypeLayout.findViewById(R.id.all_txt);

		treeTypeLayout.findViewById(R.id.tree_level_0_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_level_1_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_level_2_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_level_3_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_quasi_old_tree_layout).setOnClickListener(this);
		
		treeTypeLayout.findViewById(R.id.quanbu_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_mu_level_0_layout).setOnClickListener(this);
		
		treeTypeLayout.findViewById(R.id.jinianshu_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.friendship_tree_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.rare_tree_layout).setOnClickListener(this);
		
		treeTypeLayout.findViewById(R.id.tree_mu_level_1_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_mu_level_2_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_mu_level_3_layout).setOnClickListener(this);
		treeTypeLayout.findViewById(R.id.tree_mu_quasi_old_tree_layout).setOnClickListener(this);
		
		
	}

	
	/**
	 * Set just before each request: true for pull-down (page 1, the result replaces the list) and
	 * false for pull-up (the result is appended).
	 */
	private boolean isOnPullDownToRefresh;
	
	@Override
	public void initData() {

		// Requires the launching Intent to carry the filter under this key. A missing extra throws
		// here, and every later click also needs filtData.
		filtData = (NearFiltData)getIntent().getExtras().get("nearFiltData");
		
		mSearchEdit.setText(filtData.keyword);
		// Creates and attaches an empty adapter before any data arrives, so later results take the
		// else branch of setAdapter.
		setAdapter(null,false);

		mListView.showRefresh();
	}

	/**
	 * The first call only creates the adapter and ignores isAdd. Later calls append when isAdd is
	 * true, otherwise replace the list, and then notify the view.
	 */
	private void setAdapter(List<Tree> list,boolean isAdd) {

		if (mAdapter == null) {
			mAdapter = new NearbyListAdapter(this);
			mAdapter.setList(list);
			mListView.setAdapter(mAdapter);
		} else {
			if(isAdd){
				mAdapter.addList(list);
			}else{
				mAdapter.setList(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_btn:

			// Reads the same search_edit view that mSearchEdit refers to.
			EditText searchEdit = (EditText) findViewById(R.id.search_edit);
			String search = searchEdit.getText().toString();

			filtData.keyword = search;
			// Lets the next response rewrite the panel's counts so they match the new keyword.
			has = true;
			mListView.showRefresh();
			break;
		case R.id.to_map_btn:
			Intent intent = new Intent(this, NearbyListMapActivity.class);
			// Passes the last response, which is null if no request has succeeded yet.
			intent.putExtra("near", near);
			startActivity(intent);
			break;
		case R.id.type_all_view:

			// Clearing all three fields sends a request with no type, grade or category limit.
			filtData.treeType = null;
			filtData.grade = null;
			filtData.plantType = null;
			setFiltSelect(FILT_TYPE_ALL);

			mListView.showRefresh();
			break;
		case R.id.type_tree_view:
			// Only opens or closes the panel. No request is sent until a type or sub-choice is
			// picked.
			setFiltSelect(FILT_TYPE_TREE);
			break;
		case R.id.type_treegroup_view:
			// Tree groups use treeType "4", and any grade or category from an earlier choice is
			// dropped.
			filtData.treeType = "4";
			filtData.grade = null;
			filtData.plantType = null;
			setFiltSelect(FILT_TYPE_TREE_GROUP);

			mListView.showRefresh();
			break;
		case R.id.filt_tree_type_all_layout: {// 全部

			// The guard stops a second tap on the already selected type from sending the same
			// request again.
			if (mFiltTreeType != 0) {
				mFiltTreeTypeTxt.setTextColor(getResources().getColor(
						R.color.black_60));
				mFiltTreeType = 0;
				mFiltTreeTypeTxt = (TextView) treeTypeLayout
						.findViewById(R.id.all_txt);
				mFiltTreeTypeTxt.setTextColor(0xff00a535);

				// The old-tree level row is made INVISIBLE, so it keeps its space, while the other
				// two sub-rows are removed with GONE.
				treeTypeLayout.findViewById(R.id.tree_level_layout)
						.setVisibility(View.INVISIBLE);
				treeTypeLayout.findViewById(R.id.tree_mu_level_layout)
						.setVisibility(View.GONE);
				treeTypeLayout.findViewById(R.id.ming_mu_type_layout)
						.setVisibility(View.GONE);

				filtData.treeType = "1,2,3";
				filtData.grade = null;
				filtData.plantType = null;
				
				// Updates the tab label and colours directly without changing curSelectFiltType.
				treeTypeTxt.setText("全部");
				treeTypeTxt.setTextColor(0xff00a535);
				allTypeTxt.setTextColor(0xff747474);
				treeGroupTypeTxt.setTextColor(0xff747474);
				
				mListView.showRefresh();
			}

			break;
		}
		case R.id.filt_tree_type_old_tree_layout: {// 古树

			// Choosing old tree only shows its level row and sets the filter. The request waits
			// until a level is chosen.
			if (mFiltTreeType != 1) {
				mFiltTreeTypeTxt.setTextColor(getResources().getColor(
						R.color.black_60));
				mFiltTreeType = 1;
				mFiltTreeTypeTxt = (TextView) treeTypeLayout
						.findViewById(R.id.old_tree_txt);
				mFiltTreeTypeTxt.setTextColor(0xff00a535);

				treeTypeLayout.findViewById(R.id.tree_level_layout)
						.setVisibility(View.VISIBLE);
				treeTypeLayout.findViewById(R.id.tree_mu_level_layout)
						.setVisibility(View.GONE);
				treeTypeLayout.findViewById(R.id.ming_mu_type_layout)
						.setVisibility(View.GONE);

				filtData.treeType = "1";
				filtData.grade = null;
				filtData.plantType = null;
			}

			break;
		}
		case R.id.filt_tree_type_ming_mu_layout: {// 名木

			// Shows the 名木 category row. As with old tree, nothing is requested until a category
			// is chosen.
			if (mFiltTreeType != 2) {
				mFiltTreeTypeTxt.setTextColor(getResources().getColor(
						R.color.black_60));
				mFiltTreeType = 2;
				mFiltTreeTypeTxt = (TextView) treeTypeLayout
						.findViewById(R.id.ming_mu_txt);
				mFiltTreeTypeTxt.setTextColor(0xff00a535);

				treeTypeLayout.findViewById(R.id.tree_level_layout)
						.setVisibility(View.GONE);
				treeTypeLayout.findViewById(R.id.tree_mu_level_layout)
						.setVisibility(View.GONE);
				treeTypeLayout.findViewById(R.id.ming_mu_type_layout)
						.setVisibility(View.VISIBLE);
				
				filtData.treeType = "2";
				filtData.grade = null;
				filtData.plantType = null;
			}

			break;
		}
		case R.id.filt_tree_type_tree_mu_layout: {// 树木

			// Shows the 树木 level row, and the request again waits for a level choice.
			if (mFiltTreeType != 3) {
				mFiltTreeTypeTxt.setTextColor(getResources().getColor(
						R.color.black_60));
				mFiltTreeType = 3;
				mFiltTreeTypeTxt = (TextView) treeTypeLayout
						.findViewById(R.id.tree_mu_txt);
				mFiltTreeTypeTxt.setTextColor(0xff00a535);

				treeTypeLayout.findViewById(R.id.tree_level_layout)
						.setVisibility(View.GONE);
				treeTypeLayout.findViewById(R.id.tree_mu_level_layout)
						.setVisibility(View.VISIBLE);
				treeTypeLayout.findViewById(R.id.ming_mu_type_layout)
						.setVisibility(View.GONE);
				
				filtData.treeType = "3";
				filtData.grade = null;
				filtData.plantType = null;
			}

			break;
		}
		
		//古树等级
		case R.id.tree_level_0_layout : 
			// Level "0" is the all entry, so setFiltTreeTypeSeTxt clears grade and filters by
			// treeType alone.
			setFiltTreeTypeSeTxt("0", null, R.id.tree_level_0_txt);
			break;
		case R.id.tree_level_1_layout : 
			setFiltTreeTypeSeTxt("1", null, R.id.tree_level_1_txt);
			break;
		case R.id.tree_level_2_layout : 
			setFiltTreeTypeSeTxt("2", null, R.id.tree_level_2_txt);
			break;
		case R.id.tree_level_3_layout : 
			setFiltTreeTypeSeTxt("3", null, R.id.tree_level_3_txt);
			break;
		case R.id.tree_quasi_old_tree_layout : 
			// Passing two nulls also filters by treeType alone, the same request as level 0.
			setFiltTreeTypeSeTxt(null, null, R.id.tree_quasi_old_tree_txt);
			break;
		//名木类型
		case R.id.quanbu_layout : 
			// Category "0" is the all entry and is cleared to null like level 0.
			setFiltTreeTypeSeTxt(null,"0",R.id.quanbu_txt);
			break;
		case R.id.jinianshu_layout : 
			setFiltTreeTypeSeTxt(null,"1",R.id.jinianshu_txt);
			break;
		case R.id.friendship_tree_layout : 
			setFiltTreeTypeSeTxt(null,"2",R.id.friendship_tree_txt);
			break;
		case R.id.rare_tree_layout : 
			setFiltTreeTypeSeTxt(null,"3",R.id.rare_tree_txt);
			break;
		//树木等级
		case R.id.tree_mu_level_0_layout : 
			// The 树木 levels reuse the same grade codes as the old-tree levels. treeType, set
			// earlier, tells the two apart.
			setFiltTreeTypeSeTxt("0", null, R.id.tree_mu_level_0_txt);
			break;
		case R.id.tree_mu_level_1_layout : 
			setFiltTreeTypeSeTxt("1", null, R.id.tree_mu_level_1_txt);
			break;
		case R.id.tree_mu_level_2_layout : 
			setFiltTreeTypeSeTxt("2", null, R.id.tree_mu_level_2_txt);
			break;
		case R.id.tree_mu_level_3_layout : 
			setFiltTreeTypeSeTxt("3", null, R.id.tree_mu_level_3_txt);
			break;
		case R.id.tree_mu_quasi_old_tree_layout : 
			setFiltTreeTypeSeTxt(null, null, R.id.tree_mu_quasi_old_tree_txt);
			break;
		
		case R.id.tree_type_cover_view: {
			// Closes the panel and resets the arrow. filtData and the tab colours stay as they
			// are.
			treeTypeLayout.setVisibility(View.GONE);
			treeTypeArrow.setImageResource(R.mipmap.icon_arrow_down);
			break;
		}

		default:
			break;
		}

	}
	
	/**
	 * Moves the highlight to the tapped sub-choice, copies its label into the tree tab, stores
	 * grade and plantType, selects the tree tab and refreshes. For a label of "全部" the tab instead
	 * shows the name of the current type, found by position in leftLayout.
	 */
	private void setFiltTreeTypeSeTxt(String grad,String plantType,int id){
		
		if (mFiltTreeTypeSeTxt != null) {
			mFiltTreeTypeSeTxt.setTextColor(getResources().getColor(
					R.color.black_60));
		}
		mFiltTreeTypeSeTxt = (TextView) treeTypeLayout
				.findViewById(id);
		mFiltTreeTypeSeTxt.setTextColor(0xff00a535);
		
		String st = mFiltTreeTypeSeTxt.getText().toString();
		  if(!IStringUtil.isNullOrEmpty(st)){
		  	if(st.equals("全部")){
				  int temp = 0;
	     			// Only LinearLayout children are counted, so temp is the index among them. For
	     			// example, with mFiltTreeType 2 the third LinearLayout child is the one
	     			// chosen.
	     			for(int i = 0; i < leftLayout.getChildCount(); i++){
	     				View v = leftLayout.getChildAt(i);
	     				if(v instanceof LinearLayout){
	     				  LinearLayout layout = (LinearLayout)v;
	     				 
	     				  if(mFiltTreeType == temp){
	     				  // Assumes each such child has a TextView as its first child, and that
	     				  // text becomes the tab label.
	     				  TextView view = (TextView)layout.getChildAt(0);
	     				  treeTypeTxt.setText(view.getText().toString());
	     				  break;
	     				  }
	     				  temp++;
	     				}
	     			}
		  	}else{
		  		treeTypeTxt.setText(st);
		  	}
		  }
		
		filtData.grade = grad;
		filtData.plantType = plantType;
		
		// For example, grade "0" gives grade null and plantType null, while grade "2" keeps "2"
		// with plantType null. A plantType of "0" is treated the same way.
		if(!IStringUtil.isNullOrEmpty(grad) && grad.equals("0")){
			filtData.grade = null;
			filtData.plantType = null;
		}else if(!IStringUtil.isNullOrEmpty(plantType) && plantType.equals("0")){
			filtData.grade = null;
			filtData.plantType = null;
		}
		
		
      // A sub-choice always belongs to the tree tab, so that tab becomes the selected one here
      // rather than in setFiltSelect.
      curSelectFiltType = FILT_TYPE_TREE;
      
		allTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_ALL?(0xff00a535):(0xff747474));
		treeGroupTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_TREE_GROUP?(0xff00a535):(0xff747474));
		treeTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_TREE?(0xff00a535):(0xff747474));
		
		mListView.showRefresh();
	}

	/**
	 * If the panel is open, a tap on any tab closes it. If it is closed, only the tree tab opens
	 * it. For example, with the panel open, tapping the group tab closes it and turns the group
	 * tab green.
	 */
	private void setFiltSelect(int filtType) {
		if (treeTypeLayout.getVisibility() == View.VISIBLE) {
			treeTypeLayout.setVisibility(View.GONE);
			treeTypeArrow.setImageResource(R.mipmap.icon_arrow_down);
		} else if (filtType == FILT_TYPE_TREE) {
			treeTypeLayout.setVisibility(View.VISIBLE);
			treeTypeArrow.setImageResource(R.mipmap.icon_arrow_up);
		}
		
		// The tree tab is left out so it only turns green once a sub-choice is actually made.
		if(filtType != FILT_TYPE_TREE){
		     curSelectFiltType = filtType;
		} 

		allTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_ALL?(0xff00a535):(0xff747474));
		treeGroupTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_TREE_GROUP?(0xff00a535):(0xff747474));
		treeTypeTxt.setTextColor(curSelectFiltType == FILT_TYPE_TREE?(0xff00a535):(0xff747474));
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object bandObj) {

	}

	
	/**
	 * Writes the per-type and per-level counts into the panel. Each write depends on has, which is
	 * cleared at the end, so counts come from the first response and from the first response after
	 * a search, not from later filter or page changes.
	 */
	private void loadFiltrData(Near near){
		
		int oldTree = near.getOldTreeCount();
		int mingMu = near.getNotableCount();
		int treeMu = near.getOldNotableCount();
		int oldTreeGroup = near.getOldTreeGroupCount();
		// The total is the sum of the three single-tree type counts, matching the "1,2,3" filter of
		// the all entry. For example, 5 + 3 + 2 gives 10.
		int all = oldTree + mingMu + treeMu;
		
		TextView all_count_txt = (TextView)treeTypeLayout.findViewById(R.id.all_count_txt);
		if(has){
		all_count_txt.setText(all + "");
		}
		
		TextView old_tree_count_txt = (TextView)treeTypeLayout.findViewById(R.id.old_tree_count_txt);
		if(has){
		old_tree_count_txt.setText(oldTree + "");
		}
		
		TextView ming_mu_count_txt = (TextView)treeTypeLayout.findViewById(R.id.ming_mu_count_txt);
		if(has){
		ming_mu_count_txt.setText(mingMu + "");
		}
		
		TextView tree_mu_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_count_txt);
		if(has){
		tree_mu_count_txt.setText(treeMu + "");
		}
		
		// Each all row in a sub-list shows its type's total: old tree on level 0, 名木 on the
		// category all row, and 树木 on its level 0.
		TextView tree_level_0_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_level_0_count_txt);
		if(has){
		tree_level_0_count_txt.setText(oldTree + "");
		}
		
		TextView quanbu_count_txt = (TextView)treeTypeLayout.findViewById(R.id.quanbu_count_txt);
		if(has){
		quanbu_count_txt.setText(mingMu + "");
		}
		
		TextView tree_mu_level_0_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_level_0_count_txt);
		if(has){
		 tree_mu_level_0_count_txt.setText(treeMu + "");
		}
		
		TextView tree_level_1_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_level_1_count_txt);
		if(has){
		tree_level_1_count_txt.setText(near.getOldTreeClass1Count() + "");
		}
		
		TextView tree_level_2_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_level_2_count_txt);
		if(has){
		tree_level_2_count_txt.setText(near.getOldTreeClass2Count() + "");
		}
		
		TextView tree_level_3_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_level_3_count_txt);
		if(has){
		tree_level_3_count_txt.setText(near.getOldTreeClass3Count() + "");
		}
		
		 TextView tree_quasi_old_tree_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_quasi_old_tree_count_txt);
		// The quasi-old-tree count for old trees is set to 0 on every call, without the has check.
		tree_quasi_old_tree_count_txt.setText(0 + "");
		
		TextView jinianshu_count_txt = (TextView)treeTypeLayout.findViewById(R.id.jinianshu_count_txt);
		if(has){
		jinianshu_count_txt.setText(near.getMemorialTreeCount() + "");
		}
		
		TextView friendship_tree_count_txt = (TextView)treeTypeLayout.findViewById(R.id.friendship_tree_count_txt);
		if(has){
		friendship_tree_count_txt.setText(near.getFriendshipTreeCount() + "");
		}
		
		TextView rare_tree_count_txt = (TextView)treeTypeLayout.findViewById(R.id.rare_tree_count_txt);
		if(has){
		rare_tree_count_txt.setText(near.getRarePreciousTreeCount() + "");
		}
		
		TextView tree_mu_level_1_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_level_1_count_txt);
		if(has){
		tree_mu_level_1_count_txt.setText(near.getNotableTreeClass1Count() + "");
		}
		
		TextView tree_mu_level_2_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_level_2_count_txt);
		if(has){
		tree_mu_level_2_count_txt.setText(near.getNotableTreeClass2Count() + "");
		}
		
		TextView tree_mu_level_3_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_level_3_count_txt);
		if(has){
		tree_mu_level_3_count_txt.setText(near.getNotableTreeClass3Count() + "");
		}
		
		TextView tree_mu_quasi_old_tree_count_txt = (TextView)treeTypeLayout.findViewById(R.id.tree_mu_quasi_old_tree_count_txt);
		if(has){
	    tree_mu_quasi_old_tree_count_txt.setText(0 + "");
		}
		
		has = false;
	}
	
	
	/**
	 * Starts true so the first response fills the counts.
	 */
	boolean has = true;
	
	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {

		switch (actionType) {
		case 5000:

			// The loading indicator is stopped before anything else, whether or not a result came
			// back.
			mListView.onLoadeComplete();

			if (returnObj != null) {

				// A null result leaves the list, near and the counts unchanged.
				Near near = (Near) returnObj;
				this.near = near;
				List<Tree> treeList = near.getTreeList();

				// Appends for pull-up and replaces for pull-down.
				setAdapter(treeList, !isOnPullDownToRefresh);

				// Pull-up stays enabled only while the page just returned is full, 15 rows, so a
				// short or empty last page turns it off.
				mListView.setMode(treeList != null && treeList.size() == Constants.PAGE_SIZE);
				
				// With the all tab selected, pull-up stays on even after a short page.
				if(curSelectFiltType == FILT_TYPE_ALL){
					mListView.setMode(true);
				}
				
				loadFiltrData(near);
				
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object bandObj) {

		switch (actionType) {
		case 5000:

			// On failure the indicator is always stopped. Only DATA_IS_EMPTY changes the list.
			mListView.onLoadeComplete();

			if (errorCode == ErrorCode.DATA_IS_EMPTY) {

				// 没有数据
				setAdapter(null,!isOnPullDownToRefresh);

				// Pull-up stays on when the row count is an exact multiple of PAGE_SIZE. For
				// example, exactly two pages or an empty list give remainder 0 and keep it on,
				// while a page and a half turns it off.
				mListView.setMode(mAdapter.getCount()
						% Constants.PAGE_SIZE == 0);
				
				if(curSelectFiltType == FILT_TYPE_ALL){
					mListView.setMode(true);
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		this.isOnPullDownToRefresh = true;
		// Pull-down always asks for page 1 with the current filtData.
		OldTreeController
		.getInstance()
		.getServiceManager()
		.getNearService()
		.getListNear(filtData,  1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.isOnPullDownToRefresh = false;
		// The next page is the number of pages already shown, rounded up, plus 1. With a page size
		// of 15, 30 rows give (30+14)/15 = 2, so page 3 is requested, and 20 rows give 34/15 = 2,
		// also page 3.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getNearService()
				.getListNear(filtData,(mAdapter.getCount()+Constants.PAGE_SIZE-1)/Constants.PAGE_SIZE+1
								, Constants.PAGE_SIZE, this);
	}

}
