/*
 * Wraps a location SDK client behind the MomentsLocationHelper contract and turns each successful
 * fix into a LocationBean for a callback. init builds a client set for a single high-accuracy fix,
 * startLocation asks for it, onLocationChanged delivers it, and release stops and discards the
 * client. init must run before startLocation; after release, startLocation throws until init runs
 * again.
 */
package com.quarevia.location;

import android.app.Application;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.xdja.baselibrary.location.LocationBean;
import com.xdja.baselibrary.location.LocationCallback;
import com.xdja.baselibrary.location.MomentsLocationHelper;

public class LocationHelper implements MomentsLocationHelper, AMapLocationListener {

    private AMapLocationClient locationClient;
    /**
     * May be set before or after init; a fix that arrives while it is null is dropped.
     */
    private LocationCallback callback;

    @Override
    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(Application context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Each startLocation call yields a single fix rather than continuous updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void startLocation() {
        // Throws RuntimeException when init never ran or release has since cleared the client.
        if (locationClient == null) throw new RuntimeException("you must init first~!");
        locationClient.startLocation();
    }

    @Override
    public void release() {
        // Nulling the client makes a second release do nothing and makes startLocation throw.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The POI name becomes address and the full address becomes addressDetail, matching the
        // extras used by the location screens. A failed attempt (nonzero error code) is logged and
        // delivers nothing. Without a callback the fix is dropped.
        if (aMapLocation.getErrorCode() != 0) {
            Log.e("Location", "onLocationChanged: ErrCode:" + aMapLocation.getErrorCode()
                    + ", errInfo:" + aMapLocation.getErrorInfo());
            return;
        }
        LocationBean locationBean = new LocationBean();
        locationBean.setAddress(aMapLocation.getPoiName());
        locationBean.setAddressDetail(aMapLocation.getAddress());
        locationBean.setLatitude(aMapLocation.getLatitude());
        locationBean.setLongitude(aMapLocation.getLongitude());
        if (callback != null) callback.onLocationChange(locationBean);
    }
}
