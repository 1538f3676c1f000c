package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

/**
 * WGS-84 到 GCJ-02（国测局）坐标转换工具。
 * <p>只对中国境内的坐标加偏，境外坐标原样返回。</p>
 */
public final class GcjCoordConverter {

    /** Krasovsky 1940 ellipsoid semi-major axis, used by the GCJ-02 algorithm. */
    private static final double A = 6378245.0;
    /** Krasovsky 1940 first eccentricity squared. */
    private static final double EE = 0.00669342162296594323;

    private GcjCoordConverter() {
    }

    /**
     * 将 WGS-84 坐标转换为 GCJ-02 坐标。
     *
     * @param lat WGS-84 纬度
     * @param lng WGS-84 经度
     * @return GCJ-02 坐标（不做归一化）；境外坐标原样返回
     */
    public static LatLng wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new LatLng(lat, lng, false);
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Offsets in metres on the ellipsoid become degrees via the meridian and parallel radii.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(lat + dLat, lng + dLng, false);
    }

    /**
     * The usual rectangular test for the GCJ-02 area. It also covers a little of the neighbouring
     * countries, which is what the other GCJ-02 implementations do as well.
     */
    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
                + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
