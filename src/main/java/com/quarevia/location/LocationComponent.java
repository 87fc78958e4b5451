/*
 * Entry points into the location screens: two methods put their arguments into Intent extras and
 * start a screen, and the third hands out a location helper. The keys address, addressdetail,
 * longitude and latitude are the ones LocationDetailActivity.getData reads back, so renaming one
 * means changing both sides.
 */
package com.quarevia.location;

import android.app.Activity;
import android.content.Intent;

import com.xdja.baselibrary.location.MomentsLocationHelper;

public class LocationComponent {

    /**
     * 显示周边位置地图列表界面
     *
     * @param context           调用此界面的Activity
     * @param fromTopicRelease  是否来自发布圈子界面
     * @param longitude         中心点经度
     * @param latitude          中心点纬度
     * @param requestCode       选择地图界面退出之后返回给上一个界面的代码
     */
    public void startLocationActivity(Activity context, boolean fromTopicRelease, String address, String addressDetail, double longitude, double latitude, String cityCode, int requestCode) {
        // Started for a result, which returns to the caller's onActivityResult with requestCode;
        // only this screen is sent from_topic_release and cityCode.
        Intent locationIntent = new Intent(context, LocationActivity.class);
        locationIntent.putExtra("from_topic_release", fromTopicRelease);
        locationIntent.putExtra("address", address);
        locationIntent.putExtra("addressdetail", addressDetail);
        locationIntent.putExtra("longitude",longitude);
        locationIntent.putExtra("latitude",latitude);
        locationIntent.putExtra("cityCode",cityCode);
        context.startActivityForResult(locationIntent, requestCode);
    }

    /**
     * 显示位置的详情页面
     *
     * @param context           调用此界面的Activity
     * @param address           位置的名称,例如：'[示例区]示例大厦'
     * @param addressDetail     位置的详细名称,例如：'示例市示例区'
     * @param longitude         经度
     * @param latitude          纬度
     */
    public void startLocationDetailActivity(Activity context, String address, String addressDetail, double longitude, double latitude) {
        // Started without a result; a coordinate left out of these extras reads as 0 on the other
        // side.
        Intent locationIntent = new Intent(context, LocationDetailActivity.class);
        locationIntent.putExtra("address", address);
        locationIntent.putExtra("addressdetail", addressDetail);
        locationIntent.putExtra("longitude",longitude);
        locationIntent.putExtra("latitude",latitude);
        context.startActivity(locationIntent);
    }

    /**
     * 获取位置工具类,定位当前位置<br>
     * @return {@link MomentsLocationHelper}
     */
    public MomentsLocationHelper getLocationHelper() {
        // A new helper on each call; the caller must call init before startLocation and call
        // release when done.
        return new LocationHelper();
    }
}
