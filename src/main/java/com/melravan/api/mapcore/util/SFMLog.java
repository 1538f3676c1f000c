/*
 * Forwards log calls to android.util.Log only while one volatile static flag is on, so all SDK
 * logging switches together at runtime from any thread; mask shortens secrets before they are
 * logged.
 */
package com.melravan.api.mapcore.util;

import android.util.Log;

/**
 * SDK 日志：转发到 android.util.Log，调试开关关闭时不输出
 */
public final class SFMLog {
    private static volatile boolean debugEnabled = false;

    private SFMLog() {
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

    /** 日志中隐藏 KEY 的中间部分，保留首尾各 4 个字符 */
    public static String mask(String s) {
        // null and empty input both give an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        // Keys of up to 8 characters become a fixed "****", revealing neither their ends nor their
        // length.
        if (s.length() <= 8) {
            return "****";
        }
        StringBuilder sb = new StringBuilder(s.substring(0, 4));
        // Each hidden character becomes one star, so a 12-character key abcdefghijkl becomes
        // abcd****ijkl.
        for (int i = 4; i < s.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - 4)).toString();
    }
}
