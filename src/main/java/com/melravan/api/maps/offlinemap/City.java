/*
 * Mutable record for one offline-map city: name and city code are fixed when it is built, while
 * download state, progress and the spelling and code fields are filled in afterwards through
 * setters. Each accessor is a plain field read or write with no checks, so callers must keep
 * completeCode inside its range themselves.
 */
package com.melravan.api.maps.offlinemap;

/**
 * 离线地图城市基础信息。
 */
public class City {

    private final String name;
    private final String cityCode;
    /**
     * False until setDownloaded is called, so a new City always starts as not downloaded.
     */
    private boolean downloaded;
    /**
     * Download progress, 0 to 100.
     */
    private int completeCode;
    /**
     * Both spelling fields stay null until their setters run; nothing here derives one from the
     * other or from name.
     */
    private String jianpin;
    private String pinyin;
    /**
     * Kept apart from OfflineMapCity's own adCode; both travel through its parcel.
     */
    private String adcode;

    /**
     * @param name     城市名称
     * @param cityCode 城市编码
     */
    public City(String name, String cityCode) {
        this.name = name;
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getCompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }
}
