/*
 * Keeps a piece of text and its style, and creates a text-mode GenericOverlayImpl on the first
 * onDraw that finds a map controller, text and position. After that, each onDraw pushes every
 * field into the same overlay. Setters called before the overlay exists only store their value.
 */
package com.melravan.api.maps;

import android.graphics.Color;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.TextOptions;

/**
 * 手势绘制 — 文字工具类。
 *
 * <p>底层渲染通过 {@link GenericOverlayImpl} 的文字模式。</p>
 */
public class ExtralDrawText extends ExtralBaseDraw {

    private String text;
    private LatLng position;
    /**
     * Defaults follow TextOptions: black, size 14, no background, centred, no rotation.
     */
    private int textColor = Color.BLACK;
    private float fontSize = 14f;
    private int backgroundColor = 0;
    private int align = TextOptions.ALIGN_CENTER;
    private float rotation = 0f;

    /**
     * Static and shared by all text tools, so ids such as extral-text-0 and extral-text-1 are
     * distinct across instances.
     */
    private static int textCounter = 0;

    public ExtralDrawText(MapView mapView) {
    }

    @Override
    public void onDraw() {
        // Text and position are required; until both are set nothing is created.
        if (mapController == null || text == null || position == null) return;

        if (overlay == null) {
            // The id is taken only when an overlay is created and stays fixed for it, so a tool
            // that never draws uses no number.
            GenericOverlayImpl impl = new GenericOverlayImpl(
                    "extral-text-" + textCounter++,
                    text, position, textColor, fontSize, rotation, backgroundColor, align);
            impl.setMapController(mapController);
            // The renderer is still null before addToMap, so these calls only store values that
            // the first render then uses; setZIndex also asks the controller to reorder.
            impl.setVisible(visible);
            impl.setZIndex(zIndex);
            // With a null map, addToMap returns early, but the impl is still kept as the overlay,
            // so later calls update that undrawn instance instead of creating another.
            impl.addToMap(mapController.getMapLibreMap(), mapController.getMapLibreMapView());
            overlay = impl;
        } else {
            GenericOverlayImpl exist = (GenericOverlayImpl) overlay;
            // Each setter below runs its own updateRender, so one onDraw clears and redraws the
            // overlay several times.
            exist.setText(text);
            exist.setPosition(position);
            exist.setTextColor(textColor);
            exist.setFontSize(fontSize);
            exist.setBackgroundColor(backgroundColor);
            exist.setAlign(align);
            exist.setVisible(visible);
            exist.setZIndex(zIndex);
        }
    }

    public void setText(String text) {
        this.text = text;
        // Setting text or position to null after creation makes onDraw return early, so the
        // previous text stays drawn.
        if (overlay != null) onDraw();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (overlay != null) onDraw();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (overlay != null) onDraw();
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        if (overlay != null) onDraw();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (overlay != null) onDraw();
    }

    public void setAlign(int align) {
        this.align = align;
        if (overlay != null) onDraw();
    }
}
