package com.galrinix.aftt.location;

/**
 * A located position with its address parts. SPConfig stores the coordinates as "lat,lng" and
 * the province, city and area as "province,city,area"; the full address (location) and the city
 * code are not stored.
 */
public class GeoBean {
    private double latitude;
    private double longitude;
    private String cityCode;
    private String province;
    private String city;
    private String area;
    /**
     * Full address text, sent as "location" when publishing.
     */
    private String location;

    /**
     * Coordinates stay 0.
     */
    public GeoBean() {
    }

    public GeoBean(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getLocation() {
        return location;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
