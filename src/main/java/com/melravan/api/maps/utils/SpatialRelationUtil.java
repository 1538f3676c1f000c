/*
 * Nearest-point searches over a LatLng list by great-circle distance, projection of a point onto a
 * segment, and point-in-polygon and point-in-bounds tests. The three LatLng-returning searches and
 * getNearestPoint share one linear scan built on haversineDistance, and differ only in returning
 * the winning element or its index. Projection and the polygon test work in plain degree space,
 * with longitude as x and latitude as y.
 */
package com.melravan.api.maps.utils;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import java.util.List;

public class SpatialRelationUtil {
    private static final double EARTH_RADIUS = 6371000.0D;

    public SpatialRelationUtil() {
    }

    /**
     * Returns meters on a sphere of EARTH_RADIUS; a null on either side yields Double.MAX_VALUE,
     * so the scans, which need a strictly smaller distance, never pick a null entry.
     */
    private static double haversineDistance(LatLng p1, LatLng p2) {
        if (p1 != null && p2 != null) {
            double lat1 = Math.toRadians(p1.latitude);
            double lat2 = Math.toRadians(p2.latitude);
            double deltaLat = Math.toRadians(p2.latitude - p1.latitude);
            double deltaLng = Math.toRadians(p2.longitude - p1.longitude);
            double a = Math.sin(deltaLat / 2.0D) * Math.sin(deltaLat / 2.0D) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(deltaLng / 2.0D) * Math.sin(deltaLng / 2.0D);
            double c = 2.0D * Math.atan2(Math.sqrt(a), Math.sqrt(1.0D - a));
            return EARTH_RADIUS * c;
        } else {
            return Double.MAX_VALUE;
        }
    }

    public static LatLng calShortestDistancePoint(List<LatLng> points, LatLng latLng) {
        if (points != null && !points.isEmpty()) {
            if (latLng == null) {
                return null;
            } else {
                // Starting at Double.MAX_VALUE with a strict < means ties keep the earlier
                // element, and a list holding only nulls returns null.
                double minDistance = Double.MAX_VALUE;
                LatLng nearestPoint = null;
                for (LatLng point : points) {
                    double distance = haversineDistance(latLng, point);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestPoint = point;
                    }
                }

                return nearestPoint;
            }
        } else {
            return null;
        }
    }

    public static LatLng calShortestDistancePoints(List<LatLng> points, LatLng latLng) {
        if (points != null && !points.isEmpty()) {
            if (latLng == null) {
                return null;
            } else {
                // Same scan as calShortestDistancePoint, giving the same result for every input.
                double minDistance = Double.MAX_VALUE;
                LatLng nearestPoint = null;
                for (LatLng point : points) {
                    double distance = haversineDistance(latLng, point);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestPoint = point;
                    }
                }

                return nearestPoint;
            }
        } else {
            return null;
        }
    }

    public static int getNearestPoint(List<LatLng> points, LatLng latLng) {
        if (points != null && !points.isEmpty()) {
            if (latLng == null) {
                return -1;
            } else {
                double minDistance = Double.MAX_VALUE;
                // Stays -1 when every entry is null, the same value returned for a null list, an
                // empty list or a null target.
                int nearestIndex = -1;

                for(int i = 0; i < points.size(); ++i) {
                    LatLng point = points.get(i);
                    double distance = haversineDistance(latLng, point);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestIndex = i;
                    }
                }

                return nearestIndex;
            }
        } else {
            return -1;
        }
    }

    public static LatLng getNearestLatLng(List<LatLng> points, LatLng latLng) {
        if (points != null && !points.isEmpty()) {
            if (latLng == null) {
                return null;
            } else {
                double minDistance = Double.MAX_VALUE;
                // Same scan as calShortestDistancePoint; the first of several equally near points
                // wins.
                LatLng nearestPoint = null;
                for (LatLng point : points) {
                    double distance = haversineDistance(latLng, point);
                    if (distance < minDistance) {
                        minDistance = distance;
                        nearestPoint = point;
                    }
                }

                return nearestPoint;
            }
        } else {
            return null;
        }
    }

    // Projects latLng onto the segment l0-l1, clamped to the segment's ends
    public static LatLng getProjectivePoint(LatLng l0, LatLng l1, LatLng latLng) {
        if (l0 != null && l1 != null && latLng != null) {
            double px = latLng.longitude;
            double py = latLng.latitude;
            double dx = l1.longitude - l0.longitude;
            double dy = l1.latitude - l0.latitude;
            double len2 = dx * dx + dy * dy;
            // A zero-length segment has no direction, so a copy of l0 is returned instead of
            // dividing by zero.
            if (len2 == 0.0D) {
                return new LatLng(l0.latitude, l0.longitude);
            } else {
                // t is the position along l0-l1 as a fraction of its length; e.g. l0 = (lat 0, lng
                // 0), l1 = (lat 0, lng 10) and a point at (lat 5, lng 5) give t = 50 / 100 = 0.5
                // and the result (0, 5), while a point at lng 20 gives t = 2, clamped to 1, which
                // is l1.
                double t = ((px - l0.longitude) * dx + (py - l0.latitude) * dy) / len2;
                t = Math.max(0.0D, Math.min(1.0D, t));
                double x = l0.longitude + t * dx;
                double y = l0.latitude + t * dy;
                return new LatLng(y, x);
            }
        } else {
            return null;
        }
    }

    public static boolean isPolygonContainsPoint(LatLng latLng, List<LatLng> list) {
        if (latLng != null && list != null && list.size() >= 3) {
            int numPoints = list.size();
            double x = latLng.longitude;
            double y = latLng.latitude;
            boolean inside = false;
            // j trails i by one vertex, starting at the last, so every edge is tested once,
            // including the closing edge from last to first.
            int j = numPoints - 1;

            for(int i = 0; i < numPoints; ++i) {
                double p1x = list.get(i).longitude;
                double p1y = list.get(i).latitude;
                double p2x = list.get(j).longitude;
                double p2y = list.get(j).latitude;
                // Even-odd ray casting toward larger longitude: an edge counts only if it
                // straddles the point's latitude, which also makes p2y differ from p1y so the
                // denominator is never zero, and if the crossing lies east of the point; each
                // crossing flips inside.
                boolean intersect = p1y > y != p2y > y && x < (p2x - p1x) * (y - p1y) / (p2y - p1y) + p1x;
                if (intersect) {
                    inside = !inside;
                }

                j = i;
            }

            return inside;
        } else {
            // A null point, a null list or fewer than three vertices is never inside.
            return false;
        }
    }

    public static boolean isBoundsContainsPoint(LatLngBounds bounds, LatLng latLng) {
        // A null bounds returns false without calling contains.
        return bounds != null && bounds.contains(latLng);
    }
}
