/*
 * Locating contract: init with the Application, set a callback, start, then release.
 */
package com.xdja.baselibrary.location;

import android.app.Application;

/**
 * Locates the device once per startLocation(), between init and release.
 */
public interface MomentsLocationHelper {

    void setLocationCallback(LocationCallback callback);

    void init(Application context);

    void startLocation();

    void release();
}
