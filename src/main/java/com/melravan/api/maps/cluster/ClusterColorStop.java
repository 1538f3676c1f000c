/*
 * Immutable threshold and color pair; ClusterOverlay steps cluster circle color on point_count
 * across a list of these.
 */
package com.melravan.api.maps.cluster;

/**
 * 聚合点颜色阶梯
 */
public class ClusterColorStop {
    private final int threshold;
    private final int color;

    public ClusterColorStop(int threshold, int color) {
        this.threshold = threshold;
        this.color = color;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getColor() {
        return color;
    }
}
