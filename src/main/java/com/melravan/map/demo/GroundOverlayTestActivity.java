/*
 * Builds a test screen that, once the map is ready, moves the camera to SHENZHEN at zoom 12 and
 * registers grouped buttons that add ground overlays showing generated text bitmaps, then change,
 * query or clear them. Each add button stores its result in the single overlay field, so every
 * setter, the query and the visibility toggle act only on the most recently added overlay; earlier
 * ones are not touched by these handlers. Each handler that uses the field checks it for null
 * first, and the clear button sets it back to null. The cycling buttons keep their own indices,
 * which wrap around fixed value tables.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.GroundOverlay;
import com.melravan.api.maps.model.GroundOverlayOptions;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

/**
 * GroundOverlay 地面覆盖物接口完整测试。
 * <p>
 * 覆盖以下 GroundOverlay 接口:
 * <ul>
 *   <li>添加: {@code addGroundOverlay} (position+bitmap)</li>
 *   <li>添加: {@code addGroundOverlay} (positionFromBounds+bitmap)</li>
 *   <li>观察: {@code getPosition}, {@code getWidth}, {@code getHeight},
 *       {@code getTransparency}, {@code getBearing}, {@code getZIndex}, {@code isVisible}</li>
 *   <li>更新: {@code setImage}, {@code setPosition}, {@code setDimensions},
 *       {@code setTransparency}, {@code setBearing}, {@code setZIndex}, {@code setVisible}</li>
 * </ul>
 */
public class GroundOverlayTestActivity extends BaseMapActivity {

    // 保留最后添加的覆盖物引用，用于属性修改操作
    private GroundOverlay overlay;

