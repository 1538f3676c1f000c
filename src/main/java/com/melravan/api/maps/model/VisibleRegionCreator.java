/*
 * Rebuilds VisibleRegion objects from a parcel for Android's Parcelable mechanism by reading the
 * five values in the order VisibleRegion.writeToParcel writes them.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleRegionCreator implements Parcelable.Creator<VisibleRegion> {
    public VisibleRegionCreator() {
    }

    /**
     * Each read passes the class loader of that value's own class so the nested parcelable can be
     * created; the four corners come first and the bounds last.
     */
    public VisibleRegion createFromParcel(Parcel parcel) {
        LatLng nearLeft = parcel.readParcelable(LatLng.class.getClassLoader());
        LatLng nearRight = parcel.readParcelable(LatLng.class.getClassLoader());
        LatLng farLeft = parcel.readParcelable(LatLng.class.getClassLoader());
        LatLng farRight = parcel.readParcelable(LatLng.class.getClassLoader());
        LatLngBounds bounds = parcel.readParcelable(LatLngBounds.class.getClassLoader());
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    public VisibleRegion[] newArray(int size) {
        return new VisibleRegion[size];
    }
}
