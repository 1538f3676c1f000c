/*
 * Registers each CustomRenderer as its own mapLibre CustomLayer and remembers the layer id per
 * renderer, so remove and clear can later take those layers out of the style. Built with a
 * MapLibreMap the manager is ready at once; built with a MapView it becomes ready in the
 * getMapAsync callback, and add, remove and clear calls made before that are queued and replayed
 * in call order. A style that is missing when an action runs is not waited for.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.CustomLayer;

/**
 * 自定义底层渲染器管理器。负责把业务侧的 {@link CustomRenderer} 注册为 mapLibre
 * {@link CustomLayer} 并跟踪以支持 {@link #remove(CustomRenderer)} 与 {@link #clear()}。
 *
 * <p>地图未就绪前的操作会排队，就绪后按顺序执行。</p>
 */
class CustomRendererManager {

    private static final String TAG = "CustomRendererManager";
    private static final String LAYER_ID_PREFIX = "melravan-custom-renderer-";

    private MapLibreMap maplibreMap;
    /**
     * Insertion-ordered map from renderer to layer id; keys follow the renderer's equals and
     * hashCode, so one renderer maps to one layer.
     */
    private final Map<CustomRenderer, String> layerIds = new LinkedHashMap<>();
    private int counter = 0;

    private boolean ready = false;
    private final List<Runnable> pendingActions = new ArrayList<>();

    CustomRendererManager(MapLibreMap maplibreMap) {
        this.maplibreMap = maplibreMap;
        markReady();
    }

    CustomRendererManager(org.maplibre.android.maps.MapView mapView) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapLibreMap map) {
                maplibreMap = map;
                markReady();
            }
        });
    }

    // ===== 就绪可执行调度队列 =====

    private void markReady() {
        // ready is set before flush, so an action that calls add or remove during the replay runs
        // inline instead of being appended to the list being iterated.
        ready = true;
        flush();
    }

    private void runWhenReady(Runnable action) {
        if (ready) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    private void flush() {
        for (Runnable action : pendingActions) action.run();
        pendingActions.clear();
    }

    // ===== 公开 API =====

    /**
     * 注册自定义渲染器。地图未就绪时排队到就绪后添加；style 未加载则跳过。
     */
    void add(CustomRenderer renderer) {
        if (renderer == null) return;
        runWhenReady(() -> {
            // Checked when the add runs, so an add queued twice before ready registers the
            // renderer once.
            if (layerIds.containsKey(renderer)) return;
            Style style = maplibreMap.getStyle();
            // A skipped add leaves the renderer untracked, so a later add can register it once the
            // style exists.
            if (style == null) {
                SFMLog.w(TAG, "add: style 未就绪，跳过（请在地图加载完成后再注册）");
                return;
            }
            // Ids run melravan-custom-renderer-0, -1 and so on. The counter only grows, so ids are
            // never reused.
            String layerId = LAYER_ID_PREFIX + (counter++);
            CustomRendererHostBridge bridge = new CustomRendererHostBridge(renderer);
            style.addLayer(new CustomLayer(layerId, bridge));
            layerIds.put(renderer, layerId);
        });
    }

    /**
     * 注销单个渲染器。
     */
    void remove(CustomRenderer renderer) {
        if (renderer == null) return;
        runWhenReady(() -> {
            // The entry is dropped before the style check, so when there is no style the renderer
            // is forgotten without a removeLayer call.
            String layerId = layerIds.remove(renderer);
            if (layerId == null) return;
            Style style = maplibreMap.getStyle();
            if (style == null) return;
            style.removeLayer(layerId);
        });
    }

    /**
     * 清空所有渲染器。
     */
    void clear() {
        runWhenReady(() -> {
            if (layerIds.isEmpty()) return;
            Style style = maplibreMap.getStyle();
            if (style == null) {
                layerIds.clear();
                return;
            }
            for (String layerId : layerIds.values()) {
                style.removeLayer(layerId);
            }
            layerIds.clear();
        });
    }
}
