/*
 * Receives each place the locating helper reports.
 */
package com.xdja.baselibrary.location;

public interface LocationCallback {

    void onLocationChange(LocationBean locationBean);
}
