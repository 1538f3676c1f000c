package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 矩形边界序列化创建类。
 */
public  class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {

    /**
     * 将读取的数据序列化成 {@link LatLngBounds} 对象。
     *
     * @param in 待序列化的结构。
     * @return 经纬度边界范围对象。
     */
    @Override
    public LatLngBounds createFromParcel(Parcel in) {
        // The read order must match LatLngBounds.writeToParcel: southwest first, then northeast.
        // LatLng's class loader is passed so that the corners can be unparcelled.
        LatLng southwest = in.readParcelable(LatLng.class.getClassLoader());
        LatLng northeast = in.readParcelable(LatLng.class.getClassLoader());

        return new LatLngBounds(southwest, northeast);
    }

    /**
     * 构造一个新的 {@link LatLngBounds} 数组。
     *
     * @param size 经纬度边界范围的数量。
     * @return {@link LatLngBounds} 数组。
     */
    @Override
    public LatLngBounds[] newArray(int size) {
        return new LatLngBounds[size];
    }
}
