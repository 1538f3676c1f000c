/*
 * Static map helpers: converting screen pixels to ground meters at a zoom level, scaling meter
 * offsets to degree offsets with fixed factors, formatting a zoom and tile descriptor string, and
 * an AOI lookup whose two overloads answer only through a callback. AOIParams carries the request
 * settings, and RequestCallBack receives a success flag plus a result string.
 */
package com.melravan.api.maps.utils;

public class AoiInfoUtil {
    /**
     * Degrees per meter, used by meters2Lat and meters2Lng.
     */
    private static final double LAT_PER_METER = 9.043667366888751E-6;
    private static final double LNG_PER_METER = 8.983152841195214E-6;

    public AoiInfoUtil() {
    }

    /**
     * Reports failure at once: a non-null callback gets false and a null result, and cityCode is
     * not read; with a null callback the call does nothing.
     */
    public static void getAoiInfo(String cityCode, RequestCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBack(false, null);
        }
    }

    /**
     * Same outcome as the city-code overload; the coordinates and params are not read.
     */
    public static void getAoiInfo(double x, double y, AOIParams params, RequestCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBack(false, null);
        }
    }

    public static double pixels2Meters(int pixels, int zoomLevel) {
        // The cosine of zero degrees is 1, so this equals pixels * resolution(zoomLevel); for
        // example, 256 pixels at zoom 8 gives 256 * 156543.03392 / 256 = 156543.03392.
        return 156543.03392D * pixels * Math.cos(Math.toRadians(0.0)) / Math.pow(2.0D, zoomLevel);
    }

    public static String titleBounds(int minZoom, int maxZoom, int x, int y) {
        return "minZoom=" + minZoom + ",maxZoom=" + maxZoom + ",x=" + x + ",y=" + y;
    }

    public static double resolution(int zoom) {
        // The value halves with each zoom step: zoom 0 gives 156543.03392 and zoom 1 gives
        // 78271.51696.
        return 156543.03392D / Math.pow(2.0D, zoom);
    }

    public static double meters2Lat(double meters) {
        // A linear scaling only; 1000 meters gives about 0.00904 degrees.
        return meters * LAT_PER_METER;
    }

    public static double meters2Lng(double meters) {
        return meters * LNG_PER_METER;
    }

    public static class AOIParams {
        private String pointUrl;
        private String token;
        private String partnerId;
        private String serviceCode;
        private String cityCode;

        public AOIParams() {
        }

        public String getPointUrl() {
            return this.pointUrl;
        }

        public void setPointUrl(String pointUrl) {
            this.pointUrl = pointUrl;
        }

        public String getToken() {
            return this.token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPartnerId() {
            return this.partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getServiceCode() {
            return this.serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getCityCode() {
            return this.cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }

    public interface RequestCallBack {
        void onCallBack(boolean success, String result);
    }
}
