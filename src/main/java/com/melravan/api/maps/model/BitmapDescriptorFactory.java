/*
 * Turns images from app resources, files, assets, Bitmaps and Views into BitmapDescriptor
 * instances, and draws a built-in pin marker in ten preset colors. Loaders that need a Context
 * take it from MapsInitializer and return null when it is absent. Every path ends in fromBitmap,
 * and failures of any kind become null rather than exceptions. The default pin is drawn anew on
 * each call, sized in dp and scaled by the screen density known to MapLibre.
 */
package com.melravan.api.maps.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.melravan.api.maps.MapsInitializer;

import java.io.FileInputStream;
import java.io.InputStream;

import org.maplibre.android.MapLibre;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    private static Context getContext() {
        return MapsInitializer.getApplicationContext();
    }

    public static BitmapDescriptor fromResource(int id) {
        try {
            Context context = getContext();
            if (context != null) {
                // The stream is closed by try-with-resources. An undecodable resource gives a null
                // bitmap, which fromBitmap turns into null.
                try (InputStream inputStream = context.getResources().openRawResource(id)) {
                    Bitmap b = BitmapFactory.decodeStream(inputStream);
                    return fromBitmap(b);
                }
            }
        } catch (Throwable e) {
        }

        // Reached when there is no Context, or when opening or decoding threw, since the catch
        // above discards the error.
        return null;

    }

    public static BitmapDescriptor fromPath(String path) {

        try {
            // decodeFile returns null for a missing or unreadable path, and that null passes
            // through fromBitmap as a null descriptor.
            return fromBitmap(BitmapFactory.decodeFile(path));

        } catch (Throwable e) {

            return null;
        }

    }

    @Deprecated
    public static BitmapDescriptor fromAsset(String assetName) {
        InputStream inputStream = null;
        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(assetName);
            return fromBitmap(BitmapFactory.decodeStream(inputStream));

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Closed by hand in finally so the stream is released on both the success and the
            // failure path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    public static BitmapDescriptor fromFile(String fileName) {
        try {
            Context context = getContext();
            if (context != null) {
                // openFileInput reads from the app's private files directory, so fileName is a
                // name there, not a full path.
                try (FileInputStream fis = context.openFileInput(fileName)) {
                    Bitmap b = BitmapFactory.decodeStream(fis);
                    return fromBitmap(b);
                }
            }
        } catch (Throwable e) {
        }

        return null;

    }

    /** 默认标记颜色索引：红色 */
    public static final int MARKER_COLOR_RED = 0;
    /** 默认标记颜色索引：橙色 */
    public static final int MARKER_COLOR_ORANGE = 1;
    /** 默认标记颜色索引：黄色 */
    public static final int MARKER_COLOR_YELLOW = 2;
    /** 默认标记颜色索引：绿色 */
    public static final int MARKER_COLOR_GREEN = 3;
    /** 默认标记颜色索引：青色 */
    public static final int MARKER_COLOR_CYAN = 4;
    /** 默认标记颜色索引：天蓝色 */
    public static final int MARKER_COLOR_AZURE = 5;
    /** 默认标记颜色索引：蓝色 */
    public static final int MARKER_COLOR_BLUE = 6;
    /** 默认标记颜色索引：紫色 */
    public static final int MARKER_COLOR_VIOLET = 7;
    /** 默认标记颜色索引：深洋红 */
    public static final int MARKER_COLOR_MAGENTA = 8;
    /** 默认标记颜色索引：玫红 */
    public static final int MARKER_COLOR_ROSE = 9;

    /** 10 套配色，与索引一一对应 */
    private static final int[] MARKER_COLORS = new int[]{
            Color.parseColor("#E02D2D"), // 0 红
            Color.parseColor("#FFA500"), // 1 橙
            Color.YELLOW,                // 2 黄
            Color.GREEN,                 // 3 绿
            Color.CYAN,                  // 4 青
            Color.parseColor("#87CEEB"), // 5 天蓝
            Color.BLUE,                  // 6 蓝
            Color.parseColor("#8B00FF"), // 7 紫
            Color.MAGENTA,               // 8 深洋红
            Color.parseColor("#FF66CC")  // 9 玫瑰
    };

    /** 默认标记基准尺寸（单位 dp，按 displayMetrics.density 缩放） */
    private static final int MARKER_WIDTH_DP = 28;
    private static final int MARKER_HEIGHT_DP = 38;
    private static final float MARKER_STROKE_DP = 1f;
    /** 中心白点相对圆半径的比例 */
    private static final float MARKER_DOT_RADIUS_RATIO = 0.45f;

    /** 返回默认颜色（红色 {@link #MARKER_COLOR_RED}）的标记描述 */
    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(MARKER_COLOR_RED);
    }

    /**
     * 按配色索引返回默认标记。
     *
     * <p>支持 10 种颜色，索引取值 {@link #MARKER_COLOR_RED} 到 {@link #MARKER_COLOR_ROSE}：
     * 0=红, 1=橙, 2=黄, 3=绿, 4=青, 5=天蓝, 6=蓝, 7=紫, 8=深洋红, 9=玫红。
     *
     * <p>每套配色由 {@link #MARKER_COLORS} 中的一个基准色派生，包含纯色填充 / 深色描边 / 白色中心点。
     * 每次调用都会生成新的 Bitmap。
     *
     * @param colorIndex 配色索引（0-9）；越界时回退到默认红
     * @return 默认标记描述
     */
    public static BitmapDescriptor defaultMarker(int colorIndex) {
        // Out-of-range indexes fall back to red; e.g. 12 or -1 both give index 0.
        int safeIndex = (colorIndex < 0 || colorIndex >= MARKER_COLORS.length)
                ? MARKER_COLOR_RED
                : colorIndex;
        int color = MARKER_COLORS[safeIndex];
        // Builds a new Bitmap on every call; nothing is cached.
        return fromBitmap(createDefaultMarkerBitmap(color));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            return new BitmapDescriptor(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) return null;
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            // Measuring happens only when both sizes are unset. A view laid out as 0 by 40 skips
            // measuring and is then rejected below.
            if (width <= 0 && height <= 0) {
                // UNSPECIFIED lets the view report the size it wants without a limit from a
                // parent.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(measureSpec, measureSpec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            if (width <= 0 || height <= 0) {
                return null;
            }
            // Laying out at this size places the view and its children before drawing; a view that
            // was only measured would otherwise have no bounds to draw into.
            view.layout(0, 0, width, height);
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            view.draw(canvas);
            return fromBitmap(b);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 绘制标记位图：外圆纯色填充 + 深色描边 + 中心白点。
     *
     * <p>尺寸使用 {@link #MARKER_WIDTH_DP} × {@link #MARKER_HEIGHT_DP} dp，
     * 按显示密度（displayMetrics.density，无上下文时取 2）缩放为像素。
     */
    private static Bitmap createDefaultMarkerBitmap(int color) {
        // Takes the density from MapLibre's context rather than MapsInitializer's, and uses 2 when
        // MapLibre has no context.
        float density = MapLibre.getApplicationContext() != null
                ? MapLibre.getApplicationContext().getResources().getDisplayMetrics().density
                : 2f;
        float strokePx = MARKER_STROKE_DP * density;
        float circleSize = MARKER_WIDTH_DP * density;
        float circleHeight = MARKER_HEIGHT_DP * density;
        // Worked at density 2: the stroke is 2 px, the circle diameter 56 and the height 76. The
        // bitmap is then round(56 + 4) = 60 by round(76 + 2) = 78 px, with stroke room on both
        // sides but only at the top.
        int w = Math.round(circleSize + strokePx * 2f);
        int h = Math.round(circleHeight + strokePx);
        // 外圆（顶部圆形部分）
        float circleCx = strokePx + circleSize / 2f;
        // The circle center sits one stroke width plus one radius in from the top-left corner, so
        // at density 2 it is at (30, 30) with radius 28.
        float circleCy = strokePx + circleSize / 2f;
        float circleR = circleSize / 2f;

        // 锚点三角部分
        float anchorBottom = h;

        Path markerPath = new Path();
        // 底部尖端到外圆切点的角度
        double angleRad = Math.asin(circleR / (anchorBottom - circleCy));
        float cosA = (float) Math.cos(angleRad);
        float sinA = (float) Math.sin(angleRad);
        float angleDeg = (float) Math.toDegrees(angleRad);

        // 起点：右下方切点
        float startX = circleCx + circleR * cosA;
        float startY = circleCy + circleR * sinA;

        // 从右下角经顶部逆时针画圆弧到左下方切点
        markerPath.moveTo(startX, startY);
        RectF circleRect = new RectF(circleCx - circleR, circleCy - circleR, circleCx + circleR, circleCy + circleR);
        // Android's arcTo measures angles clockwise from the positive x axis. A negative sweep of
        // 2θ + 180 therefore runs counterclockwise over the top, from the right tangent point at θ
        // to the left one at 180 - θ; at density 2 the sweep is about -251.4 degrees.
        markerPath.arcTo(circleRect, angleDeg, -(2f * angleDeg + 180f));
        // 从左侧圆底到底部尖端
        markerPath.lineTo(circleCx, anchorBottom);
        // 闭合回到起点
        markerPath.close();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 1. 填充标记
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(markerPath, paint);

        // 2. 深色描边
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokePx);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 描边颜色加深
        paint.setColor(darken(color, 0.75f));
        // The stroke is centered on the path, so half of it falls outside the fill; the stroke
        // padding added to the bitmap size leaves room for that half at the sides and top.
        canvas.drawPath(markerPath, paint);

        // 3. 中心白点
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // At density 2 the white dot radius is 28 × 0.45 = 12.6 px.
        canvas.drawCircle(circleCx, circleCy, circleR * MARKER_DOT_RADIUS_RATIO, paint);

        return bitmap;
    }

    /** 颜色按比例加深，保留 alpha。 */
    private static int darken(int color, float factor) {
        // Each color channel is scaled and truncated, e.g. 200 × 0.75 = 150, while alpha is kept
        // as is.
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * factor);
        int g = (int) (Color.green(color) * factor);
        int b = (int) (Color.blue(color) * factor);
        return Color.argb(a, r, g, b);
    }

}
