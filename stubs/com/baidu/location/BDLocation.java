/*
 * Stand-in for the Baidu location SDK's location result, which can't be had here. LocationClient
 * fills it from Android's LocationManager and Geocoder.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Always null: Baidu's city codes have no Android counterpart. */
    public String getCityCode() {
        return null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
