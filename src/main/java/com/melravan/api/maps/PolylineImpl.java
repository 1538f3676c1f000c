/*
 * Holds a polyline's vertices, or a set of separate line parts, plus its style, and draws them
 * through its own OverlayRenderer under a per-instance id. addToMap creates the renderer and
 * passes doRender to it. Each setter stores its value and calls triggerUpdate, which clears the
 * renderer and runs doRender again. doRender draws multiLines when they are non-empty and
 * otherwise draws points when there are at least two, resampling along great circles when geodesic
 * is set. remove stops later drawing and unregisters the line from the MapController.
 * getNearestLatLng searches the stored vertices by haversine distance.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 折线覆盖物实现类，使用 OverlayRenderer 统一渲染。
 */
public class PolylineImpl implements OverlayImpl {

    private MapLibreMap maplibreMap;
    private OverlayRenderer renderer;
    private MapController mapController;

    private List<LatLng> points = new ArrayList<>();
    private int color;
    /**
     * Only a default; the constructor overwrites it.
     */
    private float width = 10;
    private float zIndex;
    private boolean visible = true;
    private boolean geodesic;
    private boolean dottedLine;
    /**
     * Stored by reference as given and passed only to renderLine; the multi-line path does not use
     * it.
     */
    private List<Integer> gradientColors;
    /**
     * Kept within 0 to 1 by setTransparency.
     */
    private float transparency;
    /**
     * When non-null and non-empty, drawn instead of points.
     */
    private List<List<LatLng>> multiLines;
    /**
     * Gates textureBitmap: when false, the renderer receives null as texture even if a bitmap is
     * set.
     */
    private boolean useTexture = true;
    private Bitmap textureBitmap;

    private boolean removed = false;

    private static int counter = 0;
    /**
     * Static counter gives ids melravan-polyline-0, melravan-polyline-1 and so on in creation
     * order.
     */
    private final String id = "melravan-polyline-" + (counter++);

    public PolylineImpl(List<LatLng> points, int color, float width) {
        if (points != null)
            this.points.addAll(points);
        this.color = color;
        this.width = width;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null)
            return;

        // Multi-line mode ignores points and gradientColors; geodesic sampling applies to every
        // part.
        if (multiLines != null && !multiLines.isEmpty()) {
            List<List<LatLng>> linesToRender = geodesic
                    ? sampleMultiGeodesic(multiLines)
                    : multiLines;
            renderer.renderMultiLine(id, linesToRender, color, width,
                    visible, dottedLine, transparency,
                    useTexture ? textureBitmap : null);
            return;
        }

        // A single vertex cannot form a segment, so nothing is drawn; triggerUpdate has already
        // cleared the previous line.
        if (points.size() < 2)
            return;

