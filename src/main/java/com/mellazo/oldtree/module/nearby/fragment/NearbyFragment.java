/*
 * Shows a map of old trees around the device, follows the device's position with the AMap location
 * client and asks the server for nearby trees as fixes arrive. Each valid fix in onLocationChanged
 * caches the position, moves the position marker and, unless a request is pending, calls
 * getListNear with this fragment as ServiceListener. serviceSuccess then replaces the tree markers
 * and may set the city label. Three flags coordinate this: isStartLocation tracks whether updates
 * run, isLoadData blocks overlapping requests, and isFirstLocation makes only the first fix move
 * the camera. Tapping a tree marker opens a custom info window that leads to the tree's detail
 * screen or to navigation.
 */
package com.mellazo.oldtree.module.nearby.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.framework.common.utils.IToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mellazo.oldtree.common.base.BaseMapTabFragment;
import com.mellazo.oldtree.common.bean.Lbs;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeArea;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.AMapUtils;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.WLViewRoundImageView;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.nearby.activity.NearbyListActivity;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseMapTabFragment implements
        AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, ServiceListener {
    private static final String TAG = NearbyFragment.class.getSimpleName();
    EditText searchEdit;
    private AMapLocationClient locationClient;  //定位
    private Marker myLocationMarker;//我的位置Marker
    /**
     * Kept in step with the client by startLocation and stopLocation; moveMyLocation and onPause
     * read it to decide whether to start or stop.
     */
    private boolean isStartLocation;    //是否开启定位
    /**
     * Cleared on the first valid fix, so the camera jumps to the user once and later fixes only
     * move the marker.
     */
    private boolean isFirstLocation = true; //是否第一次定位
    private LayoutInflater inflater;
    /**
     * Set before getListNear and cleared in both serviceSuccess and serviceFailure for action
     * 5000, so at most one request is in flight and fixes arriving meanwhile send none.
     */
    private boolean isLoadData = false; //是否正在加载

    /**
     * One filter object is used both for every server request and for the list screen, so the
     * keyword last set by the search or list button is also sent by later location-driven
     * requests.
     */
    private NearbyListActivity.NearFiltData nearFiltData = new NearbyListActivity.NearFiltData();
    private Near near;  //服务器返回的near对象
    /**
     * Tree markers currently on the map; serviceSuccess removes and clears them before drawing a
     * new result.
     */
    private List<Marker> treeMarker = new ArrayList<>();
    private List<Marker> treeGroupMarker = new ArrayList<>();
    private TextView mCityTxt;
    /**
     * Marker whose info window is open, kept so a tap on empty map can close it.
     */
    private Marker curMarker;


    @Override
    protected void setContentView(LayoutInflater inflater) {
        // Kept because serviceSuccess inflates a marker view for every tree it draws.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_nearby_layout, null);
    }

    @Override
    protected void findView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // The saved state is handed to the MapView here, and the lifecycle overrides below forward
        // resume, pause, save and destroy to it as the AMap MapView requires.
        mapView.onCreate(savedInstanceState);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.zoom_out_btn).setOnClickListener(this);
        findViewById(R.id.locate_btn).setOnClickListener(this);
        findViewById(R.id.change_layer_btn).setOnClickListener(this);
        findViewById(R.id.change_list_btn).setOnClickListener(this);
        mCityTxt = (TextView) findViewById(R.id.city_txt);
    }

    @Override
    protected void initData() {
        // Listeners are registered on aMap only after initMap; the position marker is added last,
        // without a position, until the first fix sets one.
        initMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        initLocation();
        initMyLocationMarker();
    }

    private void initMyLocationMarker() {//我的位置图标
        MarkerOptions markerOptions = new MarkerOptions();
        // Flat with a centre anchor, so the middle of the icon sits on the coordinate rather than
        // its bottom edge.
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location));
        myLocationMarker = aMap.addMarker(markerOptions);
    }

    private void initLocation() {
        // The application context is passed, so the long-lived client does not hold the hosting
        // activity.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(this);
        startLocation();
    }

    /**
     * Continuous updates every 5 seconds with address lookup, so onLocationChanged keeps receiving
     * fixes and can read the city name. setLocationProtocol is static and applies to every client,
     * not only this option.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(5000);//设置定位间隔为5秒
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Works as a toggle: if updates are already running, calling it stops them instead of
     * restarting. Callers that want updates on must check isStartLocation first, as moveMyLocation
     * does.
     */
    private void startLocation() {
        if (isStartLocation) {  //正在定位，就停止
            stopLocation();
        } else {
            isStartLocation = true;
            locationClient.startLocation();
        }
    }

    private void stopLocation() {
        // Calling it while updates are off does nothing, so the flag and the client cannot get out
        // of step.
        if (isStartLocation) {
            locationClient.stopLocation();
            isStartLocation = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        //如果开启定位，则关闭定位
        if (isStartLocation) {
            stopLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null when destroyed before initData ran, because the client is only created in
        // initLocation.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn: {
                String search = searchEdit.getText().toString();
                // An empty search is refused with a toast, whereas the list button below passes
                // the keyword through even when empty.
                if (IStringUtil.isNullOrEmpty(search)) {    //判断搜索内容是否为空
                    IToastUtil.show(getActivity(), "请输入搜索内容！");
                    return;
                }

                nearFiltData.keyword = search;
                Intent intent = new Intent(getActivity(), NearbyListActivity.class);
                intent.putExtra("nearFiltData", nearFiltData);
                startActivity(intent);
                break;
            }
            case R.id.change_list_btn: {//列表模式
                //切换到列表界面
                Intent intent = new Intent(getActivity(), NearbyListActivity.class);
                String search = searchEdit.getText().toString();
                nearFiltData.keyword = search;
                intent.putExtra("nearFiltData", nearFiltData);
                startActivity(intent);
                break;
            }
            case R.id.change_layer_btn:     //切换地图图层
                // Satellite switches to normal; any other type, normal or otherwise, switches to
                // satellite.
                aMap.setMapType(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE ?
                        AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.locate_btn://切换到我的位置
                moveMyLocation();
                break;
            case R.id.zoom_in_btn://地图放大
                // Each press changes the zoom by one level with no animation.
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.zoom_out_btn://地图缩小
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
        }
    }

    /**
     * The camera is centred on the cached position, not a live fix, and keeps the current zoom.
     * Because startLocation toggles, it is only called here when updates are not already running.
     */
    private void moveMyLocation() {
        if (!isStartLocation) {
            startLocation();
        }
        // The position comes from the cache filled by onLocationChanged; the zoom is read from the
        // current camera so it stays unchanged.
        Lbs lbs = OldTreeController.getInstance().getCacheManager().getMyLbs();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                lbs.getLatitude(), lbs.getLongitude()), aMap.getCameraPosition().zoom));
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 marks a successful fix; any other code or a null location is ignored
        // completely.
        if (null != location && location.getErrorCode() == 0) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double altitude = location.getAltitude();
            float accuracy = location.getAccuracy();
            String city = location.getCity();

            if (!IStringUtil.isNullOrEmpty(city)) {
                mCityTxt.setText(city);
            }
            //精度在40米以内后停止定位
            if (accuracy <= 40.0f) {
                stopLocation();
            }

            Lbs lbs = new Lbs();
            lbs.setLatitude(latitude);
            lbs.setLongitude(longitude);
            lbs.setAltitude(altitude);
            lbs.setAccuracy(accuracy);
            // Cached so moveMyLocation can centre the camera later without waiting for a new fix.
            OldTreeController.getInstance().getCacheManager().setMyLbs(lbs);

            myLocationMarker.setPosition(new LatLng(latitude, longitude));

            //第一次定位过后切换到当前位置
            if (isFirstLocation) {
                isFirstLocation = false;
                moveMyLocation();
            }
            // Each accepted fix may send a request, passing 1 and 100, with this fragment
            // receiving the result through serviceSuccess or serviceFailure.
            if (!isLoadData) {//当前不能有正在加载的进度
                isLoadData = true;
                OldTreeController.getInstance().getServiceManager().getNearService()
                        .getListNear(nearFiltData, 1, 100, this);
            }
        }
    }

    /**
     * The icon is a bitmap taken from the view when the marker is added, so the view must already
     * show its image. The tree is attached as the marker object for getInfoWindow, and its name
     * goes into the snippet.
     */
    private Marker addMarker(LatLng latLng, View v, String title, Object object) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title("标题")
                .snippet(title)
                .icon(BitmapDescriptorFactory.fromView(v));
        Marker addMarker = aMap.addMarker(markerOptions);
        addMarker.setObject(object);
        return addMarker;
    }


    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        switch (actionType) {
            case 5000:    //获取所有near数据
                if (returnObj != null) {
                    Near near = (Near) returnObj;
                    //移除不用的树的marker
                    for (Marker marker : treeMarker) {
                        marker.remove();
                    }
                    treeMarker.clear();

                    List<Tree> treeList = near.getTreeList();
                    //为所有老树创建marker
                    if (treeList != null) {
                        for (Tree tree : treeList) {
                            final String imgUrl = tree.getImgUrl();
                            final int treeType = tree.getTreeType();
                            // A fresh view per tree, because every marker captures its own
                            // snapshot of the view it is given.
                            final View view = inflater.inflate(R.layout.marker_tree, null);
                            WLViewRoundImageView mImageView = (WLViewRoundImageView) view.findViewById(R.id.mImageView);

                            // Types 1, 2 and 3 each get their own inside colour; any other type
                            // value gets the default colour.
                            switch (treeType) {
                                case 1:
                                    int insideColor1 = Color.parseColor("#00b150");
                                    mImageView.setInsideColor(insideColor1);
                                    break;
                                case 2:
                                    int insideColor2 = Color.parseColor("#f5b183");
                                    mImageView.setInsideColor(insideColor2);
                                    break;
                                case 3:
                                    int insideColor3 = Color.parseColor("#a9d18f");
                                    mImageView.setInsideColor(insideColor3);
                                    break;
                                default:
                                    int insideColor = Color.parseColor("#66d197");
                                    mImageView.setInsideColor(insideColor);
                                    break;
                            }

                            // The marker is added only when the image load completes or fails. A
                            // cancelled load falls to the listener's empty default and adds no
                            // marker.
                            ImageLoader.getInstance().displayImage(imgUrl, mImageView, ImageLoaderUtil.createTreeOption1(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                                    LatLng latLng = new LatLng(tree.getLatitude(), tree.getLongitude());
                                    treeMarker.add(addMarker(latLng, view, tree.getChineseName(), tree));
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                                    LatLng latLng = new LatLng(tree.getLatitude(), tree.getLongitude());
                                    treeMarker.add(addMarker(latLng, view, tree.getChineseName(), tree));
                                }
                            });
                        }
                    }

                    //设置取到的地域信息
                    List<TreeArea> arealist = near.getAreaList();
                    if (arealist != null) {
                        for (TreeArea treeArea : arealist) {
                            String code = treeArea.getCode();
                            // The first area whose code has six characters and ends in "00"
                            // replaces the city label. For example, "110100" is accepted and
                            // "110105" is skipped.
                            if (!IStringUtil.isNullOrEmpty(code) && code.endsWith("00")
                                    && (code.length() == 6)) {   //显示城市名称
                                mCityTxt.setText(treeArea.getName());
                                break;
                            }
                        }
                    }
                    this.near = near;
                }
                // Cleared even when the result is null, so the next accepted fix can send a new
                // request.
                isLoadData = false;
                break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        switch (actionType) {
            case 5000:    //获取所有near数据
                // Clearing the flag on failure too lets the next fix try again.
                isLoadData = false;
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        curMarker = marker;
        marker.showInfoWindow();
        // Returning true consumes the tap, so the map does not also apply its default marker
        // handling.
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Never used here, because getInfoWindow always returns a view.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        final Object object = marker.getObject();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.marker_info_window, null);
        View navigationBut = view.findViewById(R.id.navigationBut);
        TextView contentTop = (TextView) view.findViewById(R.id.contentTop);
        // Only tree markers get a name and click handlers; other markers, such as the position
        // marker, show the bare layout.
        if (object instanceof Tree) {
            final Tree tree = (Tree) object;
            contentTop.setText(tree.getChineseName());
            view.findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", tree);
                    startActivity(intent);
                }
            });
            navigationBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到高德地图APP
                    if (AMapUtils.isInstallByRead("com.autonavi.minimap")) {
                        AMapUtils.goToNaviActivity(
                                getActivity(),//当前的Activity
                                getActivity().getString(R.string.app_name),
                                null,
                                tree.getLatitude(),//对象的纬度
                                tree.getLongitude(),//对象的经度
                                "1",
                                "2");
                    } else {
                        IToastUtil.show(NearbyFragment.this.getContext(), "沒有安装高德地图");
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the open info window and forgets the marker.
        if (curMarker != null) {
            curMarker.hideInfoWindow();
            curMarker = null;
        }
    }
}
