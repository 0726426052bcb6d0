/*
 * Shows locally stored tree groups in a pull-to-refresh list, filtered by a tree-count range, an
 * area code and a search key. Filter clicks and searchByKey only change the fields start, end, cun
 * and key and then call showRefresh. Data is queried only from the refresh callbacks, which run
 * loadLocalData: after 500 ms it passes those fields to the DAO and replaces the adapter list. The
 * area menu is built by loadCity from the login user's area code, which also sets index and
 * hasNext. Those two fields then decide whether loadCityNext fills a second popup list of child
 * areas.
 */
package com.mellazo.oldtree.module.my.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseFragment;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.mellazo.oldtree.common.view.ListViewTwoPopupWindow;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.adapter.FilterPopAdapter;
import com.mellazo.oldtree.module.my.adapter.MyTreeGroupLocalAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class MyTreeGroupLocalFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		ServiceListener,FilterViewMenu.OnMenuClickListener {
	
	/**
	 * Count-range menu (menu type 1), filled in initData with five bucket labels whose counts come
	 * from statisticsCount.
	 */
	private FilterViewMenu typeFilterType1Layout;
	
	/**
	 * Area menu (menu type 2); its first popup list comes from loadCity and its second list holds
	 * the child areas of the clicked entry.
	 */
	private FilterViewMenu typeFilterType2Layout;
	/**
	 * Menus 3 and 4 are hidden in findView but still receive the click and menu listeners.
	 */
	private FilterViewMenu typeFilterType3Layout;
	private FilterViewMenu typeFilterType4Layout;
	
	private PullToRefreshListView mListView;
	private MyTreeGroupLocalAdapter mAdapter;
	

	/**
	 * Area code passed to the query; set back to null when the "-1" entry of the first list is
	 * chosen.
	 */
	private String cun;
	private boolean hasNext;
	
	
	private final int menuType1 = 1;
	private final int menuType2 = 2;
	/**
	 * Count range passed to the query; itemClick sets both, with 0 and 0 for the "全部" entry.
	 */
	private int start=0;
	private int end=0;
	
	/**
	 * Search keyword passed to the query, set by searchByKey.
	 */
	String key;
	
	/**
	 * Name of the first-level area last picked, restored as the menu label when "全部" is chosen in
	 * the second list.
	 */
	String rootName;
	/**
	 * Level of the login user's area, set by loadCity: 1 city, 2 county, 3 town, 4 village;
	 * loadCityNext reads it to pick the child level.
	 */
	private int index = 0;
	private boolean isOnPullDownToRefresh;
	
	/**
	 * True once the bucket counts have been computed; cleared by onResume and after an upload so
	 * that the next load recounts.
	 */
	private  boolean  has = false;
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_my_treegroup_local_layout);
	}

	@Override
	public void findView() {
		
		typeFilterType1Layout = (FilterViewMenu) findViewById(R.id.typeFilterType1Layout);
		typeFilterType2Layout = (FilterViewMenu) findViewById(R.id.typeFilterType2Layout);
		typeFilterType3Layout = (FilterViewMenu) findViewById(R.id.typeFilterType3Layout);
		typeFilterType4Layout = (FilterViewMenu) findViewById(R.id.typeFilterType4Layout);
		
		typeFilterType1Layout.setMenuType(menuType1);
		typeFilterType2Layout.setMenuType(menuType2);

		// Hides the dividers and menus 3 and 4 so that only the count and area filters show.
		findViewById(R.id.lineView2).setVisibility(View.GONE);
		findViewById(R.id.lineView3).setVisibility(View.GONE);
		typeFilterType4Layout.setVisibility(View.GONE);
		typeFilterType3Layout.setVisibility(View.GONE);
		
		typeFilterType3Layout.setOnClickListener(this);
		typeFilterType4Layout.setOnClickListener(this);
		
		typeFilterType2Layout.setTxtMaxLength(8);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Pauses image loading while the list scrolls or flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}


	@Override
	public void onResume() {
		super.onResume();
		// OldTreeApliction.refresh is a shared static flag; clearing it makes the reload happen
		// once, and clearing has lets that reload recount the buckets.
		if(OldTreeApliction.refresh){
			mListView.showRefresh();
			OldTreeApliction.refresh = false;
			has = false;
		}
	}

	/**
	 * Picks the level from the code's shape. For length 6, "440000" ends in 0000 and gives cities
	 * at index 1; "440300" gives counties at index 2; a code starting with 4419, containing 442000
	 * or not ending in 00 gives towns at index 3 with no second list. Length 9 gives villages at
	 * index 4. Any other length returns an empty list and leaves index and hasNext unchanged.
	 */
	private List<Area> loadCity() {
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();

		String areaCode = loginUser.getAreaCode();
		List<Area> areaList = new ArrayList<Area>();
		if (areaCode.length() == 6) {
			boolean is1 = areaCode.startsWith("4419");
			boolean is2 = areaCode.contains("442000");
			if (areaCode.endsWith("0000")) {
				areaList =  dbHelper.queryCityList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;
				index = 1;
			} else if (areaCode.endsWith("00") && (!is1) && (!is2)) {
				areaList = dbHelper.getCountyList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;
				index = 2 ; 
			} else {
				areaList = dbHelper.getTownList(areaCode);
				hasNext = false;
				index = 3 ; 
			}
		}else if( areaCode.length() == 9){
			areaList = dbHelper.getVillageList(areaCode);
			hasNext = false;
			index = 4; 
		}
		return areaList;
	}
	
	
	/**
	 * Returns counties for index 1, towns for index 2 and villages for index 3; any other index
	 * returns an empty list.
	 */
	private List<Area> loadCityNext(String areaCode) {
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<Area> areaList = new ArrayList<Area>();
		
		if(index == 1){
			areaList = dbHelper.getCountyList(areaCode);
		}else if(index == 2){
			areaList = dbHelper.getTownList(areaCode);
		}else if(index == 3){
			areaList = dbHelper.getVillageList(areaCode);
		}
		
		return areaList;
	}

	@Override
	public void initData() {
		// Creates the adapter with a null list so the list view has it before the first query
		// completes.
		setAdapter(null, false);
		mListView.showRefresh();
		
		List<Object> filterList1 = new ArrayList<Object>();
		filterList1.add("全部");
		filterList1.add("10株以下");
		filterList1.add("10~50株");
		filterList1.add("50~100株");
		filterList1.add("100株以上");
		
		List<Object> filterList2 = new ArrayList<Object>();
		
		List<Area> list = loadCity();
		// The "-1" entry stands for the whole area and is handled separately in the item click
		// handler.
		filterList2.add(new Area("-1", "全城"));
		filterList2.addAll(list);
		
		typeFilterType1Layout.setTypeFilterType("全部");
		typeFilterType2Layout.setTypeFilterType("全城");
		
		typeFilterType1Layout.initData(filterList1);
		typeFilterType2Layout.initData(filterList2);
		
		initEnents();
	}
	
	private void initEnents(){
		typeFilterType1Layout.setOnMenuClickListener(this);
		typeFilterType2Layout.setOnMenuClickListener(this);
		typeFilterType3Layout.setOnMenuClickListener(this);
		typeFilterType4Layout.setOnMenuClickListener(this);
		
		typeFilterType2Layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				final ListViewTwoPopupWindow popupWindow = typeFilterType2Layout.getListViewTwoPopupWindow();
				typeFilterType2Layout.setListViwSelect(popupWindow.getListview1(), arg2);
				Area area = (Area) typeFilterType2Layout.getDatas().get(arg2);
				// The "-1" entry clears cun and closes the popup at once. Any other entry sets cun
				// and keeps the popup open only when a second level exists and the code neither
				// starts with 4419 nor contains 442000, the same exclusions as in loadCity.
				if (area.getCode() == "-1") {
					cun = null;
					popupWindow.dismiss();// 点击全城就消失
					typeFilterType2Layout.getTypeFilterType().setText(area.getName());
					mListView.showRefresh();
				}else{
					cun = area.getCode();
					rootName = area.getName();
					typeFilterType2Layout.getTypeFilterType().setText(rootName);
					boolean is1 = cun.startsWith("4419");
					boolean is2 = cun.contains("442000");
					if(hasNext && (!is1) && (!is2)){
						
					}else{
						popupWindow.dismiss();
						mListView.showRefresh();
					}
				}
				
				// Child areas are reloaded on every first-level click while hasNext is true. "全部"
				// is prepended only when children exist, so a level with no children shows an
				// empty second list.
				if(hasNext){
					List<Area> list = loadCityNext(area.getCode());
					final List<Object> data = new ArrayList<Object>();
					if (!list.isEmpty()) {
						data.add(new Area("-1", "全部"));
						data.addAll(list);
					}
					FilterPopAdapter adapter = new FilterPopAdapter(getActivity(), data);
					popupWindow.setAdapter2(adapter);
					
					popupWindow.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							typeFilterType2Layout.setListViwSelect(popupWindow.getListview2(), arg2);
							
							Area area = (Area) data.get(arg2);
							if (!"-1".equals(area.getCode())) {
								cun = area.getCode();
							}
							
							String st = area.getName();
							
							// Choosing "全部" keeps the first-level cun; at index 1 it is cut to its
							// first four characters, e.g. "440300" becomes "4403", and the label
							// goes back to rootName.
							if( area.getCode() == "-1"){
								
								if(!IStringUtil.isNullOrEmpty(cun)){
									if(!IStringUtil.isNullOrEmpty(cun) && cun.length() >= 4 && index == 1){
										cun= cun.substring(0, 4);
									}
									
									if(!IStringUtil.isNullOrEmpty(rootName)){
										typeFilterType2Layout.getTypeFilterType().setText(rootName);
									}
								}
							}else{
								cun = area.getCode();
								typeFilterType2Layout.getTypeFilterType().setText(st);
							}
							 popupWindow.dismiss();
							mListView.showRefresh(); 
						}
					});
				}
				
			}
		});
	}

	private void setAdapter(List<TreeGroup> list, boolean isAdd) {
		// The first call builds the adapter and hooks its upload callback; later calls replace or
		// append the list and then notify the view.
		if (mAdapter == null) {
			mAdapter = new MyTreeGroupLocalAdapter(getActivity());
			mAdapter.setList(list);
			mAdapter.setPullToRefreshListView(mListView);
			mAdapter.setOnUploadSuccess(new MyTreeGroupLocalAdapter.OnUploadSuccess() {
				
				@Override
				public void onUpload() {
					// After an upload the counts are stale, so the next load recomputes them.
					has = false;
				}
			});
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
		
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {

	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		loadLocalData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		loadLocalData();
	}

	private void loadLocalData() {
		// Runs the query on the main handler after 500 ms. Both pull directions replace the list
		// rather than append to it; the bucket counts, load-complete state and mode are updated
		// afterwards.
		OldTreeController.MainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<TreeGroup> list = OldTreeController.getInstance().getDaoManager().getTreeGroupDao().queryLocalTreeGroupList(key,start,end,cun);
				setAdapter(list, false);
				//统计0 -  10, 10-50,50-100,100以上的数量
				statisticsCount(list);
				mListView.onLoadeComplete();
				
				mListView.setMode(false);
			}
		}, 500);
	}

	public void searchByKey(String key) {
		this.key = key;
		// The new key takes effect through the refresh callback that reloads the list.
		mListView.showRefresh();
	}

	@Override
	public void onMenuClick(View v) {
		// Clears the selected state of all four menu labels.
		setMenuNoSelect();
	}

	@Override
	public void itemClick(int menuType, int point, String txt) {
		// Only the clicked position is read, not menuType. Positions match the labels from
		// initData: 1 gives 0–9, 2 gives 10–49, 3 gives 50–99, 4 gives 100 to 9999999, and 0 sets
		// both bounds to 0. Other positions keep the previous range but still refresh.
		switch (point) {
		case 0: 
			start = 0;
			end = 0;
			break;
		case 1: 
			start = 0;
			end = 9;
			break;
		case 2: 
			start = 10;
			end = 49;
			break;
		case 3: 
			start = 50;
			end = 99;
			break;
		case 4: 
			start = 100;
			end = 9999999;
			break;
		default:
			break;
		}
		mListView.showRefresh();
	}
	
	private void setMenuNoSelect(){
		// 设置菜单默认文字颜色
		typeFilterType1Layout.getTypeFilterType().setSelected(false);
		typeFilterType2Layout.getTypeFilterType().setSelected(false);
		typeFilterType3Layout.getTypeFilterType().setSelected(false);
		typeFilterType4Layout.getTypeFilterType().setSelected(false);
	}
	
	
	
	/**
	 * Sorts each group by getCounts into 0–9, 10–49, 50–99 and 100 or more; negative counts fall
	 * into no bucket. Because has is set after the first pass, later filtered loads keep the
	 * counts from that pass.
	 */
	private void statisticsCount(List<TreeGroup> list) {

		if (!has) {
			int counts1 = 0;
			int counts2 = 0;
			int counts3 = 0;
			int counts4 = 0;
			List<String> countList = new ArrayList<String>();
			// A null or empty list leaves every bucket at zero.
			if (list != null && !list.isEmpty()) {
				int count = 0;
				for (TreeGroup treeGroup : list) {
					count = treeGroup.getCounts();
					if (count >= 0 && count < 10) {
						counts1++;
					} else if (count >= 10 && count < 50) {
						counts2++;
					} else if (count >= 50 && count < 100) {
						counts3++;
					} else if (count >= 100) {
						counts4++;
					}
				}
			}
			// The ints are added before "" is appended, so the first entry is the numeric total,
			// lined up with "全部". Counts 5, 20 and 150 give ["3","1","1","0","1"].
			countList.add(counts1 + counts2 + counts3 + counts4 + "");
			countList.add(counts1 + "");
			countList.add(counts2 + "");
			countList.add(counts3 + "");
			countList.add(counts4 + "");
			typeFilterType1Layout.setItemListCount(countList);
			has = true;
		}
	}
	
}
