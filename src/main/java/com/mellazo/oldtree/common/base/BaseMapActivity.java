/*
 * Adds a map view to BaseActivity. onCreate stores the saved state before calling super.onCreate,
 * because super.onCreate runs the subclass hooks and initMap needs that bundle. Once initMap has
 * set aMap, the lifecycle callbacks forward to mMapView. Until then they skip it, so a subclass
 * that never calls initMap makes no map calls.
 */
package com.mellazo.oldtree.common.base;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;

/**
 * 地图Activity基类：子类在 setContentView() 里给 mMapView 赋值，在 initData() 里调用 initMap()。
 * MapView 的生命周期（onCreate、onResume、onPause、onSaveInstanceState、onDestroy）由这里转发。
 */
public abstract class BaseMapActivity extends BaseActivity {

	protected MapView mMapView;
	protected AMap aMap;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, which is where initData, and so initMap, runs.
		savedState = savedInstanceState;
		super.onCreate(savedInstanceState);
	}

	/**
	 * 只在第一次调用时创建地图并设置界面控件；mMapView 必须已经赋值。
	 */
	protected void initMap() {
		// aMap also marks the map as set up; later calls are ignored.
		if (aMap == null) {
			mMapView.onCreate(savedState);
			aMap = mMapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setCompassEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (aMap != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (aMap != null) {
			mMapView.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (aMap != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity's own teardown.
		if (aMap != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
