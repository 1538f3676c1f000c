// Stand-in for MapLibre Android's CameraUpdateFactory (stubs/maplibre): zoom, target and bounds-fit updates.
package org.maplibre.android.camera;

import android.graphics.Point;
import android.graphics.PointF;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> {
            if (position == null) return null;
            if (position.target != null) return position;
            return new CameraPosition(map.getCameraPosition().target, position.zoom, position.tilt, position.bearing);
        };
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> latLng == null ? null : new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> latLng == null ? null
                : new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the view minus padding, keeping the current bearing (mercator, linear in screen space). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        return map -> {
            if (bounds == null) return null;
            CameraPosition cam = map.getCameraPosition();
            Projection proj = map.getProjection();
            PointF c = proj.toScreenLocation(cam.target);
            // The view size is taken as twice the target's screen point, which is correct only
            // when the target is drawn at the view centre; MapLibre fits bounds using the map's
            // real view size instead.
            float w = 2 * c.x, h = 2 * c.y;
            LatLng[] corners = {new LatLng(bounds.getLatNorth(), bounds.getLonWest()),
                    new LatLng(bounds.getLatNorth(), bounds.getLonEast()),
                    new LatLng(bounds.getLatSouth(), bounds.getLonWest()),
                    new LatLng(bounds.getLatSouth(), bounds.getLonEast())};
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (LatLng ll : corners) {
                PointF p = proj.toScreenLocation(ll);
                minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
            }
            double ex = maxX - minX, ey = maxY - minY;
            double aw = w - left - right, ah = h - top - bottom;
            PointF mid = new PointF((minX + maxX) / 2f, (minY + maxY) / 2f);
            if (aw <= 0 || ah <= 0) {
                return new CameraPosition.Builder(cam).target(proj.fromScreenLocation(mid)).build();
            }
            double s;
            if (ex <= 0 && ey <= 0) s = 1;
            else if (ex <= 0) s = ah / ey;
            else if (ey <= 0) s = aw / ex;
            else s = Math.min(aw / ex, ah / ey);
            double zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), cam.zoom + Math.log(s) / Math.log(2)));
            double scale = Math.pow(2, zoom - cam.zoom);
            // The padded area's centre sits ((l-r)/2, (t-b)/2) px from the view centre at the new zoom.
            PointF target = new PointF((float) (mid.x + (right - left) / 2.0 / scale),
                    (float) (mid.y + (bottom - top) / 2.0 / scale));
            return new CameraPosition.Builder(cam).target(proj.fromScreenLocation(target)).zoom(zoom).build();
        };
    }

    public static CameraUpdate zoomIn() { return zoomBy(1); }

    public static CameraUpdate zoomOut() { return zoomBy(-1); }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition.Builder(map.getCameraPosition()).zoom(zoom).build();
    }

    public static CameraUpdate zoomBy(double amount) {
        return map -> {
            CameraPosition cam = map.getCameraPosition();
            return new CameraPosition.Builder(cam).zoom(cam.zoom + amount).build();
        };
    }

    /** Zooms by amount keeping the geographic point under focus (screen px) fixed. */
    public static CameraUpdate zoomBy(double amount, Point focus) {
        if (focus == null) return zoomBy(amount);
        return map -> {
            CameraPosition cam = map.getCameraPosition();
            double zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), cam.zoom + amount));
            Projection proj = map.getProjection();
            PointF c = proj.toScreenLocation(cam.target);
            double f = 1 - Math.pow(2, cam.zoom - zoom);
            PointF t = new PointF((float) (c.x + (focus.x - c.x) * f), (float) (c.y + (focus.y - c.y) * f));
            return new CameraPosition.Builder(cam).target(proj.fromScreenLocation(t)).zoom(zoom).build();
        };
    }
}
