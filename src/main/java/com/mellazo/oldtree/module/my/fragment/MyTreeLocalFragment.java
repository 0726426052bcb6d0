/*
 * Lists the trees stored on the device in a pull-to-refresh list, filtered by two drop-down menus:
 * tree kind with grade or plant type, and an area tree read from the local database starting at
 * the login user's own level. Menu selections write the fields treeType, grade, plantType and cun
 * and then call showRefresh. The refresh callbacks query the tree DAO with those fields plus the
 * search key, after a 500 ms delay, and pass the result to setAdapter. setAdapter first runs
 * statisticsCount, which fills the per-kind counts shown beside menu rows. The has flag keeps
 * those counts until onResume or an upload callback clears it.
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
import com.mellazo.oldtree.common.bean.FilterEntity;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.mellazo.oldtree.common.view.ListViewTwoPopupWindow;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.adapter.FilterPopAdapter;
import com.mellazo.oldtree.module.my.adapter.MyTreeLocalAdapter;
import com.mellazo.oldtree.module.my.adapter.SimplePopAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class MyTreeLocalFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		ServiceListener, FilterViewMenu.OnMenuClickListener {
	private MyTreeLocalAdapter mAdapter;
	/**
	 * treeType is the row index of the first menu (0 all, 1 to 3 kinds). grade and plantType come
	 * from the second column, and at most one of them is non-zero. All three go straight into
	 * queryLocalTreeList.
	 */
	private int treeType, grade, plantType;
	private boolean isOnPullDownToRefresh;
	private PullToRefreshListView mListView;
	/**
	 * True when the user's area level has a lower level to show in the area menu's second column.
	 * Set by loadCity and read by the area click handler.
	 */
	private boolean hasNext;
	private FilterViewMenu typeFilterType1Layout;
	private FilterViewMenu typeFilterType2Layout;
	private FilterViewMenu typeFilterType3Layout;
	private FilterViewMenu typeFilterType4Layout;
	/**
	 * Area code used as the query filter; null means the whole area ("全城").
	 */
	private String cun;
	private String rootName,rootName0;// 地区名称 / 类型名称
	private final int menuType1 = 1;
	private final int menuType2 = 2;
	String key;// 搜索
	/**
	 * Level set by loadCity: 1 city, 2 county, 3 town, 4 village. It stays 0 when the user's code
	 * has another length. loadCityNext uses it to pick which child query to run.
	 */
	private int index = 0;// 判断当前城市第几层
	/**非常重要，表示是否从数据库统计各个数量已经有了，如果有了就不重新统计了*/
	private boolean has = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_my_tree_local_layout);
	}

	@Override
	public void findView() {
		typeFilterType1Layout = (FilterViewMenu) findViewById(R.id.typeFilterType1Layout);
		typeFilterType2Layout = (FilterViewMenu) findViewById(R.id.typeFilterType2Layout);
		typeFilterType3Layout = (FilterViewMenu) findViewById(R.id.typeFilterType3Layout);
		typeFilterType4Layout = (FilterViewMenu) findViewById(R.id.typeFilterType4Layout);
		typeFilterType1Layout.setMenuType(menuType1);
		typeFilterType2Layout.setMenuType(menuType2);
		// Only the first two menus are shown. Menus 3 and 4 stay wired to listeners and are still
		// cleared by setMenuNoSelect.
		findViewById(R.id.lineView2).setVisibility(View.GONE);
		findViewById(R.id.lineView3).setVisibility(View.GONE);
		typeFilterType4Layout.setVisibility(View.GONE);
		typeFilterType3Layout.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		typeFilterType3Layout.setOnClickListener(this);
		typeFilterType4Layout.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

	}

	@Override
	public void initData() {
		// Creates the adapter with a null list before the first load. statisticsCount then
		// produces zeros but leaves has false, so the first real load recounts.
		setAdapter(null, false);
		mListView.showRefresh();
		List<Object> filterData1 = new ArrayList<Object>();
		List<Object> filterData2 = new ArrayList<Object>();
		// 类型
		filterData1.add(new FilterEntity("全部", new ArrayList<String>()));
		// 名木：纪念树、友谊树、珍贵稀有树
		List<String> list1,list2;
		list1 = new ArrayList<String>();
		list1.add("全部");
		list1.add("一级");
		list1.add("二级");
		list1.add("三级");
		list2  = new ArrayList<String>();
		list2.add("全部");
		list2.add("纪念树");
		list2.add("友谊树");
		list2.add("珍贵稀有树");
		// Row positions 1 to 3 here match tree types 1 to 3 in statisticsCount and cases 1 to 3 of
		// the counts switch. "古树名木" reuses the grade list.
		filterData1.add(new FilterEntity("古树", list1));
		filterData1.add(new FilterEntity("名木", list2));
		filterData1.add(new FilterEntity("古树名木", list1));
		// City
		List<Area> cityList = loadCity();
		// The "-1" code marks the whole-area row; picking it sets cun to null.
		filterData2.add(new Area("-1", "全城"));
		filterData2.addAll(cityList);

		typeFilterType1Layout.setTypeFilterType("全部");
		typeFilterType2Layout.setTypeFilterType("全城");
		typeFilterType1Layout.initData(filterData1);
		typeFilterType2Layout.initData(filterData2);
		typeFilterType1Layout.setShowListView2(true);
		
		typeFilterType2Layout.setTxtMaxLength(8);//限制地区名字个数
		initEnents();

	}

	/**
	 * 按用户级别加载第一级地区列表
	 */
	private List<Area> loadCity() {
		LoginUser user = OldTreeController.getInstance().getLoginUser();
		OldTreeDbHelper dbHelper = OldTreeController.getInstance()
				.getOldTreeDbHelper();
		// Level comes from the code's length and suffix. A 6-digit code ending "0000" is city
		// level. One ending "00" is county level, unless it starts with "4419" or contains
		// "442000". Any other 6-digit code is town level, and a 9-digit code is village level.
		// Other lengths return an empty list.
		String areaCode = user.getAreaCode();
		List<Area> areas = new ArrayList<Area>();
		if (areaCode.length() == 6) {// 判断用户级别，不同级别加载不通城市级别
			boolean is1 = areaCode.startsWith("4419");
			boolean is2 = areaCode.contains("442000");
			if (areaCode.endsWith("0000")) {// 市级
				areas = dbHelper.queryCityList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;// 当前加载的Area数据 是否有下一级
				index = 1;
			} else if (areaCode.endsWith("00") && !is1 && !is2) {// 县级
				areas = dbHelper.getCountyList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;
				index = 2;
			} else {// 乡镇级
				areas = dbHelper.getTownList(areaCode);
				hasNext = false;
				index = 3;
			}

		} else if (areaCode.length() == 9) {// 村级
			areas = dbHelper.getVillageList(areaCode);
			hasNext = false;
			index = 4;
		}

		return areas;
	}

	/**
	 * 加载下一级地区
	 */
	private List<Area> loadCityNext(String areaCode) {
		// Returns the children of a tapped area, one level below the user's level. When index is 3
		// it returns villages; when index is 4 or 0 it returns an empty list.
		OldTreeDbHelper dbHelper = OldTreeController.getInstance()
				.getOldTreeDbHelper();
		List<Area> areas = new ArrayList<Area>();
		if (index == 1) {
			areas = dbHelper.getCountyList(areaCode);
		} else if (index == 2) {
			areas = dbHelper.getTownList(areaCode);
		} else if (index == 3) {
			areas = dbHelper.getVillageList(areaCode);
		}
		return areas;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Static flag raised elsewhere and consumed here once; clearing has makes the coming load
		// recount the menu numbers.
		if (OldTreeApliction.refresh) {
			mListView.showRefresh();
			OldTreeApliction.refresh = false;
			has = false;//重新统计树木数量
		}
	}

	private void initEnents() {
		typeFilterType1Layout.setOnMenuClickListener(this);
		typeFilterType2Layout.setOnMenuClickListener(this);
		typeFilterType3Layout.setOnMenuClickListener(this);
		typeFilterType4Layout.setOnMenuClickListener(this);
		typeFilterType1Layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final ListViewTwoPopupWindow popupWindow = typeFilterType1Layout
						.getListViewTwoPopupWindow();
				typeFilterType1Layout.setListViwSelect(
						popupWindow.getListview1(), arg2);
				FilterEntity entity = (FilterEntity) typeFilterType1Layout.getDatas().get(arg2);
				// The first-menu row index is stored directly as treeType, so row order must match
				// the tree type codes.
				treeType = arg2;
				final List<String> itemList = entity.getItemContent();
				rootName0 = entity.getName();
				// The "全部" row has no sub-items, so the kind filter is cleared and the list
				// reloads at once.
				if (itemList.isEmpty()) {
					typeFilterType1Layout.getTypeFilterType().setText(
							rootName0);
					popupWindow.dismiss();
					plantType = 0;
					grade = 0;
					mListView.showRefresh();
				}
				SimplePopAdapter adapter = new SimplePopAdapter(getActivity(),
						itemList);
				popupWindow.setAdapter2(adapter);
				/*用于进行一二级的数量统计*/
				switch (arg2){
				case 1:
					adapter.setCountList(treeTypeList1);
					break;
				case 2:
					adapter.setCountList(treeTypeList2);
					break;
				case 3:
					adapter.setCountList(treeTypeList3);
					break;
				}
				
				popupWindow
						.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								typeFilterType1Layout.setListViwSelect(
										popupWindow.getListview2(), arg2);
								String st = itemList.get(arg2);
								typeFilterType1Layout.getTypeFilterType()
										.setText(st);
								// Sub-row 0 is "全部", so the label shows the parent kind name
								// instead.
								if (arg2 == 0
										&& !IStringUtil.isNullOrEmpty(rootName0)) {
									typeFilterType1Layout.getTypeFilterType()
											.setText(rootName0);
								}
								
								/*用于判断树确定的是古树还是名木*/
								/**判断当前是第一栏的 古树 或者 名木 来确定第二栏的 级别 或者 古树名木*/
								if(treeType==2){// 名木
									grade = 0;
									plantType = arg2;
								}else{
									grade = arg2;
									plantType = 0;
								}

								popupWindow.dismiss();
								mListView.showRefresh();
							}
						});
			}
		});

		typeFilterType2Layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final ListViewTwoPopupWindow popupWindow = typeFilterType2Layout
						.getListViewTwoPopupWindow();
				typeFilterType2Layout.setListViwSelect(
						popupWindow.getListview1(), arg2);
				// Area row tapped: cun and the label are updated first, then a second column of
				// children is offered when hasNext is set.
				Area entity = (Area) typeFilterType2Layout.getDatas().get(
						arg2);
				if (entity.getCode()=="-1") {
					cun = null;
					popupWindow.dismiss();
					typeFilterType2Layout.getTypeFilterType().setText(
							entity.getName());
					mListView.showRefresh();
				} else {
					cun = entity.getCode();
					rootName = entity.getName();
					typeFilterType2Layout.getTypeFilterType().setText(rootName);
					boolean is1 = cun.startsWith("4419");
					boolean is2 = cun.contains("442000");
					// When there is no lower level, or the code matches the "4419"/"442000"
					// checks, the list reloads immediately. Otherwise the popup stays open for the
					// child column.
					if (!hasNext || is1 || is2) {// 村级也能点击事件
						popupWindow.dismiss();
						mListView.showRefresh();
					}
				}

				if (hasNext) {
					final List<Area> list = loadCityNext(entity.getCode());
					final List<Object> data = new ArrayList<Object>();
					// Children get a leading "-1" "全部" row. When there are no children, the column
					// is left empty.
					if (!list.isEmpty()) {
						data.add(new Area("-1", "全部"));
						data.addAll(list);
					}
					FilterPopAdapter adapter = new FilterPopAdapter(
							getActivity(), data);
					popupWindow.setAdapter2(adapter);
					popupWindow
							.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									typeFilterType2Layout.setListViwSelect(
											popupWindow.getListview2(), arg2);
									Area entity = (Area) data.get(arg2);
									if (entity.getCode() != "-1") {
										cun = entity.getCode();
										String st = entity.getName();
										typeFilterType2Layout
												.getTypeFilterType().setText(st);
									} else {
										// Choosing "全部" keeps the parent code. At city level
										// (index 1) that code is cut to its first four characters,
										// so for example "123400" becomes "1234". The label is
										// restored to the parent name.
										if (!IStringUtil
												.isNullOrEmpty(cun)) {
											if (!IStringUtil
													.isNullOrEmpty(cun)
													&& cun.length() >= 4 && index == 1) {
												cun = cun
														.substring(0, 4);
											}
											if (!IStringUtil
													.isNullOrEmpty(rootName))
												typeFilterType2Layout
														.getTypeFilterType()
														.setText(rootName);
										}
									}
									popupWindow.dismiss();
									mListView.showRefresh();
								}
							});
				}

			}
		});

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
		// Pulling down and pulling up both run the same full reload. setAdapter is called with
		// isAdd false, so the list is replaced rather than appended.
		isOnPullDownToRefresh = true;
		loadLocalData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		loadLocalData();
	}

	/**
	 * 加载本地离线缓存数据
	 */
	private void loadLocalData() {
		// The query runs when the delayed task fires and reads the filter fields at that moment. A
		// filter changed during the 500 ms wait is therefore included.
		OldTreeController.MainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				List<Tree> list = OldTreeController.getInstance().getDaoManager().getTreeDao().queryLocalTreeList(
								key, treeType, grade,
								plantType, cun);
				setAdapter(list, false);
				mListView.onLoadeComplete();
				mListView.setMode(false);
			}
		}, 500);
	}

	@Override
	public void onMenuClick(View v) {
		// Clears the selected state on all four menu labels whenever any menu header is tapped.
		setMenuNoSelect();
	}

	@Override
	public void itemClick(int menuType, int point, String txt) {
		mListView.showRefresh();
	}

	private void setMenuNoSelect() {
		typeFilterType1Layout.getTypeFilterType().setSelected(false);
		typeFilterType2Layout.getTypeFilterType().setSelected(false);
		typeFilterType3Layout.getTypeFilterType().setSelected(false);
		typeFilterType4Layout.getTypeFilterType().setSelected(false);
	}

	private void setAdapter(List<Tree> list, boolean isAdd) {
		// Counts are taken from the list being shown, which is already filtered. They therefore
		// describe the first load after has was last cleared.
		statisticsCount(list);
		if (mAdapter == null) {
			mAdapter = new MyTreeLocalAdapter(getActivity());
			mAdapter.setList(list);
			// After a tree upload the counts are marked stale, so the next load recounts them.
			mAdapter.setOnUploadSuccess(new MyTreeLocalAdapter.OnUploadSuccess() {

				@Override
				public void onUpload() {
					has = false;
				}
			});
			mAdapter.setPullToRefreshListView(mListView);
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

	/**
	 * 根据关键字搜索
	 */
	public void searchByKey(String key) {
		// Stored for the next query and kept for later loads until replaced.
		this.key = key;
		mListView.showRefresh();
	}
	
	/**
	 * Second-column counts for the three kinds, rebuilt by statisticsCount and attached to the
	 * adapter by the first menu's click handler.
	 */
	private List<String> treeTypeList1,treeTypeList2,treeTypeList3;
	{
		treeTypeList1 = new ArrayList<String>();
		treeTypeList2 = new ArrayList<String>();
		treeTypeList3 = new ArrayList<String>();
	}
	/**
	 * 统计数量
	 * @param list 需要统计的List
	 */
	private void statisticsCount(List<Tree> list) {
		// Example: three trees (type 1 with grade 2; type 2 with plantType 1; type 3 with grade
		// 0). This gives treeTypeList1 "1,0,1,0", treeTypeList2 "1,1,0,0", treeTypeList3 "0,0,0,0"
		// and countList "3,1,1,1". The third tree counts toward its kind but falls in no grade
		// bucket.
		if(!has){
			treeTypeList1.clear();treeTypeList2.clear();treeTypeList3.clear();
			/*统计总共有多少的变量*/
			int treeType1Count=0,treeType2Count=0,treeType3Count=0;
			/*统计古树二级类别的变量*/
			int type1_1=0,type1_2=0,type1_3=0;
			/*统计名木二级类别的变量*/
			int type2_1=0,type2_2=0,type2_3=0;
			/*统计古树名木二级类别的变量*/
			int type3_1=0,type3_2=0,type3_3=0;
			
			List<String> countList = new ArrayList<String>();
			if(list!=null && !list.isEmpty()){
				int treetype_,plantType_,grade_;
				for(Tree tree : list){
					// 定义变量获取树的 TreeType 、PalntType 和 Grade /名木、古树、级别
					treetype_ = tree.getTreeType();
					plantType_ = tree.getPlantType();
					grade_ = tree.getGrade();
					if(treetype_ == 1){
						treeType1Count++;
						if(grade_ == 1) type1_1 ++;
						else if(grade_ == 2) type1_2 ++;
						else if(grade_ == 3) type1_3 ++;
					}else if(treetype_ == 2){
						treeType2Count++;
						if(plantType_ == 1) type2_1 ++;
						else if(plantType_ == 2) type2_2 ++;
						else if(plantType_ == 3) type2_3 ++;
					}else if(treetype_ == 3){
						treeType3Count++;
						if(grade_ == 1) type3_1 ++;
						else if(grade_ == 2) type3_2 ++;
						else if(grade_ == 3) type3_3 ++;
					}
				}
			}
			treeTypeList1.add(""+(type1_1+type1_2+type1_3));treeTypeList1.add(""+type1_1);treeTypeList1.add(""+type1_2);treeTypeList1.add(""+type1_3);
			treeTypeList2.add(""+(type2_1+type2_2+type2_3));treeTypeList2.add(""+type2_1);treeTypeList2.add(""+type2_2);treeTypeList2.add(""+type2_3);
			treeTypeList3.add(""+(type3_1+type3_2+type3_3));treeTypeList3.add(""+type3_1);treeTypeList3.add(""+type3_2);treeTypeList3.add(""+type3_3);
			// Order matches the first menu rows: total, 古树, 名木, 古树名木.
			countList.add(""+(treeType1Count+treeType2Count+treeType3Count));
			countList.add(""+(treeType1Count));
			countList.add(""+(treeType2Count));
			countList.add(""+(treeType3Count));
			typeFilterType1Layout.setItemListCount(countList);
			// A null list leaves has false so counting repeats, while an empty list stores zeros
			// and sets has.
			if(list!=null) has = true;
		}
	}
}
