/*
 * Extends City with the adcode, download address, size, state, version and MD5 of a city's offline
 * map, and carries the whole object, inherited fields included, across Android parcels. A parcel
 * has no field names, so the protected Parcel constructor and writeToParcel must handle the same
 * thirteen values in the same order; CREATOR connects that constructor to Android's unparcelling.
 */
package com.melravan.api.maps.offlinemap;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineMapCity extends City implements Parcelable {

    /**
     * 对应城市的adcode
     */
    private String adCode;
    /**
     * 对应城市的下载地址
     */
    private String url;
    /**
     * 对应城市地图大小
     */
    private long size;
    /**
     * 对应城市地图状态
     */
    private int state;
    /**
     * 对应城市的版本
     */
    private String version;
    /**
     * 对应城市地图的MD5
     */
    private String md5;

    public OfflineMapCity(String cityName, String cityCode) {
        super(cityName, cityCode);
    }

    /**
     * Passes null for the inherited name and city code; the fields declared here keep Java
     * defaults (null or 0) until set.
     */
    public OfflineMapCity() {
        super(null, null);
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Delegates to the inherited getCompleteCode, so both spellings return the same value.
     */
    public int getcompleteCode() {
        return super.getCompleteCode();
    }

    public static final Creator<OfflineMapCity> CREATOR = new Creator<OfflineMapCity>() {
        @Override
        public OfflineMapCity createFromParcel(Parcel in) {
            return new OfflineMapCity(in);
        }

        @Override
        public OfflineMapCity[] newArray(int size) {
            return new OfflineMapCity[size];
        }
    };

    protected OfflineMapCity(Parcel in) {
        // Java evaluates arguments left to right, so the first string read is the name and the
        // second the city code, matching the first two writes below.
        super(in.readString(), in.readString());
        this.setDownloaded(in.readByte() != 0); // 处理布尔类型
        this.setCompleteCode(in.readInt());
        this.setJianpin(in.readString());
        this.setPinyin(in.readString());
        // The inherited setAdcode value and this class's own adCode field are separate and travel
        // as two consecutive strings; swapping the lines swaps their values.
        this.setAdcode(in.readString());
        this.adCode = in.readString();
        this.url = in.readString();
        this.size = in.readLong();
        this.state = in.readInt();
        this.version = in.readString();
        this.md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getName());
        dest.writeString(this.getCityCode());
        // The boolean travels as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte((byte) (this.isDownloaded() ? 1 : 0)); // 处理布尔类型
        dest.writeInt(this.getCompleteCode());
        dest.writeString(this.getJianpin());
        dest.writeString(this.getPinyin());
        dest.writeString(this.getAdcode());
        dest.writeString(this.adCode);
        dest.writeString(this.url);
        dest.writeLong(this.size);
        dest.writeInt(this.state);
        dest.writeString(this.version);
        dest.writeString(this.md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
