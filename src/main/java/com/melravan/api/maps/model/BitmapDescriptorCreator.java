/*
 * Rebuilds a BitmapDescriptor from a Parcel, and makes arrays of them, for Android's Parcelable
 * machinery.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapDescriptorCreator implements Parcelable.Creator<BitmapDescriptor> {

    @Override
    public BitmapDescriptor createFromParcel(Parcel source) {


        // Starts from an empty descriptor and fills the fields in the order writeToParcel wrote
        // them: bitmap, width, height.
        BitmapDescriptor descriptor = new BitmapDescriptor(null);
        descriptor.icon = source.readParcelable(BitmapDescriptor.class.getClassLoader());
        descriptor.width = source.readInt();
        descriptor.height = source.readInt();
        return descriptor;
    }

    @Override
    public BitmapDescriptor[] newArray(int size) {
        return new BitmapDescriptor[size];
    }

}
