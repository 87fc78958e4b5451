// Stand-in for the AMap location SDK (the device's position). The client here always answers one
// fix with its address, so the options are taken as given.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Stores nothing here; the SDK's option keeps each value.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setNeedAddress(boolean needAddress) {
    }
}
