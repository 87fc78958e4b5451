// Stand-in for the AMap 2D map SDK (the renderer): a marker's icon, which nothing draws here.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
