/*
 * Holds one process-wide API key; volatile makes a key set on any thread visible to later readers.
 */
package com.melravan.api.mapcore.util;

/**
 * 保存 MapsInitializer.setApiKey 设置的鉴权 KEY
 */
public final class AuthManager {
    private static volatile String apiKey;

    private AuthManager() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
