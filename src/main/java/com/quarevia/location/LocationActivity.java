/*
 * Lets the user pick a place on an AMap 2D map and returns it to the caller. A one-shot device
 * fix, or a place passed in the starting intent, centers the map. Each time the camera stops, the
 * center is reverse-geocoded and a nearby POI search fills the bottom list, whose first entry
 * becomes the default choice. Typing a keyword and tapping the search button runs a city-wide POI
 * search into a second list that covers the map, and tapping any entry in either list moves the
 * map there and makes it the selection, held in the static selectedItem. The confirm menu takes a
 * map screenshot, and its callback saves the image, returns the selection's title, snippet,
 * coordinates and city code as the result, and finishes.
 */
package com.quarevia.location;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.xdja.baselibrary.base.BaseActivity;
import com.xdja.baselibrary.util.NetworkUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description : 发表朋友圈选择位置
 */

public class LocationActivity extends BaseActivity
        implements AMapLocationListener, LocationSource, PoiSearch.OnPoiSearchListener,
        AMap.OnMapScreenShotListener, Toolbar.OnMenuItemClickListener, View.OnClickListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * adapter backs the nearby list under the map and starts on poiItems; searchAdapter backs the
     * keyword-result list that replaces the map while search text is present.
     */
    private PoiSearchAdapter adapter, searchAdapter;
    private EditText clearEditText;
    private ListView searchListView;
    /**
     * Last keyword results. While it is still empty, a keyword search shows the progress layout;
     * once results have arrived, later searches update the list without it.
     */
    private List<PoiItem> searchItems = new ArrayList<>();
    private TextView emptyTv, searchTv;
    private RelativeLayout progressLayout, mapLayout, bottomLayout, bottomErrorLayout;
    private ImageView imClear;

    //选定位置
    public static PoiItem selectedItem;

    //当前定位信息
    private AMapLocation aMapLocation;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //定位源回调监听
    private LocationSource.OnLocationChangedListener mListener = null;

    /**
     * Page requested by every query. Each doSearchQuery resets it to 0 and nothing advances it, so
     * only the first page of at most 20 items is ever fetched.
     */
    private int currentPage = 0;
    /**
     * Most recent query. onPoiSearched compares each result's query to it with equals, so results
     * of an earlier, replaced search are ignored.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private GeocodeSearch geoCoderSearch;

    /**
     * 发布话题跳转定位页面,需要调到当前位置传递过来的
     */
    private boolean isFromTopicRelease;

    /**
     * key
     */
    public static final String MAP = "map";
    /**
     * These keys are read from the starting intent in getData and written into the result intent
     * in onMapScreenShot, so a caller can pass a returned place straight back in.
     */
    public static final String ADDRESS = "address";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String CITYCODE = "cityCode";
    public static final String ADDRESS_DETAIL = "addressdetail";
    public static final String FROM_TOPIC_RELEASE = "from_topic_release";

    /**
     * Gates the nearby search after each reverse geocode. A tap on the nearby list sets it false,
     * so the camera moves made by that tap do not start a new search that would replace the list
     * being chosen from. Nothing in this class sets it back to true.
     */
    private boolean isSearch = true;
    /**
     * Current nearby results; onPoiSearched replaces this reference with the result's list and
     * hands it to adapter.
     */
    private List<PoiItem> poiItems = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned in initView, so it must already be set when this line runs; the map
        // view needs the saved state forwarded before it is used.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The intent is read before initMap and initLocate because initLocate chooses between the
        // preset place and a device fix from what getData stored.
        getData(getIntent());
        initMap();
        initLocate();
    }

    @Override
    protected void initData(LifecycleProvider<Lifecycle.Event> lifecycleProvider) {

    }


    /**
     * 获取地址参数
     */
    private void getData(Intent intent) {
        // A preset place is read only when FROM_TOPIC_RELEASE is true. A PoiItem is built only
        // when both coordinates are non-zero and the address is non-empty; for example, latitude 0
        // with address "A" leaves selectedItem as it was.
        if (null != intent) {
            isFromTopicRelease = intent.getBooleanExtra(FROM_TOPIC_RELEASE, false);
            if (isFromTopicRelease) {
                final String address = intent.getStringExtra(ADDRESS);
                final String addressDetail = intent.getStringExtra(ADDRESS_DETAIL);
                final double longitude = intent.getDoubleExtra(LONGITUDE, Double.POSITIVE_INFINITY);
                final double latitude = intent.getDoubleExtra(LATITUDE, Double.POSITIVE_INFINITY);
                final String cityCode = intent.getStringExtra(CITYCODE);
                if (longitude != 0 && latitude != 0 && !TextUtils.isEmpty(address)) {
                    // The POI id is null. Only the point, the title (address) and the snippet
                    // (detail) are filled, plus the city code that a keyword search later uses.
                    selectedItem = new PoiItem(null, new LatLonPoint(latitude, longitude), address, addressDetail);
                    selectedItem.setCityCode(cityCode);
                }
            }
        }
    }


    @Override
    public void initView() {
        setMomentsTitle(getString(R.string.moments_location_action_choose_location));
        toolbar.setOnMenuItemClickListener(this);
        mapView = findViewById(R.id.map);
        imClear = findViewById(R.id.iv_clear);
        imClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // map and the bottom list. The search list is emptied as well, so old results do
                // not reappear with the next keystroke.
                clearEditText.setText("");
                searchAdapter.setData(null);
                searchAdapter.notifyDataSetChanged();
                searchListView.setVisibility(View.GONE);
                searchTv.setVisibility(View.GONE);
            }
        });
        emptyTv = findViewById(R.id.empty_img_tv);
        searchTv = findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);
        bottomErrorLayout = findViewById(R.id.bottom_error_layout);
        ListView listView = findViewById(R.id.listView);
        adapter = new PoiSearchAdapter(this, poiItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Stops the reverse geocode that follows the camera moves below from running a
                // nearby search, which would replace this list and reset the selection to its
                // first item.
                isSearch = false;
                selectedItem = adapter.getItem(position);
                // Rows are redrawn after selectedItem changes.
                adapter.notifyDataSetChanged();
                // Marker sequence: clear every overlay, zoom to level 17, center on the pick, then
                // add one non-draggable marker. The same steps appear in onLocationChanged and
                // initLocate.
                aMap.clear();
                //缩放至17级并移动到选中位置
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude())));
                aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude()))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(),
                                        R.drawable.moments_location_icon_mylocation)))
                        .draggable(false));
            }
        });

        searchListView = findViewById(R.id.search_list);
        searchAdapter = new PoiSearchAdapter(this);
        searchListView.setAdapter(searchAdapter);
        searchListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // isSearch is not changed here. While it is still true, the camera moves
                        // below lead to a nearby search around this result, and with the text
                        // already empty, that search's first item then becomes selectedItem.
                        selectedItem = searchAdapter.getItem(position);
                        searchAdapter.notifyDataSetChanged();
                        // Emptying the text also routes later POI results into the nearby branch
                        // of onPoiSearched, which tests the text at callback time.
                        clearEditText.setText("");
                        searchListView.setVisibility(View.GONE);
                        aMap.clear();
                        //缩放至17级并移动到选中位置
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude())));
                        aMap.addMarker(new MarkerOptions()
                                .position(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude()))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.moments_location_icon_mylocation)))
                                .draggable(false));
                    }

                });
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when a finger starts dragging the list, not on
                // flings or when scrolling stops.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        clearEditText = findViewById(R.id.poupwindow_search_view);
        clearEditText.setHint("搜索");
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text brings back the map and bottom list and hides the search widgets and
                // progress layout. Non-empty text only reveals the search list and button; no
                // search runs until the button is tapped.
                if (TextUtils.isEmpty(s.toString())) {
                    searchTv.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    emptyTv.setVisibility(View.GONE);
                    imClear.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                } else {
                    imClear.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView myLocationBtn = findViewById(R.id.myLocationBtn);
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In once-location mode, each tap yields a single fix, delivered to
                // onLocationChanged, which re-centers the map.
                mLocationClient.startLocation();
            }
        });

        mapView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Any drag event on the map hides the keyboard; returning false leaves the event
                // unhandled.
                hideKeyboard();
                return false;
            }
        });
        progressLayout = findViewById(R.id.progress);
        bottomLayout = findViewById(R.id.bottomLayout);
        mapLayout = findViewById(R.id.mapLayout);
        RelativeLayout errorLayout = findViewById(R.id.error_layout);
        RelativeLayout topSearchLayout = findViewById(R.id.top_search_layout);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches this activity with SINGLE_TOP. Because this activity is on top, the
                // same instance receives onNewIntent, which rereads the extras and rebuilds the
                // view, map and locating.
                Intent intent = new Intent();
                intent.setClass(LocationActivity.this, LocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (selectedItem != null) {
                    intent.putExtra(LocationActivity.ADDRESS, selectedItem.getTitle());
                    intent.putExtra(LocationActivity.ADDRESS_DETAIL, selectedItem.getSnippet());
                    intent.putExtra(LocationActivity.LONGITUDE, selectedItem.getLatLonPoint().getLongitude());
                    intent.putExtra(LocationActivity.LATITUDE, selectedItem.getLatLonPoint().getLatitude());
                }
                // The flag is always passed so that getData keeps the same mode; without it a
                // preset place would not be read.
                intent.putExtra(FROM_TOPIC_RELEASE, isFromTopicRelease);
                startActivity(intent);
            }
        });

        // Network state is checked once here. Without a connection only the error layout shows,
        // and tapping it retries through the relaunch above.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.moments_net_error_hint), Toast.LENGTH_SHORT).show();
            errorLayout.setVisibility(View.VISIBLE);
            topSearchLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            topSearchLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.moments_activity_location;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // initMap runs again from onNewIntent. The existing map object is reused there, while the
        // location client (the old one destroyed) and geocoder are created anew.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Registering this class as location source makes the map call activate with the listener
        // that draws the device position.
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        //初始化定位
        if (mLocationClient != null) {
            // Any earlier client is destroyed before it is replaced, so a rerun leaves only one
            // client delivering fixes.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         * 设置是否需要显示地址信息
         */
        mLocationOption.setNeedAddress(true);
        // One fix per startLocation call, so each call from initLocate or the my-location button
        // produces one onLocationChanged.
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        UiSettings settings = aMap.getUiSettings();
        // 不显示高德自带的定位按钮
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(true);
        settings.setLogoPosition(0);
        // Turns on the map's own location layer, which is fed through activate and the fixes
        // forwarded in onLocationChanged.
        aMap.setMyLocationEnabled(true);

        // A new geocoder is made on each initMap call; onCameraChangeFinish uses whichever one is
        // current.
        geoCoderSearch = new GeocodeSearch(this);
        geoCoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops any pending request while the screen is hidden. Locating starts again only through
        // initLocate (also reached from the search button) or the my-location button.
        mLocationClient.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mLocationClient.onDestroy();//销毁定位客户端。
        // selectedItem is static, so it is cleared here; otherwise the next instance would start
        // with this one's choice.
        selectedItem = null;
    }


    /**
     * 定位
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The progress dialog shown by initLocate is dismissed first, even for a null fix.
        dismissProgressDialog();
        if (aMapLocation == null) {
            return;
        }
        // Error code 0 marks a successful fix. The fix is kept for keyword searches, the camera
        // moves to it at zoom 17, and the fix is forwarded to the map's location layer before the
        // marker is drawn.
        if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
            aMap.clear();
            this.aMapLocation = aMapLocation;

            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
            mListener.onLocationChanged(aMapLocation);
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.moments_location_icon_mylocation)))
                    .draggable(false));
        } else {
            // On failure only a toast and a log entry appear; aMapLocation keeps any earlier fix,
            // so a later keyword search can still use it.
            progressLayout.setVisibility(View.GONE);
            //定位失败
            Toast.makeText(this, "获取定位信息失败,错误码：" + aMapLocation.getErrorCode(), Toast.LENGTH_SHORT).show();
            Log.e("Location", "onLocationChanged: AmapError location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }


    /**
     * POI信息查询
     */
    protected void doSearchQuery(String searchKey, AMapLocation aMapLocation) {
        // All three overloads build the same query: the keyword, a fixed '|'-separated list of POI
        // categories, a city code, and the first page of 20. An empty keyword limits the search to
        // 8000 m around the point; a keyword searches the whole city given by the code. Replacing
        // the query field makes results of any pending older search stale.
        progressLayout.setVisibility(View.VISIBLE);
        currentPage = 0;
        //参数依次为关键字、POI类型、城市编码
        query = new PoiSearch.Query(searchKey, "政府机构及社会团体|公司企业|商务住宅|科教文化服务|金融保险服务|公共设施|生活服务", aMapLocation.getCityCode());
        //设置每页最多返回多少条poiitem
        query.setPageSize(20);
        //设置查询页码
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (TextUtils.isEmpty(searchKey)) {
            //设置周边搜索的中心点以及区域
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 8000));
        }
        //异步搜索
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询
     */
    protected void doSearchQuery(String searchKey, PoiItem poiItem) {
        // Progress shows only until a keyword search has returned results, because searchItems
        // stays empty until then.
        if (searchItems.isEmpty()) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        currentPage = 0;
        //参数依次为关键字、POI类型、城市编码
        query = new PoiSearch.Query(searchKey, "政府机构及社会团体|公司企业|商务住宅|科教文化服务|金融保险服务|公共设施|生活服务", poiItem.getCityCode());
        //设置每页最多返回多少条poiitem
        query.setPageSize(20);
        //设置查询页码
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        if (TextUtils.isEmpty(searchKey)) {
            //设置周边搜索的中心点以及区域
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 8000));
        }
        //异步搜索
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询
     */
    protected void doSearchQuery(double latitude, double longitude, String cityCode) {
        // Nearby-only variant, called after a reverse geocode. The keyword is always empty, the
        // 8000 m bound is always applied, and the progress layout is not shown.
        currentPage = 0;
        //参数依次为关键字、POI类型、城市编码
        query = new PoiSearch.Query("", "政府机构及社会团体|公司企业|商务住宅|科教文化服务|金融保险服务|公共设施|生活服务", cityCode);
        //设置每页最多返回多少条poiitem
        query.setPageSize(20);
        //设置查询页码
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        //设置周边搜索的中心点以及区域
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 8000));
        //异步搜索
        poiSearch.searchPOIAsyn();
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map supplies this listener when its location layer is enabled; onLocationChanged
        // forwards each successful fix to it.
        mListener = onLocationChangedListener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * POI 事件
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Progress is hidden for every outcome, including errors and stale results.
        progressLayout.setVisibility(View.GONE);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results of an older query are dropped; only the latest search updates the lists.
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        // The branch is chosen by the search text at callback time, not by which
                        // overload sent the query: empty text means nearby results for the bottom
                        // list, any text means keyword results.
                        if (TextUtils.isEmpty(clearEditText.getText().toString())) {
                            hideKeyboard();
                            adapter.setData(poiItems);
                            adapter.notifyDataSetChanged();
                            mapLayout.setVisibility(View.VISIBLE);
                            bottomErrorLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            // The first nearby result becomes the default selection, so confirming
                            // without a tap returns the first listed place.
                            selectedItem = poiItems.get(0);
                        } else {
                            // Keyword results take the place of the map and bottom list.
                            searchItems = poiItems;
                            searchAdapter.setData(searchItems);
                            searchAdapter.notifyDataSetChanged();
                            mapLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.GONE);
                        }
                    } else {
                        Logger.d("POI 搜索无结果1");
                        // An empty nearby result shows the bottom error layout; an empty keyword
                        // result hides the map and lists and shows the empty-text view.
                        if (TextUtils.isEmpty(clearEditText.getText().toString())) {
                            bottomErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchListView.setVisibility(View.GONE);
                            mapLayout.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                Logger.d("POI 搜索无结果2");
            }
        } else {
            Logger.d("POI 搜索出错");
        }
    }

    /**
     * POI详情搜索回调,未使用
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    /**
     * 地图截屏
     */
    public void getMapScreenShot() {
        // The image arrives later in onMapScreenShot, which saves it and returns the selection.
        aMap.getMapScreenShot(this);
        aMap.invalidate();// 刷新地图
    }


    /**
     * 地图截屏回调
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        // A null bitmap, or no place selected yet (location failed or no nearby result), returns
        // before setResult and finish, so the activity stays open with nothing sent back.
        if (null == bitmap || null == selectedItem) {
            return;
        }
        // The name is "map_" followed by the 14-digit yyyyMMddHHmmss timestamp and ".amap", under
        // the external storage root. This path is not put into the result intent.
        String filepath = Environment.getExternalStorageDirectory() + "/map_" + sdf.format(new Date()) + ".amap";
        try {
            FileOutputStream fos = new FileOutputStream(filepath);
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            // A failure to open the file is only printed; the result is still returned below.
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // selectedItem is non-null here. It can come from the intent, a list tap or a nearby POI
        // result.
        intent.putExtra(ADDRESS, selectedItem.getTitle());
        intent.putExtra(ADDRESS_DETAIL, selectedItem.getSnippet());
        intent.putExtra(LONGITUDE, selectedItem.getLatLonPoint().getLongitude());
        intent.putExtra(LATITUDE, selectedItem.getLatLonPoint().getLatitude());
        intent.putExtra(CITYCODE, selectedItem.getCityCode());
        // The result extras use the same keys that getData reads.
        setResult(RESULT_OK, intent);
        finish();
        // Cleared after finish because the static field would otherwise carry this choice into a
        // later instance; onDestroy clears it too.
        selectedItem = null;
    }


    /**
     * 确认选择位置的菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.moments_menu_send_location, menu);
        MenuItem item = menu.findItem(R.id.action_choose_confirm);
        // Confirm is disabled without a network, matching the error layout that initView shows.
        item.setEnabled(NetworkUtil.isNetworkAvailable(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Confirming only starts the screenshot; returning the selection and finishing happen in
        // its callback.
        if (item.getItemId() == R.id.action_choose_confirm) {
            /** 地图截屏
             * 如果要全屏截图，调用此方法
             * 此方法在地图的所有绘制操作都完成后回调
             */
            getMapScreenShot();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_tv) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.moments_net_error_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            hideKeyboard();
            final String searchKey = clearEditText.getText().toString();
            // With a preset place, a search uses that place's city code; otherwise it uses the
            // last device fix. With neither, a new fix is requested, and the user must tap search
            // again after it arrives.
            if (isFromTopicRelease && selectedItem != null) {
                doSearchQuery(searchKey, selectedItem);
            } else {
                if (aMapLocation != null) {
                    doSearchQuery(searchKey, aMapLocation);
                } else {
                    initLocate();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same order as onCreate: the extras are read first, so initLocate sees the new mode and
        // selection. initView also binds the listeners again and checks the network again.
        getData(intent);
        initView();
        initMap();
        initLocate();
    }

    private void initLocate() {
        // Without a network, nothing is drawn and no fix is requested.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // A preset place is shown directly without locating. Nearby places around it are then
        // loaded only through the camera-change path.
        if (isFromTopicRelease && selectedItem != null) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude())));
            aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.moments_location_icon_mylocation)))
                    .draggable(false));
        } else {
            // The dialog is dismissed in onLocationChanged.
            showProgressDialog("正在定位");
            mLocationClient.startLocation();
        }
    }

    /**
     * 地图中心图标拖拽中心
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Logger.d("onCameraChange");
        // Runs on each camera step. All overlays are cleared and one marker is placed at the
        // current center, so the marker follows a drag.
        aMap.clear();
        aMap.addMarker(new MarkerOptions()
                .position(cameraPosition.target)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.moments_location_icon_mylocation)))
                .draggable(false));
    }

    /**
     * 地图中心图标停止拖拽
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Logger.d("onCameraChangeFinish");
        // Reverse-geocodes the final center within 200 m, using AMap coordinates;
        // onRegeocodeSearched then starts the nearby search around that point.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200, GeocodeSearch.AMAP);
        geoCoderSearch.getFromLocationAsyn(regeocodeQuery);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // The nearby search uses the point from the query, not from the resolved address; the
        // address supplies only the city code.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (isSearch) {
                doSearchQuery(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude()
                        , regeocodeResult.getRegeocodeQuery().getPoint().getLongitude(),
                        regeocodeResult.getRegeocodeAddress().getCityCode());
            }
        } else {
            // On failure the bottom error layout and a toast are shown, and no nearby search runs.
            bottomErrorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "查找坐标点附近位置失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Logger.d("onGeocodeSearched");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a down or move event outside the focused EditText, focus is cleared and the keyboard
        // hidden. Raw touch coordinates are tested against the field's global visible rectangle;
        // for example, with bounds top 100 and bottom 200, a touch at y 500 falls outside.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    hideKeyboard(v);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the map or the list.
        return super.dispatchTouchEvent(event);
    }
}
