/*
 * Mutable holder for one located place, filled by setters and passed to LocationCallback.
 */
package com.xdja.baselibrary.location;

/**
 * A located place: its name (address), full address (addressDetail) and coordinates.
 */
public class LocationBean {

    private String address;
    private String addressDetail;
    /**
     * Plain doubles rather than boxed values, so an unset coordinate reads as 0.0, never null.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
