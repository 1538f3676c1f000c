/*
 * Holds map start-up settings: gesture and control toggles, an optional initial camera and two
 * rendering-surface flags. The settings are set with chained setters that return this. The object
 * can travel through a Parcel. toMapLibreOptions copies every setting except zoomControlsEnabled
 * onto a new MapLibreMapOptions, which MapView uses to build its inner view. MapView applies
 * zoomControlsEnabled separately through UiSettings in onCreate.
 */
package com.melravan.api.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.melravan.api.maps.model.CameraPosition;

import org.maplibre.android.maps.MapLibreMapOptions;

/**
 * 地图初始化参数：初始视图、控件与手势开关、渲染模式。
 *
 * <p>boolean 字段 + 链式 setter。</p>
 */
public class MapOptions implements Parcelable {
    public static final int POSITION_COMPASS = 1;
    public static final int POSITION_LOCATION_BUTTON = 4;
    public static final int POSITION_LOGO = 2;
    public static final int POSITION_SCALE = 3;
    public static final int POSITION_ZOOMCONTROLLER = 0;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean is stored as
     * one byte, and any nonzero byte means true.
     */
    public static final Creator<MapOptions> CREATOR = new Creator<MapOptions>() {
        @Override
        public MapOptions createFromParcel(Parcel in) {
            MapOptions o = new MapOptions();
            o.compassEnabled = in.readByte() != 0;
            o.rotateGesturesEnabled = in.readByte() != 0;
            o.scrollGesturesEnabled = in.readByte() != 0;
            o.zoomControlsEnabled = in.readByte() != 0;
            o.zoomGesturesEnabled = in.readByte() != 0;
            o.tiltGesturesEnabled = in.readByte() != 0;
            // Uses CameraPosition's class loader. The result is null when a null camera was
            // written.
            o.camera = in.readParcelable(CameraPosition.class.getClassLoader());
            o.zOrderOnTop = in.readByte() != 0;
            o.textureMode = in.readByte() != 0;
            return o;
        }

        @Override
        public MapOptions[] newArray(int size) {
            return new MapOptions[size];
        }
    };

    /**
     * Every toggle defaults to enabled; zOrderOnTop and textureMode default to false.
     */
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    /**
     * Null means no initial camera is passed to MapLibre.
     */
    private CameraPosition camera;
    private boolean zOrderOnTop = false;
    private boolean textureMode = false;

    public MapOptions() {
    }

    // ---------- 链式 setter ----------

    public MapOptions compassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public MapOptions rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        return this;
    }

    public MapOptions scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        return this;
    }

    public MapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    public MapOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    public MapOptions tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        return this;
    }

    public MapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapOptions zOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
        return this;
    }

    public MapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    // ---------- getter ----------

    public boolean isCompassEnabled() { return compassEnabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public CameraPosition getCamera() { return camera; }
    public boolean isZOrderOnTop() { return zOrderOnTop; }
    public boolean isTextureMode() { return textureMode; }

    // ---------- Parcelable ----------

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel. Moving, adding or removing a field on only
        // one side shifts every later read.
        dest.writeByte((byte) (compassEnabled ? 1 : 0));
        dest.writeByte((byte) (rotateGesturesEnabled ? 1 : 0));
        dest.writeByte((byte) (scrollGesturesEnabled ? 1 : 0));
        dest.writeByte((byte) (zoomControlsEnabled ? 1 : 0));
        dest.writeByte((byte) (zoomGesturesEnabled ? 1 : 0));
        dest.writeByte((byte) (tiltGesturesEnabled ? 1 : 0));
        // The camera sits between the tilt flag and zOrderOnTop in the parcel, in the same place
        // createFromParcel reads it.
        dest.writeParcelable(camera, flags);
        dest.writeByte((byte) (zOrderOnTop ? 1 : 0));
        dest.writeByte((byte) (textureMode ? 1 : 0));
    }

    // ---------- 内部转换 ----------

    /**
     * 转换为 MapLibre 的 MapLibreMapOptions。
     * zoomControlsEnabled 不传给 MapLibre。
     */
    MapLibreMapOptions toMapLibreOptions() {
        // A new MapLibreMapOptions is built on each call, so later changes to this object do not
        // affect maps already created.
        MapLibreMapOptions mlOptions = new MapLibreMapOptions();
        mlOptions.compassEnabled(compassEnabled);
        mlOptions.rotateGesturesEnabled(rotateGesturesEnabled);
        mlOptions.scrollGesturesEnabled(scrollGesturesEnabled);
        mlOptions.zoomGesturesEnabled(zoomGesturesEnabled);
        mlOptions.tiltGesturesEnabled(tiltGesturesEnabled);
        // When no camera is set, MapLibre's own initial camera is left in place.
        if (camera != null) {
            mlOptions.camera(camera.toMapLibre());
        }
        // zOrderOnTop is passed through under MapLibre's renderSurfaceOnTop option.
        mlOptions.renderSurfaceOnTop(zOrderOnTop);
        mlOptions.textureMode(textureMode);
        // 关闭本地表意字体，直接使用 style 中的字体名
        mlOptions.localIdeographFontFamilyEnabled(false);
        return mlOptions;
    }
}
