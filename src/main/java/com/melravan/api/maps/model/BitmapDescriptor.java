/*
 * Wraps an Android Bitmap with its width and height so it can be copied, sent through a Parcel,
 * compared and handed to MapLibre as an icon. The sizes are captured from the bitmap at
 * construction. BitmapDescriptorCreator reads them back in the same fixed order they are written
 * out.
 */
package com.melravan.api.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.maplibre.android.annotations.Icon;
import org.maplibre.android.annotations.IconFactory;

public final class BitmapDescriptor implements Cloneable, Parcelable {

    Bitmap icon;

    int width = 0, height = 0;

    /**
     * A null bitmap leaves icon null and both sizes at 0.
     */
    BitmapDescriptor(Bitmap icon) {
        if (icon != null) {
            this.width = icon.getWidth();
            this.height = icon.getHeight();
            this.icon = icon;
        }
    }

    private BitmapDescriptor(Bitmap icon, int width, int height) {
        this.width = width;
        this.height = height;
        this.icon = icon;
    }
    @Override
    public BitmapDescriptor clone() {
        try {
            // Any throwable, including the one a null icon causes, is printed and turned into a
            // null result.
            Bitmap bitmap = Bitmap.createBitmap(icon);
            return new BitmapDescriptor(bitmap, width, height);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    public static final BitmapDescriptorCreator CREATOR = new BitmapDescriptorCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as bitmap, then width, then height, the order BitmapDescriptorCreator reads them
        // back in.
        dest.writeParcelable(icon, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public void recycle() {


    }

    public Bitmap getBitmap() {
        return this.icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // The live-bitmap check runs before the identity check, so a descriptor whose bitmap is
        // null or recycled is unequal even to itself.
        if (icon == null || icon.isRecycled()) {
            return false;
        }

        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (getClass() != o.getClass()) {
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) o;
        // Pixels are not compared: two live bitmaps of the same size, say 64 by 64, make equal
        // descriptors.
        return !(other.icon == null || other.icon.isRecycled()) && width == other.getWidth() && height == other.getHeight();
    }

    /** From width and height, as equals compares them. */
    @Override
    public int hashCode() {
        // e.g. width 10 and height 20 give 31 * 10 + 20 = 330.
        return 31 * width + height;
    }

    /**
     * Converts this descriptor into the MapLibre-native {@link Icon} form
     * via the supplied {@link IconFactory}. Returns null if the underlying
     * Bitmap or the factory is unavailable.
     */
    public Icon toMapLibreIcon(IconFactory iconFactory) {
        if (icon == null || iconFactory == null) {
            return null;
        }
        return iconFactory.fromBitmap(icon);
    }
}
