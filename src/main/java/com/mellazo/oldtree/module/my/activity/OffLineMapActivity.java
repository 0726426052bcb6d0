/*
 * Shows AMap offline maps on two pages of a ViewPager backed by two prebuilt views. One page is an
 * expandable province list, the other a flat list of downloading and downloaded cities. Both lists
 * are rebuilt from OfflineMapManager by loadCityList and loadDownloadedList, which initData and
 * the manager callbacks (verify, remove, download) call again. Download progress from onDownload
 * is written into the OfflineMapCity objects the adapters hold, and the adapters are then
 * notified. Rows are OfflineChild objects kept as view tags, with one long-click handler each.
 */
package com.mellazo.oldtree.module.my.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 离线地图：第一页按省列出高德离线地图的全部城市（城市多于一个的省，第一项下载整个省），
 * 第二页是下载中和已下载的城市。每一项是一个 OfflineChild：点击下载/暂停/继续，
 * 长按已下载的城市可删除或检查更新，长按下载中的城市可删除。
 * 下载进度由 OfflineMapManager 回调 onDownload 更新到列表。
 */
public class OffLineMapActivity extends BaseActivity implements
		OfflineMapManager.OfflineMapDownloadListener, OfflineMapManager.OfflineLoadedListener {

	private OfflineMapManager amapManager;

	private ViewPager mViewPager;
	private TextView mDownloadText;
	private TextView mDownloadedText;
	private ExpandableListView mAllOfflineMapList;
	private ListView mDownloadedMapList;

	private final List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	/** 各省的子项，与 provinceList 一一对应 */
	private final List<List<OfflineMapCity>> cityLists = new ArrayList<List<OfflineMapCity>>();
	/** 代表整个省的子项 */
	private final Set<OfflineMapCity> provinceItems = Collections.newSetFromMap(new IdentityHashMap<OfflineMapCity, Boolean>());
	/**
	 * Cities in either download state, one per city name; the downloading list's entry wins.
	 */
	private final List<OfflineMapCity> downloadedList = new ArrayList<OfflineMapCity>();

	private ProvinceAdapter provinceAdapter;
	private DownloadedAdapter downloadedAdapter;

	@Override
	public void setContentView() {
		setContentView(R.layout.offline_map_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.back_image_view).setOnClickListener(this);
		mDownloadText = (TextView) findViewById(R.id.download_list_text);
		mDownloadedText = (TextView) findViewById(R.id.downloaded_list_text);
		mDownloadText.setOnClickListener(this);
		mDownloadedText.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View provinceView = inflater.inflate(R.layout.offline_province_listview, null);
		View downloadedView = inflater.inflate(R.layout.offline_downloaded_list, null);
		mAllOfflineMapList = (ExpandableListView) provinceView.findViewById(R.id.province_download_list);
		mDownloadedMapList = (ListView) downloadedView.findViewById(R.id.downloaded_map_list);
		mDownloadedMapList.setEmptyView(downloadedView.findViewById(R.id.no_task));

		final View[] pages = {provinceView, downloadedView};
		mViewPager = (ViewPager) findViewById(R.id.content_viewpage);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same two views are added again on each instantiation, so a page keeps its
				// list state when it is recreated.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// The download page is reloaded whenever it is shown, so it reflects downloads
				// started from the first page.
				if (position == 1) {
					loadDownloadedList();
				}
			}
		});
	}

	@Override
	public void initData() {
		// Created first because every load below reads from it.
		amapManager = new OfflineMapManager(this, this);
		amapManager.setOnOfflineLoadedListener(this);

		// Adapters must exist before the loads, since both loads end with notifyDataSetChanged on
		// them.
		provinceAdapter = new ProvinceAdapter();
		mAllOfflineMapList.setAdapter(provinceAdapter);
		downloadedAdapter = new DownloadedAdapter();
		mDownloadedMapList.setAdapter(downloadedAdapter);

		selectTab(0);
		loadCityList();
		loadDownloadedList();
	}

	private void selectTab(int position) {
		mDownloadText.setBackgroundResource(position == 0 ? R.mipmap.offlinearrow_tab1_pressed : R.mipmap.offlinearrow_tab1_normal);
		mDownloadedText.setBackgroundResource(position == 1 ? R.mipmap.offlinearrow_tab2_pressed : R.mipmap.offlinearrow_tab2_normal);
	}

	/**
	 * 全部城市，按省分组。
	 */
	private void loadCityList() {
		// The three collections are cleared together so that provinceList, cityLists and
		// provinceItems stay index-aligned.
		provinceList.clear();
		cityLists.clear();
		provinceItems.clear();
		List<OfflineMapProvince> provinces = amapManager.getOfflineMapProvinceList();
		if (provinces != null) {
			for (OfflineMapProvince province : provinces) {
				List<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
				List<OfflineMapCity> cityList = province.getCityList();
				// A whole-province item is added only for provinces with more than one city,
				// copying the province's name, size, state and progress.
				if (cityList != null && cityList.size() > 1) {
					OfflineMapCity whole = new OfflineMapCity();
					whole.setCity(province.getProvinceName());
					whole.setSize(province.getSize());
					whole.setState(province.getState());
					whole.setCompleteCode(province.getcompleteCode());
					// The set compares by identity, so a real city whose name equals the province
					// name is never taken for the synthetic item.
					provinceItems.add(whole);
					cities.add(whole);
				}
				if (cityList != null) {
					cities.addAll(cityList);
				}
				provinceList.add(province);
				cityLists.add(cities);
			}
		}
		provinceAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载中和已下载的城市。
	 */
	private void loadDownloadedList() {
		downloadedList.clear();
		// Downloading cities go in first; a later city with the same name is skipped, so a city in
		// both lists keeps its downloading entry.
		addDownloaded(amapManager.getDownloadingCityList());
		addDownloaded(amapManager.getDownloadOfflineMapCityList());
		downloadedAdapter.notifyDataSetChanged();
	}

	private void addDownloaded(List<OfflineMapCity> cities) {
		if (cities == null) {
			return;
		}
		for (OfflineMapCity city : cities) {
			boolean added = false;
			for (OfflineMapCity item : downloadedList) {
				// Entries with a null name never match, so each of them is kept.
				if (item.getCity() != null && item.getCity().equals(city.getCity())) {
					added = true;
					break;
				}
			}
			if (!added) {
				downloadedList.add(city);
			}
		}
	}

	/**
	 * 长按：已下载的城市可删除或检查更新，下载中的城市可删除。
	 */
	private void setLongClick(final OfflineChild child) {
		child.getOffLineChildView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String name = child.getCityName();
				// Whole-province items and unnamed rows get no long-click menu.
				if (name == null || child.isProvince()) {
					return false;
				}
				OfflineMapCity city = amapManager.getItemByCityName(name);
				if (city == null) {
					return false;
				}
				// Finished downloads offer delete or update. Any state except CHECKUPDATES offers
				// delete only. CHECKUPDATES consumes nothing.
				if (city.getState() == OfflineMapStatus.SUCCESS) {
					child.showDeleteUpdateDialog(name);
				} else if (city.getState() != OfflineMapStatus.CHECKUPDATES) {
					child.showDeleteDialog(name);
				} else {
					return false;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view://返回
			finish();
			break;
		case R.id.download_list_text://全部城市
			mViewPager.setCurrentItem(0);
			break;
		case R.id.downloaded_list_text://下载管理
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVerifyComplete() {
		loadCityList();
		loadDownloadedList();
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// Every matching object in both lists is updated in place, including a whole-province item
		// whose name equals downName.
		if (downName != null) {
			for (List<OfflineMapCity> cities : cityLists) {
				for (OfflineMapCity city : cities) {
					if (downName.equals(city.getCity())) {
						city.setState(status);
						city.setCompleteCode(completeCode);
					}
				}
			}
			for (OfflineMapCity city : downloadedList) {
				if (downName.equals(city.getCity())) {
					city.setState(status);
					city.setCompleteCode(completeCode);
				}
			}
		}
		provinceAdapter.notifyDataSetChanged();
		// SUCCESS and WAITING can move a city into or within the download page, so that list is
		// rebuilt; other states only redraw it.
		if (status == OfflineMapStatus.SUCCESS || status == OfflineMapStatus.WAITING) {
			loadDownloadedList();
		} else {
			downloadedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckUpdate(boolean hasNew, String name) {
		if (hasNew) {
			showToast(name + "有新版本，开始更新");
			try {
				// An update is started by downloading the city again by name; a failure is only
				// shown as a toast.
				amapManager.downloadByCityName(name);
			} catch (AMapException e) {
				e.printStackTrace();
				showToast(e.getErrorMessage());
			}
		} else {
			showToast(name + "已是最新版本");
		}
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
		showToast(success ? name + "已删除" : describe);
		// Both lists are rebuilt because removal changes states in each.
		loadCityList();
		loadDownloadedList();
	}

	@Override
	protected void onDestroy() {
		if (amapManager != null) {
			// Released before super.onDestroy while the activity still holds it.
			amapManager.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 全部城市：组为省，子项为城市。
	 */
	private class ProvinceAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return provinceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on cityLists being index-aligned with provinceList.
			return cityLists.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityLists.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are plain positions, which shift whenever the lists are rebuilt.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(OffLineMapActivity.this).inflate(R.layout.offlinemap_group, null);
			}
			((TextView) convertView.findViewById(R.id.group_text)).setText(provinceList.get(groupPosition).getProvinceName());
			((ImageView) convertView.findViewById(R.id.group_image)).setImageResource(isExpanded ? R.mipmap.offlinearrow_down : R.mipmap.rightarrow);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			OfflineChild child;
			if (convertView == null) {
				child = new OfflineChild(OffLineMapActivity.this, amapManager);
				convertView = child.getOffLineChildView();
				convertView.setTag(child);
				// The long-click listener is set once per created row and reads the OfflineChild's
				// city name at click time, so a recycled row acts on the city it currently shows.
				setLongClick(child);
			} else {
				child = (OfflineChild) convertView.getTag();
			}
			OfflineMapCity city = cityLists.get(groupPosition).get(childPosition);
			// The province flag is reset on every bind, because a recycled row may have shown a
			// whole-province item before.
			child.setProvince(provinceItems.contains(city));
			child.setOffLineCity(city);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * 下载管理：下载中和已下载的城市。
	 */
	private class DownloadedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadedList.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OfflineChild child;
			if (convertView == null) {
				child = new OfflineChild(OffLineMapActivity.this, amapManager, true);
				convertView = child.getOffLineChildView();
				convertView.setTag(child);
				setLongClick(child);
			} else {
				child = (OfflineChild) convertView.getTag();
			}
			// Rows are rebound from downloadedList on every call, so a rebuilt list shows at once
			// after notifyDataSetChanged.
			child.setOffLineCity(downloadedList.get(position));
			return convertView;
		}
	}
}
