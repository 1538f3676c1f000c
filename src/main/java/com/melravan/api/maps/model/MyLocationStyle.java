/*
 * Holds display settings for the user-location layer as a chainable builder: each setter stores
 * one value and returns this, and the getters read values back. Only the anchor, fill colour,
 * stroke colour and stroke width are written to a Parcel, in the order MyLocationStyleCreator
 * reads them. The location type, interval, visibility flag and icon take their field defaults on a
 * rebuilt object.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLocationStyle implements Parcelable {

    /**
     * Intended values for myLocationType; the setter stores any int without checking it against
     * these.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final MyLocationStyleCreator CREATOR = new MyLocationStyleCreator();

    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private int radiusFillColor = 0;
    private int strokeColor = 0;
    private float strokeWidth = 1.0f;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private int interval = 2000;
    private boolean showMyLocation = true;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle anchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int locationType) {
        this.myLocationType = locationType;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle interval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public boolean isShowMyLocation() {
        return showMyLocation;
    }

    /**
     * Alias for myLocationIcon; both write the same field, so whichever is called last wins.
     */
    public MyLocationStyle icon(BitmapDescriptor icon) {
        myLocationIcon(icon);
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(anchorU);
        parcel.writeFloat(anchorV);
        parcel.writeInt(radiusFillColor);
        parcel.writeInt(strokeColor);
        parcel.writeFloat(strokeWidth);
    }
}
