package com.melravan.api.maps;

/**
 * 地图镜头更新指令的外观包装，对应 mapLibre 仓库里的 {@link org.maplibre.android.camera.CameraUpdate}。
 *
 * <p>由 {@link CameraUpdateFactory} 创建，内部持有 mapLibre 原生 update。</p>
 */
public final class CameraUpdate {

    private final org.maplibre.android.camera.CameraUpdate mapLibreUpdate;

    /**
     * Package-private, so only CameraUpdateFactory builds instances and callers never handle the
     * mapLibre type.
     */
    CameraUpdate(org.maplibre.android.camera.CameraUpdate mapLibreUpdate) {
        this.mapLibreUpdate = mapLibreUpdate;
    }

    org.maplibre.android.camera.CameraUpdate getMapLibreUpdate() {
        return mapLibreUpdate;
    }
}
