/*
 * Shows the trees and area list passed in a "near" extra as markers on an AMap map, and tracks the
 * user's position with an AMapLocationClient. initData calls initMap, attaches the marker,
 * info-window and map-click listeners, starts location updates and then adds the markers. Each
 * location fix updates the my-location marker and the cached Lbs held by OldTreeController, and
 * the first fix centres the camera. The isStartLocation flag is shared by startLocation,
 * stopLocation and moveMyLocation, and it decides whether a call starts or stops the client.
 * Tapping a tree marker opens a custom info window that leads to TreeActivity.
 */
package com.mellazo.oldtree.module.nearby.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.framework.common.utils.IStringUtil;
import com.mellazo.oldtree.common.base.BaseMapActivity;
import com.mellazo.oldtree.common.bean.Lbs;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeArea;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyListMapActivity extends BaseMapActivity implements AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener {
    private static final String TAG = NearbyListMapActivity.class.getSimpleName();

    private TextView mCityTxt;

    private AMapLocationClient locationClient;
    private Marker myLocationMarker;
    /**
     * True while the client has been started and not yet stopped; startLocation reads it to decide
     * between starting and stopping.
     */
    private boolean isStartLocation;
    /**
     * Cleared by the first successful fix, so the camera is centred automatically only once.
     */
    private boolean isFirstLocation = true;
    /**
     * The marker whose info window is open, kept so a tap on empty map can close it.
     */
    private Marker curMarker;

    /**
     * Holds one marker per tree in the Near list, each carrying its Tree as the marker object.
     */
    private List<Marker> treeMarker = new ArrayList<Marker>();
    private List<Marker> treeGroupMarker = new ArrayList<Marker>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_nearby_list_map_layout);
        // Assigned after setContentView, because findViewById can only find the map view once the
        // layout is inflated.
        mMapView = (MapView) findViewById(R.id.map);
    }

    @Override
    public void findView() {
        findViewById(R.id.zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.zoom_out_btn).setOnClickListener(this);
        findViewById(R.id.locate_btn).setOnClickListener(this);

        findViewById(R.id.change_layer_btn).setOnClickListener(this);
        findViewById(R.id.change_list_btn).setOnClickListener(this);

        mCityTxt = (TextView) findViewById(R.id.city_txt);
    }

    @Override
    public void initData() {
        // The three listeners are attached to aMap right after initMap, so initMap must have set
        // aMap by then.
        initMap();

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);

        initLocation();
        initMyLocationMarker();

        // Reads the Near the caller put under "near"; when it is null, no tree markers are added
        // and the city text keeps its layout value.
        Near near = (Near) getIntent().getExtras().get("near");
        if (near != null) {
            List<Tree> treeList = near.getTreeList();
            if (treeList != null) {
                for (Tree tree : treeList) {
                    LatLng latLng = new LatLng(tree.getLatitude(), tree.getLongitude());
                    // The Tree is stored on the marker so getInfoWindow can get it back and open
                    // its details.
                    treeMarker.add(addMarker(latLng, R.mipmap.icon_map_tree_marker, tree.getChineseName(), tree));
                }
            }

            // 显示第一个市级区划（6位代码且以00结尾）的名称
            List<TreeArea> arealist = near.getAreaList();
            if (arealist != null) {
                for (TreeArea treeArea : arealist) {
                    String code = treeArea.getCode();
                    // For example "440100" passes and stops the loop, "440103" fails the "00" test
                    // and "4401" fails the length test; only the first match is shown.
                    if (!IStringUtil.isNullOrEmpty(code) && code.endsWith("00") && code.length() == 6) {
                        mCityTxt.setText(treeArea.getName());
                        break;
                    }
                }
            }
        }
    }

    //添加标记点
    private Marker addMarker(LatLng latLng, int imgId, String name, Object object) {
        // The title is fixed text and the snippet holds the name, but the custom window from
        // getInfoWindow reads the name from the marker object instead.
        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .title("标题")
                .snippet(name)
                .icon(BitmapDescriptorFactory.fromResource(imgId));
        Marker marker = aMap.addMarker(markerOption);
        marker.setObject(object);
        return marker;
    }

    /**
     * No position is set here; the marker is flat and centred on its point, and onLocationChanged
     * moves it to each fix.
     */
    private void initMyLocationMarker() {
        MarkerOptions options = new MarkerOptions();
        options.setFlat(true);
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location));
        myLocationMarker = aMap.addMarker(options);
    }

    /**
     * AMapLocationClient初始化定位
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(this);
        startLocation();
    }

    /**
     * 开始定位（已在定位时则停止定位）
     */
    private void startLocation() {
        // Works as a toggle: a second call while updates are running stops them.
        if (isStartLocation) {
            stopLocation();
        } else {
            isStartLocation = true;
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // The guard makes a repeated stop a no-op and keeps the flag in step with the client.
        if (isStartLocation) {
            //停止定位后
            locationClient.stopLocation();

            isStartLocation = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared after onDestroy so no later code reuses a destroyed client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 默认定位配置参数，可以在此处修改各项定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous mode with a 5000 ms interval keeps callbacks coming until onLocationChanged
        // stops the client on an accurate fix; the protocol is set on the class, not on mOption.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否gps优先
        mOption.setGpsFirst(false);
        //设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        //设置定位间隔
        mOption.setInterval(5000);
        //设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置是否单次定位
        mOption.setOnceLocation(false);
        //设置是否等待wifi刷新后返回最新的单次定位结果
        mOption.setOnceLocationLatest(false);
        //设置网络定位请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 放大
            case R.id.zoom_in_btn:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            // 缩小
            case R.id.zoom_out_btn:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            // 定位在我的位置
            case R.id.locate_btn:
                moveMyLocation();
                break;
            // 切换图层
            case R.id.change_layer_btn:
                // Switches between satellite and normal; any other map type also switches to
                // satellite.
                aMap.setMapType(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
                break;
            // 切换到列表
            case R.id.change_list_btn:
                // Finishing the activity returns to the screen beneath it in the back stack.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (curMarker != null) {
            curMarker.hideInfoWindow();
            curMarker = null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow always returns a complete view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = marker.getObject();

        // A new view is inflated on every call; a marker without a Tree object, such as
        // myLocationMarker, gets the layout with contentTop left unset.
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.marker_info_window, null);
        TextView contentTop = (TextView) infoWindow.findViewById(R.id.contentTop);

        if (object instanceof Tree) {
            final Tree tree = (Tree) object;
            contentTop.setText(tree.getChineseName());
            // Only a tap on contentLayout opens the details, passing the Tree under the key
            // "Tree".
            infoWindow.findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NearbyListMapActivity.this, TreeActivity.class);
                    intent.putExtra("Tree", tree);
                    startActivity(intent);
                }
            });
        }
        return infoWindow;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map skips its own marker-click handling, and
        // curMarker lets onMapClick hide this window later.
        curMarker = marker;
        marker.showInfoWindow();
        return true;
    }

    /**
     * 定位
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix; a failed fix is ignored and the marker stays
        // where it was.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            double altitude = aMapLocation.getAltitude();
            float accuracy = aMapLocation.getAccuracy(); // 获取精度
            // For example, a 25 m fix stops updates while a 60 m fix keeps them running every 5 s;
            // either way the fix is still used below.
            if (accuracy <= 40.0f) {
                stopLocation();
            }
            Lbs lbs = new Lbs();
            lbs.setLatitude(latitude);
            lbs.setLongitude(longitude);
            lbs.setAccuracy(accuracy);
            lbs.setAltitude(altitude);
            // Caching the fix here is what lets moveMyLocation centre the map without waiting for
            // a callback.
            OldTreeController.getInstance().getCacheManager().setMyLbs(lbs);

            myLocationMarker.setPosition(new LatLng(latitude, longitude));

            // 地图第一次加载时，定位在我的位置
            if (isFirstLocation) {
                isFirstLocation = false;
                // Only the centre changes, and the current zoom level is kept.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), aMap.getCameraPosition().zoom));
            }
        }
    }

    // 移动地图位置到我的位置
    private void moveMyLocation() {
        // Because startLocation toggles, it is only called here when updates are not already
        // running. A cached Lbs must already exist.
        if (!isStartLocation) {
            startLocation();
        }

        // The camera moves to the last cached fix at once, and because isFirstLocation is already
        // false, later fixes only move the marker, not the camera.
        Lbs lbs = OldTreeController.getInstance().getCacheManager().getMyLbs();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lbs.getLatitude(), lbs.getLongitude()), aMap.getCameraPosition().zoom));
    }
}
