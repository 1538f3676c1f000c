/*
 * Rebuilds a LatLng from a Parcel, reading longitude and then latitude in the order writeToParcel
 * wrote them. It passes isFormat false, so the values are not rounded or wrapped.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理坐标点创建序列化对象。
 */
public class LatLngCreator implements Parcelable.Creator<LatLng> {

    /**
     * 创建经纬度对象 {@link LatLng}。
     *
     * @param in 经纬度坐标点对象（经度、纬度）
     * @return 经纬度坐标对象
     */
    @Override
    public LatLng createFromParcel(Parcel in) {
        double longitude = in.readDouble();
        double latitude = in.readDouble();
        return new LatLng(latitude, longitude, false);
    }

    @Override
    public LatLng[] newArray(int size) {
        return new LatLng[size];
    }
}
