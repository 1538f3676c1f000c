/*
 * Draws the current location on a MapLibre map as an optional accuracy circle plus a dot bitmap,
 * both through one OverlayRenderer. Callers construct the overlay, call addToMap to create the
 * renderer and hand it doRender, then push fixes through setCentAndRadius. The style, bearing and
 * visibility setters only change state and then redraw. Each redraw clears everything the renderer
 * drew and renders again from the current position, accuracy, bearing and style, so nothing
 * appears until addToMap has run and a first location has arrived. The default dot bitmap is drawn
 * once and cached in dotBitmap.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.MyLocationStyle;

import org.maplibre.android.MapLibre;
import org.maplibre.android.maps.MapLibreMap;

/**
 * MyLocation 覆盖物，使用 OverlayRenderer 统一渲染。
 *
 * <pre>
 *   myloc-accuracy   半透明精度圆
 *   myloc-dot        小蓝点，支持朝向旋转
 * </pre>
 */
public class MyLocationOverlay {

    /**
     * Fixed ids reused by every redraw; triggerUpdate clears the renderer before rendering under
     * them again.
     */
    private static final String DOT_ID = "myloc-dot";
    private static final String ACCURACY_ID = "myloc-accuracy";

    /**
     * Null until the first non-null fix arrives; while null, triggerUpdate and doRender draw
     * nothing.
     */
    private LatLng position;
    /**
     * Radius handed to renderCircle; 0 means the accuracy circle is not drawn.
     */
    private float accuracy;
    private float bearing;
    private boolean visible = true;
    private MyLocationStyle style;

    private final MapLibreMap maplibreMap;
    private final MapController mapController;

    private OverlayRenderer renderer;
    private Bitmap dotBitmap;

    public MyLocationOverlay(MapLibreMap maplibreMap, MapController mapController) {
        this.maplibreMap = maplibreMap;
        this.mapController = mapController;
        this.style = new MyLocationStyle();
    }

    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        // Creates a fresh renderer and passes doRender to withStyle, which decides when the first
        // draw happens.
        renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    public void setCentAndRadius(Location location) {
        if (location == null) return;
        // The stored and drawn position is the result of GcjCoordConverter.wgs84ToGcj02, not the
        // raw fix coordinates.
        position = GcjCoordConverter.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
        // A fix without accuracy sets 0, so the circle disappears on the next redraw because
        // triggerUpdate clears it first and doRender skips it.
        accuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
        // A fix without bearing keeps the previous bearing rather than resetting it to 0.
        if (location.hasBearing()) bearing = location.getBearing();
        triggerUpdate();
    }

    LatLng getPosition() {
        return position;
    }

    public void setStyle(MyLocationStyle style) {
        // A null style is ignored and the current style kept, but the overlay still redraws.
        if (style != null) {
            this.style = style;
        }
        triggerUpdate();
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        triggerUpdate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (renderer != null) {
            renderer.removeAll();
        }
    }

    // ── render ────────────────────────────────────────────────────────────────

    private void triggerUpdate() {
        if (renderer != null && position != null) {
            renderer.removeAll();
            doRender();
        }
    }

    private void doRender() {
        if (renderer == null || position == null) return;

        // 精度圆（半透明）
        if (accuracy > 0) {
            int fillColor = style.getRadiusFillColor();
            int strokeColor = style.getStrokeColor();
            float strokeWidth = style.getStrokeWidth();

            // 使用默认颜色
            if (fillColor == 0) {
                // A color of 0 counts as unset: the fill falls back to ARGB blue at alpha 0x44 and
                // the stroke to the same blue at alpha 0x88.
                fillColor = 0x440000FF;
            }
            if (strokeColor == 0) {
                strokeColor = 0x880000FF;
            }

            renderer.renderCircle(ACCURACY_ID, position, accuracy,
                    fillColor, strokeColor, strokeWidth, visible);
        }

        // 小蓝点
        Bitmap bmp = resolveDotBitmap();
        // Uses density 2 when MapLibre has no application context.
        float density = MapLibre.getApplicationContext() != null ?
                MapLibre.getApplicationContext().getResources().getDisplayMetrics().density : 2f;
        // 16dp 目标大小，根据 bitmap 实际尺寸计算缩放比例
        float targetSize = 16f * density;
        // Scales any icon width to 16 dp: at density 3 the target is 48 px, so the 48 px default
        // dot gets scale 1.0; at density 2 it gets 32/48, about 0.67.
        float scale = targetSize / bmp.getWidth();
        // Anchor 0.5, 0.5 centres the bitmap on the position; bearing and visible are passed
        // through unchanged.
        renderer.renderSymbol(DOT_ID, position, bmp, 0.5f, 0.5f, bearing, scale, visible);
    }

    private Bitmap resolveDotBitmap() {
        // 优先使用 MyLocationStyle 中的自定义图标
        if (style.getMyLocationIcon() != null && style.getMyLocationIcon().getBitmap() != null) {
            // A custom icon is used only when both the icon and its bitmap are non-null, and it is
            // not stored in dotBitmap.
            return style.getMyLocationIcon().getBitmap();
        }
        // 使用缓存的默认 bitmap
        if (dotBitmap == null) {
            dotBitmap = createDefaultDotBitmap();
        }
        return dotBitmap;
    }

    private Bitmap createDefaultDotBitmap() {
        // 48 px square: centre 24, white disc radius 21, blue disc radius 18, which leaves a 3 px
        // white ring and a 3 px transparent margin.
        int size = 48;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        float cx = size / 2f;
        float outerR = cx - 3;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // 白色外圈
        paint.setColor(Color.WHITE);
        c.drawCircle(cx, cx, outerR, paint);

        // 蓝色内圈
        paint.setColor(0xFF2A7FFF);
        c.drawCircle(cx, cx, outerR - 3, paint);

        return bmp;
    }
}
