/*
 * Holds a growable list of cluster items and derives the cluster center as the plain arithmetic
 * mean of their latitudes and longitudes.
 */
package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合对象实体类，每个聚合对象都有聚合中心和聚合内的元素集合两个属性
 */
public class Cluster {
    private final List<ClusterItem> clusterItems;

    public Cluster() {
        clusterItems = new ArrayList<>();
    }

    /**
     * 获取聚合结点元素的数量
     *
     * @return 聚合元素数量
     */
    public int getClusterCount() {
        return clusterItems.size();
    }

    /**
     * 获取聚合中心点坐标
     *
     * @return 聚合中心点坐标
     */
    public LatLng getCenterLatLng() {
        // An empty cluster has no center, so callers get null rather than NaN coordinates from
        // dividing by a count of zero.
        if (clusterItems.isEmpty()) {
            return null;
        }
        double latitude = 0;
        double longitude = 0;
        for (ClusterItem item : clusterItems) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        int count = clusterItems.size();
        // Example: items at (10, 20) and (30, 40) give a center of (20, 30).
        return new LatLng(latitude / count, longitude / count, false);
    }

    /**
     * 获取在聚合中的元素集合，聚合就是一个元素的容器
     *
     * @return 聚合集合
     */
    public List<ClusterItem> getClusterItems() {
        // Returns the internal list itself, so changes made by the caller alter this cluster.
        return clusterItems;
    }

    /**
     * 添加聚合元素
     *
     * @param clusterItem 元素
     */
    public void addClusterItem(ClusterItem clusterItem) {
        // Null items are skipped without notice, so getClusterCount counts only non-null items.
        if (clusterItem != null) {
            clusterItems.add(clusterItem);
        }
    }
}
