/*
 * Builds a polyline test screen whose buttons and toggles, grouped by addGroup, first create
 * polylines and then change the one most recently created. Each creation button builds a
 * PolylineOptions, adds it through the MapController and stores the result in lastPolyline. Every
 * later button or toggle acts on that field, and each except the clear button returns early with a
 * log message while it is null. The colour, width and z-index buttons step through fixed arrays
 * using index fields that persist across polylines. The two private helpers build the Bitmaps used
 * as line textures.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineTestActivity extends BaseMapActivity {

    /**
     * Colour choices that the colour button cycles through in order; the cycle length follows the
     * array length.
     */
    private static final int[] COLORS = {
            Color.RED, Color.BLUE, Color.GREEN,
            Color.MAGENTA, 0xFFFF8800, Color.CYAN,
    };

    /**
     * Stroke widths cycled by the width button; there are seven entries, so the eighth press wraps
     * back to 2.
     */
    private static final float[] WIDTHS = {2, 4, 6, 8, 12, 20, 32};

    private static final float[] ZINDICES = {0, 50, 100, 200};

    /**
     * Holds only the polyline added last, so update buttons can no longer reach earlier ones
     * although they stay on the map. It is null before the first add, after a failed texture load
     * that never set it, and after clear.
     */
    private Polyline lastPolyline;

    /**
     * Starts at -1 so the first press computes (-1 + 1) % 6 = 0 and applies COLORS[0]. Adding a
     * new polyline or clearing the map does not reset it, so the cycle continues where it left
     * off.
     */
    private int colorIndex = -1;
    private int widthIndex = -1;
    private int zIndexIndex = -1;

    @Override
    protected String getTitleText() {
        return "Polyline \u591a\u6bb5\u7ebf\u6d4b\u8bd5";
    }

    @Override
    protected void onMapReady(MapController map) {
        // The camera is moved before any button exists, so every offset below is drawn near the
        // visible centre at zoom 12.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("\u70b9\u51fb\u6309\u94ae\u6dfb\u52a0 Polyline");

        addGroup("\u6dfb\u52a0\u7ebf\u578b");
        addButton("\u7ea2\u8272\u7c97\u7ebf", v -> {
            // Each creation button overwrites lastPolyline, which sends all later updates to the
            // newest line.
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(SHENZHEN)
                    .add(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude + 0.01))
                    .add(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude + 0.02))
                    .width(10)
                    .color(Color.RED));
            log("\u5df2\u6dfb\u52a0\u7ea2\u8272\u7c97\u7ebf");
        });

        addButton("\u84dd\u8272\u7ec6\u7ebf", v -> {
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude - 0.015, SHENZHEN.longitude + 0.005))
                    .add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude + 0.01))
                    .width(4)
                    .color(Color.BLUE));
            log("\u5df2\u6dfb\u52a0\u84dd\u8272\u7ec6\u7ebf");
        });

        addButton("\u7eff\u8272\u865a\u7ebf", v -> {
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude + 0.025, SHENZHEN.longitude + 0.01))
                    .add(new LatLng(SHENZHEN.latitude + 0.03, SHENZHEN.longitude + 0.015))
                    .width(8)
                    .color(Color.GREEN)
                    .setDottedLine(true));
            log("\u5df2\u6dfb\u52a0\u7eff\u8272\u865a\u7ebf");
        });

        addButton("\u591a\u6bb5\u8def\u5f84", v -> {
            PolylineOptions opt = new PolylineOptions().width(6).color(Color.MAGENTA);
            // The loop bound is inclusive, giving 11 points. Latitude climbs 0.006 per step from
            // -0.03 to +0.03, while longitude swings by up to 0.01 on a sine around -0.02. At i =
            // 10, sin(6) is about -0.279, so longitude sits near -0.0228.
            for (int i = 0; i <= 10; i++) {
                opt.add(new LatLng(
                        SHENZHEN.latitude - 0.03 + i * 0.006,
                        SHENZHEN.longitude - 0.02 + Math.sin(i * 0.6) * 0.01));
            }
            lastPolyline = map.addPolyline(opt);
            log("\u5df2\u6dfb\u52a0\u591a\u6bb5\u8def\u5f84\uff0811 \u70b9\uff09");
        });

        addButton("\u6e10\u53d8\u8272\u7ebf", v -> {
            PolylineOptions opt = new PolylineOptions().width(8);
            List<Integer> colors = new ArrayList<>();
            // Six points and six colours are produced together, so the colour at index i pairs
            // with point i. The hue i * 60 gives 0, 60, 120, 180, 240 and 300 at full saturation
            // and value.
            for (int i = 0; i <= 5; i++) {
                opt.add(new LatLng(
                        SHENZHEN.latitude + 0.04 + i * 0.003,
                        SHENZHEN.longitude - 0.01 + i * 0.004));
                colors.add(Color.HSVToColor(new float[]{i * 60, 1f, 1f}));
            }
            // The per-point colour list is applied only after the loop has filled both lists, so
            // their sizes match.
            opt.colorValues(colors).useGradient(true);
            lastPolyline = map.addPolyline(opt);
            log("\u5df2\u6dfb\u52a0\u6e10\u53d8\u8272\u7ebf\uff086 \u6bb5\u6e10\u53d8\uff09");
        });

        addButton("\u5927\u5730\u66f2\u7ebf", v -> {
            // Only two endpoints are given; geodesic(true) asks the map to draw a great-circle
            // path between them rather than a straight segment.
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(SHENZHEN)
                    .add(SHANGHAI)
                    .width(6)
                    .color(Color.RED)
                    .geodesic(true));
            log("\u5df2\u6dfb\u52a0\u5927\u5730\u66f2\u7ebf\uff08\u6df1\u5733\u2192\u4e0a\u6d77\uff0c\u7403\u9762\u63d2\u503c\uff09");
        });

        addButton("\u534a\u900f\u660e\u7ebf", v -> {
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.04, SHENZHEN.longitude - 0.02))
                    .add(new LatLng(SHENZHEN.latitude - 0.04, SHENZHEN.longitude + 0.02))
                    .width(20)
                    .color(Color.BLUE));
            // Transparency is applied to the returned Polyline object rather than through the
            // options, so this line runs only after the polyline exists.
            lastPolyline.setTransparency(0.5f);
            log("\u5df2\u6dfb\u52a0\u534a\u900f\u660e\u7ebf\uff08transparency=0.5\uff09");
        });

        addButton("\u591a\u7ebf\u6bb5", v -> {
            List<List<LatLng>> multiLine = new ArrayList<>();
            List<LatLng> part1 = new ArrayList<>();
            part1.add(new LatLng(SHENZHEN.latitude + 0.05, SHENZHEN.longitude - 0.03));
            part1.add(new LatLng(SHENZHEN.latitude + 0.05, SHENZHEN.longitude));
            part1.add(new LatLng(SHENZHEN.latitude + 0.06, SHENZHEN.longitude + 0.02));

            List<LatLng> part2 = new ArrayList<>();
            part2.add(new LatLng(SHENZHEN.latitude + 0.07, SHENZHEN.longitude - 0.02));
            part2.add(new LatLng(SHENZHEN.latitude + 0.08, SHENZHEN.longitude + 0.01));

            multiLine.add(part1);
            multiLine.add(part2);
            // The options carry width and colour but no points. The geometry comes from
            // setMultiLine with two separate point lists, one of three points and one of two.
            lastPolyline = map.addPolyline(new PolylineOptions().width(8).color(Color.MAGENTA));
            lastPolyline.setMultiLine(multiLine);
            log("\u5df2\u6dfb\u52a0\u591a\u7ebf\u6bb5\uff082 \u6761\u72ec\u7acb\u6298\u7ebf\uff09");
        });

        addButton("\u7eb9\u7406\u7ebf", v -> {
            // A 32-pixel square texture split into a red half and a white half; the GRAY colour is
            // set as well.
            Bitmap texture = makeStripeTexture(32, Color.RED, Color.WHITE);
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.06, SHENZHEN.longitude - 0.03))
                    .add(new LatLng(SHENZHEN.latitude - 0.06, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude - 0.07, SHENZHEN.longitude + 0.03))
                    .width(16)
                    .color(Color.GRAY)
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture)));
            log("\u5df2\u6dfb\u52a0\u7eb9\u7406\u7ebf\uff08\u7ea2\u767d\u6761\u7eb9\u8d34\u56fe\uff09");
        });

        addButton("\u56fe\u7247\u7eb9\u7406\u7ebf", v -> {
            // The helper returns null on any failure, so this path logs and returns without
            // touching lastPolyline.
            Bitmap drawableBm = drawableToBitmap(android.R.drawable.ic_menu_compass, 32);
            if (drawableBm == null) {
                log("\u56fe\u7247\u7eb9\u7406\u52a0\u8f7d\u5931\u8d25");
                return;
            }
            lastPolyline = map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.08, SHENZHEN.longitude - 0.03))
                    .add(new LatLng(SHENZHEN.latitude - 0.08, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude - 0.09, SHENZHEN.longitude + 0.03))
                    .width(24)
                    .color(Color.GRAY)
                    .setCustomTexture(BitmapDescriptorFactory.fromBitmap(drawableBm)));
            log("\u5df2\u6dfb\u52a0\u56fe\u7247\u7eb9\u7406\u7ebf\uff08\u7cfb\u7edf compass \u56fe\u6807\u8d34\u56fe\uff09");
        });

        addGroup("\u66f4\u65b0\u5c5e\u6027");
        addButton("\u5207\u6362\u989c\u8272", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // The modulo wraps the index past the end, so with six colours index 5 goes back to 0.
            colorIndex = (colorIndex + 1) % COLORS.length;
            int c = COLORS[colorIndex];
            lastPolyline.setColor(c);
            // Integer.toHexString prints the full ARGB int with no padding, so Color.RED appears
            // as ffff0000.
            log("color\u2192#" + Integer.toHexString(c));
        });

        addButton("\u5207\u6362\u5bbd\u5ea6", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            widthIndex = (widthIndex + 1) % WIDTHS.length;
            float w = WIDTHS[widthIndex];
            lastPolyline.setWidth(w);
            log("width\u2192" + w);
        });

        addButton("\u8ffd\u52a0\u70b9", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // Each random offset lies in [-0.02, 0.02) degrees around SHENZHEN; the point is
            // appended to the existing list.
            lastPolyline.addPoint(new LatLng(
                    SHENZHEN.latitude + (Math.random() - 0.5) * 0.04,
                    SHENZHEN.longitude + (Math.random() - 0.5) * 0.04, false));
            // The reported count comes from getPoints() after the append.
            log("\u5df2\u8ffd\u52a0\u968f\u673a\u70b9, \u5f53\u524d\u5171 " + lastPolyline.getPoints().size() + " \u4e2a\u70b9");
        });

        addButton("\u91cd\u7f6e\u70b9", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // Math.random() * 5 lies in [0, 5); the cast truncates it to 0 through 4, so n ranges
            // from 3 to 7.
            int n = (int) (Math.random() * 5) + 3;
            List<LatLng> pts = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                pts.add(new LatLng(
                        SHENZHEN.latitude + (Math.random() - 0.5) * 0.04,
                        SHENZHEN.longitude + (Math.random() - 0.5) * 0.04, false));
            }
            // setPoints replaces the whole point list instead of appending to it.
            lastPolyline.setPoints(pts);
            log("\u5df2\u91cd\u7f6e\u4e3a " + n + " \u4e2a\u968f\u673a\u70b9");
        });

        addToggle("\u865a\u7ebf", false, on -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // The callback applies only the switch value; nothing here reads the polyline's
            // current dotted state, so a line created dotted can still show the switch off.
            lastPolyline.setDottedLine(on);
            log("\u865a\u7ebf\u2192" + (on ? "ON" : "OFF"));
        });

        addToggle("\u5927\u5730\u66f2\u7ebf", false, on -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            lastPolyline.setGeodesic(on);
            log("geodesic\u2192" + (on ? "ON" : "OFF"));
        });

        addButton("\u900f\u660e\u5ea6+0.2", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // The new value builds on the current transparency, and any result above 1 wraps to 0.
            // Because 0.2f is inexact in binary, repeated steps may land slightly off exact
            // multiples of 0.2.
            float t = lastPolyline.getTransparency() + 0.2f;
            if (t > 1f) t = 0f;
            lastPolyline.setTransparency(t);
            log("transparency\u2192" + t);
        });

        addToggle("\u7eb9\u7406\u5f00\u5173", false, on -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // This turns texture use on or off for the current line, which matters for the lines
            // created with setCustomTexture.
            lastPolyline.setUseTexture(on);
            log("useTexture\u2192" + (on ? "ON" : "OFF"));
        });

        addButton("zIndex", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // Same wrapping index pattern, over four z-index values.
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            float z = ZINDICES[zIndexIndex];
            lastPolyline.setZIndex(z);
            log("zIndex\u2192" + z);
        });

        addButton("\u6700\u8fd1\u70b9", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // The query point is fixed at SHENZHEN, not the camera position.
            LatLng nearest = lastPolyline.getNearestLatLng(SHENZHEN);
            log("\u8ddd\u6df1\u5733\u6700\u8fd1\u7684\u70b9: " + nearest);
        });

        addButton("\u67e5\u8be2\u70b9\u6570", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            log("\u5171 " + lastPolyline.getPoints().size() + " \u4e2a\u70b9");
        });

        addToggle("\u53ef\u89c1\u6027", true, on -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            lastPolyline.setVisible(on);
            log("visible\u2192" + on);
        });

        addButton("\u67e5\u8be2\u5c5e\u6027", v -> {
            if (lastPolyline == null) { log("\u8bf7\u5148\u6dfb\u52a0 Polyline"); return; }
            // Reads back current values so earlier setter calls can be checked; hex colour
            // formatting matches the colour button's log.
            log("Polyline \u5c5e\u6027:" +
                    "\n  points=" + lastPolyline.getPoints().size() + " \u4e2a\u70b9" +
                    "\n  color=#" + Integer.toHexString(lastPolyline.getColor()) +
                    "\n  width=" + lastPolyline.getWidth() +
                    "\n  zIndex=" + lastPolyline.getZIndex() +
                    "\n  visible=" + lastPolyline.isVisible() +
                    "\n  dottedLine=" + lastPolyline.isDottedLine());
        });

        addGroup("\u64cd\u4f5c");
        addButton("\u6e05\u9664", v -> {
            // clear removes everything from the map, so lastPolyline must be nulled or later
            // updates would act on a removed line. The cycle indices are not reset.
            map.clear();
            lastPolyline = null;
            log("\u5df2\u6e05\u9664\u6240\u6709 Polyline");
        });
    }

    /**
     * Paints the left half c1 and the right half c2. With size 32, half is 16, giving rectangles
     * 0–16 and 16–32. With an odd size such as 33, half is 16 and the right stripe is one pixel
     * wider.
     */
    private Bitmap makeStripeTexture(int size, int c1, int c2) {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint();
        int half = size / 2;
        p.setColor(c1);
        c.drawRect(0, 0, half, size, p);
        p.setColor(c2);
        c.drawRect(half, 0, size, size, p);
        return bm;
    }

    /**
     * Loads the drawable with the activity theme and draws it scaled into a size-by-size ARGB
     * bitmap through setBounds. Any exception, or a null drawable, yields null, so callers must
     * check the result.
     */
    private Bitmap drawableToBitmap(int resId, int size) {
        try {
            Drawable d = getResources().getDrawable(resId, getTheme());
            if (d == null) return null;
            Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            d.setBounds(0, 0, size, size);
            d.draw(c);
            return bm;
        } catch (Exception e) {
            return null;
        }
    }
}
