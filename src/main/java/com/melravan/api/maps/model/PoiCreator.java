package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兴趣点创建序列化对象。
 */
public class PoiCreator implements Parcelable.Creator<Poi> {

    /**
     * 从 Parcel 创建兴趣点对象 {@link Poi}。
     *
     * @param in 依次包含名称、坐标、ID 的 Parcel
     * @return 兴趣点对象
     */
    @Override
    public Poi createFromParcel(Parcel in) {
        // Same order as Poi.writeToParcel: name, coordinate, ID.
        String name = in.readString();
        LatLng coordinate = in.readParcelable(LatLng.class.getClassLoader());
        String poiid = in.readString();
        return new Poi(name, coordinate, poiid);
    }

    @Override
    public Poi[] newArray(int size) {
        return new Poi[size];
    }
}
