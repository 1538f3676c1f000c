package com.melravan.api.search.query;

/**
 * 逆地理编码查询参数（经度在前，纬度在后）
 */
public class ReGeocodeQuery {

    private final double longitude;
    private final double latitude;
    /**
     * Search radius in metres. 0 (the default) leaves the range parameter out of the request.
     */
    private int range;

    public ReGeocodeQuery(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getRange() {
        return range;
    }

    public ReGeocodeQuery range(int range) {
        this.range = range;
        return this;
    }
}
