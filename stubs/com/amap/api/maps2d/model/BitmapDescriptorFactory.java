// Stand-in for the AMap 2D map SDK (the renderer): makes a marker's icon.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * The bitmap is ignored here; the SDK's descriptor carries it as the icon.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor();
    }
}
