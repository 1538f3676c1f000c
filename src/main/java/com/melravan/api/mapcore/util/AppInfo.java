/*
 * Resolves the map auth key from three sources in order: the key held by AuthManager, then the
 * system_ak entry read through ConfigerHelper, then manifest meta-data. It also reports the
 * package name and the signing certificate's SHA1 fingerprint. Lookup failures are caught inside
 * each helper and become null, which the public methods turn into an empty string.
 */
package com.melravan.api.mapcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import java.security.MessageDigest;

/**
 * 应用信息：鉴权 KEY、包名、签名 SHA1
 */
public final class AppInfo {
    private static final String META_API_KEY = "com.melravan.apikey";

    private AppInfo() {
    }

    /**
     * 地图鉴权 KEY：MapsInitializer.setApiKey，其次 assets 的 system_ak，
     * 再次 manifest 的 com.melravan.apikey；都没有时返回 ""。
     */
    public static String getKey(Context context) {
        String key = AuthManager.getApiKey();
        // isEmpty counts a whitespace-only key as unset, so "  " from AuthManager falls through to
        // the next source.
        if (isEmpty(key)) {
            key = getConfigValue(context, "system_ak");
        }
        if (isEmpty(key)) {
            key = getMetaData(context, META_API_KEY);
        }
        return key == null ? "" : key;
    }

    /** 底图 ak（搜索未设置 ak 时使用），与 getKey 同源 */
    public static String getSystemAk(Context context) {
        return getKey(context);
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** 应用签名证书的 SHA1 指纹，形如 AA:BB:...；取不到时返回 "" */
    public static String getSHA1(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, so an app with several signers reports the first
            // one's fingerprint.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The colon goes only between bytes, so a 20-byte SHA1 digest yields 20 hex pairs
                // and 19 colons.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns the byte into a 0..255 int, so byte -1 becomes 255 and
                // prints as FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    private static String getConfigValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            // A missing asset file makes getInstance throw IOException; catching it here lets
            // getKey go on to the manifest.
            return ConfigerHelper.getInstance(context).getKeyValue(key);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object value = meta == null ? null : meta.get(name);
            // String.valueOf turns non-string meta-data, such as a numeric value, into text.
            return value == null ? null : String.valueOf(value);
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
