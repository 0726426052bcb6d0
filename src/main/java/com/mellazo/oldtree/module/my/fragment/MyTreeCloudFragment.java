/*
 * Shows trees in a pull-to-refresh list, filtered by four dropdown menus: tree type with grade or
 * plant type, area, status, and added-time range. Each menu handler writes its choice into shared
 * fields (EntityEqualMap serialized to jsonEntityEqual, jsonEntityLike for the area code, and two
 * add_time bounds) and then calls showRefresh on the list. Both pull directions send those strings
 * and the search key to getMyTreeCloudList, and serviceSuccess replaces or appends the returned
 * page. findView must run before initData, because loadCity and the menus use the views it looks
 * up.
 */
package com.mellazo.oldtree.module.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.IToastUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mellazo.oldtree.common.base.BaseFragment;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.FilterEntity;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.mellazo.oldtree.common.view.ListViewTwoPopupWindow;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.adapter.FilterPopAdapter;
import com.mellazo.oldtree.module.my.adapter.MyTreeCloudAdapter;
import com.mellazo.oldtree.module.my.adapter.SimplePopAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's refresh listener, the service callback for the list request and the menu
 * listener for all four filter menus.
 */
public class MyTreeCloudFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener, FilterViewMenu.OnMenuClickListener {
	private FilterViewMenu typeFilterType1Layout;
	private FilterViewMenu typeFilterType2Layout;
	private FilterViewMenu typeFilterType3Layout;
	private FilterViewMenu typeFilterType4Layout;
	private PullToRefreshListView mListView;
	private MyTreeCloudAdapter mAdapter;
	/**
	 * Area level of the user's own code, set by loadCity: 1 city list, 2 county, 3 town, 4
	 * village, 0 when the code length is neither 6 nor 9. loadCityNext reads it to pick the child
	 * level.
	 */
	private int index = 0;
	/**
	 * True when the area menu's first list has a child level to show in its second list.
	 */
	private boolean hasNext;
	/**
	 * Area code sent as the "cun" filter; set by the area menu and cut to four characters when
	 * "-1" is picked under a city.
	 */
	private String cun;

