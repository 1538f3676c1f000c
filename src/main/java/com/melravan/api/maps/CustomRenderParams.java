/*
 * Plain value object built once per frame by the renderer bridge and passed to
 * CustomRenderer.onRender; every field is public and final.
 */
package com.melravan.api.maps;

/**
 * SDK 自有的自定义渲染参数对象。
 *
 * <p>每字段与 {@link org.maplibre.android.style.layers.CustomLayerRenderParameters} 对齐，
 * 业务代码无需 import mapLibre。</p>
 */
public final class CustomRenderParams {

    public final double width;
    public final double height;
    public final double latitude;
    public final double longitude;
    public final double zoom;
    public final double bearing;
    public final double pitch;
    public final double fieldOfView;
    /**
     * The reference is final, but the elements stay writable; the bridge fills this with a fresh
     * clone each frame, so a renderer's changes stay in that frame's copy.
     */
    public final float[] projectionMatrix;

    public CustomRenderParams(double width,
                              double height,
                              double latitude,
                              double longitude,
                              double zoom,
                              double bearing,
                              double pitch,
                              double fieldOfView,
                              float[] projectionMatrix) {
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
        this.fieldOfView = fieldOfView;
        this.projectionMatrix = projectionMatrix;
    }
}
