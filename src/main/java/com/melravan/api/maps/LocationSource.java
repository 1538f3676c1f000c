package com.melravan.api.maps;

import android.location.Location;

/**
 * 定位源接口。
 * <p>由外部实现并通过 {@link MapController#setLocationSource(LocationSource)} 设置，
 * 地图开启定位时调用 {@link #activate}，关闭时调用 {@link #deactivate}。</p>
 */
public interface LocationSource {

    /**
     * 激活定位源。实现方应保存 listener，并在每次拿到新位置时回调它。
     *
     * @param listener 位置变化监听
     */
    void activate(OnLocationChangedListener listener);

    /**
     * 停止定位，此后不应再回调 activate 传入的 listener。
     */
    void deactivate();

    /**
     * 位置变化监听。
     */
    interface OnLocationChangedListener {
        /**
         * 新位置到达时回调，坐标为 WGS-84。
         *
         * @param location 新位置
         */
        void onLocationChanged(Location location);
    }
}