	/**
	 * Menu-type tags that itemClick uses to tell the status menu (type1) from the time menu
	 * (type2).
	 */
	private int type1 = 111;
	private int type2 = 222;
	String rootName;
	String rootName0;
	private int treeType;
	/**
	 * JSON object text of EntityEqualMap, rebuilt by getFilterData after each change to the map.
	 */
	private String jsonEntityEqual;
	/**
	 * JSON text holding only the "cun" area code, or empty for no area filter.
	 */
	private String jsonEntityLike;
	/**
	 * Lower and upper add_time bounds, each a one-key JSON object; both set together or both
	 * cleared.
	 */
	String jsonEntityBetweenStart;
	String jsonEntityBetweenEnd;
	/**
	 * Search keyword passed on every request until searchByKey replaces it; cleanFilter keeps it.
	 */
	String key;
	private int plantType;
	private int grade;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_my_tree_cloud_layout);
	}

	@Override
	public void findView() {
		typeFilterType1Layout = (FilterViewMenu) findViewById(R.id.typeFilterType1Layout);
		typeFilterType2Layout = (FilterViewMenu) findViewById(R.id.typeFilterType2Layout);
		typeFilterType3Layout = (FilterViewMenu) findViewById(R.id.typeFilterType3Layout);
		typeFilterType4Layout = (FilterViewMenu) findViewById(R.id.typeFilterType4Layout);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	@Override
	public void initData() {
		// Creates the adapter with no rows so later pages can be appended.
		setAdapter(null, false);
		mListView.showRefresh();
		List<Object> filterList1 = new ArrayList<Object>();
		List<Object> filterList2 = new ArrayList<Object>();
		List<Object> filterList3 = new ArrayList<Object>();
		List<Object> filterList4 = new ArrayList<Object>();
		// The first tree-type entry has no sub-items, so picking it applies the filter at once
		// instead of opening a second list.
		filterList1.add(new FilterEntity("全部", new ArrayList<String>()));
		List<String> filterItemList1 = new ArrayList<String>();
		filterItemList1.add("全部");
		filterItemList1.add("一级");
		filterItemList1.add("二级");
		filterItemList1.add("三级");
		List<String> filterItemList2 = new ArrayList<String>();
		filterItemList2.add("全部");
		filterItemList2.add("纪念树");
		filterItemList2.add("友谊树");
		filterItemList2.add("珍贵稀有树");

		// Entries at positions 1 and 3 share the grade items and position 2 uses the plant-type
		// items; the click handler relies on this order, since position becomes tree_type.
		filterList1.add(new FilterEntity("古树", filterItemList1));
		filterList1.add(new FilterEntity("名木", filterItemList2));
		filterList1.add(new FilterEntity("古树名木", filterItemList1));
		// Must run after findView, as loadCity changes the area menu view and sets index and
		// hasNext.
		List<Area> list = loadCity();
		filterList2.add(new Area("-1", "全城"));
		filterList2.addAll(list);
		filterList3.add("全部");
		filterList3.add("审定中");
		filterList3.add("审定通过");
		filterList3.add("驳回");
		
		filterList4.add("默认排序");
		filterList4.add("一周内");
		filterList4.add("半月内");
		filterList4.add("半年内");
		filterList4.add("更久");

		// The first entry of each list becomes the initial label of its menu.
		typeFilterType1Layout
				.setTypeFilterType(((FilterEntity) filterList1.get(0))
						.getName());
		typeFilterType2Layout.setTypeFilterType(((Area) filterList2.get(0))
				.getName());
		typeFilterType3Layout.setTypeFilterType(filterList3.get(0).toString());
		typeFilterType4Layout.setTypeFilterType(filterList4.get(0).toString());
		
		typeFilterType1Layout.initData(filterList1);
		typeFilterType2Layout.initData(filterList2);
		typeFilterType3Layout.initData(filterList3);
		typeFilterType4Layout.initData(filterList4);
		
		// Only the status and time menus get a type tag; their choices arrive through itemClick
		// rather than the item listeners set in initEnents.
		typeFilterType3Layout.setMenuType(type1);
		typeFilterType4Layout.setMenuType(type2);
		typeFilterType2Layout.setTxtMaxLength(4);
		

		initEnents();
	}

	/**
	 * Picks the area list from the shape of the user's area code. Example: "330000" ends with
	 * "0000", giving cities and index 1; "330100" gives counties and index 2; "330102" gives towns
	 * and index 3; a 9-character code gives villages and index 4. Codes starting with "4419" or
	 * containing "442000" skip the county branch and load towns.
	 */
	private List<Area> loadCity() {
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		OldTreeDbHelper dbHelper = OldTreeController.getInstance()
				.getOldTreeDbHelper();
		String areaCode = loginUser.getAreaCode();
		List<Area> areaList = new ArrayList<Area>();
		if (areaCode.length() == 6) {
			boolean is1 = areaCode.startsWith("4419");
			boolean is2 = areaCode.contains("442000");
			if (areaCode.endsWith("0000")) {
				areaList = dbHelper.queryCityList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;
				index = 1;
			} else if (areaCode.endsWith("00") && !is1 && !is2) {
				areaList = dbHelper.getCountyList(areaCode);
				typeFilterType2Layout.setShowListView2(true);
				hasNext = true;
				index = 2;
			} else {
				areaList = dbHelper.getTownList(areaCode);
				hasNext = false;
				index = 3;
			}
		} else if (areaCode.length() == 9) {
			areaList = dbHelper.getVillageList(areaCode);
			hasNext = false;
			index = 4;
		}

		return areaList;
	}

	/**
	 * Loads the children of a picked area one level below the user's own level. For index 4 or 0
	 * none of the branches match, so it returns an empty list.
	 */
	private List<Area> loadCityNext(String areaCode) {
		OldTreeDbHelper dbHelper = OldTreeController.getInstance()
				.getOldTreeDbHelper();
		List<Area> areaList = new ArrayList<Area>();
		if (index == 1) {
			areaList = dbHelper.getCountyList(areaCode);
		} else if (index == 2) {
			areaList = dbHelper.getTownList(areaCode);
		} else if (index == 3) {
			areaList = dbHelper.getVillageList(areaCode);
		}

		return areaList;

	}

	/**
	 * Serializes EntityEqualMap to JSON text, e.g. tree_type 2 and plant_type 1 become
	 * {"tree_type":2,"plant_type":1}. An entry whose put throws JSONException is printed and left
	 * out.
	 */
	private String getFilterData() {
		JSONObject json = IJsonUtil.newJSONObject();
		for (Map.Entry<String, Object> entry : EntityEqualMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			try {
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json.toString();
	}

	private void initEnents() {
		typeFilterType1Layout.setOnMenuClickListener(this);
		typeFilterType2Layout.setOnMenuClickListener(this);
		typeFilterType3Layout.setOnMenuClickListener(this);
		typeFilterType4Layout.setOnMenuClickListener(this);
		// First level sets tree_type from the position. Second level sets plant_type when
		// tree_type is 2 and grade otherwise. Position 0 at either level means no filter at that
		// level.
		typeFilterType1Layout
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final ListViewTwoPopupWindow popupWindow = typeFilterType1Layout
								.getListViewTwoPopupWindow();
						typeFilterType1Layout.setListViwSelect(popupWindow
								.getListview1(), position);
						FilterEntity filterEntity = (FilterEntity) typeFilterType1Layout
								.getDatas().get(position);
						final List<String> itemList = filterEntity
								.getItemContent();
						rootName0 = filterEntity.getName();
						treeType = position;
						// Position 0 removes the key that was just put, so "all" sends no
						// tree_type.
						EntityEqualMap.put("tree_type", treeType);
						
						if (treeType == 0) {
							deleteValue("tree_type");
						}
						// No sub-items means the choice is final: grade and plant type are
						// cleared, the query is rebuilt and the popup closes.
						if (itemList.isEmpty()) {
							typeFilterType1Layout.getTypeFilterType().setText(
									rootName0);
							popupWindow.dismiss();
							plantType = 0;
							grade = 0;
							deleteValue("grade");
							deleteValue("plant_type");
							jsonEntityEqual = getFilterData();
							mListView.showRefresh();
						} 
						// The second list is still filled, with an empty list for an entry that
						// has no sub-items.
						SimplePopAdapter adapter = new SimplePopAdapter(
								getActivity(), itemList);
						popupWindow.setAdapter2(adapter);
						popupWindow
								.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										typeFilterType1Layout
												.setListViwSelect(popupWindow
														.getListview2(),
														position);
										String st = itemList.get(position);
										typeFilterType1Layout
												.getTypeFilterType().setText(st);
										if (position == 0
												&& !IStringUtil
														.isNullOrEmpty(rootName0)) {
											typeFilterType1Layout
													.getTypeFilterType()
													.setText(rootName0);
										}
										// Grade and plant type exclude each other: both keys are
										// removed first, then only the one for this tree type is
										// put back when non-zero.
										if (treeType==2) {
											grade = 0;
											deleteValue("grade");
											deleteValue("plant_type");
											plantType = position;
											if (plantType != 0) {
											EntityEqualMap.put("plant_type",plantType);
										
										}} else {
											grade = position;
											plantType = 0;
											deleteValue("plant_type");
											deleteValue("grade");
											if (grade != 0) {
											EntityEqualMap.put("grade", grade);	
											}
										}
										// Puts tree_type back because only the second-level click
										// rebuilds jsonEntityEqual.
										EntityEqualMap.put("tree_type", treeType);
										jsonEntityEqual = getFilterData();
										popupWindow.dismiss();
										mListView.showRefresh();
									}

								});

					}

				});

		// First level picks an area. It queries at once when the level has no children or the code
		// matches the special prefixes; otherwise it fills the second list with the children of
		// that area.
		typeFilterType2Layout
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final ListViewTwoPopupWindow popupWindow = typeFilterType2Layout
								.getListViewTwoPopupWindow();
						typeFilterType2Layout.setListViwSelect(popupWindow
								.getListview1(), position);
						final Area area = (Area) typeFilterType2Layout
								.getDatas().get(position);
						if (area.getCode() == "-1") {
							// 重新查询所有
							popupWindow.dismiss();
							typeFilterType2Layout.getTypeFilterType().setText(
									area.getName());
							cun = "";
							jsonEntityLike = "";
							mListView.showRefresh();
						} else {
							// cun keeps the parent code so that choosing "-1" in the second list
							// can query by it.
							cun = area.getCode();
							rootName = area.getName();
							typeFilterType2Layout.getTypeFilterType().setText(
									rootName);
							boolean is1 = cun.startsWith("4419");
							boolean is2 = cun.contains("442000");
							// Codes starting with "4419" or containing "442000" query directly,
							// like levels without children, while their child list is still built
							// when hasNext is true.
							if (!hasNext || is1 || is2) {
								JSONObject json = IJsonUtil.newJSONObject();
								IJsonUtil.put(json, "cun", cun);
								jsonEntityLike = json.toString();
								popupWindow.dismiss();
								mListView.showRefresh();
							}
						}

						if (hasNext) {
							List<Area> list = loadCityNext(area.getCode());
							final List<Object> data = new ArrayList<Object>();
							// The leading "-1" entry is added only when children exist, so a leaf
							// area gets an empty second list.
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
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											typeFilterType2Layout
													.setListViwSelect(
															popupWindow
																	.getListview2(),
															position);
											Area area = (Area) data
													.get(position);
											String st = area.getName();
											typeFilterType2Layout
													.getTypeFilterType()
													.setText(st);

											// A child area replaces cun with its own code.
											if (area.getCode() != "-1") {
												cun = area.getCode();

												typeFilterType2Layout
														.getTypeFilterType()
														.setText(st);
											} else {
												// Picking "-1" in the second list queries by the
												// first four characters of the first-level code when
												// that level is cities (index 1), e.g. "360100"
												// becomes "3601". Otherwise the full code is kept.
												// The menu label goes back to that first-level name.
												if (!IStringUtil
														.isNullOrEmpty(cun)) {
													if (!IStringUtil
															.isNullOrEmpty(cun)
															&& cun.length() >= 4
														&& index == 1) {
														cun = cun
																.substring(
																		0, 4);
													}
													if (!IStringUtil
															.isNullOrEmpty(rootName)) {
														typeFilterType2Layout
																.getTypeFilterType()
																.setText(
																		rootName);
													}
												}
											}
											// Each second-level pick sends a new "cun" filter and
											// reloads.
											JSONObject json = IJsonUtil
													.newJSONObject();
											IJsonUtil.put(json, "cun", cun);
											jsonEntityLike = json.toString();
											popupWindow.dismiss();
											mListView.showRefresh();
										}

									});
						}
					}

				});
	}

	/**
	 * Creates the adapter on the first call and attaches it to the list. Later calls append when
	 * isAdd is true or replace the rows otherwise, then notify the list.
	 */
	private void setAdapter(List<Tree> list, boolean isAdd) {
		if (mAdapter == null) {
			mAdapter = new MyTreeCloudAdapter(getActivity());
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1001 with RESULT_OK reloads the list.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1001) {
			mListView.showRefresh();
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
		switch (actionType) {
		case 3009:
			mListView.onLoadeComplete();
			if (returnObj != null) {
				// A pull-down response replaces the rows and a pull-up response appends them,
				// based on the flag set by the last refresh direction.
				setAdapter((List<Tree>) returnObj, !isOnPullDownToRefresh);
				// Pull-up stays enabled only while the page just returned is full, 15 rows. A
				// short or empty page turns it off.
				mListView.setMode(((List<Tree>) returnObj).size() == Constants.PAGE_SIZE);
			}
			break;
		}

	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3009:
			mListView.onLoadeComplete();
			IToastUtil.show(getContext(), "未获取到数据。");
			break;

		}

	}

	/**
	 * Set by each refresh callback so that serviceSuccess knows whether to replace or append.
	 */
	private boolean isOnPullDownToRefresh;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always asks for page 1 with all current filters.
		isOnPullDownToRefresh = true;
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.getMyTreeCloudList(1, Constants.PAGE_SIZE, key,
						jsonEntityEqual, jsonEntityLike, jsonEntityBetweenStart, jsonEntityBetweenEnd, this);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		// The next page is computed from the rows already loaded. With a page size of 15 and 30
		// rows shown, it requests page 3.
		OldTreeController
				.getInstance()
				.getServiceManager()
				.getMyService()
				.getMyTreeCloudList(mAdapter.getCount() / Constants.PAGE_SIZE + 1,
						Constants.PAGE_SIZE, key, jsonEntityEqual, jsonEntityLike, jsonEntityBetweenStart, jsonEntityBetweenEnd, this);
		
	}

	/**
	 * Clears every filter value before reloading, so the keyword search runs with no filters; the
	 * menu labels are left as they are.
	 */
	public void searchByKey(String key) {
		this.key = key;
		cleanFilter();
		mListView.showRefresh();

	}

	@Override
	public void onMenuClick(View v) {
		setMenuNoSelect();
	}

	/**
	 * Clears the equality map and all JSON filter strings. cun, treeType, grade and plantType keep
	 * their values.
	 */
	private void cleanFilter() {
		EntityEqualMap.clear();
		jsonEntityEqual = "";
		jsonEntityLike = "";
		jsonEntityBetweenStart = "";
		jsonEntityBetweenEnd = "";
	}

	/**
	 * Equality filters keyed by server field name (tree_type, grade, plant_type, status), shared
	 * by the tree-type menu and the status menu.
	 */
	Map<String, Object> EntityEqualMap = new HashMap<String, Object>();
	/**
	 * Removes the entry with this key if one exists; a missing key leaves the map unchanged.
	 */
	private void deleteValue(String object) {
		Iterator<Map.Entry<String, Object>> it = EntityEqualMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it
					.next();
			String key = entry.getKey();
			if (object.equals(key))
				it.remove();
		}
	}

	@Override
	public void itemClick(int menuType, int point, String txt) {
		Date date1 = null;
		Date date2 = null;
		// Status menu: point 0 removes the filter, and points 1, 2 and 3 send status 0, 1 and -1.
		if (menuType == type1) {

			switch (point) {
			case 0:
				deleteValue("status");
				
				break;
			case 1:
				EntityEqualMap.put("status", 0);
				
				break;
			case 2:
				EntityEqualMap.put("status", 1);
				
				break;
			case 3:
				EntityEqualMap.put("status", -1);
				break;
		}
			jsonEntityEqual = getFilterData();
		}
		else if (menuType == type2) {
			// Time menu: each point builds a window ending now, except point 4, which runs from
			// 1980-01-01 up to the half-year start. Point 0 clears both bounds.
			switch (point 	) {
			case 0:
				jsonEntityBetweenStart = "";
				jsonEntityBetweenEnd = "";
				break;
			case 1:
				date1 = IDateFormatUtil.getOneWeek();
				date2 = new Date();
				break;
			case 2:
				date1 = IDateFormatUtil.getHalfMonth();
				date2 = new Date();
				break;
			case 3:
				date1 = IDateFormatUtil.getHalfYearStartTime();
				date2 = new Date();
				break;
			case 4:
				date1 = IDateFormatUtil.parseDate(IDateFormatUtil.yMdFormat,
						"1980-01-01");
				date2 = IDateFormatUtil.getHalfYearStartTime();
				break;
			

			default:
				break;
			}
		} 
		// Only a time choice other than 0 sets both dates. Choices from the status menu leave the
		// existing add_time bounds unchanged.
		if (date1 != null && date2 != null) {
			JSONObject json1 = IJsonUtil.newJSONObject();
			JSONObject json2 = IJsonUtil.newJSONObject();
			String d1 = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat,
					date1);
			String d2 = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat,
					date2);
			IJsonUtil.put(json1, "add_time", d1);
			jsonEntityBetweenStart = json1.toString();
			IJsonUtil.put(json2, "add_time", d2);
			jsonEntityBetweenEnd = json2.toString();
		}
		mListView.showRefresh();
	
		
	}
	/**
	 * Called on any menu header click to clear the selected state of all four menu labels.
	 */
	private void setMenuNoSelect() {
		
		typeFilterType1Layout.getTypeFilterType().setSelected(false);
		typeFilterType2Layout.getTypeFilterType().setSelected(false);
		typeFilterType3Layout.getTypeFilterType().setSelected(false);
		typeFilterType4Layout.getTypeFilterType().setSelected(false);
	}
	
}
