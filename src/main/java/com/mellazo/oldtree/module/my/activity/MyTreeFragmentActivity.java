/*
 * Hosts two swipeable pages of the user's trees, local data at index 0 and cloud data at index 1,
 * with tab labels that switch pages and a search box. onPageSelected keeps position and the tab
 * highlight in step with the pager. The Enter key in the search box sends the text to whichever
 * page position names. The add button checks the user's area code and role against the local area
 * table before opening the add-tree screen, and activity results are passed on to the page on
 * screen.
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
import com.mellazo.oldtree.module.my.adapter.MyTreeFragmentViewPagerAdapter;
import com.mellazo.oldtree.module.my.fragment.MyTreeCloudFragment;
import com.mellazo.oldtree.module.my.fragment.MyTreeLocalFragment;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的古树
 */
public class MyTreeFragmentActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private MyTreeFragmentViewPagerAdapter mAdapter;
	/**
	 * Order matters: index 0 is the local fragment and index 1 the cloud fragment, matching the
	 * pager positions used by the tabs, the search and onActivityResult.
	 */
	List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	private ViewPager mViewPager;
	private TextView mLocalTxt;
	private TextView mCloudTxt;
	private View mLocalLine;
	private View mCloudLine;

	private MyTreeLocalFragment localFragment;
	private MyTreeCloudFragment cloudFragment;
	/**
	 * Current pager index, updated in onPageSelected; it starts at 0, which matches the first
	 * page.
	 */
	private int position;
	private EditText searchTxt;
	private String key;
	/**
	 * Time in milliseconds of the last accepted search; the starting value of 0 lets the first
	 * Enter through.
	 */
	long searchTime = 0;

	@Override
	public void setContentView() {
		setContentView(R.layout.fragment_activity_my_tree_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.add_tree_layout).setOnClickListener(this);
		findViewById(R.id.local_data_layout).setOnClickListener(this);
		findViewById(R.id.cloud_data_layout).setOnClickListener(this);
		mLocalTxt = (TextView) findViewById(R.id.local_data_txt);
		mCloudTxt = (TextView) findViewById(R.id.cloud_data_txt);
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		searchTxt.setOnKeyListener(onKey);
		mLocalLine = findViewById(R.id.local_data_line);
		mCloudLine = findViewById(R.id.cloud_data_line);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				key = searchTxt.getText().toString();
				long nowTime = System.currentTimeMillis();
				// A key listener receives both the press and the release of Enter, so the 500 ms
				// window lets one pair start only one search. Any Enter within 500 ms of the last
				// accepted one is ignored.
				if (nowTime - searchTime >= 500) {
					searchTime = nowTime;
				} else {
					return false;
				}
				if (position == 0) {
					if (localFragment != null) {
						localFragment.searchByKey(key);
					}
				} else {
					if (cloudFragment != null) {
						cloudFragment.searchByKey(key);
					}
				}
			}
			// Returning false leaves the key event to the EditText's own handling.
			return false;
		}
	};

	@Override
	public void initData() {
		setAdapter();
	}

	private void setAdapter() {
		localFragment = new MyTreeLocalFragment();
		cloudFragment = new MyTreeCloudFragment();
		mFragmentList.add(localFragment);
		mFragmentList.add(cloudFragment);
		mAdapter = new MyTreeFragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		// The listener is attached before the adapter, so tab highlighting follows every later
		// page change.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the fragment on screen, chosen from mFragmentList by pager index.
		mFragmentList.get(mViewPager.getCurrentItem()).onActivityResult(
				requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.add_tree_layout:
			LoginUser loginUser = OldTreeController.getInstance()
					.getLoginUser();
			OldTreeDbHelper dbHelper = OldTreeController.getInstance()
					.getOldTreeDbHelper();
			String uCode = loginUser.getAreaCode();
			int roleType = loginUser.getRoleType();
			// The area rows come from the local database. If uCode matches one of them and does
			// not end in "0000", the user is treated as a city-level administrator and stopped
			// with a toast.
			List<Area> list = dbHelper.queryCityList1(uCode);
			if (list != null && !list.isEmpty()) {
				for (Area area : list) {
					String c = area.getCode();
					if (uCode.equals(c)&&!uCode.endsWith("0000")) {
						showToast("市级管理员不可添加/修改数据");
						return;
					}
				}
			}
			// The fixed code "440000" with role type 2 is treated as a province-level
			// administrator, who is also stopped before the add screen opens.
			if (uCode.equals("440000")&&roleType==2) {
				showToast("省级管理员不可添加/修改数据");
				return;
			}
			startActivity(new Intent(MyTreeFragmentActivity.this,
					AddTreeActivity.class));
			break;
		case R.id.local_data_layout:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.cloud_data_layout:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Saved so the search listener knows which fragment to query.
		position = arg0;
		if (arg0 == 0) {
			// The selected tab gets the fixed ARGB colour on its text and underline, and the other
			// tab falls back to black_80 text and a transparent underline.
			mLocalTxt.setTextColor(0xff23b464);
			mLocalLine.setBackgroundColor(0xff23b464);
			mCloudTxt.setTextColor(getResources().getColor(R.color.black_80));
			mCloudLine.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else {
			mCloudTxt.setTextColor(0xff23b464);
			mCloudLine.setBackgroundColor(0xff23b464);
			mLocalTxt.setTextColor(getResources().getColor(R.color.black_80));
			mLocalLine.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
