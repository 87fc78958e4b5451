/*
 * Shows one fixed place on a 2D map, with its name, detail text and a marker at its coordinates,
 * and offers navigation to it in an installed map app. getData copies the place from Intent extras
 * into fields; initView builds views and map, and initData draws title, detail and marker from
 * those fields. onNewIntent reruns these with a new Intent, which the no-network retry uses to
 * reload. As the map's LocationSource and the client's listener, the activity redraws around any
 * device fix that arrives. The go-there button opens JXNavDialog, and onNavChose launches the
 * chosen app.
 */
package com.quarevia.location;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.xdja.baselibrary.base.BaseActivity;
import com.xdja.baselibrary.util.NetworkUtil;

/**
 * 选择地图详情界面<br>
 * 项目名：朋友圈<br>
 */
public class LocationDetailActivity extends BaseActivity implements AMapLocationListener,
        LocationSource, View.OnClickListener, JXNavDialog.OnNavItemChoseListener {

    private MapView mapView;
    private AMap aMap;
    private ImageView myLocationBtn;
    private TextView titleTv;
    private TextView addressTv;
    private RelativeLayout errorLayout;//错误界面布局
    private LinearLayout bottomLayout;//底部布局
    private RelativeLayout mapLayout;//地图布局
    private ImageButton goThere;
    /**
     * 定位地图类
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 初始化定位
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by the map through activate and cleared through deactivate; onLocationChanged passes
     * each fix to it.
     */
    private OnLocationChangedListener mListener = null;
    /**
     * Kept because mapView.onCreate runs later, in initView, and needs the saved state given to
     * preGetRootView.
     */
    private Bundle savedInstanceState;

    /**
     * address is the place name shown in titleTv and passed to the navigation apps; addressDetail
     * is the fuller text shown in addressTv.
     */
    private String addressDetail;

    private String address;

    /**
     * 经度
     */
    private double longitude;

    /**
     * 纬度
     */
    private double latitude;

    public static final int REQUEST_CODE_BOTTOM_MENU = 1003;

    @Override
    protected int getRootView() {
        return R.layout.activity_location_detail;
    }

    @Override
    protected void preGetRootView(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void initView() {
        getData(getIntent());
        setMomentsTitle(getString(R.string.moments_location_action_send_location));
        mapView = findViewById(R.id.mapview);
        goThere = findViewById(R.id.go_there);
        goThere.setOnClickListener(this);
        //保存地图当前的状态
        mapView.onCreate(savedInstanceState);
        initMap();
        titleTv = findViewById(R.id.titleTv);
        addressTv = findViewById(R.id.addressTv);
        myLocationBtn = findViewById(R.id.myLocationBtn);
        //底部布局
        bottomLayout = findViewById(R.id.bottomLayout);
        errorLayout = findViewById(R.id.error_layout);
        mapLayout = findViewById(R.id.mapLayout);

        //没有网络的显示
        if (!NetworkUtil.isNetworkAvailable(this)) {
            errorLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that initView, which reads getIntent(), sees the new extras;
        // initData then redraws title, detail and marker from them.
        setIntent(intent);
        getData(intent);
        //重新定位
        initView();
        initListener();
        initMap();
        initData(provider);
    }

    @Override
    protected void initData(LifecycleProvider<Lifecycle.Event> provider) {
        titleTv.setText(address);
        addressTv.setText(addressDetail);
        // clear removes the earlier marker and any device-fix marker, so one marker remains; the
        // camera zooms to level 17 before centering.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.moments_location_icon_mylocation)))
                .draggable(true));
    }

    private void initListener() {
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recenters on the stored place, not the device position, at the current zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            }
        });
        // Retry: with FLAG_ACTIVITY_SINGLE_TOP, the system delivers this Intent to the running
        // instance's onNewIntent when it is on top, instead of stacking a new copy.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LocationDetailActivity.this, LocationDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("addressdetail", addressDetail);
                intent.putExtra("address", address);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivity(intent);
            }
        });
    }

    /**
     * A missing string reads as null and a missing coordinate as 0, so an Intent with no
     * coordinates centers the map at latitude 0, longitude 0.
     */
    private void getData(Intent intent) {
        address = intent.getStringExtra("address");
        addressDetail = intent.getStringExtra("addressdetail");
        longitude = intent.getDoubleExtra("longitude", 0);
        latitude = intent.getDoubleExtra("latitude", 0);
    }

    //初始化地图，定位
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setLocationSource(this);//设置定位监听
        // The old client is destroyed before a new one replaces it, so a repeated initMap leaves
        // one client.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);//设置定位监听
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度
        mLocationOption.setNeedAddress(true);//显示具体地址
        // Once-location: a started client delivers one fix, with address text, and then stops.
        mLocationOption.setOnceLocation(true);//只定位一次
        mLocationClient.setLocationOption(mLocationOption);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setLogoPosition(0);
        // Enabling my-location makes the map call activate with the listener that
        // onLocationChanged later feeds.
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume(),实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause(),实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationClient.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored; otherwise the place marker is cleared and a marker goes at the
        // device position, while the fields keep targeting the place.
        if (null != aMapLocation) {
            aMap.clear();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
            // Hands the fix to the map so it draws its location dot; activate must have set
            // mListener first.
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.moments_location_icon_mylocation)))
                    .draggable(true));

        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.go_there) {
            // Checks the same three packages as JXNavDialog; the dialog opens only if at least one
            // is installed, otherwise a toast is shown.
            boolean isInstalledBaidu = LocationUtil.isInstalled(this.getApplicationContext(), "com.baidu.BaiduMap");
            boolean isInstalledGaode = LocationUtil.isInstalled(this.getApplicationContext(), "com.autonavi.minimap");
            boolean isInstalledTencent = LocationUtil.isInstalled(this.getApplicationContext(), "com.tencent.map");
            if (isInstalledBaidu || isInstalledGaode || isInstalledTencent) {
                JXNavDialog jxNavDialog = new JXNavDialog();
                // This activity is both the dialog's owner and its listener; the dialog can be
                // cancelled by back key or outside touch.
                jxNavDialog.show(this, this, true, true);
            } else {
                showToast("手机上还没有地图软件，请先下载安装");
            }
        }
    }

    /**
     * 地图软件选择事件
     *
     * @param navType 地图类型
     */
    @Override
    public void onNavChose(int navType) {
        // Any value other than the three constants launches the same app as AUTONAV. AUTONAV and
        // TENCENT also get the place name, BAIDU only coordinates; every call passes longitude
        // before latitude.
        switch (navType) {
            case JXNavDialog.AUTONAV:
                LocationUtil.startAMap(this, longitude, latitude, address);
                break;
            case JXNavDialog.BAIDU:
                LocationUtil.startBaiduMap(this, longitude, latitude);
                break;
            case JXNavDialog.TENCENT:
                LocationUtil.startTencentMap(this, longitude, latitude, address);
                break;
            default:
                LocationUtil.startAMap(this, longitude, latitude, address);
                break;
        }
    }

}
