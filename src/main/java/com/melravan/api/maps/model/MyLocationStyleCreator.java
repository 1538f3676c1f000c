/*
 * Rebuilds a MyLocationStyle from a Parcel by reading the five values writeToParcel stores, in the
 * same order, into a new style that keeps defaults for everything else.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyleCreator implements Parcelable.Creator<MyLocationStyle> {

    @Override
    public MyLocationStyle createFromParcel(Parcel parcel) {
        MyLocationStyle style = new MyLocationStyle();
        // Java evaluates arguments left to right, so the first float read becomes anchorU and the
        // second anchorV.
        style.anchor(parcel.readFloat(), parcel.readFloat());
        style.radiusFillColor(parcel.readInt());
        style.strokeColor(parcel.readInt());
        style.strokeWidth(parcel.readFloat());
        return style;
    }

    @Override
    public MyLocationStyle[] newArray(int size) {
        return new MyLocationStyle[size];
    }
}
