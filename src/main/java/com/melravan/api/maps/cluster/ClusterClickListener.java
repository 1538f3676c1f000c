package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;

import java.util.List;

/**
 * 聚合的点击监听
 */
public interface ClusterClickListener {
    /**
     * 处理点击动作
     *
     * @param clickMarker       点中的 Marker；通过图层点击触发时为 null
     * @param clusterMarkerList 聚合内的元素集合
     * @param clusterCount      点击的聚合点中的元素数量；单点为 1，未知时为 -1
     * @param position          点击的聚合点或单点的位置
     */
    void onClick(Marker clickMarker, List<ClusterItem> clusterMarkerList, int clusterCount, LatLng position);
}
