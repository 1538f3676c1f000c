/*
 * Exercises a map SDK's marker API through a control panel built once the map is ready. The first
 * group adds markers of several kinds: default, batch, draggable, bitmap icon, view-based icon and
 * two-frame icon. The second group edits the most recently added marker, and the third destroys it
 * or clears the map. Every add stores its result in lastMarker and every edit reads it, so the
 * order of presses decides which marker changes. Each cycling button advances its own index field
 * through a constant table and wraps at the end, while helpers convert dp to pixels and build the
 * icon bitmaps and view.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Marker 覆盖物测试。
 * 覆盖 map.addMarker、MarkerOptions 配置、Marker 属性、
 * 自定义图标、拖拽事件。
 */
public class MarkerTestActivity extends BaseMapActivity {

    /**
     * This is the target of every button in the update group. Each add button overwrites it, so
     * after the batch add it holds the fifth marker. Destroy and clear set it back to null, which the
     * null checks then report.
     */
    private Marker lastMarker;

    // 各属性循环索引
    private int anchorIndex = -1;
    /**
     * Like anchorIndex, these start at -1 so the first press computes (-1 + 1) % length = 0 and
     * applies the first table entry. Neither destroy nor clear resets them, so a new marker
     * continues each cycle where the last one stopped.
     */
    private int rotateIndex = -1;
    private int zIndexIndex = -1;
    private int objectIndex = -1;
    private int periodIndex = -1;
    private int iconIndex = -1;

    /**
     * Each pair is passed as the two setAnchor arguments and read back through getAnchorU and
     * getAnchorV. The five entries apply in order, so the third press sets (0.5, 0.5) and the
     * sixth wraps back to (0, 0).
     */
    private static final float[][] ANCHORS = {
            {0f, 0f},   // 左上
            {0.5f, 0f}, // 顶中
            {0.5f, 0.5f}, // 中心
            {0f, 1f},   // 左下
            {0.5f, 1f}, // 底中
    };

    /**
     * Eight steps of 45 degrees; after 315 the next press wraps to 0 rather than reaching 360.
     */
    private static final float[] ROTATIONS = {0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f};
    private static final float[] ZINDICES = {0f, 50f, 100f, 200f, 500f};
    /**
     * Mixes two strings and a boxed Integer so setObject and getObject see more than one type; the
     * log prints each through string concatenation.
     */
    private static final Object[] OBJECTS = {"POI数据#1", 10086, "订单#EX20260803"};
    /**
     * The multi-frame marker is created with period 10, but periodIndex is independent of that, so
     * the first press of the period button sets 5.
     */
    private static final int[] PERIODS = {5, 10, 20, 30, 60};

    /**
     * One colour pair per press of the icon switch button; each pair becomes a two-frame icon
     * list, and the fifth press wraps to the first pair.
     */
    private static final int[][] ICON_COLORS = {
            {Color.RED, Color.BLUE},
            {Color.GREEN, Color.MAGENTA},
            {Color.CYAN, Color.YELLOW},
            {Color.parseColor("#FF8800"), Color.parseColor("#8B5CF6")},
    };

    @Override
    protected String getTitleText() {
        return "Marker 覆盖物测试";
    }

