/*
 * Map tab fragment base whose view is built once and then cached. Subclasses inflate rootView,
 * bind views and load data, and may call initMap to set up the map. Later onCreateView calls
 * return the same view after detaching it from its old parent.
 */
package com.mellazo.oldtree.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;

/**
 * Fragment基类
 * 
 *
 */
 
public abstract class BaseMapTabFragment extends  Fragment implements View.OnClickListener{
	 
	protected   View              rootView = null; 
	protected   MapView mapView;
	protected   AMap aMap;
 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            // Subclasses must assign rootView here, since the steps below and the parent check
            // assume it is non-null.
            setContentView(inflater);
            findView(savedInstanceState);
            initData();
        }
        
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        
        return rootView;
	}
	
	   /**
	    * Runs only while aMap is null, so repeated calls keep the first setup. mapView must
	    * already be set by the subclass, normally in findView. It hides the zoom, location and
	    * compass controls and registers listeners that do nothing.
	    */
	   protected void initMap() {
	        if (aMap == null) {
	        	
	        	aMap = mapView.getMap();
	            UiSettings mUiSettings = aMap.getUiSettings();
	            mUiSettings.setZoomControlsEnabled(false);
	    		mUiSettings.setLogoBottomMargin(-50);
	    		mUiSettings.setMyLocationButtonEnabled(false);
	    		mUiSettings.setCompassEnabled(false);

	    		AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {
					
					@Override
					public void onMapLoaded() {
					}
				};
				aMap.setOnMapLoadedListener(onMapLoadedListener);
				
				aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
					}

					@Override
					public void onCameraChangeFinish(CameraPosition position) {
					}
				});
	        }
	    }
	
	/**
	 * Searches the cached rootView, so it works only after setContentView has set it.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}
	
    /**
     * 设置ContentView
     * @param inflater
     */
    protected abstract void setContentView(LayoutInflater inflater);
	
    protected abstract void findView(Bundle savedInstanceState);
	
    protected abstract void initData();
 }
