/*
 * Static map geometry helpers. Distance is computed here with the haversine formula on a sphere of
 * radius 6,371,000 m. Polygon area is forwarded to the MapUtils class in the utils package.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import java.util.List;

/**
 * 地图常用计算工具。
 *
 * <p>面积计算委托给 {@link com.melravan.api.maps.utils.MapUtils}。</p>
 */
public class MapUtils {
    /**
     * Earth's radius in metres, used as the sphere radius for distance.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * 计算两点之间的球面距离（米，haversine 公式）。
     * 任一参数为 null 时返回 0。
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) return 0f;
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = Math.toRadians(p2.latitude - p1.latitude);
        double dLon = Math.toRadians(p2.longitude - p1.longitude);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians. For two points 1° of latitude apart on the same
        // meridian, a ≈ 7.615e-5 and c ≈ 0.017453, so the result is about 111,195 m.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Narrowing to float keeps about seven significant digits of the metre result.
        return (float) (EARTH_RADIUS * c);
    }

    /**
     * 计算多边形面积。
     */
    public static float calculateArea(List<LatLng> points) {
        return com.melravan.api.maps.utils.MapUtils.calculateArea(points);
    }
}
