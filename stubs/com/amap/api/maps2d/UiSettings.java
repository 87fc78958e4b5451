// Stand-in for the AMap 2D map SDK (the renderer): its on-map controls, which nothing draws here.
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
