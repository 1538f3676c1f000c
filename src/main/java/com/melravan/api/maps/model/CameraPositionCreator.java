/*
 * Recreates a CameraPosition from a Parcel, and makes arrays of them, for Android's Parcelable
 * machinery.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraPositionCreator implements Parcelable.Creator<CameraPosition> {
    @Override
    public CameraPosition createFromParcel(Parcel source) {
        // Java evaluates arguments left to right, so the reads happen as target, zoom, tilt,
        // bearing, the order writeToParcel writes them.
        return new CameraPosition(
                source.readParcelable(LatLng.class.getClassLoader()),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
        );
    }

    @Override
    public CameraPosition[] newArray(int size) {
        return new CameraPosition[size];
    }
}
