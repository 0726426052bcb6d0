/*
 * Shows the current user's tree groups from a remote service in a pull-to-refresh list, narrowed
 * by four dropdown menus: tree count, area, review status and add time. Each menu choice rewrites
 * one of the filter strings held in fields, then calls showRefresh; the pull callbacks send all
 * those fields, together with the search key, to getMyTreeGroupCloudList. Results come back
 * through serviceSuccess or serviceFailure and replace or append rows, depending on which pull
 * started the request. The area menu has two columns: loadCity sets index and hasNext from the
 * login user's area code, and loadCityNext uses index to fill the second column.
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
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.view.FilterViewMenu;
import com.mellazo.oldtree.common.view.ListViewTwoPopupWindow;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.adapter.FilterPopAdapter;
import com.mellazo.oldtree.module.my.adapter.MyTreeGroupCloudAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own refresh listener, service callback and menu listener, so every request
 * and menu event returns to the methods below.
 */
public class MyTreeGroupCloudFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        ServiceListener, FilterViewMenu.OnMenuClickListener {
    private PullToRefreshListView mListView;
    /**
     * Set to true by a pull-down and to false by a pull-up; serviceSuccess passes its negation to
     * setAdapter, so pull-up pages are appended and pull-down results replace the list.
     */
    private boolean isOnPullDownToRefresh;
    private MyTreeGroupCloudAdapter mAdapter;

    /**
     * Menus 1, 3 and 4 get menu types 1, 2 and 3 in initData and report through itemClick; menu 2
     * is the area menu and uses its own item click listener instead.
     */
    private FilterViewMenu typeFilterType1Layout;
    private FilterViewMenu typeFilterType2Layout;
    private FilterViewMenu typeFilterType3Layout;
    private FilterViewMenu typeFilterType4Layout;

    //    根据名称查找
    String key;

//    根据村、镇、县、市、省 编号来进行查找
    String cun;
    //选中区域的名称
    String rootName;
    //第几层
    private int index = 0;

    /**
     * Holds a JSON object of the form {"xian": code} built from cun, or an empty string after "全城"
     * is chosen.
     */
    private String jsonEntityLike;
    /**
     * True only when loadCity found a level that has child areas (index 1 or 2); it decides
     * whether an area click fills the second column.
     */
    private boolean hasNext;

    //    根据审核状态来进行查找
    private String jsonEntityEqual;

