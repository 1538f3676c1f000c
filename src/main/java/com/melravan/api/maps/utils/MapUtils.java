/*
 * Spherical measurements on LatLng points using a fixed Earth radius in meters: the great-circle
 * distance between two points and the approximate area enclosed by a point list, both returned as
 * float.
 */
package com.melravan.api.maps.utils;

import com.melravan.api.maps.model.LatLng;

import java.util.List;

public class MapUtils {
  private static final double EARTH_RADIUS = 6371000.0;

  public MapUtils() {
   }

  /**
   * 计算两点之间的距离
   */
  public static float calculateLineDistance(LatLng start, LatLng end) {
    // 如果起点或终点为空，返回0
    if (start == null || end == null) {
      return 0.0f;
    }

    // 计算两点的纬度和经度的差值
    double startLat = Math.toRadians(start.latitude);
    double endLat = Math.toRadians(end.latitude);
    double deltaLat = Math.toRadians(end.latitude - start.latitude);
    double deltaLng = Math.toRadians(end.longitude - start.longitude);

    // 使用Haversine公式计算距离
    double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) +
        Math.cos(startLat) * Math.cos(endLat) *
            Math.sin(deltaLng / 2) * Math.sin(deltaLng / 2);
    // c is the central angle in radians, so the result is arc length in meters; identical points
    // give a = 0 and a distance of 0.
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

    // 返回距离（单位：米）
    return (float) (EARTH_RADIUS * c);
  }

  /**
   * 计算多边形的面积
   */
  public static float calculateArea(List<LatLng> points) {
    // 如果点集为空或少于3个点，返回0
    if (points == null || points.size() < 3) {
      return 0.0f;
    }

    // 计算点集的面积
    double area = 0.0;
    int n = points.size();
    for (int i = 0; i < n; i++) {
      LatLng p1 = points.get(i);
      // The modulo wraps the last vertex back to the first, closing the ring without a repeated
      // point; a null entry throws NullPointerException.
      LatLng p2 = points.get((i + 1) % n);
      area += Math.toRadians(p2.longitude - p1.longitude) *
          (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
    }
    // The sum's sign depends on vertex winding, so abs gives clockwise and counter-clockwise rings
    // the same area.
    area = Math.abs(area * EARTH_RADIUS * EARTH_RADIUS / 2);

    // 返回面积（单位：平方米）
    return (float) area;
  }
}
