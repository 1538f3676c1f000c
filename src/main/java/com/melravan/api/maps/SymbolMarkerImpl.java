/*
 * Keeps one map marker's state (position, anchor, rotation, icons, title, visibility) and draws it
 * through an OverlayRenderer addressed by the marker's generated id. addToMap must run first: it
 * creates the renderer and hands doRender to withStyle, and before that the setters only store
 * values. Most setters call triggerUpdate, which clears the renderer and draws again from
 * currentFrameBitmap. currentFrameBitmap picks the current animation frame, then the single icon,
 * then a shared default bitmap. A main-looper Handler cycles multi-frame icons, and an info window
 * View added to the MapView follows the marker through a camera-move listener until it is hidden
 * or removed.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.maplibre.android.maps.MapLibreMap;

/**
 * Marker 实现。内部按 id 维护；支持静态图标、多帧动画图标与信息框。
 * 对外由 {@link Marker} 包装。
 */
public class SymbolMarkerImpl implements OverlayImpl {

    /**
     * Per-class counter that yields ids such as melravan-marker-0, melravan-marker-1; the id is the key
     * passed to every renderer call.
     */
    private static int counter = 0;

    /**
     * Fixed at construction from the static counter and passed to every renderer call, so this
     * marker's drawing is addressed by it.
     */
    private final String id;
    /**
     * Set only by addToMap; while null, pixel positioning and the info window methods return
     * without doing anything.
     */
    private MapLibreMap maplibreMap;
    private org.maplibre.android.maps.MapView mapView;
    /**
     * Null until addToMap, so before that triggerUpdate and doRender do nothing and setters only
     * store values.
     */
    private OverlayRenderer renderer;
    /** 所属 MapController，删除时从控制器移除 */
    private MapController mapController;

    private LatLng position;
    /**
     * Anchor as fractions of the icon size; updateInfoWindowPosition treats ay as the fraction of
     * icon height above the anchor point, so the default 0.5, 1.0 puts the icon's bottom centre on
     * the position.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotateAngle = 0f;
    /**
     * Not passed to the renderer; setZIndex asks MapController to reorder the overlays instead.
     */
    private float zIndex;
    private boolean visible = true;
    private boolean flat;
    private boolean draggable;
    private String title;
    /**
     * Unlike title, the snippet is not passed to the renderer and only appears in the default info
     * window.
     */
    private String snippet;

    private BitmapDescriptor icon;
    /**
     * Animation frames; when non-empty they take precedence over icon in currentFrameBitmap, and
     * more than one frame starts the frame loop.
     */
    private ArrayList<BitmapDescriptor> icons;

    /**
     * Frame delay in milliseconds, read again on every tick with values below 1 treated as 1, so a
     * change applies from the next frame.
     */
    private int period = 20;
    private int frameIndex = 0;
    private Handler frameHandler;
    /**
     * Advances one frame, pushes only the new image to the renderer, then reposts itself; the loop
     * ends when stopFrameAnimation removes the callback or remove() clears frameHandler.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // With no frames the size is 1, so frameIndex stays 0; with 3 frames the index runs 0,
            // 1, 2, 0.
            int size = Math.max(1, (icons==null ? 1 : icons.size()));
            frameIndex = (frameIndex + 1) % size;
            Bitmap b = currentFrameBitmap();
            if (renderer != null) {
                renderer.updateIconImage(id, b);
            }
            int p = Math.max(1, period);
            if (frameHandler != null) {
                frameHandler.postDelayed(this, p);
            }
        }
    };

    /**
     * Set once by remove(); afterwards doRender and triggerUpdate return at once.
     */
    private boolean removed = false;

    /** 是否正在展示信息框 */
    private boolean infoWindowShown = false;
    /** 是否启用信息框 */
    private boolean infoWindowEnable = true;
    /** 当前展示的信息框 View（挂载到 MapView 上） */
    private View infoWindowView;
    /** 相机移动监听，用于信息框跟随地图 */
    private MapLibreMap.OnCameraMoveListener infoWindowCameraListener;

    /**
     * Caller data carried with the marker; this class only stores and returns it.
     */
    private Object object;

    /** 默认 marker 位图缓存 */
    private static Bitmap defaultMarkerBitmapCache;

    public SymbolMarkerImpl() {
        this.id = "melravan-marker-" + (counter++);
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.mapView = mapView;
        this.renderer = new OverlayRenderer(maplibreMap);
        // doRender is handed to withStyle, and doRender itself draws nothing until a position has
        // been set.
        this.renderer.withStyle(this::doRender);
    }

