/*
 * Parcelable creator for MarkerOptions; createFromParcel returns a new default MarkerOptions and
 * reads nothing from the parcel.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {

    @Override
    public MarkerOptions createFromParcel(Parcel parcel) {
        return new MarkerOptions();
    }

    @Override
    public MarkerOptions[] newArray(int size) {
        return new MarkerOptions[size];
    }
}
