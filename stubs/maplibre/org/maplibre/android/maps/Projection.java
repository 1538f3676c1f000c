// Stand-in for MapLibre Android's Projection (stubs/maplibre): live Web Mercator math on the current camera.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;

/**
 * Tile size 512 dp, screen px = dp x display density. The camera target sits at the view centre
 * (getWidth()/2, getHeight()/2) of the real view size (0 until laid out), rotated by -bearing; tilt is ignored.
 */
public class Projection {
    static final double TILE_SIZE = 512;
    static final double MAX_LAT = 85.05112878;
    private static final double EARTH_RADIUS = 6378137;
    private final MapLibreMap map;
    private final MapView view;

    Projection(MapLibreMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition cam = map.getCameraPosition();
        double scale = worldSize(cam.zoom), density = density();
        double dx = (worldX(location.getLongitude(), scale) - worldX(cam.target.getLongitude(), scale)) * density;
        double dy = (worldY(location.getLatitude(), scale) - worldY(cam.target.getLatitude(), scale)) * density;
        double t = Math.toRadians(-cam.bearing), cos = Math.cos(t), sin = Math.sin(t);
        // In MapLibre, camera padding shifts the point where the target is drawn; this stub
        // ignores padding and always uses the middle of the view.
        return new PointF((float) (view.getWidth() / 2.0 + dx * cos - dy * sin),
                (float) (view.getHeight() / 2.0 + dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition cam = map.getCameraPosition();
        double scale = worldSize(cam.zoom), density = density();
        double sx = point.x - view.getWidth() / 2.0, sy = point.y - view.getHeight() / 2.0;
        double t = Math.toRadians(cam.bearing), cos = Math.cos(t), sin = Math.sin(t);
        double wx = worldX(cam.target.getLongitude(), scale) + (sx * cos - sy * sin) / density;
        double wy = worldY(cam.target.getLatitude(), scale) + (sx * sin + sy * cos) / density;
        return new LatLng(latitude(wy, scale), longitude(wx, scale));
    }

    public VisibleRegion getVisibleRegion() {
        float w = view.getWidth(), h = view.getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        double n = -90, s = 90, e = -Double.MAX_VALUE, west = Double.MAX_VALUE;
        for (LatLng ll : new LatLng[]{farLeft, farRight, nearLeft, nearRight}) {
            n = Math.max(n, ll.getLatitude());
            s = Math.min(s, ll.getLatitude());
            e = Math.max(e, ll.getLongitude());
            west = Math.min(west, ll.getLongitude());
        }
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.from(n, e, s, west));
    }

    public double getMetersPerPixelAtLatitude(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS
                / (worldSize(map.getCameraPosition().zoom) * density());
    }

    double density() {
        float d = view.getContext().getResources().getDisplayMetrics().density;
        return d > 0 ? d : 1;
    }

    static double worldSize(double zoom) { return TILE_SIZE * Math.pow(2, zoom); }

    static double worldX(double lng, double scale) { return (lng + 180) / 360 * scale; }

    static double worldY(double lat, double scale) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2 * scale;
    }

    static double longitude(double x, double scale) { return x / scale * 360 - 180; }

    static double latitude(double y, double scale) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
    }
}
