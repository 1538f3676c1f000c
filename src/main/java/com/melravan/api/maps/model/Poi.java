/*
 * Holds a point of interest's name, coordinate and id in final fields and can write them to a
 * Parcel for PoiCreator to rebuild.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi implements Parcelable {

    public static final PoiCreator CREATOR = new PoiCreator();

    private final String name;
    private final LatLng coordinate;
    private final String poiid;

    public Poi(String name, LatLng coordinate, String poiid) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiid = poiid;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiId() {
        return poiid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeParcelable(coordinate, flags);
        parcel.writeString(poiid);
    }
}
