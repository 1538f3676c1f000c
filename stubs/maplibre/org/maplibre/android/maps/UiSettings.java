// Stand-in for MapLibre Android's UiSettings (stubs/maplibre): plain state, no compass/logo views.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class UiSettings {
    private final MapView mapView;
    private boolean compassEnabled;
    private int compassGravity = Gravity.TOP | Gravity.END;
    private final int[] compassMargins = new int[4];
    private boolean compassFadeFacingNorth = true;
    private Drawable compassImage;
    private boolean logoEnabled = true;
    private int logoGravity = Gravity.BOTTOM | Gravity.START;
    private final int[] logoMargins = new int[4];
    private boolean attributionEnabled = true;
    private int attributionGravity = Gravity.BOTTOM | Gravity.START;
    private final int[] attributionMargins = new int[4];
    private boolean zoomGesturesEnabled;
    private boolean scrollGesturesEnabled;
    private boolean rotateGesturesEnabled;
    private boolean tiltGesturesEnabled;
    private PointF focalPoint;

    /**
     * Only the compass flag and the four gesture flags come from the options. Logo and attribution
     * visibility, gravity and margins, and the compass gravity, margins and image start at fixed
     * values here, whereas MapLibre's UiSettings also reads those from MapLibreMapOptions.
     */
    UiSettings(MapView mapView, MapLibreMapOptions options) {
        this.mapView = mapView;
        compassEnabled = options.getCompassEnabled();
        zoomGesturesEnabled = options.getZoomGesturesEnabled();
        scrollGesturesEnabled = options.getScrollGesturesEnabled();
        rotateGesturesEnabled = options.getRotateGesturesEnabled();
        tiltGesturesEnabled = options.getTiltGesturesEnabled();
    }

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public boolean isCompassEnabled() { return compassEnabled; }

    public void setCompassGravity(int gravity) { compassGravity = gravity; }

    public int getCompassGravity() { return compassGravity; }

    public void setCompassMargins(int left, int top, int right, int bottom) { set(compassMargins, left, top, right, bottom); }

    public int getCompassMarginLeft() { return compassMargins[0]; }

    public int getCompassMarginTop() { return compassMargins[1]; }

    public int getCompassMarginRight() { return compassMargins[2]; }

    public int getCompassMarginBottom() { return compassMargins[3]; }

    public void setCompassFadeFacingNorth(boolean fade) { compassFadeFacingNorth = fade; }

    public boolean isCompassFadeWhenFacingNorth() { return compassFadeFacingNorth; }

    public void setCompassImage(Drawable image) { compassImage = image; }

    public Drawable getCompassImage() { return compassImage; }

    public void setLogoEnabled(boolean enabled) { logoEnabled = enabled; }

    public boolean isLogoEnabled() { return logoEnabled; }

    public void setLogoGravity(int gravity) { logoGravity = gravity; }

    public int getLogoGravity() { return logoGravity; }

    public void setLogoMargins(int left, int top, int right, int bottom) { set(logoMargins, left, top, right, bottom); }

    public int getLogoMarginLeft() { return logoMargins[0]; }

    public int getLogoMarginTop() { return logoMargins[1]; }

    public int getLogoMarginRight() { return logoMargins[2]; }

    public int getLogoMarginBottom() { return logoMargins[3]; }

    public void setAttributionEnabled(boolean enabled) { attributionEnabled = enabled; }

    public boolean isAttributionEnabled() { return attributionEnabled; }

    public void setAttributionGravity(int gravity) { attributionGravity = gravity; }

    public int getAttributionGravity() { return attributionGravity; }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        set(attributionMargins, left, top, right, bottom);
    }

    public int getAttributionMarginLeft() { return attributionMargins[0]; }

    public int getAttributionMarginTop() { return attributionMargins[1]; }

    public int getAttributionMarginRight() { return attributionMargins[2]; }

    public int getAttributionMarginBottom() { return attributionMargins[3]; }

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }

    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
    }

    public boolean areAllGesturesEnabled() {
        return zoomGesturesEnabled && scrollGesturesEnabled && rotateGesturesEnabled && tiltGesturesEnabled;
    }

    public void setFocalPoint(PointF focalPoint) { this.focalPoint = focalPoint; }

    public PointF getFocalPoint() { return focalPoint; }

    /** The map view's width in px (0 before layout). */
    public float getWidth() { return mapView.getWidth(); }

    public float getHeight() { return mapView.getHeight(); }

    private static void set(int[] m, int l, int t, int r, int b) { m[0] = l; m[1] = t; m[2] = r; m[3] = b; }
}
