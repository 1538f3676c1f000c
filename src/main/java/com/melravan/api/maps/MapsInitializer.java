/*
 * Process-wide static settings for the map SDK: coordinate system, network switch, style URL
 * template, log switch, API key and an application Context. MapView stores the Context and reads
 * the network switch whenever it is constructed. getStyleURL picks a template in priority order:
 * the explicit template, then the config value, then the built-in default. It then substitutes the
 * style type into the chosen template.
 */
package com.melravan.api.maps;

import android.content.Context;

import com.melravan.api.mapcore.util.AuthManager;
import com.melravan.api.mapcore.util.ConfigerHelper;
import com.melravan.api.mapcore.util.SFMLog;

/**
 * 地图 SDK 静态入口
 */
public final class MapsInitializer {
    /**
     * Returned as is by getVersion.
     */
    private static final String MAPSDK_VERSION = "1.1.1";

    /** 坐标系：0 -> 墨卡托(EPSG:900913)，1 -> 经纬度(EPSG:4326)，默认 0 */
    public static final int COOD_SYSTEM_900913 = 0;
    public static final int COOD_SYSTEM_4326 = 1;

    /**
     * {styleType} is replaced by styleUrlFromTemplate with a value such as STYLE_TYPE_DAY.
     */
    private static final String DEFAULT_STYLE_TEMPLATE = "https://tiles.example/MapVTService/vmapx/mapstyle/v2/3857/{styleType}";

    /** Style type：日间版 */
    public static final String STYLE_TYPE_DAY = "allvector_day";
    /** Style type：夜间版 */
    public static final String STYLE_TYPE_NIGHT = "allvector_night";

    /** 矢量瓦片样式（日间）：默认模板 + allvector_day */
    public static final String DEFAULT_STYLE_URL = styleUrlFromTemplate(DEFAULT_STYLE_TEMPLATE, STYLE_TYPE_DAY);
    /** 矢量瓦片样式（夜间）：默认模板 + allvector_night */
    public static final String NIGHT_STYLE_URL = styleUrlFromTemplate(DEFAULT_STYLE_TEMPLATE, STYLE_TYPE_NIGHT);

    public static String sdcardDir = "";

    /**
     * Starts at the 900913 (mercator) system.
     */
    private static int coodSystem = COOD_SYSTEM_900913;
    private static boolean netWorkEnable = true;
    private static String styleTemplate;
    private static Context applicationContext;

    private MapsInitializer() {
    }

    public static int getCoodSystem() {
        return coodSystem;
    }

    public static void setCoodSystem(int system) {
        // Any value other than 0 selects 4326; for example, 7 is stored as COOD_SYSTEM_4326.
        if (system == COOD_SYSTEM_900913) {
            coodSystem = COOD_SYSTEM_900913;
        } else {
            coodSystem = COOD_SYSTEM_4326;
        }
    }

    public static void setNetWorkEnable(boolean enable) {
        netWorkEnable = enable;
    }

    public static void setStyleTemplate(String template) {
        // Stored as given; null or blank is treated as unset by getStyleURL.
        styleTemplate = template;
    }

    /**
     * 生成样式 URL：优先用 setStyleTemplate 设置的模板，其次配置项 style_template_url，
     * 都为空时用默认模板。
     */
    public static String getStyleURL(String styleType) {
        String template = styleTemplate;
        // The config lookup runs only when no template was set and a Context is known. Any
        // exception is swallowed, so the default template is used instead.
        if ((template == null || template.trim().isEmpty()) && applicationContext != null) {
            try {
                template = ConfigerHelper.getInstance(applicationContext)
                        .getKeyValue("style_template_url");
            } catch (Throwable ignored) {
            }
        }
        if (template == null || template.trim().isEmpty()) {
            template = DEFAULT_STYLE_TEMPLATE;
        }
        return styleUrlFromTemplate(template, styleType);
    }

    private static String styleUrlFromTemplate(String template, String styleType) {
        // A template without the placeholder is returned unchanged and styleType is ignored.
        // Otherwise every occurrence of the placeholder is replaced.
        if (template.contains("{styleType}")) {
            return template.replace("{styleType}", styleType);
        }
        return template;
    }

    public static void setLogEnabled(boolean enable) {
        SFMLog.setDebugEnabled(enable);
    }

    public static boolean isLogEnabled() {
        return SFMLog.isDebugEnabled();
    }

    public static boolean getNetWorkEnable() {
        return netWorkEnable;
    }

    /**
     * 设置鉴权 KEY。
     * 调用方应在 MapView 实例化前调用；空白值被忽略，
     * 否则存入 {@link AuthManager}。
     */
    public static void setApiKey(String apiKey) {
        // Null or blank keys are ignored, so any key stored earlier stays in place.
        if (apiKey != null && apiKey.trim().length() > 0) {
            AuthManager.setApiKey(apiKey);
        }
    }

    public static String getVersion() {
        return MAPSDK_VERSION;
    }

    /**
     * 设置 MapsInitializer 持有的 application Context（用于读取配置）。
     * MapView 构造时也会自动设置。
     */
    public static void setApplicationContext(Context context) {
        if (context != null) {
            // Stores the application context rather than the given Context; a null argument leaves
            // the stored value unchanged.
            applicationContext = context.getApplicationContext();
        }
    }

    /** 获取 MapsInitializer 持有的 application Context（可能为 null）。 */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
