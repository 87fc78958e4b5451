// Stand-in for the AMap location SDK (the device's position): each startLocation() takes the newest
// last known position from Android's LocationManager and delivers it, with the nearest place of the
// stand-in's table as POI, on the main looper; with no position, an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {

    /**
     * Here 12 means no last known position; in the AMap SDK, 12 reports a missing location
     * permission.
     */
    static final int ERROR_NO_POSITION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, while the SDK applies the mode, once and address settings.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        // Posts exactly one fix per call; the SDK keeps locating unless once mode is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location position = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (position == null || last.getTime() > position.getTime())) {
                    position = last;
                }
            }
        } catch (SecurityException e) {
            position = null;
        }
        if (position == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.errorCode = ERROR_NO_POSITION;
            failed.errorInfo = "no position";
            return failed;
        }
        AMapLocation location = new AMapLocation(position.getProvider());
        location.set(position);
        PoiItem place = Places.nearest(new LatLonPoint(position.getLatitude(), position.getLongitude()));
        location.poiName = place.getTitle();
        location.address = place.getSnippet();
        location.cityCode = place.getCityCode();
        return location;
    }
}
