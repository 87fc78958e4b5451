// Stand-in for the AMap search SDK (AMap's servers): a reverse geocode's address.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String cityCode;

    RegeocodeAddress(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