    //    根据株数或添加时间分段
    private String jsonEntityBetweenStart;
    /**
     * The count menu and the time menu both write this pair, so the last choice in either menu
     * replaces the other's range.
     */
    private String jsonEntityBetweenEnd;

    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_my_treegroup_cloud_layout);
    }

    @Override
    public void findView() {
        typeFilterType1Layout = (FilterViewMenu) findViewById(R.id.typeFilterType1Layout);
        typeFilterType2Layout = (FilterViewMenu) findViewById(R.id.typeFilterType2Layout);
        typeFilterType3Layout = (FilterViewMenu) findViewById(R.id.typeFilterType3Layout);
        typeFilterType4Layout = (FilterViewMenu) findViewById(R.id.typeFilterType4Layout);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The fragment receives both pull directions, and each one starts a request.
        mListView.setOnRefreshListener(this);
        // Pauses image loading while the list is scrolled and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }


    @Override
    public void initData() {
        // Creates and attaches an empty adapter before any request, so mAdapter is never null when
        // onPullUpToRefresh reads its count.
        setAdapter(null, false);
        mListView.showRefresh();

        List<Object> filterList1 = new ArrayList<>();
        List<Object> filterList2 = new ArrayList<>();
        List<Object> filterList3 = new ArrayList<>();
        List<Object> filterList4 = new ArrayList<>();

        filterList1.add("全部");
        filterList1.add("10株以下");
        filterList1.add("10~50株");
        filterList1.add("50~100株");
        filterList1.add("100株以上");

        // loadCity also sets index and hasNext, which the area click handlers read later.
        List<Area> list = loadCity();
        // The "-1" code marks the clear-area entry, and the first-column handler checks for it.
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

        typeFilterType1Layout.setTypeFilterType("全部");
        typeFilterType2Layout.setTypeFilterType("全城");
        typeFilterType3Layout.setTypeFilterType("全部");
        typeFilterType4Layout.setTypeFilterType("默认排序");

        typeFilterType1Layout.initData(filterList1);
        typeFilterType2Layout.initData(filterList2);
        typeFilterType3Layout.initData(filterList3);
        typeFilterType4Layout.initData(filterList4);
        typeFilterType2Layout.setTxtMaxLength(4);

        // These numbers are the menuType values that itemClick switches on.
        typeFilterType1Layout.setMenuType(1);
        typeFilterType3Layout.setMenuType(2);
        typeFilterType4Layout.setMenuType(3);
        // Listeners are attached only after every menu has its data.
        initEnents();
    }

    /*
* 加载当前用户所辖区域的下级列表
*/
    private List<Area> loadCity() {
        LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
        OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
        // The login user and its area code must be non-null here; a null code would throw on
        // length().
        String areaCode = loginUser.getAreaCode();
        List<Area> areaList = new ArrayList<Area>();
        // Level detection, for example: "120000" ends in "0000" and gives index 1; "123400" gives
        // index 2; a six-character code that does not end in "00", or that carries one of the two
        // excluded prefixes, gives index 3; a nine-character code gives index 4. Any other length
        // returns an empty list and leaves index and hasNext unchanged.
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
     * Returns the children of a first-column area one level below the user's level: counties for
     * index 1, towns for index 2 and villages for index 3. Index 0 or 4 gives an empty list.
     */
    private List<Area> loadCityNext(String areaCode) {
        OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from a started activity reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            mListView.showRefresh();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void initEnents() {
        typeFilterType1Layout.setOnMenuClickListener(this);
        typeFilterType2Layout.setOnMenuClickListener(this);
        typeFilterType3Layout.setOnMenuClickListener(this);
        typeFilterType4Layout.setOnMenuClickListener(this);

        // Handles clicks in the area menu's first column: it either applies the chosen area as the
        // filter at once or prepares the second column.
        typeFilterType2Layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Marks the clicked row as selected before the filter changes.
                final ListViewTwoPopupWindow popupWindow = typeFilterType2Layout.getListViewTwoPopupWindow();
                typeFilterType2Layout.setListViwSelect(popupWindow.getListview1(), arg2);
                final Area area = (Area) typeFilterType2Layout.getDatas().get(arg2);
//                如果点击第一个 之直接显示区县全部
                if (area.getCode() == "-1") {
                    popupWindow.dismiss();
                    typeFilterType2Layout.getTypeFilterType().setText(area.getName());
                    cun = "";
                    jsonEntityLike = "";
                    mListView.showRefresh();
                } else {
                    // rootName is kept so that choosing "全部" in the second column can show this
                    // parent name again on the menu label.
                    cun = area.getCode();
                    rootName = area.getName();
                    typeFilterType2Layout.getTypeFilterType().setText(rootName);
//                    判断是县的话就加载镇和二级界面
                    boolean is1 = cun.startsWith("4419");
                    boolean is2 = cun.contains("442000");
                    // When more levels exist and the code has neither excluded prefix, nothing is
                    // sent yet and the popup stays open for the second column; otherwise the
                    // filter is applied now.
                    if (hasNext && (!is1 && !is2)) {

                    } else {
                        JSONObject json = IJsonUtil.newJSONObject();
                        IJsonUtil.put(json, "xian", cun);
                        jsonEntityLike = json.toString();
                        popupWindow.dismiss();
                        mListView.showRefresh();
                    }
                }

                // The second column is rebuilt on every first-column click while hasNext is true.
                if (hasNext) {
//                    加载第二级界面数据
                    List<Area> list = loadCityNext(area.getCode());
                    final List<Object> data = new ArrayList<>();
                    // "全部" is added only when the area has children, so an area without children
                    // leaves the second column empty.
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
                            // Reads from the list captured for this click, so a later first-column
                            // click does not change what this listener reads.
                            Area area = (Area) data.get(arg2);
                            String st = area.getName();
                            typeFilterType2Layout.getTypeFilterType().setText(st);

                            // A child area's code replaces cun; picking "全部" keeps the parent's
                            // code, which is then handled in the else branch.
                            if (area.getCode() != "-1") {
                                cun = area.getCode();
                                typeFilterType2Layout.getTypeFilterType().setText(st);

                            } else {
                                // For a level 1 user, choosing "全部" in the second list widens the
                                // query to the first four characters of the current code. For
                                // example, "123400" becomes "1234". Other levels keep the code.
                                if (!IStringUtil.isNullOrEmpty(cun)) {
                                    if (index == 1 && cun.length() >= 4) {
                                        cun = cun.substring(0, 4);
                                    }
                                    if (!IStringUtil.isNullOrEmpty(rootName)) {
                                        typeFilterType2Layout.getTypeFilterType().setText(rootName);
                                    }
                                }
                            }

                            // Both second-column branches end here and send the resulting cun as
                            // the area filter.
                            JSONObject json = IJsonUtil.newJSONObject();
                            IJsonUtil.put(json, "xian", cun);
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
     * On the first call this creates and attaches the adapter; later calls append when isAdd is
     * true, otherwise replace, and then notify the list of the change.
     */
    private void setAdapter(List<TreeGroup> list, boolean isAdd) {
        if (mAdapter == null) {
            mAdapter = new MyTreeGroupCloudAdapter(getActivity());
            mAdapter.setList(list);
            mListView.setAdapter(mAdapter);
        } else {
            if (isAdd)
                mAdapter.addList(list);
            else
                mAdapter.setList(list);

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        // Only action type 3010 is handled; other types are ignored.
        switch (actionType) {
            case 3010:
                // Ends the refresh indicator whether or not rows came back.
                mListView.onLoadeComplete();
                if (returnObj != null) {
                    // A null result leaves the rows and the mode untouched.
                    setAdapter((List<TreeGroup>) returnObj, !isOnPullDownToRefresh);
                    // Passes true only when the page just returned is full, 15 rows. A short or
                    // empty page gives false.
                    mListView.setMode(((List<TreeGroup>) returnObj).size() == Constants.PAGE_SIZE);
                }
                break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        switch (actionType) {
            case 3010:
                mListView.onLoadeComplete();
                // Any exception thrown while showing the toast is swallowed, so the failure path
                // always finishes.
                try {
                    IToastUtil.show(getContext(), "未获取到数据。");
                } catch (Exception ex) {
                }
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = true;
        // A pull-down always asks for page 1 with all the current filters, and its result replaces
        // the list.
        OldTreeController.getInstance().getServiceManager().getMyService()
                .getMyTreeGroupCloudList(1, Constants.PAGE_SIZE,
                        key, jsonEntityEqual, jsonEntityLike, jsonEntityBetweenStart, jsonEntityBetweenEnd, this);

    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isOnPullDownToRefresh = false;
        // The next page comes from the rows already loaded; for example, with a page size of 15
        // and 30 rows loaded, 30 / 15 + 1 = 3.
        int page = (mAdapter.getCount() / Constants.PAGE_SIZE) + 1;
        OldTreeController.getInstance().getServiceManager().getMyService()
                .getMyTreeGroupCloudList(page, Constants.PAGE_SIZE,
                        key, jsonEntityEqual, jsonEntityLike, jsonEntityBetweenStart, jsonEntityBetweenEnd, this);
    }

    /**
     * 根据关键字查找
     *
     * @param key
     */
    public void searchByKey(String key) {
        // The key stays in use for every later request from either pull until this method is
        // called again.
        this.key = key;
        mListView.showRefresh();
    }

    @Override
    public void onMenuClick(View v) {
        // Opening any menu clears the selected state of all four menu labels.
        setMenuNoSelect();
    }

    @Override
    public void itemClick(int menuType, int point, String txt) {

        switch (menuType) {
            case 1:

                // Clearing both range fields first means that "全部", or any point not listed below,
                // leaves no count range.
                jsonEntityBetweenStart = "";
                jsonEntityBetweenEnd = "";
                JSONObject json1x = IJsonUtil.newJSONObject();
                JSONObject json2x = IJsonUtil.newJSONObject();
                int start = 0;
                int end = 0;
//                全部
                switch (point) {
                    case 0:
                        start = 0;
                        end = 0;
                        break;
//                    10株以下
                    case 1:
                        start = 0;
                        end = 10;
                        break;
//                    10~50株
                    case 2:
                        start = 10;
                        end = 50;
                        break;
//                    50~100株
                    case 3:
                        start = 50;
                        end = 100;
                        break;
//                    100株以上
                    case 4:
                        start = 100;
                        // 99999999 acts as the upper bound for the open-ended last option; for
                        // example, point 2 gives {"counts":10} and {"counts":50}.
                        end = 99999999;
                        break;
                }
                // Both bounds stay at zero only for "全部" or an unlisted point, and then the range
                // fields remain empty strings.
                if (!(start == 0 && end == 0)) {
                    IJsonUtil.put(json1x, "counts", start);
                    IJsonUtil.put(json2x, "counts", end);

                    jsonEntityBetweenStart = json1x.toString();
                    jsonEntityBetweenEnd = json2x.toString();
                }

                break;
            case 2:
                // Status values map as follows: point 1 gives 0, point 2 gives 1 and point 3 gives
                // -1.
                JSONObject json = IJsonUtil.newJSONObject();
                switch (point) {
                    case 1:
                        IJsonUtil.put(json, "status", 0);
                        break;
                    case 2:
                        IJsonUtil.put(json, "status", 1);
                        break;
                    case 3:
                        IJsonUtil.put(json, "status", -1);
                        break;
                }

//                全部状态设为空值
                jsonEntityEqual = "";
                // Point 0, "全部", leaves jsonEntityEqual empty, so no status filter is sent.
                if (point != 0) {
                    jsonEntityEqual = json.toString();
                }
                break;
            case 3:
                // "默认排序" (point 0) clears the range and leaves both dates null.
                Date d1 = null, d2 = null;
                switch (point) {
                    case 0:
                        jsonEntityBetweenStart = "";
                        jsonEntityBetweenEnd = "";
                        break;
//                    一周内
                    case 1:
                        // The relative ranges run from a start date computed by IDateFormatUtil up
                        // to now.
                        d1 = IDateFormatUtil.getOneWeek();
                        d2 = new Date();
                        break;
//                    半月内
                    case 2:
                        d1 = IDateFormatUtil.getHalfMonth();
                        d2 = new Date();
                        break;
//                    半年内
                    case 3:
                        d1 = IDateFormatUtil.getHalfYearStartTime();
                        d2 = new Date();
                        break;
//                    更久
                    case 4:
                        // "更久" runs from a fixed early date up to the half-year start, so it
                        // covers records older than the "半年内" range.
                        d1 = IDateFormatUtil.parseDate(IDateFormatUtil.yMdFormat, "1980-01-01");
                        d2 = IDateFormatUtil.getHalfYearStartTime();
                        break;
                }
                // Both dates are set only for points 1 to 4; then they are formatted with
                // yMdFormat and stored as {"add_time": date} bounds that replace any count range.
                if (d1 != null && d2 != null) {
                    JSONObject json1 = IJsonUtil.newJSONObject();
                    JSONObject json2 = IJsonUtil.newJSONObject();
                    String date1 = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat, d1);
                    String date2 = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat, d2);
                    IJsonUtil.put(json1, "add_time", date1);
                    jsonEntityBetweenStart = json1.toString();
                    IJsonUtil.put(json2, "add_time", date2);
                    jsonEntityBetweenEnd = json2.toString();
                }
                break;
        }
        // Every selection reloads the list, even when the chosen item has not changed.
        mListView.showRefresh();
    }


    /**
     * Clears the selected state of all four menu labels.
     */
    private void setMenuNoSelect() {
        typeFilterType1Layout.getTypeFilterType().setSelected(false);
        typeFilterType2Layout.getTypeFilterType().setSelected(false);
        typeFilterType3Layout.getTypeFilterType().setSelected(false);
        typeFilterType4Layout.getTypeFilterType().setSelected(false);
    }
}