        List<LatLng> pts = geodesic ? sampleGeodesic(points) : points;
        renderer.renderLine(id, pts, color, width, visible, dottedLine,
                gradientColors, transparency,
                useTexture ? textureBitmap : null);
    }

    public void triggerUpdate() {
        // After remove, no setter or bringToFront redraws the line.
        if (removed)
            return;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public void bringToFront() {
        triggerUpdate();
    }

    @Override
    public void remove() {
        // Set before clearing, so any later doRender call returns without drawing.
        removed = true;
        if (renderer != null)
            renderer.removeAll();
        if (mapController != null)
            mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    // ── 属性访问 ─────────────────────────────────────────────────

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> pts) {
        points.clear();
        if (pts != null)
            points.addAll(pts);
        triggerUpdate();
    }

    public void addPoint(LatLng point) {
        // Null points are ignored and cause no redraw; each accepted point triggers a full
        // clear-and-redraw.
        if (point != null) {
            points.add(point);
            triggerUpdate();
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        triggerUpdate();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        triggerUpdate();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // Only stores the value and asks the controller to reorder; before setMapController has
        // run, storing is all that happens.
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        triggerUpdate();
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        triggerUpdate();
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        // Clamps the input: 1.5 becomes 1 and -0.2 becomes 0.
        this.transparency = Math.max(0, Math.min(1, transparency));
        triggerUpdate();
    }

    /** 设置渐变色列表。 */
    public void setGradientColors(List<Integer> colors) {
        this.gradientColors = colors;
        triggerUpdate();
    }

    public List<Integer> getGradientColors() {
        return gradientColors;
    }

    /** 设置多段线，非空时优先于 points 渲染。 */
    public void setMultiLine(List<List<LatLng>> lines) {
        // Stored by reference, so later edits to the caller's list show up at the next redraw.
        this.multiLines = lines;
        triggerUpdate();
    }

    public List<List<LatLng>> getMultiLines() {
        return multiLines;
    }

    public void setGeoMultiLine(List<List<int[]>> lines) {
        if (lines == null) {
            multiLines = null;
            triggerUpdate();
            return;
        }
        List<List<LatLng>> converted = new ArrayList<>();
        for (List<int[]> part : lines) {
            if (part == null) {
                continue;
            }
            List<LatLng> line = new ArrayList<>();
            // Example: {120500000, 30250000} becomes latitude 30.25, longitude 120.5; null entries
            // and arrays shorter than 2 are skipped.
            for (int[] p : part) {
                if (p == null || p.length < 2) {
                    continue;
                }
                // Points are micro-degrees in (lon, lat) order.
                line.add(new LatLng(p[1] / 1_000_000.0, p[0] / 1_000_000.0, false));
            }
            // Parts left with fewer than 2 usable points are dropped.
            if (line.size() >= 2) {
                converted.add(line);
            }
        }
        // If every part was dropped, multiLines becomes null and doRender falls back to points.
        multiLines = converted.isEmpty() ? null : converted;
        triggerUpdate();
    }

    /** 是否使用纹理渲染（默认 true）。 */
    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        triggerUpdate();
    }

    public boolean isUseTexture() {
        return useTexture;
    }

    /** 传入自定义纹理 Bitmap；非 null 时同时启用纹理渲染。 */
    public void setCustomTexture(Bitmap bitmap) {
        this.textureBitmap = bitmap;
        // A null bitmap clears the texture but leaves useTexture as it was.
        if (bitmap != null) {
            this.useTexture = true;
        }
        triggerUpdate();
    }

    public Bitmap getCustomTexture() {
        return textureBitmap;
    }

    // ── 测地线采样 ────────────────────────────────────────────────

    private List<LatLng> sampleGeodesic(List<LatLng> src) {
        // Lines with no segment are returned as the same list, unsampled.
        if (src == null || src.size() < 2)
            return src;
        List<LatLng> result = new ArrayList<>();
        // Each segment adds its start vertex and 32 interior samples, and the last vertex is added
        // once after the loop, so 3 vertices with distinct neighbours become 3 + 2 × 32 = 67
        // points.
        for (int i = 0; i < src.size() - 1; i++) {
            result.add(src.get(i));
            interpolateGreatCircle(src.get(i), src.get(i + 1), result);
        }
        result.add(src.get(src.size() - 1));
        return result;
    }

    private List<List<LatLng>> sampleMultiGeodesic(List<List<LatLng>> lines) {
        List<List<LatLng>> result = new ArrayList<>();
        // Each part is sampled on its own; no segment joins the end of one part to the start of
        // the next.
        for (List<LatLng> line : lines) {
            result.add(sampleGeodesic(line));
        }
        return result;
    }

    /**
     * 大圆插值，在 {@code a} 和 {@code b} 之间插入若干采样点（不包含两端）。
     * 使用球面线性插值（SLERP），固定插入 32 个点；两端重合时不插入。
     */
    private void interpolateGreatCircle(LatLng a, LatLng b, List<LatLng> out) {
        int steps = 32;

        double lat1 = Math.toRadians(a.latitude), lon1 = Math.toRadians(a.longitude);
        double lat2 = Math.toRadians(b.latitude), lon2 = Math.toRadians(b.longitude);

        // Central angle between the endpoints in radians, from the haversine formula.
        double d = 2 * Math.asin(Math.sqrt(
                Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                        + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon1 - lon2) / 2), 2)));
        // Coincident or nearly coincident endpoints add no samples, which also avoids dividing by
        // sin(d) near 0.
        if (d < 1e-8)
            return;

        for (int i = 1; i <= steps; i++) {
            // f runs from 1/33 to 32/33, so neither endpoint is repeated.
            double f = (double) i / (steps + 1);
            // SLERP weights on the unit sphere: the weighted sum of the two endpoint vectors gives
            // x, y and z, which atan2 turns back into latitude and longitude. Example: (0,0) to
            // (0,90) gives d = π/2, and the first sample lies on the equator at longitude 90/33,
            // about 2.73 degrees.
            double A = Math.sin((1 - f) * d) / Math.sin(d);
            double B = Math.sin(f * d) / Math.sin(d);
            double x = A * Math.cos(lat1) * Math.cos(lon1) + B * Math.cos(lat2) * Math.cos(lon2);
            double y = A * Math.cos(lat1) * Math.sin(lon1) + B * Math.cos(lat2) * Math.sin(lon2);
            double z = A * Math.sin(lat1) + B * Math.sin(lat2);
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lon = Math.atan2(y, x);
            out.add(new LatLng(Math.toDegrees(lat), Math.toDegrees(lon), false));
        }
    }

    /** 返回折线中距 target 最近的顶点 */
    public LatLng getNearestLatLng(LatLng target) {
        // Returns null for an empty line or a null target; multiLines is not searched.
        if (points.isEmpty()) return null;
        if (target == null) return null;

        LatLng nearest = points.get(0);
        double minDist = Double.MAX_VALUE;
        // Only vertices are compared, not points along segments; on equal distances the earlier
        // vertex wins because the test is strict.
        for (LatLng pt : points) {
            double d = haversine(target.latitude, target.longitude, pt.latitude, pt.longitude);
            if (d < minDist) {
                minDist = d;
                nearest = pt;
            }
        }
        return nearest;
    }

    private double haversine(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000; // 地球半径（米）
        double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Great-circle distance in metres on a sphere of radius 6371000 m; points 1 degree of
        // latitude apart come out near 111195 m.
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

}
