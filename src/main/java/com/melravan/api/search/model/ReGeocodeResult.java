/*
 * Serializable reverse-geocoding result assembled through setters: a name and location, an address
 * chain from province down to street number, and lists of nearby features. Only poiList has a
 * concrete element type; the aoi, road and custom lists are typed List<?>, so this class puts no
 * limit on what they contain. Lists are kept by reference, so changing a list after passing it to
 * a setter also changes this result.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 逆地理编码结果。
 */
public class ReGeocodeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String aoi;
    private LatLonPoint location;
    private String adcode;
    /**
     * The region code and province code are strings separate from adcode, each set on its own.
     */
    private String regcode;
    private String provinceCode;
    private String province;
    private String city;
    private String district;
    /**
     * Town, road and street number hold the address below district level; any left unset stay
     * null.
     */
    private String town;
    private String road;
    private String streetNo;
    /**
     * Null until setPoiList is called, not an empty list, so callers of getPoiList must check for
     * null.
     */
    private List<ReGeocodePoi> poiList;
    private List<?> aoiList;
    private List<?> roadList;
    private List<?> custList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setRegcode(String regcode) {
        this.regcode = regcode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public List<ReGeocodePoi> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<ReGeocodePoi> poiList) {
        this.poiList = poiList;
    }

    public void setAoiList(List<?> aoiList) {
        this.aoiList = aoiList;
    }

    public void setRoadList(List<?> roadList) {
        this.roadList = roadList;
    }

    public void setCustList(List<?> custList) {
        this.custList = custList;
    }
}
