/*
 * Forwards each of mapLibre's four custom-layer callbacks to the wrapped CustomRenderer, one to
 * one. Every call is wrapped in a catch of Throwable that logs a warning and returns, so an
 * exception or error thrown by business code never propagates back into mapLibre's rendering
 * callback.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;

import org.maplibre.android.style.layers.CustomLayerHost;
import org.maplibre.android.style.layers.CustomLayerRenderParameters;

/**
 * 把 SDK 的 {@link CustomRenderer} 接口桥接到 mapLibre 的
 * {@link CustomLayerHost} 接口，业务方与 mapLibre 包名彻底解耦。
 *
 * <p>每帧 {@link #onRender(CustomLayerRenderParameters)} 中 mapLibre 给的
 * {@link CustomLayerRenderParameters} 字段会被一一转换到平台无关的
 * {@link CustomRenderParams} 后再交给用户。</p>
 */
class CustomRendererHostBridge implements CustomLayerHost {

    private static final String TAG = "CustomRendererHost";

    private final CustomRenderer renderer;

    CustomRendererHostBridge(CustomRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onInitialize() {
        try {
            renderer.onInitialize();
        } catch (Throwable t) {
            SFMLog.w(TAG, "业务 onInitialize 抛出异常", t);
        }
    }

    @Override
    public void onRender(CustomLayerRenderParameters params) {
        try {
            // A new CustomRenderParams is built for every frame, with a cloned projection matrix;
            // a null matrix throws inside the try, so that frame is logged and skipped without
            // calling onRender.
            CustomRenderParams converted = new CustomRenderParams(
                    params.width,
                    params.height,
                    params.latitude,
                    params.longitude,
                    params.zoom,
                    params.bearing,
                    params.pitch,
                    params.fieldOfView,
                    params.projectionMatrix.clone()
            );
            renderer.onRender(converted);
        } catch (Throwable t) {
            SFMLog.w(TAG, "业务 onRender 抛出异常", t);
        }
    }

    @Override
    public void onContextLost() {
        try {
            renderer.onContextLost();
        } catch (Throwable t) {
            SFMLog.w(TAG, "业务 onContextLost 抛出异常", t);
        }
    }

    @Override
    public void onDeinitialize() {
        try {
            renderer.onDeinitialize();
        } catch (Throwable t) {
            SFMLog.w(TAG, "业务 onDeinitialize 抛出异常", t);
        }
    }
}
