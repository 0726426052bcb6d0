/*
 * Hosts two tabbed lists of tree groups, a local one and a cloud one, in a ViewPager, and routes
 * the search box, tab headers and add button to them. findView wires the views first and initData
 * then builds both fragments and the adapter, so the fragment fields stay null until then. The
 * page index kept in position by onPageSelected decides which fragment receives a search.
 * mFragmentList, held in page order, decides which fragment receives activity results. Adding a
 * group first checks the login user's area code against a city list and may refuse with a toast.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellazo.oldtree.common.base.BaseFragment;
import com.mellazo.oldtree.common.base.BaseFragmentActivity;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.adapter.MyTreeGroupFragmentViewPagerAdapter;
import com.mellazo.oldtree.module.my.fragment.MyTreeGroupCloudFragment;
import com.mellazo.oldtree.module.my.fragment.MyTreeGroupLocalFragment;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyTreeGroupFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private EditText searchTxt; //搜索框
    private TextView mLocalTxt, mCloudTxt; // 本地/云端树群标题
    private View mLocalLine, mCloudLine; //本地/云端树群分割线
    private ViewPager mViewPager;
    private MyTreeGroupFragmentViewPagerAdapter mAdapter;
    //视图集合
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    private MyTreeGroupLocalFragment localFragment; //本地树群列表
    private MyTreeGroupCloudFragment cloudFragment; //远程树群列表
    /**
     * Milliseconds of the last accepted search; starting at 0 means the first Enter always passes
     * the 500 ms check.
     */
    long searchTime = 0;//记录搜索时间
    private String key;//搜索关键子
    /**
     * Page index last reported by onPageSelected; it starts at 0, so searches go to the local list
     * until the user switches pages.
     */
    private int position;
    View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the keycode is checked, so both the key-down and key-up events of one Enter
            // press arrive here.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                key = searchTxt.getText().toString();
                // 去除多次按键值
                long nowTime = System.currentTimeMillis();
                // Enter events within 500 ms of the last accepted one are ignored, so one press
                // runs one search; e.g. events at 1000 and 1080 ms search once.
                if (nowTime - searchTime >= 500) {
                    // The box is cleared only after its text was read into key, so the search
                    // still uses what was typed.
                    searchTxt.setText("");
                    // 成功响应更新搜索时间
                    searchTime = nowTime;
                    if (position == 0) {
                        // The null checks cover an Enter press before initData has created the
                        // fragments.
                        if (null != localFragment) {
                            localFragment.searchByKey(key);
                        }
                    } else {
                        if (null != cloudFragment) {
                            cloudFragment.searchByKey(key);
                        }
                    }
                }
            }
            // Returning false leaves the key event to the EditText's default handling.
            return false;
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_activity_my_treegroup_layout);
    }


    @Override
    public void findView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_treegroup_layout).setOnClickListener(this);
        findViewById(R.id.local_data_layout).setOnClickListener(this);
        findViewById(R.id.cloud_data_layout).setOnClickListener(this);
        searchTxt = (EditText) findViewById(R.id.searchTxt);
        searchTxt.setOnKeyListener(onKey);
        //标题
        mLocalTxt = (TextView) findViewById(R.id.local_data_txt);
        mCloudTxt = (TextView) findViewById(R.id.cloud_data_txt);
        //分割线
        mLocalLine = findViewById(R.id.local_data_line);
        mCloudLine = findViewById(R.id.cloud_data_line);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }


    @Override
    public void initData() {
        setAdapter();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only to the fragment on the visible page; getCurrentItem indexes
        // mFragmentList directly, which depends on its local-then-cloud order.
        mFragmentList.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 设置当前树群管理 适配器
     */
    private void setAdapter() {
        // Clearing first keeps the list at exactly two entries if this runs again.
        mFragmentList.clear();
        localFragment = new MyTreeGroupLocalFragment();
        cloudFragment = new MyTreeGroupCloudFragment();
        mFragmentList.add(localFragment);
        mFragmentList.add(cloudFragment);
        mAdapter = new MyTreeGroupFragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // The listener is set before the adapter and the jump to page 0, so page changes from then
        // on update position and the tab colors.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn://返回
                finish();
                break;
            case R.id.local_data_layout://本地树群
                mViewPager.setCurrentItem(0);
                break;
            case R.id.cloud_data_layout://远程树群
                mViewPager.setCurrentItem(1);
                break;
            case R.id.add_treegroup_layout://新增树群
                LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
                OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
                String uCode = loginUser.getAreaCode();
                // The loop refuses only when the user's area code equals a returned city code and
                // does not end in "0000"; e.g. "440100" matching a city entry is refused, while
                // "440000", a code with no match, or a null or empty list goes on to the add
                // screen.
                List<Area> list = dbHelper.queryCityList1(uCode);
                if (null != list && !list.isEmpty()) {
                    Iterator<Area> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Area area = iterator.next();
                        String areaCode = area.getCode();
                        // 确保点击者的区码与市码相等
                        if (uCode.equals(areaCode)) {
                            // 而且后四位不等于零，排除市级系统管理的
                            if (!uCode.endsWith("0000")) {
                                showToast("市级管理员不可添加/修改数据");
                                return;
                            }
                        }
                    }
                }
                Intent intent = new Intent(this, AddTreeGroupActivity.class);
                // Request code 1; the outcome comes back through onActivityResult to the fragment
                // on the current page.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Storing the index here is what routes later Enter searches to the matching fragment.
        position = arg0;
        // The selected tab gets the fixed highlight color on its title and underline, and the
        // other tab gets the black_80 title and a transparent line.
        if (arg0 == 0) {
            mLocalTxt.setTextColor(0xff23b464);
            mLocalLine.setBackgroundColor(0xff23b464);
            mCloudTxt.setTextColor(getResources().getColor(R.color.black_80));
            mCloudLine.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            mCloudTxt.setTextColor(0xff23b464);
            mCloudLine.setBackgroundColor(0xff23b464);
            mLocalTxt.setTextColor(getResources().getColor(R.color.black_80));
            mLocalLine.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
