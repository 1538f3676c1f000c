/*
 * Holds a map viewport as four corner coordinates plus an enclosing bounds box, compares and
 * hashes by all five values, and moves across Android parcels or converts from the MapLibre
 * viewport type. Any field may be null, and each method checks each field for null before using
 * it.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable {
    /**
     * Android finds the unparcelling code through a public static field named CREATOR, so its name
     * and modifiers must stay as they are.
     */
    public static final VisibleRegionCreator CREATOR = new VisibleRegionCreator();
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    /**
     * Combines the five field hashes in declaration order with the multiply-by-31 scheme, counting
     * a null field as 0, so regions that equals accepts hash alike; for example, a nearLeft
     * hashing to 1 with the other four null gives 1·31⁴ = 923521, and larger values wrap in int
     * arithmetic.
     */
    public int hashCode() {
        int result = this.nearLeft != null ? this.nearLeft.hashCode() : 0;
        result = result * 31 + (this.nearRight != null ? this.nearRight.hashCode() : 0);
        result = result * 31 + (this.farLeft != null ? this.farLeft.hashCode() : 0);
        result = result * 31 + (this.farRight != null ? this.farRight.hashCode() : 0);
        result = result * 31 + (this.latLngBounds != null ? this.latLngBounds.hashCode() : 0);
        return result;
    }

    /**
     * Compares fields in the same order hashCode uses and returns false at the first mismatch; two
     * nulls count as equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof VisibleRegion)) {
            return false;
        } else {
            VisibleRegion region = (VisibleRegion) o;
            if (java.util.Objects.equals(this.nearLeft, region.nearLeft)) {
                if (java.util.Objects.equals(this.nearRight, region.nearRight)) {
                    if (java.util.Objects.equals(this.farLeft, region.farLeft)) {
                        if (java.util.Objects.equals(this.farRight, region.farRight)) {
                            if (this.latLngBounds == null) {
                                return region.latLngBounds == null;
                            } else {
                                return this.latLngBounds.equals(region.latLngBounds);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public String toString() {
        return "VisibleRegion{nearLeft=" + this.nearLeft + ", nearRight=" + this.nearRight + ", farLeft=" + this.farLeft + ", farRight=" + this.farRight + ", latLngBounds=" + this.latLngBounds + "}";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the corners as near-left, near-right, far-left, far-right and the bounds last;
     * VisibleRegionCreator reads them back by position, so reordering either side corrupts the
     * result.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.nearLeft, flags);
        parcel.writeParcelable(this.nearRight, flags);
        parcel.writeParcelable(this.farLeft, flags);
        parcel.writeParcelable(this.farRight, flags);
        parcel.writeParcelable(this.latLngBounds, flags);
    }

    /**
     * A null input gives null, and a null corner or bounds stays null, so a partly filled MapLibre
     * region yields a partly filled copy.
     */
    public static VisibleRegion fromMapLibre(org.maplibre.android.geometry.VisibleRegion maplibreRegion) {
        if (maplibreRegion == null) return null;
        LatLng nl = maplibreRegion.nearLeft != null ? LatLng.fromMapLibre(maplibreRegion.nearLeft) : null;
        LatLng nr = maplibreRegion.nearRight != null ? LatLng.fromMapLibre(maplibreRegion.nearRight) : null;
        LatLng fl = maplibreRegion.farLeft != null ? LatLng.fromMapLibre(maplibreRegion.farLeft) : null;
        LatLng fr = maplibreRegion.farRight != null ? LatLng.fromMapLibre(maplibreRegion.farRight) : null;
        LatLngBounds bounds = maplibreRegion.latLngBounds != null ? LatLngBounds.fromMapLibre(maplibreRegion.latLngBounds) : null;
        return new VisibleRegion(nl, nr, fl, fr, bounds);
    }
}