    /** 设置所属 MapController，用于删除时从控制器移除 */
    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    /** 所属 MapController */
    public MapController getMapController() {
        return mapController;
    }

    private void doRender() {
        // Without a position there is nothing to place, so a marker added before setPosition stays
        // undrawn until the first setPosition.
        if (removed || renderer == null || position == null) return;
        Bitmap b = currentFrameBitmap();
        // zIndex and snippet are not passed; visibility is handed to the renderer rather than
        // handled by skipping the draw.
        renderer.renderSymbolMarker(id, position, b, anchorU, anchorV, rotateAngle, visible, flat, title);
    }

    /**
     * Fallback order: the frame at frameIndex modulo the frame count, then the single icon, then
     * the shared default; a frame with a null bitmap falls through, e.g. frames [A, null] at
     * frameIndex 1 give the single icon.
     */
    private Bitmap currentFrameBitmap() {
        if (icons != null && !icons.isEmpty()) {
            int f = frameIndex % icons.size();
            BitmapDescriptor bd = icons.get(f);
            if (bd != null && bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }
        if (icon != null && icon.getBitmap() != null) {
            return icon.getBitmap();
        }
        // 没有自定义 icon 时使用默认 marker 图标
        return createDefaultMarkerBitmap();
    }

    /**
     * 触发内部重渲染但不改变任何外部属性。
     * 若 marker 已 {@link #remove()}、或尚未 {@link #addToMap}，直接返回，等价于 no-op。
     */
    public void triggerUpdate() {
        if (removed) return;
        if (renderer != null) {
            // 移除后重新构建
            renderer.removeAll();
            // Everything this renderer drew is cleared before drawing again, so a changed property
            // never leaves the old symbol behind.
            doRender();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng pos) {
        this.position = pos;
        triggerUpdate();
        // The bubble is placed from the marker's screen point, so it moves here when the position
        // changes; camera moves are handled by the listener instead.
        if (this.infoWindowShown) {
            updateInfoWindowPosition();
        }
    }

    /**
     * Converts screen pixels through the current projection; before addToMap the call is ignored.
     */
    public void setPositionByPixels(int x, int y) {
        if (maplibreMap != null && mapView != null) {
            PointF p = new PointF(x, y);
            org.maplibre.android.geometry.LatLng ll = maplibreMap.getProjection().fromScreenLocation(p);
            setPosition(LatLng.fromMapLibre(ll));
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        // The single icon replaces the frames, which currentFrameBitmap would draw first.
        this.icons = null;
        // Stops any running frame loop, which would otherwise keep pushing frame images over the
        // new icon.
        stopFrameAnimation();
        triggerUpdate();
        // The icon size feeds the bubble offset in updateInfoWindowPosition, so a new icon can
        // move the bubble.
        if (this.infoWindowShown) {
            updateInfoWindowPosition();
        }
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        // For a null or empty list only the field changes; icon, animation and drawing are left as
        // they are.
        if (icons != null && !icons.isEmpty()) {
            // The first frame also becomes icon, so getIcon reports it.
            this.icon = icons.get(0);
            this.frameIndex = 0;
            // A single frame needs no loop, so a loop still running from an earlier list is
            // stopped.
            if (icons.size() > 1) {
                startFrameAnimation();
            } else {
                stopFrameAnimation();
            }
            triggerUpdate();
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        triggerUpdate();
        if (this.infoWindowShown) {
            updateInfoWindowPosition();
        }
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
        triggerUpdate();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // 按 zIndex 重排所有覆盖物
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Showing restarts the frame loop and rebuilds the info window if it was open when hidden,
        // since hiding removes the View and listener but leaves infoWindowShown true.
        if (visible) {
            if (icons != null && icons.size() > 1) {
                startFrameAnimation();
            }
            if (this.infoWindowShown && this.infoWindowView == null) {
                showInfoWindow();
            }
        } else {
            stopFrameAnimation();
            // 隐藏时移除相机跟随监听与信息框 View
            if (infoWindowCameraListener != null && maplibreMap != null) {
                maplibreMap.removeOnCameraMoveListener(infoWindowCameraListener);
                infoWindowCameraListener = null;
            }
            if (infoWindowView != null && mapView != null) {
                mapView.removeView(infoWindowView);
                infoWindowView = null;
            }
        }
        triggerUpdate();
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        triggerUpdate();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        // 同步到 MapController 的可拖拽状态
        if (mapController != null) {
            // Passes the new state to MapController; without a controller the flag is only stored.
            mapController.syncDraggableState(this, draggable);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        triggerUpdate();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        // No redraw is needed; the default info window reads the snippet when it is next built.
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getPeriod() {
        return period;
    }

    /** 设置多帧动画的帧间隔（ms） */
    public void setPeriod(int period) {
        // Applies at the next scheduled tick; values below 1 behave as 1 ms.
        this.period = period;
    }

    private void startFrameAnimation() {
        if (icons == null || icons.size() <= 1) return;
        // Removing any pending tick first keeps only one callback posted, so repeated calls such
        // as setVisible(true) do not speed the animation up.
        stopFrameAnimation();
        if (frameHandler == null) {
            // The main looper keeps frame updates on the UI thread, where the renderer and views
            // are used.
            frameHandler = new Handler(Looper.getMainLooper());
        }
        int delay = Math.max(1, period);
        frameHandler.postDelayed(frameRunnable, delay);
    }

    private void stopFrameAnimation() {
        if (frameHandler != null) {
            frameHandler.removeCallbacks(frameRunnable);
        }
    }

    @Override
    public void bringToFront() {
        // No separate ordering step here; the marker is just redrawn through triggerUpdate.
        triggerUpdate();
    }

    /** 当前是否正在显示信息框 */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * 显示信息框（先隐藏已显示的信息框）。
     */
    public void showInfoWindow() {
        // Needs the map, its view and a position; otherwise it returns and infoWindowShown keeps
        // its previous value.
        if (mapView == null || maplibreMap == null || position == null) return;
        // Clears any previous bubble and listener first, so only one of each is attached.
        hideInfoWindow();

        Context context = mapView.getContext();
        MapController.InfoWindowAdapter infoWindowAdapter = null;
        MapController.OnInfoWindowClickListener onInfoWindowClickListener = null;
        if (mapController != null) {
            // The adapter and click listener are read from MapController's private fields by
            // reflection; if that throws, both stay null and the default bubble is shown with no
            // click callback.
            try {
                Field iwaField = MapController.class.getDeclaredField("infoWindowAdapter");
                iwaField.setAccessible(true);
                infoWindowAdapter = (MapController.InfoWindowAdapter) iwaField.get(mapController);
                Field iwcField = MapController.class.getDeclaredField("onInfoWindowClickListener");
                iwcField.setAccessible(true);
                onInfoWindowClickListener = (MapController.OnInfoWindowClickListener) iwcField.get(mapController);
            } catch (Exception ignored) {
            }
        }

        Marker marker = new Marker(this);
        // Lookup order: the adapter's full window, then its contents wrapped in the default
        // bubble, then the default bubble with title and snippet.
        View infoView = (infoWindowAdapter != null) ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (infoView == null) {
            View customContents = (infoWindowAdapter != null) ? infoWindowAdapter.getInfoContents(marker) : null;
            infoView = createDefaultInfoWindowView(context, customContents);
        }
        // No custom view and no title or snippet leaves nothing to show, so the window is not
        // opened.
        if (infoView == null) return;

        final MapController.OnInfoWindowClickListener clickListener = onInfoWindowClickListener;
        // A tap reports a fresh Marker wrapper to the listener, if any, and then closes the
        // window.
        infoView.setOnClickListener(v -> {
            Marker m = new Marker(SymbolMarkerImpl.this);
            if (clickListener != null) {
                clickListener.onInfoWindowClick(m);
            }
            hideInfoWindow();
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Position comes from setX and setY in updateInfoWindowPosition, not from layout gravity.
        mapView.addView(infoView, lp);
        infoWindowView = infoView;
        infoWindowShown = true;

        updateInfoWindowPosition();

        // The reference is kept so hideInfoWindow and setVisible can unregister this same listener
        // object.
        infoWindowCameraListener = this::updateInfoWindowPosition;
        maplibreMap.addOnCameraMoveListener(infoWindowCameraListener);
    }

    /** 带指向三角的气泡 Drawable，信息框默认背景 */
    private static class BubbleDrawable extends Drawable {
        private final Paint fillPaint;
        private final Paint strokePaint;
        private final Paint shadowPaint;
        /**
         * Corner radius and triangle sizes are stored in pixels, scaled from dp by density at
         * construction.
         */
        private final float radius;
        private final float triHalf;
        private final float triHeight;
        private final float density;

        BubbleDrawable(Context context) {
            density = context.getResources().getDisplayMetrics().density;
            radius = 8f * density;
            triHalf = 7f * density;
            triHeight = 8f * density;

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(0xFFCCCCCC);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1f);

            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(0x33000000);
            shadowPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // The body fills the width from the top to triHeight above the tip, and the tip sits
            // shadowOff above the bottom so the shadow, the same shape shifted down, still fits; a
            // 100x60 bound at density 2 gives shadowOff 4, tipY 56 and bodyBottom 40.
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            float cx = w / 2f;
            float shadowOff = 2f * density;

            // 三角尖端（为阴影留出 shadowOff）
            float tipY = h - shadowOff;
            float bodyRight = w;
            float bodyLeft = 0;
            float bodyTop = 0;
            float bodyBottom = tipY - triHeight;

            RectF bodyRect = new RectF(bodyLeft, bodyTop, bodyRight, bodyBottom);

            // 阴影
            Path shadowPath = new Path();
            shadowPath.addRoundRect(new RectF(bodyLeft, bodyTop + shadowOff,
                    bodyRight, bodyBottom + shadowOff), radius, radius, Path.Direction.CW);
            shadowPath.moveTo(cx - triHalf, bodyBottom + shadowOff);
            shadowPath.lineTo(cx + triHalf, bodyBottom + shadowOff);
            shadowPath.lineTo(cx, tipY + shadowOff);
            shadowPath.close();
            canvas.drawPath(shadowPath, shadowPaint);

            // 主体 + 三角
            Path bubblePath = new Path();
            bubblePath.addRoundRect(bodyRect, radius, radius, Path.Direction.CW);
            bubblePath.moveTo(cx - triHalf, bodyBottom);
            bubblePath.lineTo(cx + triHalf, bodyBottom);
            bubblePath.lineTo(cx, tipY);
            bubblePath.close();
            canvas.drawPath(bubblePath, fillPaint);

            // 描边（圆角矩形轮廓 + 三角两斜边）
            Path strokePath = new Path();
            // 左下起点
            strokePath.moveTo(cx - triHalf, bodyBottom);
            // The outline starts at the left end of the triangle's base and runs round the body,
            // arc by arc clockwise, then down the two slanted sides, so the base line where
            // triangle meets body is never stroked.
            strokePath.lineTo(bodyLeft + radius, bodyBottom);
            strokePath.arcTo(new RectF(bodyLeft, bodyBottom - radius * 2, bodyLeft + radius * 2, bodyBottom), 90, 90);
            strokePath.lineTo(bodyLeft, bodyTop + radius);
            strokePath.arcTo(new RectF(bodyLeft, bodyTop, bodyLeft + radius * 2, bodyTop + radius * 2), 180, 90);
            strokePath.lineTo(bodyRight - radius, bodyTop);
            strokePath.arcTo(new RectF(bodyRight - radius * 2, bodyTop, bodyRight, bodyTop + radius * 2), 270, 90);
            strokePath.lineTo(bodyRight, bodyBottom - radius);
            strokePath.arcTo(new RectF(bodyRight - radius * 2, bodyBottom - radius * 2, bodyRight, bodyBottom), 0, 90);
            strokePath.lineTo(cx + triHalf, bodyBottom);
            // 三角斜边
            strokePath.lineTo(cx, tipY);
            strokePath.lineTo(cx - triHalf, bodyBottom);
            strokePath.close();
            canvas.drawPath(strokePath, strokePaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Only the fill follows alpha and colour filter; stroke and shadow keep their own
            // colours.
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent because the rounded corners and the shadow leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * 创建默认信息框：气泡背景，内含自定义内容或标题与摘要。
     */
    private View createDefaultInfoWindowView(Context context, View customContent) {
        LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);

        int hPad = dp(context, 14);
        int vPad = dp(context, 10);
        int triH = dp(context, 8);
        // Extra bottom padding equal to the 8dp triangle height keeps the content inside the body,
        // above the pointer.
        rootContainer.setPadding(hPad, vPad, hPad, vPad + triH);

        rootContainer.setBackground(new BubbleDrawable(context));

        if (customContent != null) {
            rootContainer.addView(customContent);
        } else {
            // Each text row is added only when non-empty, and the 3dp gap goes on the snippet only
            // when a title sits above it.
            if (this.title != null && !this.title.isEmpty()) {
                TextView titleTv = new TextView(context);
                titleTv.setText(this.title);
                titleTv.setTextColor(0xFF222222);
                titleTv.setTextSize(15);
                titleTv.setTypeface(Typeface.DEFAULT_BOLD);
                rootContainer.addView(titleTv);
            }
            if (this.snippet != null && !this.snippet.isEmpty()) {
                TextView snipTv = new TextView(context);
                snipTv.setText(this.snippet);
                snipTv.setTextColor(0xFF666666);
                snipTv.setTextSize(13);
                if (this.title != null && !this.title.isEmpty()) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = dp(context, 3);
                    snipTv.setLayoutParams(lp);
                }
                rootContainer.addView(snipTv);
            }
        }
        // Null when there is neither custom content nor text, which makes showInfoWindow stop.
        if (rootContainer.getChildCount() == 0 && customContent == null) return null;
        return rootContainer;
    }

    /**
     * 隐藏信息框
     */
    public void hideInfoWindow() {
        // With nothing shown, each step is skipped and only the flag is cleared.
        if (infoWindowCameraListener != null && maplibreMap != null) {
            maplibreMap.removeOnCameraMoveListener(infoWindowCameraListener);
            infoWindowCameraListener = null;
        }
        if (infoWindowView != null && mapView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
        infoWindowShown = false;
    }

    /**
     * 更新信息框位置，跟随 Marker 在屏幕位置移动。
     */
    private void updateInfoWindowPosition() {
        if (infoWindowView == null || position == null || maplibreMap == null || mapView == null) return;
        // Runs on every camera move, projecting the marker's geographic position to screen pixels.
        PointF screen = maplibreMap.getProjection().toScreenLocation(position.toMapLibre());

        // UNSPECIFIED lets the bubble take its content size, since it was added with WRAP_CONTENT
        // and may not have been laid out yet.
        infoWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = infoWindowView.getMeasuredWidth();
        int h = infoWindowView.getMeasuredHeight();
        float density = mapView.getContext().getResources().getDisplayMetrics().density;

        // Worked case: anchor 0.5, 1.0, icon 40x60, marker at screen (200, 300), bubble 120x50,
        // density 2 give centre x 200 and bottom y 240, so X = 140 and Y = 240 - 50 - 8 = 182.
        float ax = getAnchorU(), ay = getAnchorV();
        Bitmap bitmap = currentFrameBitmap();
        // Without a bitmap a 96x96 icon is assumed.
        int bw = bitmap != null ? bitmap.getWidth() : 96;
        int bh = bitmap != null ? bitmap.getHeight() : 96;
        // 图标水平中心 = 锚点屏幕 x - (ax - 0.5) * 图标宽
        float bubbleCenterX = screen.x - (ax - 0.5f) * bw;
        // 气泡底端对齐图标顶端 = 锚点屏幕 y - ay * 图标高
        float bubbleBottomY = screen.y - ay * bh;
        // 气泡水平居中于 bubbleCenterX，并再向上偏移 4dp
        infoWindowView.setX(bubbleCenterX - w / 2f);
        infoWindowView.setY(bubbleBottomY - h - 4 * density);
    }

    private int dp(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 + 0.5, truncated to 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 从地图删除该 Marker。删除后停止动画并隐藏信息框，地图上不再显示；
     * 若持有 MapController 则从控制器中移除。调用 remove() 后不应再使用该对象。
     */
    @Override
    public void remove() {
        // Marks the marker removed first, so later setters skip drawing.
        removed = true;
        stopFrameAnimation();
        if (frameHandler != null) {
            // Clearing the handler also keeps a tick that is already running from posting itself
            // again.
            frameHandler = null;
        }
        hideInfoWindow();
        if (renderer != null) {
            renderer.removeAll();
        }
        if (mapController != null) {
            // The controller is told last, after this marker's animation, bubble and drawing are
            // gone.
            mapController.removeOverlay(this);
        }
    }

    /** 获取默认 marker 位图（首次调用时缓存）。 */
    private Bitmap createDefaultMarkerBitmap() {
        // Held in a static field, so every marker without an icon shares one bitmap from
        // BitmapDescriptorFactory.defaultMarker().
        if (defaultMarkerBitmapCache == null) {
            defaultMarkerBitmapCache = BitmapDescriptorFactory
                    .defaultMarker().getBitmap();
        }
        return defaultMarkerBitmapCache;
    }
}