    @Override
    protected void onMapReady(final MapController map) {
        // The camera is placed before any marker exists; every marker this screen adds lies within
        // 0.025 degrees of this point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12f));

        // ──── 拖拽回调 ────
        map.setOnMarkerDragListener(new MapController.OnMarkerDragListener() {
            // The listener is set on the map rather than on one marker, so it reports drags of any
            // marker, including one made draggable later by the draggable button. Start and end go
            // through log, while each intermediate position goes through logAppend.
            @Override
            public void onMarkerDragStart(Marker marker) {
                log("⟶ 拖拽开始: " + marker.getTitle() + " @ " + marker.getPosition());
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                logAppend("拖拽中: " + marker.getPosition());
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                log("⟵ 拖拽结束: " + marker.getTitle() + " 最终位置: " + marker.getPosition());
            }
        });

        // ──── 添加 ────
        addGroup("添加");

        addButton("添加Marker", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placed exactly at SHENZHEN with title and snippet; it replaces lastMarker even
                // when a marker already exists.
                MarkerOptions opts = new MarkerOptions()
                        .position(SHENZHEN)
                        .title("深圳示例总部")
                        .snippet("这是 Marker 的 snippet 描述")
                        .icon(BitmapDescriptorFactory.defaultMarker());
                lastMarker = map.addMarker(opts);
                log("已添加默认 Marker");
            }
        });

        addButton("批量Marker", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < 5; i++) {
                    // Offsets grow by 0.005 degrees on both axes: i = 0 gives +0.005 and i = 4
                    // gives +0.025, so the five markers form a diagonal line north-east of the
                    // centre.
                    double offset = (i + 1) * 0.005;
                    LatLng pos = new LatLng(SHENZHEN.latitude + offset, SHENZHEN.longitude + offset);
                    lastMarker = map.addMarker(new MarkerOptions()
                            .position(pos)
                            .title("批量Marker " + (i + 1))
                            .icon(BitmapDescriptorFactory.defaultMarker()));
                }
                log("已批量添加 5 个 Marker");
            }
        });

        addButton("可拖拽Marker", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placed 0.01 degrees south and east of the centre; draggable(true) lets the drag
                // listener above fire for this marker without pressing the draggable button first.
                LatLng pos = new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude + 0.01);
                lastMarker = map.addMarker(new MarkerOptions()
                        .position(pos)
                        .title("可拖拽Marker")
                        .snippet("长按拖动我")
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.defaultMarker()));
                log("已添加可拖拽 Marker");
            }
        });

        // ──── 自定义图标 ────
        addButton("自定义图标", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dp(32) is converted before drawing, so the icon is 32 dp square at any density;
                // createCircleBitmap adds a white ring, unlike drawCircleBitmap.
                Bitmap bmp = createCircleBitmap(dp(32), Color.RED);
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                LatLng pos = new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude - 0.01);
                lastMarker = map.addMarker(new MarkerOptions()
                        .position(pos)
                        .title("自定义图标Marker")
                        .icon(icon));
                log("已添加自定义图标 Marker");
            }
        });

        // ──── 自定义视图 ────
        addButton("自定义视图", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned view is already measured and laid out. It is never attached to a
                // window, so without that step it would have zero width and height.
                View markerView = createCustomMarkerView("EX", "示例点", Color.parseColor("#FF6B00"));
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(markerView);
                LatLng pos = new LatLng(SHENZHEN.latitude + 0.015, SHENZHEN.longitude + 0.01);
                lastMarker = map.addMarker(new MarkerOptions()
                        .position(pos)
                        .title("自定义视图Marker")
                        .icon(icon));
                log("已添加自定义视图 Marker（fromView）");
            }
        });

        // ──── 多帧图标 ────
        addButton("多帧图标", v -> {
            // Two plain filled circles become the two frames. This marker gets no title, so the
            // update buttons log whatever getTitle returns for it.
            Bitmap bmp1 = drawCircleBitmap(Color.RED, dp(32));
            Bitmap bmp2 = drawCircleBitmap(Color.GREEN, dp(32));
            ArrayList<BitmapDescriptor> icons = new ArrayList<>();
            icons.add(BitmapDescriptorFactory.fromBitmap(bmp1));
            icons.add(BitmapDescriptorFactory.fromBitmap(bmp2));
            lastMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(SHENZHEN.latitude - 0.005, SHENZHEN.longitude + 0.005))
                    .icons(icons)
                    .period(10));
            log("已添加多帧图标 Marker (2帧, period=10)");
        });

        // ──── 更新属性（操作 lastMarker）────
        addGroup("更新属性（操作最后一个 Marker）");

        addButton("锚点", v -> {
            // Each guard returns before touching its index, so presses with no marker do not
            // advance the cycle.
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Worked wrap: with anchorIndex at 4, (4 + 1) % 5 = 0 selects the first entry, (0, 0),
            // again.
            int idx = (anchorIndex + 1) % ANCHORS.length;
            anchorIndex = idx;
            float[] a = ANCHORS[idx];
            lastMarker.setAnchor(a[0], a[1]);
            log(lastMarker.getTitle() + " 锚点→(" + a[0] + "," + a[1] + ")");
        });

        addButton("旋转", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            int idx = (rotateIndex + 1) % ROTATIONS.length;
            rotateIndex = idx;
            float angle = ROTATIONS[idx];
            lastMarker.setRotateAngle(angle);
            log(lastMarker.getTitle() + " 旋转→" + angle + "°");
        });

        addButton("zIndex", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            int idx = (zIndexIndex + 1) % ZINDICES.length;
            zIndexIndex = idx;
            float z = ZINDICES[idx];
            lastMarker.setZIndex(z);
            log(lastMarker.getTitle() + " zIndex→" + z);
        });

        addButton("绑定对象", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            int idx = (objectIndex + 1) % OBJECTS.length;
            objectIndex = idx;
            Object obj = OBJECTS[idx];
            lastMarker.setObject(obj);
            log(lastMarker.getTitle() + " 绑定→" + obj);
        });

        addButton("period", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            int idx = (periodIndex + 1) % PERIODS.length;
            periodIndex = idx;
            int p = PERIODS[idx];
            lastMarker.setPeriod(p);
            log(lastMarker.getTitle() + " period→" + p);
        });

        // The switch's new checked state is applied directly, unlike the draggable and flat
        // buttons, which invert the marker's current value.
        addToggle("可见性", true, isChecked -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            lastMarker.setVisible(isChecked);
            log(lastMarker.getTitle() + " 可见性: " + isChecked);
        });

        addToggle("点击弹InfoWindow", true, isChecked -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Only the enable flag is set here; the log describes what a later tap on the marker
            // should do.
            lastMarker.setInfoWindowEnable(isChecked);
            log("infoWindowEnable→" + isChecked
                    + "（点击 Marker " + (isChecked ? "弹出" : "不弹出") + " InfoWindow）");
        });

        addButton("切换图标", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Integer.toHexString in the log prints the full ARGB int, so Color.RED appears as
            // ffff0000.
            int ci = (iconIndex + 1) % ICON_COLORS.length;
            iconIndex = ci;
            int c1 = ICON_COLORS[ci][0];
            int c2 = ICON_COLORS[ci][1];
            Bitmap b1 = drawCircleBitmap(c1, dp(32));
            Bitmap b2 = drawCircleBitmap(c2, dp(32));
            ArrayList<BitmapDescriptor> icons = new ArrayList<>();
            icons.add(BitmapDescriptorFactory.fromBitmap(b1));
            icons.add(BitmapDescriptorFactory.fromBitmap(b2));
            // The new pair replaces the marker's frames, whatever icon it had before, including a
            // single default icon.
            lastMarker.setIcons(icons);
            log(lastMarker.getTitle() + " 图标→["
                    + Integer.toHexString(c1) + "," + Integer.toHexString(c2) + "]");
        });

        addButton("可拖拽", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Reads the current flag and inverts it, so each press toggles instead of cycling a
            // table; the flat button below works the same way.
            boolean newVal = !lastMarker.isDraggable();
            lastMarker.setDraggable(newVal);
            log(lastMarker.getTitle() + " draggable→" + newVal);
        });

        addButton("flat", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            boolean newVal = !lastMarker.isFlat();
            lastMarker.setFlat(newVal);
            log(lastMarker.getTitle() + " flat→" + newVal);
        });

        addButton("移动位置", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Math.random() - 0.5 lies in [-0.5, 0.5), so each coordinate lands up to 0.01 degrees
            // either side of SHENZHEN, not of the marker's previous position.
            LatLng newPos = new LatLng(
                    SHENZHEN.latitude + (Math.random() - 0.5) * 0.02,
                    SHENZHEN.longitude + (Math.random() - 0.5) * 0.02,
                    false);
            lastMarker.setPosition(newPos);
            log(lastMarker.getTitle() + " 位置→" + newPos);
        });

        addButton("查询属性", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // Reads every property back through getters, so values set by the buttons above can be
            // compared with what the marker reports.
            log(lastMarker.getTitle() + " 属性汇总:\n"
                    + "  position=" + lastMarker.getPosition() + "\n"
                    + "  anchor=(" + lastMarker.getAnchorU() + "," + lastMarker.getAnchorV() + ")\n"
                    + "  rotateAngle=" + lastMarker.getRotateAngle() + "\n"
                    + "  zIndex=" + lastMarker.getZIndex() + "\n"
                    + "  visible=" + lastMarker.isVisible() + "\n"
                    + "  draggable=" + lastMarker.isDraggable() + "\n"
                    + "  flat=" + lastMarker.isFlat() + "\n"
                    + "  period=" + lastMarker.getPeriod() + "\n"
                    + "  object=" + lastMarker.getObject());
        });

        // ──── 清除 ────
        addGroup("操作");

        addButton("destroy", v -> {
            if (lastMarker == null) {
                log("请先添加 Marker");
                return;
            }
            // The title is read before destroy, while the marker still exists. Nulling lastMarker
            // afterwards makes later update presses hit the guard instead of calling a destroyed
            // marker.
            log("销毁 " + lastMarker.getTitle());
            lastMarker.destroy();
            lastMarker = null;
            log("Marker 已 destroy");
        });

        addButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // map.clear() removes the marker lastMarker refers to, so the reference is dropped
                // as destroy does.
                map.clear();
                lastMarker = null;
                log("已清除所有覆盖物");
            }
        });
    }

    // ──── 辅助方法 ────

    private View createCustomMarkerView(String code, String name, int color) {
        // Builds a horizontal label: a rounded white frame stroked in the given colour, holding a
        // badge filled with that colour showing the code in white, with the name in dark text
        // beside it.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(dp(10), dp(6), dp(10), dp(6));

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(dp(1), color);
        bg.setCornerRadius(dp(8));
        layout.setBackground(bg);

        TextView codeTv = new TextView(this);
        codeTv.setText(code);
        codeTv.setTextColor(Color.WHITE);
        codeTv.setTextSize(11);
        codeTv.setPadding(dp(6), dp(2), dp(6), dp(2));
        GradientDrawable codeBg = new GradientDrawable();
        codeBg.setColor(color);
        codeBg.setCornerRadius(dp(4));
        codeTv.setBackground(codeBg);

        TextView nameTv = new TextView(this);
        nameTv.setText(name);
        nameTv.setTextColor(Color.parseColor("#222222"));
        nameTv.setTextSize(12);
        nameTv.setPadding(dp(8), dp(2), dp(2), dp(2));

        layout.addView(codeTv);
        layout.addView(nameTv);
        // UNSPECIFIED with size 0 lets the layout take whatever width and height its children
        // need; layout() then fixes its bounds at the origin to exactly that measured size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout;
    }

    private int dp(int value) {
        // Adds 0.5 before the int cast truncates, rounding positive values to the nearest pixel:
        // 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fills a circle touching all four edges, then strokes a 3-pixel white ring centred 1.5 pixels
     * inside it, so the ring stays within the bitmap. For sizePx 88, r is 44 and the ring covers
     * radius 41 to 44.
     */
    private Bitmap createCircleBitmap(int sizePx, int color) {
        Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float r = sizePx / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        canvas.drawCircle(r, r, r - 1.5f, paint);
        return bmp;
    }

    /**
     * Same filled circle without the ring, relying on Paint's default FILL style. The parameters
     * come in the reverse order of createCircleBitmap's, colour first and size second.
     */
    private Bitmap drawCircleBitmap(int color, int sizePx) {
        Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float r = sizePx / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bmp;
    }
}
