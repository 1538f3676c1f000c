package com.melravan.api.mapcore;

/**
 * 平面点：X 为经度，Y 为纬度
 */
public interface IPoint {
    double getX();

    double getY();

    void set(double x, double y);
}
