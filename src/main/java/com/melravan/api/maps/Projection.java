/*
 * Wraps a MapLibre projection and the map view to convert between this SDK's LatLng and Android
 * screen points, and reports the visible region and view size. Each call converts SDK types to
 * MapLibre types on the way in and back on the way out.
 */
package com.melravan.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.VisibleRegion;

/**
 * 地图投影，用于屏幕坐标 ↔ 地理坐标转换。
 */
public class Projection {

    private final org.maplibre.android.maps.Projection delegate;
    private final org.maplibre.android.maps.MapView mapView;

    Projection(org.maplibre.android.maps.Projection delegate, org.maplibre.android.maps.MapView mapView) {
        this.delegate = delegate;
        this.mapView = mapView;
    }

    /**
     * 将屏幕像素坐标转换为地理坐标
     *
     * @param point 屏幕坐标 Point
     * @return 地理坐标 LatLng，point 为 null 时返回 null
     */
    public LatLng fromScreenLocation(Point point) {
        if (point == null) return null;
        // Integer pixel coordinates are widened to float for MapLibre.
        PointF pixel = new PointF(point.x, point.y);
        org.maplibre.android.geometry.LatLng ll = delegate.fromScreenLocation(pixel);
        return LatLng.fromMapLibre(ll);
    }

    /**
     * 将地理坐标转换为屏幕像素坐标
     *
     * @param latLng 地理坐标 LatLng
     * @return 屏幕坐标 Point，latLng 为 null 时返回 null
     */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) return null;
        PointF pixel = delegate.toScreenLocation(latLng.toMapLibre());
        // Math.round rounds halves upward: 10.5 becomes 11 and -10.5 becomes -10.
        return new Point(Math.round(pixel.x), Math.round(pixel.y));
    }

    /**
     * 获取当前地图可见区域
     *
     * @return VisibleRegion 可见区域对象
     */
    public VisibleRegion getVisibleRegion() {
        org.maplibre.android.geometry.VisibleRegion mlv = delegate.getVisibleRegion();
        return VisibleRegion.fromMapLibre(mlv);
    }

    /**
     * 获取地图宽度（像素）
     *
     * @return 地图视图宽度，没有地图视图时返回 0
     */
    public float getMapWidth() {
        // 0 when constructed without a map view.
        return mapView != null ? mapView.getWidth() : 0;
    }

    /**
     * 获取地图高度（像素）
     *
     * @return 地图视图高度，没有地图视图时返回 0
     */
    public float getMapHeight() {
        return mapView != null ? mapView.getHeight() : 0;
    }

    /**
     * Package-private access to the wrapped MapLibre projection.
     */
    org.maplibre.android.maps.Projection getDelegate() {
        return delegate;
    }
}
