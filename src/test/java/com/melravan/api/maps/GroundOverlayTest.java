/*
 * Checks how GroundOverlay placement becomes the four corners of a MapLibre ImageSource. An
 * overlay can be placed by a centre with a width and height in metres, or pinned to LatLngBounds,
 * and then moved with setPosition. quadOf finds the source as "src_" plus the overlay id, asserts
 * that it still holds the same Bitmap instance, and returns its corners. Raster opacity is read
 * from the layer named "layer_" plus the id.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.GroundOverlay;
import com.melravan.api.maps.model.GroundOverlayOptions;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.junit.Test;
import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.ImageSource;

public class GroundOverlayTest extends MapTestSupport {
    private final Bitmap image = Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888);

    private Style style() {
        return map.getMapLibreMap().getStyle();
    }

    private LatLngQuad quadOf(GroundOverlay overlay) {
        ImageSource source = (ImageSource) style().getSource("src_" + overlay.getId());
        assertSame(image, source.getBitmap());
        return source.getCoordinates();
    }

    @Test
    public void overlayByPositionCoversItsSizeInMetresAroundThePosition() {
        LatLng centre = new LatLng(22.54, 114.05);
        GroundOverlay overlay = map.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(image))
                .position(centre, 2000, 1000).transparency(0.25f));

        // For 2000 x 1000 m: the half height of 500 m is 500/111320, about 0.004492 degrees. The
        // half width of 1000 m is divided by cos(latitude), since a degree of longitude shrinks
        // away from the equator; at 22.54 that is about 0.009726 degrees.
        double halfLat = 500 / 111320.0;
        double halfLng = 1000 / (111320.0 * Math.cos(Math.toRadians(centre.latitude)));
        LatLngQuad quad = quadOf(overlay);
        assertCorner(centre.latitude + halfLat, centre.longitude - halfLng, quad.getTopLeft());
        assertCorner(centre.latitude + halfLat, centre.longitude + halfLng, quad.getTopRight());
        assertCorner(centre.latitude - halfLat, centre.longitude + halfLng, quad.getBottomRight());
        assertCorner(centre.latitude - halfLat, centre.longitude - halfLng, quad.getBottomLeft());
        Layer layer = style().getLayer("layer_" + overlay.getId());
        // Transparency 0.25 becomes raster opacity 1 - 0.25 = 0.75.
        assertEquals(0.75f, layer.getProperties().get("raster-opacity"));
    }

    @Test
    public void overlayByBoundsIsPinnedToTheBoundsCorners() {
        LatLngBounds bounds = new LatLngBounds(new LatLng(22.50, 114.00), new LatLng(22.56, 114.10));
        GroundOverlay overlay = map.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(image))
                .positionFromBounds(bounds));

        LatLngQuad quad = quadOf(overlay);
        assertCorner(22.56, 114.00, quad.getTopLeft());
        assertCorner(22.56, 114.10, quad.getTopRight());
        assertCorner(22.50, 114.10, quad.getBottomRight());
        assertCorner(22.50, 114.00, quad.getBottomLeft());
        // Without a transparency the opacity is 1.
        assertEquals(1f, style().getLayer("layer_" + overlay.getId()).getProperties().get("raster-opacity"));

        overlay.setPosition(new LatLng(22.60, 114.20));
        // The bounds are centred at latitude 22.53 with a half width of 0.05 degrees. After the
        // move the width in metres stays the same, so the degree half width is rescaled by
        // cos(22.53)/cos(22.60), while the half height of 0.03 is unchanged, which puts the top at
        // 22.63.
        double movedHalfLng = 0.05 * Math.cos(Math.toRadians(22.53)) / Math.cos(Math.toRadians(22.60));
        assertCorner(22.63, 114.20 - movedHalfLng, quadOf(overlay).getTopLeft());
    }

    /**
     * Corners are MapLibre LatLng values, compared within 1e-6 degrees.
     */
    private static void assertCorner(double lat, double lng, org.maplibre.android.geometry.LatLng corner) {
        assertEquals(lat, corner.getLatitude(), 1e-6);
        assertEquals(lng, corner.getLongitude(), 1e-6);
    }
}