    // 测试维度: 文字/颜色/透明度/bearing 组合
    private static final float[] TRANSPARENCIES = {0f, 0.2f, 0.4f, 0.6f, 0.8f};
    private static final float[] BEARINGS = {0f, 45f, 90f, 135f, 180f, 270f};
    /**
     * Draw-order values for setZIndex, from 0 (below the zIndex 5 set by the first add button) up
     * to 200.
     */
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f};
    /**
     * Each row holds text, text colour and background colour in that order; the colours are boxed
     * as Integer in the Object array and unboxed by the int casts in the image switch handler.
     */
    private static final Object[][] BITMAP_CONFIGS = {
            // {文字, 文字ARGB, 背景ARGB}
            {"SF", Color.RED, Color.YELLOW},   // 红字黄底
            {"MAP", Color.BLUE, Color.WHITE},   // 蓝字白底
            {"GO", Color.GREEN, Color.BLACK},    // 绿字黑底
            {"OK", Color.WHITE, 0xFFFF8800},    // 白字橙底
            {"SF", Color.BLACK, Color.CYAN},    // 黑字青底
    };
    /**
     * Starting at -1 makes the first press compute (-1 + 1) % length = 0 and apply the first table
     * entry; indices are not reset when a new overlay is added.
     */
    private int transparencyIndex = -1;
    private int bearingIndex = -1;
    private int zIndexIndex = -1;
    private int bitmapIndex = -1;

    @Override
    protected String getTitleText() {
        return "GroundOverlay 测试";
    }

    @Override
    protected void onMapReady(MapController controller) {
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        log("点击按钮添加 GroundOverlay");

        // ---- 添加按钮 ----
        addGroup("添加");

        // Places the overlay by its centre point with a 2000 by 2000 size, matching the metres in
        // the log, plus 0.3 transparency and zIndex 5.
        addButton("添加覆盖图", v -> {
            Bitmap bmp = drawTextBitmap("SF", Color.RED, Color.YELLOW, 128);
            BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bmp);

            overlay = controller.addGroundOverlay(new GroundOverlayOptions()
                    .image(desc)
                    .position(new LatLng(SHENZHEN.latitude, SHENZHEN.longitude), 2000, 2000)
                    .transparency(0.3f)
                    .zIndex(5));

            log("已添加 GroundOverlay (2000m×2000m)");
        });

        addButton("按范围添加", v -> {
            Bitmap bmp = drawTextBitmap("MAP", Color.BLUE, Color.WHITE, 128);
            BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bmp);

            // The corners sit 0.01 degrees either side of the centre, so the bounds span 0.02
            // degrees on each axis.
            LatLng sw = new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude - 0.01);
            LatLng ne = new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude + 0.01);

            overlay = controller.addGroundOverlay(new GroundOverlayOptions()
                    .image(desc)
                    .positionFromBounds(new LatLngBounds(sw, ne))
                    .transparency(0.5f));

            log("已按 bounds 添加 GroundOverlay");
        });

        addButton("大尺寸覆盖", v -> {
            Bitmap bmp = drawTextBitmap("BIG", Color.WHITE, 0xFF8B5CF6, 128);
            BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bmp);

            overlay = controller.addGroundOverlay(new GroundOverlayOptions()
                    .image(desc)
                    .position(SHENZHEN, 5000, 5000)
                    .transparency(0.2f));

            log("已添加大尺寸 GroundOverlay (5000m×5000m)");
        });

        // ---- 属性更新 ----
        addGroup("更新属性");

        addButton("切换透明度", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            // After 0.8 at index 4, (4 + 1) % 5 = 0 wraps back to 0.
            transparencyIndex = (transparencyIndex + 1) % TRANSPARENCIES.length;
            float val = TRANSPARENCIES[transparencyIndex];
            overlay.setTransparency(val);
            log("透明度→" + val);
        });

        addButton("切换旋转", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            bearingIndex = (bearingIndex + 1) % BEARINGS.length;
            float val = BEARINGS[bearingIndex];
            overlay.setBearing(val);
            log("旋转→" + val + "°");
        });

        addButton("zIndex", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            zIndexIndex = (zIndexIndex + 1) % ZINDICES.length;
            float val = ZINDICES[zIndexIndex];
            overlay.setZIndex(val);
            log("zIndex→" + val);
        });

        addButton("切换图片", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            bitmapIndex = (bitmapIndex + 1) % BITMAP_CONFIGS.length;
            Object[] cfg = BITMAP_CONFIGS[bitmapIndex];
            String text = (String) cfg[0];
            int textColor = (int) cfg[1];
            int bgColor = (int) cfg[2];
            Bitmap bmp = drawTextBitmap(text, textColor, bgColor, 128);
            BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(bmp);
            overlay.setImage(desc);
            // Integer.toHexString prints the whole ARGB word with alpha first, so Color.RED logs
            // as ffff0000.
            log("图片→" + text + " 文字色=#" + Integer.toHexString(textColor) + " 背景=#" + Integer.toHexString(bgColor));
        });

        addButton("移动位置", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            // Math.random() is in [0, 1), so each offset lies in [-0.01, 0.01) degrees; the move
            // is always relative to the fixed SHENZHEN centre, not the overlay's current spot.
            double latOfs = (Math.random() - 0.5) * 0.02;
            double lngOfs = (Math.random() - 0.5) * 0.02;
            LatLng newPos = new LatLng(SHENZHEN.latitude + latOfs, SHENZHEN.longitude + lngOfs, false);
            overlay.setPosition(newPos);
            log("位置→" + newPos);
        });

        addButton("调整尺寸", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            float[] sizes = {1000, 2000, 3000, 5000, 8000};
            // Truncating a value in [0, 5) gives an index from 0 to 4, so any size can be picked,
            // including the current one; width and height are equal, keeping the overlay square.
            float size = sizes[(int) (Math.random() * sizes.length)];
            overlay.setDimensions(size, size);
            log("尺寸→" + size + "m×" + size + "m");
        });

        addToggle("可见性", true, isChecked -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            overlay.setVisible(isChecked);
            log("可见性→" + isChecked);
        });

        // Reads every value back from the overlay itself, so it reflects all earlier setter calls,
        // including the random position and size.
        addButton("查询属性", v -> {
            if (overlay == null) { log("请先添加 GroundOverlay"); return; }
            log("GroundOverlay 属性:"
                    + "\n  position=" + overlay.getPosition()
                    + "\n  width=" + overlay.getWidth()
                    + " height=" + overlay.getHeight()
                    + "\n  transparency=" + overlay.getTransparency()
                    + "\n  bearing=" + overlay.getBearing()
                    + "\n  zIndex=" + overlay.getZIndex()
                    + "\n  visible=" + overlay.isVisible());
        });

        // ---- 操作 ----
        addGroup("操作");

        addButton("清除", v -> {
            controller.clear();
            // With the reference cleared, the update handlers log the prompt instead of calling
            // setters on the cleared overlay.
            overlay = null;
            log("已清除");
        });
    }

    /** 在程序化 Bitmap 上绘制文字 */
    private Bitmap drawTextBitmap(String text, int textColor, int bgColor, int size) {
        // Every caller passes 128, giving a square ARGB bitmap; the background fill covers it
        // fully before the text is drawn.
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(bgColor);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is half the side and is centred at x = size / 2; the baseline at size / 2 +
        // size / 6, for 128 that is 64 + 21.3 = 85.3, pushes the glyphs down so their body sits
        // near the vertical middle.
        canvas.drawText(text, size / 2f, size / 2f + size / 6f, paint);

        return bmp;
    }
}
