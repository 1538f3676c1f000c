/*
 * Builds CameraUpdate wrappers, each holding a mapLibre camera update. Most methods convert this
 * package's LatLng, LatLngBounds or CameraPosition with toMapLibre and hand the result to
 * mapLibre's own factory, while scrollBy builds a ScrollByUpdate here instead. The wrapper only
 * carries the update; nothing in this class touches a map. A null model argument fails with a
 * NullPointerException at its toMapLibre call.
 */
package com.melravan.api.maps;

import android.graphics.Point;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 地图镜头更新指令的构造方法工厂，底下委托给 mapLibre 的
 * {@link org.maplibre.android.camera.CameraUpdateFactory}。
 */
public final class CameraUpdateFactory {

    /**
     * Private, so the class is only used through its static methods.
     */
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomIn());
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomOut());
    }

    public static CameraUpdate scrollBy(int xPixel, int yPixel) {
        // scrollBy is the only update not delegated to mapLibre; the pixel offset is recorded in
        // ScrollByUpdate, which moveCamera applies with scrollBy.
        return new CameraUpdate(new ScrollByUpdate(xPixel, yPixel));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomTo(zoom));
    }

    public static CameraUpdate zoomBy(float zoomAmount) {
        return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomBy(zoomAmount));
    }

    public static CameraUpdate zoomBy(float zoomAmount, Point focus) {
        return new CameraUpdate(org.maplibre.android.camera.CameraUpdateFactory.zoomBy(zoomAmount, focus));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newCameraPosition(cameraPosition.toMapLibre()));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newLatLng(latLng.toMapLibre()));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(latLng.toMapLibre(), zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(bounds.toMapLibre(), padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // width / height 不参与计算，四边统一使用 padding
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(
                        bounds.toMapLibre(), padding, padding, padding, padding));
    }

    /**
     * The parameters arrive as left, right, top, bottom, but mapLibre's newLatLngBounds takes
     * left, top, right, bottom, hence the reordered arguments; for example left=10, right=20,
     * top=30, bottom=40 is passed on as 10, 30, 20, 40.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(
                org.maplibre.android.camera.CameraUpdateFactory.newLatLngBounds(
                        bounds.toMapLibre(), left, top, right, bottom));
    }

    /** 等价于 {@link #newLatLng(LatLng)}。 */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    /**
     * 相对滚动 update：记录像素偏移。
     */
    static final class ScrollByUpdate implements org.maplibre.android.camera.CameraUpdate {
        /**
         * Pixel offsets fixed at construction; they are never changed afterwards.
         */
        final int xPixel;
        final int yPixel;

        ScrollByUpdate(int xPixel, int yPixel) {
            this.xPixel = xPixel;
            this.yPixel = yPixel;
        }

        /**
         * The position an animation ends at: the target moves as scrollBy moves it in moveCamera,
         * to the point the offset brings to the target's place on screen.
         */
        @Override
        public org.maplibre.android.camera.CameraPosition getCameraPosition(MapLibreMap mapLibreMap) {
            // Works from the live camera each time it is asked, so the result depends on the
            // camera at call time. Example: with the target drawn at screen point (500, 800) and
            // an offset of (100, 50), p becomes (400, 750) and the new target is the map point
            // under (400, 750); the Builder copies zoom, bearing and tilt from current.
            org.maplibre.android.camera.CameraPosition current = mapLibreMap.getCameraPosition();
            android.graphics.PointF p = mapLibreMap.getProjection().toScreenLocation(current.target);
            p.offset(-xPixel, -yPixel);
            return new org.maplibre.android.camera.CameraPosition.Builder(current)
                    .target(mapLibreMap.getProjection().fromScreenLocation(p)).build();
        }
    }
}
