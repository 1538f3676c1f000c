package com.melravan.api.search.query;

/**
 * 地理编码查询参数
 */
public class GeocodeQuery {

    private final String address;
    /**
     * Null or empty leaves the city parameter out of the request.
     */
    private final String city;
    private int cc = 1;

    public GeocodeQuery(String address, String city) {
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getCc() {
        return cc;
    }

    public GeocodeQuery cc(int cc) {
        this.cc = cc;
        return this;
    }
}
