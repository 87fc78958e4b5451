/*
 * Robolectric tests of the place-detail screen, started through LocationComponent with a name, an
 * address, a longitude and a latitude. They check the marker and camera, the offline error layout
 * and its relaunch, and the go-there dialog, which lists only the installed navigation apps and
 * starts the chosen app's intent built by LocationUtil. Installed apps are faked through the
 * package manager's shadow before the dialog opens; looper and network helpers come from
 * LocationActivityTest.
 */
package com.quarevia.location;

import static com.quarevia.location.LocationActivityTest.camera;
import static com.quarevia.location.LocationActivityTest.idle;
import static com.quarevia.location.LocationActivityTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailActivityTest {

    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private ActivityController<LocationDetailActivity> controller;

    private LocationDetailActivity show() {
        // Longitude 116.4020 comes before latitude 39.9030 in the arguments.
        new LocationComponent().startLocationDetailActivity(caller, "示例公园", "示例市示例区公园路8号", 116.4020, 39.9030);
        // The detail screen is started without a result, so getNextStartedActivity is used here,
        // not the for-result variant.
        controller = Robolectric.buildActivity(LocationDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A bare PackageInfo with only a package name is enough for isInstalled's lookup to
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Dialog goThere(LocationDetailActivity activity) {
        activity.findViewById(R.id.go_there).performClick();
        // If no dialog opened, this is whatever dialog was shown last, so the no-app test checks
        // only the toast.
        return ShadowDialog.getLatestDialog();
    }

    private static Intent choose(LocationDetailActivity activity, int entryId) {
        // Every choice opens the dialog again, taps the entry in its window and returns the intent
        // that tap started.
        goThere(activity).getWindow().findViewById(entryId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePlaceAndRecentresOnIt() {
        LocationDetailActivity activity = show();
        assertEquals("位置", activity.getSupportActionBar().getTitle().toString());
        assertEquals("示例公园", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("示例市示例区公园路8号", ((TextView) activity.findViewById(R.id.addressTv)).getText().toString());
        // markers is read by reflection from the map object: one marker, at the place's latitude.
        List<LatLng> markers = ReflectionHelpers.getField(((MapView) activity.findViewById(R.id.mapview)).getMap(), "markers");
        assertEquals(1, markers.size());
        assertEquals(39.9030, markers.get(0).latitude, 1e-9);

        ((MapView) activity.findViewById(R.id.mapview)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.23, 121.47)));
        activity.findViewById(R.id.myLocationBtn).performClick();
        assertEquals(39.9030, camera(activity, R.id.mapview).target.latitude, 1e-9);
        assertEquals(116.4020, camera(activity, R.id.mapview).target.longitude, 1e-9);
    }

    @Test
    public void offlineShowsErrorLayoutAndItsTapRebuildsTheScreen() {
        setOnline(false);
        LocationDetailActivity activity = show();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mapLayout).getVisibility());

        activity.findViewById(R.id.error_layout).performClick();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        // The relaunch carries the same extras, so the rebuilt screen shows the same place.
        assertEquals("示例公园", relaunch.getStringExtra("address"));
        setOnline(true);
        controller.newIntent(relaunch);
        // No idle here: the error layout is expected gone and the camera on the place as soon as
        // newIntent returns.
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(39.9030, camera(activity, R.id.mapview).target.latitude, 1e-9);
    }

    @Test
    public void goThereWithoutNavigationAppAsksToInstallOne() {
        goThere(show());
        // With none of the three packages installed, only this toast is expected.
        assertEquals("手机上还没有地图软件，请先下载安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goThereListsInstalledAppsAndStartsTheChosenOne() {
        install("com.baidu.BaiduMap");
        install("com.tencent.map");
        LocationDetailActivity activity = show();
        Dialog dialog = goThere(activity);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getWindow().findViewById(R.id.nav_baidu).getVisibility());
        // Entries follow the installed packages; the AMap entry stays hidden until its package is
        // installed.
        assertEquals(View.GONE, dialog.getWindow().findViewById(R.id.nav_autonavi).getVisibility());
        assertEquals(View.VISIBLE, dialog.getWindow().findViewById(R.id.nav_tecent).getVisibility());

        Intent baidu = choose(activity, R.id.nav_baidu);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // Latitude first, and 39.9030 appears as 39.903 because Java's double-to-string drops
        // trailing zeros.
        assertEquals("39.903,116.402", baidu.getData().getQueryParameter("location"));
        assertEquals("gcj02", baidu.getData().getQueryParameter("coord_type"));

        Intent tencent = choose(activity, R.id.nav_tecent);
        assertEquals("com.tencent.map", tencent.getPackage());
        assertEquals("39.903,116.402", tencent.getData().getQueryParameter("tocoord"));
        assertEquals("示例公园", tencent.getData().getQueryParameter("to"));

        // Installed after the first dialog; the next choose opens a fresh dialog, which now shows
        // the AMap entry.
        install("com.autonavi.minimap");
        Intent amap = choose(activity, R.id.nav_autonavi);
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertEquals("39.903", amap.getData().getQueryParameter("lat"));
        assertEquals("116.402", amap.getData().getQueryParameter("lon"));
        assertEquals("0", amap.getData().getQueryParameter("dev"));
        // getQueryParameter decodes, so the name encoded by LocationUtil reads back unchanged.
        assertEquals("示例公园", amap.getData().getQueryParameter("poiname"));
    }
}
