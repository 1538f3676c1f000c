/*
 * Loads the asset as java.util.Properties once and answers lookups from that cached instance;
 * getInstance is synchronized, so concurrent first calls build only one instance.
 */
package com.melravan.api.mapcore.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets/melravan_configer.data（key=value 格式）
 */
public final class ConfigerHelper {
    private static final String CONFIG_FILE = "melravan_configer.data";
    private static ConfigerHelper instance;

    private final Properties values = new Properties();

    private ConfigerHelper(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Reading through a UTF-8 reader keeps non-ASCII values intact; escapes and comment
            // lines still follow the Properties rules.
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** 文件缺失时抛出异常，下次调用会重新读取 */
    public static synchronized ConfigerHelper getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new ConfigerHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getKeyValue(String key) {
        // Returns null when the key is absent.
        return values.getProperty(key);
    }
}
