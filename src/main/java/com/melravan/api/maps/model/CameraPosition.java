/*
 * Immutable camera state of target, zoom, tilt and bearing. It converts to and from MapLibre's
 * camera type, goes through a Parcel via CameraPositionCreator, and has a Builder for changing one
 * value at a time. Equality and hashing cover the four camera values; isAbroad takes part in
 * neither and is not parcelled.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示相机位置（属性不可更改）
 */
public final class CameraPosition implements Parcelable {
    public static final CameraPositionCreator CREATOR = new CameraPositionCreator();
    public final LatLng target;
    public final float zoom;

    public final float tilt;
    public final float bearing;

    /**
     * Every construction path shown passes false, so this is always false here.
     */
    public final boolean isAbroad;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this(target, zoom, tilt, bearing, false);
    }

    private CameraPosition(LatLng target, float zoom, float tilt, float bearing, boolean isAbroad) {
        super();
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.isAbroad = isAbroad;
    }

    /**
     * 创建一个新的相机位置
     *
     * @param target 纬度，经度
     * @param zoom   缩放等级
     */
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        // Tilt and bearing are both 0.
        return new CameraPosition(target, zoom, 0, 0);
    }

    /**
     * 构建一个CameraPosition
     */
    public static CameraPosition.Builder builder() {
        return new CameraPosition.Builder();
    }

    /**
     * 根据相机属性构建一个CameraPositionBuilder
     */
    public static CameraPosition.Builder builder(CameraPosition camera) {
        return new CameraPosition.Builder(camera);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        // A zero value adds 0. Since -0.0f compares equal to 0.0f, it also adds 0, even though
        // equals tells the two apart by their bits.
        result = 31 * result + (zoom != 0.0f ? Float.floatToIntBits(zoom) : 0);

        result = 31 * result + (tilt != 0.0f ? Float.floatToIntBits(tilt) : 0);

        result = 31 * result + (bearing != 0.0F ? Float.floatToIntBits(bearing) : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CameraPosition)) {
            return false;
        }
        final CameraPosition other = (CameraPosition) obj;
        // A null target matches only another null target; a non-null one is checked with
        // LatLng.equals further down.
        if (target == null) {
            if (other.target != null) {
                return false;
            }
        }
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0f and -0.0f apart.
        if (Float.floatToIntBits(zoom) != Float.floatToIntBits(other.zoom)) {
            return false;
        } else if (Float.floatToIntBits(tilt) != Float.floatToIntBits(other.tilt))
            return false;
        else if (Float.floatToIntBits(bearing) != Float.floatToIntBits(other.bearing)) {
            return false;
        } else if (target != null && !target.equals(other.target)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "CameraPosition{" +
                "target=" + target +
                ", zoom=" + zoom +
                ", tilt=" + tilt +
                ", bearing=" + bearing +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order CameraPositionCreator reads them back. isAbroad is not written, so
        // a value read back from a Parcel gets false.
        dest.writeParcelable(target, flags);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    /**
     * 转换为 MapLibre 原生 {@link org.maplibre.android.camera.CameraPosition}。
     */
    public org.maplibre.android.camera.CameraPosition toMapLibre() {
        org.maplibre.android.camera.CameraPosition.Builder b = new org.maplibre.android.camera.CameraPosition.Builder();
        // Without a target, the target on MapLibre's builder is left unset.
        if (target != null) {
            b.target(target.toMapLibre());
        }
        b.zoom(zoom);
        b.tilt(tilt);
        b.bearing(bearing);
        return b.build();
    }

    /**
     * 从 MapLibre 原生 {@link org.maplibre.android.camera.CameraPosition} 创建 SDK 包装型 {@link CameraPosition}。
     */
    public static CameraPosition fromMapLibre(org.maplibre.android.camera.CameraPosition mlCamera) {
        if (mlCamera == null) {
            return null;
        }
        LatLng target = null;
        if (mlCamera.target != null) {
            target = LatLng.fromMapLibre(mlCamera.target);
        }
        // MapLibre holds these as doubles, so the casts narrow them to float and may lose
        // precision; isAbroad is set false.
        return new CameraPosition(
                target,
                (float) mlCamera.zoom,
                (float) mlCamera.tilt,
                (float) mlCamera.bearing,
                false
        );
    }

    public static final class Builder {

        private LatLng location;

        /**
         * These start at 0, and the target at null, unless copied from an existing camera.
         */
        private float zoom, tilt, bearing;

        public Builder() {

        }

        /**
         * A null camera leaves those defaults in place.
         */
        public Builder(CameraPosition camera) {
            if (camera != null) {
                this.location = camera.target;
                this.zoom = camera.zoom;
                this.tilt = camera.tilt;
                this.bearing = camera.bearing;
            }
        }

        public Builder target(LatLng location) {
            this.location = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            // Builds through the public constructor, so isAbroad is false.
            return new CameraPosition(location, zoom, tilt, bearing);

        }
    }
}
