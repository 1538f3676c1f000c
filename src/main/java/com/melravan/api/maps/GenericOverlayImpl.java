/*
 * Holds the state of one arc, navigate arrow or text overlay and draws it through an
 * OverlayRenderer. The constructors only store values; addToMap creates the renderer and hands
 * doRender to its withStyle, and until then every setter just records its field. Once a renderer
 * exists, each setter goes through updateRender, which clears what the renderer drew and redraws
 * from the current fields. After remove, the removed flag stops all further drawing, and the
 * controller set by setMapController is asked to drop the overlay and to reorder overlays on
 * zIndex changes.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * 弧线、文字、导航箭头的通用覆盖物实现，使用 OverlayRenderer 统一渲染。
 */
public class GenericOverlayImpl implements OverlayImpl {

    /**
     * 覆盖物类型。
     */
    public enum Type {
        /** 弧线，以采样点折线绘制 */
        ARC,
        /** 导航箭头 */
        NAVIGATE_ARROW,
        /** 文字，仅由文字构造方法使用 */
        TEXT
    }

    /**
     * Passed to every renderer call, so it is the key for this overlay's drawn output.
     */
    private final String id;
    /**
     * Fixed at construction; doRender switches on it. The text constructor always sets TEXT.
     */
    private final Type type;

    // ARC / NAVIGATE_ARROW
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Read only by the ARC and NAVIGATE_ARROW branches of doRender.
     */
    private int color;
    private float width;
    /**
     * Arrow-head colour of a navigate arrow. 0 makes the renderer use the line colour.
     */
    private int sideColor;

    // TEXT
    private String text;
    /**
     * Position, text and their styling are read only by the TEXT branch.
     */
    private LatLng position;
    private int textColor;
    private float fontSize;
    private float rotation;
    private int backgroundColor;
    private int align;

    /**
     * Never passed to the renderer; only getZIndex exposes it, for ordering by the controller.
     */
    private float zIndex;
    private boolean visible = true;

    /**
     * Never reset once set, so setters after remove change fields but never draw again.
     */
    private boolean removed = false;

    /**
     * Stays null until addToMap gets a non-null map; updateRender skips drawing while it is null.
     */
    private OverlayRenderer renderer;
    private MapController mapController;
    private MapLibreMap maplibreMap;

    /**
     * 弧线或导航箭头。
     */
    public GenericOverlayImpl(String id, Type type, List<LatLng> points, int color, float width) {
        this.id = id;
        this.type = type;
        // Copied, so later changes to the caller's list do not reach this overlay.
        if (points != null) this.points.addAll(points);
        this.color = color;
        this.width = width;
    }

    /**
     * 文字。
     */
    public GenericOverlayImpl(String id, String text, LatLng position, int textColor,
                              float fontSize, float rotation, int backgroundColor, int align) {
        this.id = id;
        this.type = Type.TEXT;
        this.text = text;
        this.position = position;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.rotation = rotation;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        // A null map (an extral draw added before the map is ready) leaves the overlay holding
        // its state only; nothing is drawn.
        if (maplibreMap == null) return;
        this.maplibreMap = maplibreMap;
        this.renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    /**
     * Both guards matter: the renderer may not exist yet, and a removed overlay must not reappear.
     */
    private void doRender() {
        if (removed || renderer == null) return;
        switch (type) {
            case ARC:
                // renderLine itself draws nothing for fewer than two points.
                renderer.renderLine(id, points, color, width, visible, false, null, 0f, null);
                break;
            case NAVIGATE_ARROW:
                // The top colour is the line, the side colour the arrow head (0 falls back to the
                // line colour).
                renderer.renderNavigateArrow(id, points, color, sideColor, width, visible);
                break;
            case TEXT:
                renderer.renderText(id, position, text, textColor, fontSize, rotation,
                        backgroundColor, align, visible);
                break;
            default:
                break;
        }
    }

    /**
     * Every change is a full clear and redraw, not an in-place edit. Before addToMap nothing is
     * drawn; the stored values take effect on the first render.
     */
    private void updateRender() {
        if (removed) return;
        if (renderer != null) {
            renderer.removeAll();
            doRender();
        }
    }

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    // ===== OverlayImpl =====

    @Override
    public void bringToFront() {
        // Done by a plain clear and redraw of this overlay's output.
        updateRender();
    }

    @Override
    public void remove() {
        // Set first so that no later call can draw again.
        removed = true;
        if (renderer != null) renderer.removeAll();
        // Without setMapController the controller keeps its reference; only the drawn output is
        // cleared.
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // A zIndex change reorders all overlays through the controller instead of redrawing this
        // one.
        if (mapController != null) mapController.reorderAllByZIndex();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateRender();
    }

    // ===== 弧线 / 导航箭头 =====

    public List<LatLng> getPoints() {
        // Returns a copy, so changing the points always goes through setPoints and its redraw.
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        // A null list leaves the points empty, so an arc then draws nothing.
        this.points.clear();
        if (points != null) this.points.addAll(points);
        updateRender();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updateRender();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        updateRender();
    }

    public int getSideColor() {
        return sideColor;
    }

    public void setSideColor(int sideColor) {
        this.sideColor = sideColor;
        updateRender();
    }

    // ===== 文字 =====

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        updateRender();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        updateRender();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateRender();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateRender();
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        updateRender();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateRender();
    }

    /**
     * No getter exists; only the TEXT branch reads it.
     */
    public void setAlign(int align) {
        this.align = align;
        updateRender();
    }
}
