/*
 * Keeps process-wide search settings in a lazily created singleton: the server host, API key and
 * one endpoint path per service. getHost resolves the host in this order: a value from setHost,
 * then the "search_server_url" config key read through ConfigerHelper, then the application's
 * manifest metadata, then the built-in default. The lookup is attempted at most once per process.
 * The path fields have defaults and plain setters, with no validation.
 */
package com.melravan.api.search.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.ConfigerHelper;

/**
 * Global search SDK configuration.
 */
public final class SFMSearchConfig {
    private static final String DEFAULT_HOST = "https://gis-apis.example";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SFMSearchConfig sInstance;

    private String host;
    private String apiKey;
    private String tipsPath = "/opsdkapi/v2/bs/tips";
    private String placeSearchPath = "/opsdkapi/v2/place/search";
    private String geoPath = "/opsdkapi/v2/geocode/geo";
    private String rgeoPath = "/opsdkapi/v2/geocode/rgeo";
    private String drivingPath = "/opsdkapi/v2/middleService/normalCarRoutePlan";
    private String truckPath = "/opsdkapi/v2/middleService/carRoutePlan";
    private String ridingPath = "/opsdkapi/v2/middleService/bikeRoutePlan";
    private String districtPath = "/opsdkapi/v2/getCityInfo";
    /**
     * Set on the first getHost call that finds no host. Config and metadata are consulted at most
     * once, and later calls return the default without retrying, even with a non-null context. A
     * first call with a null context therefore disables the lookup for good.
     */
    private boolean hostInitialized;

    private SFMSearchConfig() {
    }

    public static SFMSearchConfig getInstance() {
        if (sInstance == null) {
            synchronized (SFMSearchConfig.class) {
                if (sInstance == null) {
                    sInstance = new SFMSearchConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * A non-empty cached host short-circuits every lookup. Exceptions from ConfigerHelper are
     * swallowed, and resolution falls through to the metadata.
     */
    public String getHost(Context context) {
        if (host != null && !host.isEmpty()) {
            return host;
        }
        if (!hostInitialized) {
            hostInitialized = true;
            if (context != null) {
                try {
                    String configHost = ConfigerHelper.getInstance(context).getKeyValue("search_server_url");
                    if (!TextUtils.isEmpty(configHost)) {
                        host = configHost;
                        return host;
                    }
                } catch (Throwable ignore) {
                }
                String metaHost = getMetaData(context, "com.melravan.searchServer");
                if (!TextUtils.isEmpty(metaHost)) {
                    host = metaHost;
                    return host;
                }
            }
        }
        return DEFAULT_HOST;
    }

    /**
     * Also marks the lookup as done. Passing null or an empty string therefore makes getHost
     * return the default without consulting config or metadata.
     */
    public void setHost(String host) {
        this.host = host;
        this.hostInitialized = true;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTipsPath() {
        return tipsPath;
    }

    public void setTipsPath(String tipsPath) {
        this.tipsPath = tipsPath;
    }

    public String getPlaceSearchPath() {
        return placeSearchPath;
    }

    public void setPlaceSearchPath(String placeSearchPath) {
        this.placeSearchPath = placeSearchPath;
    }

    public String getGeoPath() {
        return geoPath;
    }

    public void setGeoPath(String geoPath) {
        this.geoPath = geoPath;
    }

    public String getRgeoPath() {
        return rgeoPath;
    }

    public void setRgeoPath(String rgeoPath) {
        this.rgeoPath = rgeoPath;
    }

    public String getDrivingPath() {
        return drivingPath;
    }

    public void setDrivingPath(String drivingPath) {
        this.drivingPath = drivingPath;
    }

    public String getTruckPath() {
        return truckPath;
    }

    public void setTruckPath(String truckPath) {
        this.truckPath = truckPath;
    }

    public String getRidingPath() {
        return ridingPath;
    }

    public void setRidingPath(String ridingPath) {
        this.ridingPath = ridingPath;
    }

    public String getDistrictPath() {
        return districtPath;
    }

    public void setDistrictPath(String districtPath) {
        this.districtPath = districtPath;
    }

    /**
     * Reads this package's manifest meta-data. Any failure, including a missing package, gives
     * null, and non-string values are converted with String.valueOf.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (Throwable ignore) {
        }
        return null;
    }
}
