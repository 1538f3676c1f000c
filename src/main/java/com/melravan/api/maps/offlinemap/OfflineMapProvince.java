package com.melravan.api.maps.offlinemap;

/**
 * 离线地图省份信息。
 * <p>OfflineMapManager 目前只返回空列表或 null，没有成员被使用。</p>
 */
public class OfflineMapProvince {

    public OfflineMapProvince() {
    }
}
