/*
 * Starts a navigation app at a point: each start method builds that app's URI scheme string and
 * passes it to start, which pins a view intent to the app's package. isInstalled is the check to
 * run first, since a pinned intent with no app to take it makes startActivity throw
 * ActivityNotFoundException.
 */
package com.quarevia.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Navigation apps: whether one is installed, and its navigation intent to a point. The
 * coordinates are AMap's (GCJ-02); longitude comes before latitude, as the callers pass them.
 */
public class LocationUtil {

    /**
     * Package info is requested with no flags; NameNotFoundException is the only signal of
     * absence, so no exception leaves this method.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startAMap(Activity activity, double longitude, double latitude, String name) {
        // dev=0: the point is already in GCJ-02.
        start(activity, "com.autonavi.minimap", "androidamap://navi?sourceApplication=" + activity.getPackageName()
                + "&poiname=" + Uri.encode(name) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0");
    }

    /**
     * Baidu takes latitude first, joined to longitude by a comma: 39.903 and 116.402 give
     * location=39.903,116.402, and coord_type tells it the point is GCJ-02.
     */
    public static void startBaiduMap(Activity activity, double longitude, double latitude) {
        start(activity, "com.baidu.BaiduMap", "baidumap://map/navi?location=" + latitude + "," + longitude
                + "&coord_type=gcj02&src=" + activity.getPackageName());
    }

    public static void startTencentMap(Activity activity, double longitude, double latitude, String name) {
        // The name is encoded so spaces or ampersands in it cannot split the query; tocoord is
        // again latitude first.
        start(activity, "com.tencent.map", "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name)
                + "&tocoord=" + latitude + "," + longitude + "&referer=" + activity.getPackageName());
    }

    private static void start(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
