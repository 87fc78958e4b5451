// Stand-in for the AMap 2D map SDK (the renderer): a marker to add; only its position is kept, as
// nothing draws its icon here.
package com.amap.api.maps2d.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /**
     * The flag is ignored here, unlike the SDK, where it lets the marker be dragged.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
