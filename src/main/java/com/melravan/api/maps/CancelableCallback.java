package com.melravan.api.maps;

/**
 * 镜头动画完成 / 取消回调，对应 mapLibre 仓库里的 {@link org.maplibre.android.maps.MapLibreMap.CancelableCallback}。
 */
public interface CancelableCallback {

    /**
     * Called when the camera animation completes. onCancel is called instead when it is
     * interrupted.
     */
    void onFinish();

    void onCancel();
}
