/*
 * Checks the locating helper's life cycle: startLocation throws before init and after release,
 * nothing reaches the callback while the device has no position, and one LocationBean arrives per
 * call once a fix exists.
 */
package com.quarevia.location;

import static com.quarevia.location.LocationActivityTest.idle;
import static com.quarevia.location.LocationActivityTest.setDevicePosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.xdja.baselibrary.location.LocationBean;
import com.xdja.baselibrary.location.MomentsLocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void deliversOneLocationBetweenInitAndRelease() {
        MomentsLocationHelper helper = new LocationComponent().getLocationHelper();
        assertThrows(RuntimeException.class, helper::startLocation);

        List<LocationBean> received = new ArrayList<>();
        helper.init(RuntimeEnvironment.getApplication());
        helper.setLocationCallback(received::add);
        helper.startLocation();
        idle();
        // No fix yet: the location client reports error code 12, and the helper passes no bean to
        // the callback.
        assertEquals(0, received.size());

        setDevicePosition(39.8971, 116.4049);
        helper.startLocation();
        idle();
        assertEquals(1, received.size());
        // Name and address come from the place in the location client's table nearest to the fix.
        assertEquals("示例小学", received.get(0).getAddress());
        assertEquals("示例市示例区学院路5号", received.get(0).getAddressDetail());
        assertEquals(39.8971, received.get(0).getLatitude(), 1e-9);
        assertEquals(116.4049, received.get(0).getLongitude(), 1e-9);

        helper.release();
        assertThrows(RuntimeException.class, helper::startLocation);
    }
}
