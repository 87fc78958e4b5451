/*
 * Robolectric tests of the place picker. A Caller activity starts it for a result through
 * LocationComponent, and the test builds LocationActivity from the started intent, then drives it
 * with clicks, text and main-looper idling. Device fixes and connectivity are faked through the
 * shadows of LocationManager and ConnectivityManager, so what a test sets before opening the
 * screen decides what it sees. Map state is read by reflection from the map's camera field. The
 * static helpers are shared with the other location tests.
 */
package com.quarevia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /** The screen that asks for a place, as the larger app's screens do. */
    public static class Caller extends Activity {
        /**
         * Filled only when a test passes the result over with receiveResult; the three fields then
         * hold the last result the screen returned.
         */
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * A field initialiser, so every test gets a fresh, resumed caller to start the screen from.
     */
    private final Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
    /**
     * Kept so the confirm test can return the result against the same intent.
     */
    private ShadowActivity.IntentForResult started;
    private ActivityController<LocationActivity> controller;

    @After
    public void closeScreen() {
        // controller stays null when a test never opened the screen; destroy takes the screen
        // through onDestroy before the next test.
        if (controller != null) controller.destroy();
    }

    /**
     * Sets the time as well, because the location client keeps the newest last known position by
     * time, so a later call here replaces an earlier fix.
     */
    static void setDevicePosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online gives a connected Wi-Fi network; offline leaves no active network, which
        // NetworkUtil reads as unavailable.
        shadowOf(manager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    static void idle() {
        // Location fixes are posted to the main looper, so none reaches the screen until this runs
        // the queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CameraPosition camera(Activity activity, int mapId) {
        // Depends on the map object having a private field named camera.
        return ReflectionHelpers.getField(((MapView) activity.findViewById(mapId)).getMap(), "camera");
    }

    private LocationActivity pickFromDevice() {
        // The fix is set before opening, then the picker starts with request code 7, no preset
        // place (false, null names, zero coordinates) and no city code.
        setDevicePosition(39.9001, 116.4002);
        new LocationComponent().startLocationActivity(caller, false, null, null, 0, 0, null, 7);
        return open();
    }

    private LocationActivity open() {
        // The intent the component started for a result; building the activity from it hands the
        // screen the same extras a real launch would.
        started = shadowOf(caller).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(LocationActivity.class, started.intent).setup();
        return controller.get();
    }

    private static String title(ListView list, int row) {
        // getChildAt counts only the rows laid out on screen, so row is an index among the visible
        // children.
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static void search(LocationActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.poupwindow_search_view)).setText(keyword);
        activity.findViewById(R.id.search_tv).performClick();
        idle();
    }

    private static Toolbar toolbar(LocationActivity activity) {
        // toolbar is BaseActivity's protected field, read by reflection to reach its menu.
        return ReflectionHelpers.getField(activity, "toolbar");
    }

    @Test
    public void picksNearbyPlaceFromDeviceFix() {
        LocationActivity activity = pickFromDevice();
        // The locating dialog is already up after setup; idle then lets the fix arrive.
        ProgressDialog locating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在定位", shadowOf(locating).getMessage());
        idle();
        assertFalse(locating.isShowing());
        assertEquals("选择位置", activity.getSupportActionBar().getTitle().toString());
        // The camera moves to the device fix, 39.9001.
        assertEquals(39.9001, camera(activity, R.id.map).target.latitude, 1e-9);
        ListView list = activity.findViewById(R.id.listView);
        // Six nearby places; only the first row, preselected, shows its radio button.
        assertEquals(6, list.getCount());
        assertEquals("示例大厦", title(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.radioBtn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.radioBtn).getVisibility());
    }

    @Test
    public void noDevicePositionTellsTheError() {
        // No device position is set, so the location client reports error code 12, and the toast
        // is expected to include it.
        new LocationComponent().startLocationActivity(caller, false, null, null, 0, 0, null, 7);
        LocationActivity activity = open();
        idle();
        assertEquals("获取定位信息失败,错误码：12", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getCount());

        // Confirm with nothing located must leave the screen open.
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_choose_confirm, 0);
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void presetPlaceIsShownWithoutDeviceFix() {
        // A preset place, with longitude 116.4020 before latitude 39.9030, then city code 010 and
        // request code 8.
        new LocationComponent().startLocationActivity(caller, true, "示例公园", "示例市示例区公园路8号", 116.4020, 39.9030, "010", 8);
        LocationActivity activity = open();
        // No locating dialog: the preset place is shown without asking for a fix.
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(116.4020, camera(activity, R.id.map).target.longitude, 1e-9);
        assertEquals("示例公园", title((ListView) activity.findViewById(R.id.listView), 0));
    }

    @Test
    public void keywordSearchSelectsAMatchAndMovesTheMap() {
        LocationActivity activity = pickFromDevice();
        idle();
        ((EditText) activity.findViewById(R.id.poupwindow_search_view)).setText("示例");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_tv).getVisibility());
        search(activity, "示例");
        ListView results = activity.findViewById(R.id.search_list);
        // Seven matches; the result list replaces the map layout while it shows.
        assertEquals(7, results.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.mapLayout).getVisibility());
        assertEquals("示例银行", title(results, 3));

        // Picking a result clears the text and hides the list; after idle the map centres on the
        // match, at latitude 39.9060, and the static selectedItem holds it.
        shadowOf(results).performItemClick(3);
        assertEquals("", ((EditText) activity.findViewById(R.id.poupwindow_search_view)).getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        idle();
        assertEquals(39.9060, camera(activity, R.id.map).target.latitude, 1e-9);
        assertEquals("示例银行", LocationActivity.selectedItem.getTitle());
    }

    @Test
    public void searchWithoutMatchOrNetworkAndClear() {
        LocationActivity activity = pickFromDevice();
        idle();
        // No match: the empty view shows and the map stays hidden.
        search(activity, "火星");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_img_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mapLayout).getVisibility());

        // Clear resets the search state: the empty view and search button go and the map comes
        // back.
        activity.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_img_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapLayout).getVisibility());

        // Offline, a search only toasts the network message and lists nothing.
        setOnline(false);
        search(activity, "公园");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.search_list)).getCount());
    }

    @Test
    public void tappedNearbyRowBecomesTheSelection() {
        LocationActivity activity = pickFromDevice();
        idle();
        ListView list = activity.findViewById(R.id.listView);
        // Tapping row 1 moves the radio button from row 0 to row 1 and centres the camera on the
        // tapped place.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.radioBtn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.radioBtn).getVisibility());
        assertEquals(LocationActivity.selectedItem.getLatLonPoint().getLatitude(), camera(activity, R.id.map).target.latitude, 1e-9);
        assertEquals(title(list, 1), LocationActivity.selectedItem.getTitle());
    }

    @Test
    public void confirmSavesScreenshotAndReturnsTheSelection() {
        LocationActivity activity = pickFromDevice();
        idle();
        // performIdentifierAction returns true only when the confirm item handles the click.
        assertTrue(toolbar(activity).getMenu().performIdentifierAction(R.id.action_choose_confirm, 0));
        idle();
        assertTrue(activity.isFinishing());
        // Exactly one non-empty file named map_ plus fourteen digits with the .amap extension is
        // expected in external storage.
        File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("map_\\d{14}\\.amap"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);

        // The finished screen's result does not reach the caller by itself; this hands its code
        // and intent over.
        shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(7, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals("示例大厦", caller.data.getStringExtra("address"));
        assertEquals("示例市示例区示例路1号", caller.data.getStringExtra("addressdetail"));
        // The returned point is the preselected first row's, 116.4 and 39.9, not the device fix of
        // 116.4002 and 39.9001.
        assertEquals(116.4, caller.data.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(39.9, caller.data.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("010", caller.data.getStringExtra("cityCode"));
    }

    @Test
    public void myLocationButtonLocatesAgain() {
        LocationActivity activity = pickFromDevice();
        idle();
        // A newer fix; the button locates again, and the newest time wins, moving the camera to
        // 39.9100.
        setDevicePosition(39.9100, 116.4100);
        activity.findViewById(R.id.myLocationBtn).performClick();
        idle();
        assertEquals(39.9100, camera(activity, R.id.map).target.latitude, 1e-9);
        assertEquals("示例区政府", title((ListView) activity.findViewById(R.id.listView), 0));
    }

    @Test
    public void offlineShowsErrorLayoutAndItsTapRebuildsTheScreen() {
        // Offline before opening: the error layout replaces the map and confirm is disabled.
        setOnline(false);
        LocationActivity activity = pickFromDevice();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mapLayout).getVisibility());
        assertFalse(toolbar(activity).getMenu().findItem(R.id.action_choose_confirm).isEnabled());

        activity.findViewById(R.id.error_layout).performClick();
        // The relaunch carries only FLAG_ACTIVITY_SINGLE_TOP, so the open instance takes it;
        // newIntent delivers it the way the system would.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, relaunch.getFlags());
        setOnline(true);
        controller.newIntent(relaunch);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapLayout).getVisibility());
        assertEquals("示例大厦", title((ListView) activity.findViewById(R.id.listView), 0));
    }
}
