/*
 * Immutable threshold and radius pair; ClusterOverlay steps cluster circle radius on point_count,
 * using the first stop as the base.
 */
package com.melravan.api.maps.cluster;

/**
 * 聚合点半径阶梯
 */
public class ClusterRadiusStop {
    private final int threshold;
    private final float radius;

    public ClusterRadiusStop(int threshold, float radius) {
        this.threshold = threshold;
        this.radius = radius;
    }

    public int getThreshold() {
        return threshold;
    }

    public float getRadius() {
        return radius;
    }
}
