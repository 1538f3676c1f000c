/*
 * Sends GET requests and JSON-body POST requests on a cached thread pool and hands each outcome to
 * an HttpCallback on the main thread. Both entry points first resolve the ak on the calling thread
 * and fail at once with MISSING_AK if it is empty. Otherwise a worker builds the request, opens it
 * through open() for timeouts and shared headers, and logs it. deliver() then reads the reply,
 * maps HTTP 400 and above to GATEWAY_ERROR, parses JSON and posts the result. The volatile
 * cancelled flag belongs to the whole instance and is read by deliver() for every request.
 */
package com.melravan.api.search.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一的 HTTP 客户端，负责：Header 注入、JSON 解析、错误统一回调。
 *
 * 公共 Header 字段：
 *   platformType, sdkName, sdkVersion, packageName, sha1, sdkId, ak。
 */
public final class SFMSearchHttpClient {

    private static final String TAG = "SFMSearchHttp";

    /**
     * Each request runs on a pooled worker thread, so getAsync and postJsonAsync return before any
     * network work starts.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every callback, success or error, is posted through this handler, so onResult always runs on
     * the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 是否已被取消 */
    private volatile boolean cancelled;

    /**
     * On success errorCode is OK, errorMessage is null and parsedJson is a JSONObject or
     * JSONArray; on failure parsedJson is null and errorMessage holds the reason.
     */
    public interface HttpCallback {
        void onResult(int errorCode, String errorMessage, Object parsedJson);
    }

    /**
     * 取消所有进行中的请求。
     * <p>
     * 注意：此方法会取消该客户端实例的所有请求。
     */
    public void cancelAll() {
        // Only sets the flag, so open connections are not interrupted; deliver() checks it after
        // the response body has been read.
        cancelled = true;
    }

    /** 是否已被取消 */
    public boolean isCancelled() {
        return cancelled;
    }

    public void getAsync(final Context context, final String baseUrl, final Map<String, String> params, final HttpCallback callback) {
        // The ak is resolved on the caller's thread, so a missing key is reported without using a
        // worker thread.
        final String ak = resolveAk(context);
        if (TextUtils.isEmpty(ak)) {
            postError(callback, SFMSearchErrorCode.MISSING_AK,
                    "未设置 ak：请调用 SFMSearchConfig.getInstance().setApiKey() 或注入底图 ak");
            return;
        }
        executor.execute(() -> {
            try {
                StringBuilder sb = new StringBuilder(baseUrl);
                // Keeps any query string already in baseUrl: "/s?x=1" becomes "/s?x=1&ak=...",
                // while "/s" becomes "/s?ak=...".
                sb.append(baseUrl.contains("?") ? '&' : '?');
                sb.append("ak=").append(URLEncoder.encode(ak, "UTF-8"));
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Null or empty values are dropped; for example {keyword:"a b", city:""}
                        // adds only "&keyword=a+b", because URLEncoder turns a space into '+'.
                        if (TextUtils.isEmpty(entry.getValue())) {
                            continue;
                        }
                        sb.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
                URL url = new URL(sb.toString());
                HttpURLConnection conn = open(url, context, ak);
                conn.setRequestMethod("GET");
                // log request
                logRequest(conn, "GET", sb.toString(), null);
                deliver(conn, callback);
            } catch (Exception e) {
                postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
            }
        });
    }

    public void postJsonAsync(final Context context, final String url, final JSONObject body, final HttpCallback callback) {
        final String ak = resolveAk(context);
        if (TextUtils.isEmpty(ak)) {
            postError(callback, SFMSearchErrorCode.MISSING_AK,
                    "未设置 ak：请调用 SFMSearchConfig.getInstance().setApiKey() 或注入底图 ak");
            return;
        }
        executor.execute(() -> {
            try {
                // Rebuilding from the string form means the ak is put into a copy and the caller's
                // JSONObject is left as it was; a null body sends just {"ak":...}.
                JSONObject finalBody = body != null ? new JSONObject(body.toString()) : new JSONObject();
                // Any "ak" key already in the body is overwritten with the resolved key.
                finalBody.put("ak", ak);
                URL target = new URL(url);
                HttpURLConnection conn = open(target, context, ak);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] bytes = finalBody.toString().getBytes(StandardCharsets.UTF_8);
                // Declares the exact byte length up front, so the body is streamed with a
                // Content-Length instead of being buffered by the connection.
                conn.setFixedLengthStreamingMode(bytes.length);
                // Logged before getOutputStream() connects, because request properties can no
                // longer be read once the connection is open.
                logRequest(conn, "POST", url, finalBody.toString());
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(bytes);
                } catch (Exception e) {
                    // The connection is released here because deliver(), whose finally block would
                    // disconnect it, is never reached; the rethrow ends in NETWORK_ERROR.
                    conn.disconnect();
                    throw e;
                }
                deliver(conn, callback);
            } catch (Exception e) {
                postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
            }
        });
    }

    private HttpURLConnection open(URL url, Context context, String ak) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 10 s to connect and 15 s per read; a timeout surfaces as an exception and so becomes
        // NETWORK_ERROR.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        applyCommonHeaders(conn, context, ak);
        return conn;
    }

    /**
     * Adds Content-Type to every request, GET included; packageName and sha1 are left out when
     * AppInfo returns an empty value.
     */
    private static void applyCommonHeaders(HttpURLConnection conn, Context context, String ak) {
        conn.setRequestProperty("Content-Type", "application/json");
        if (!TextUtils.isEmpty(ak)) {
            conn.setRequestProperty("ak", ak);
        }
        conn.setRequestProperty("platformType", "ANDROID");
        conn.setRequestProperty("sdkName", "ftmap-android-openplatform");
        conn.setRequestProperty("sdkVersion", "1.1.1");
        setHeaderIfNotEmpty(conn, "packageName", AppInfo.getPackageName(context));
        setHeaderIfNotEmpty(conn, "sha1", AppInfo.getSHA1(context));
        conn.setRequestProperty("sdkId", "ftmap_android_public");
    }

    /**
     * debug 模式下打印请求方法、URL、Header、Body。
     */
    private static void logRequest(HttpURLConnection conn, String method, String url, String body) {
        if (!SFMLog.isDebugEnabled()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, List<String>> headers = conn.getRequestProperties();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        } catch (Throwable ignore) {
            // ignore
        }
        SFMLog.d(TAG, "==> " + method + " " + url);
        SFMLog.d(TAG, "==> headers: " + sb);
        if (body != null) {
            SFMLog.d(TAG, "==> body: " + truncateForLog(body));
        }
    }

    /**
     * 截断过长的日志内容，避免刷屏。
     */
    private static String truncateForLog(String text) {
        // The limit counts chars, not bytes: a 10,000-char body is logged as its first 8,192 chars
        // followed by the truncation marker.
        int max = 8 * 1024;
        if (text.length() > max) {
            return text.substring(0, max) + "...(已截断)";
        }
        return text;
    }

    private static void setHeaderIfNotEmpty(HttpURLConnection conn, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            conn.setRequestProperty(key, value);
        }
    }

    private void deliver(HttpURLConnection conn, HttpCallback callback) {
        try {
            int code = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null;
            // readStream then returns "".
            String text = readStream(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            // 取消后不再回调
            if (cancelled) {
                return;
            }
            // log response
            SFMLog.d(TAG, "<== HTTP " + code + " " + conn.getURL());
            SFMLog.d(TAG, "<== body: " + truncateForLog(text));

            if (cancelled) {
                return;
            }

            // A 404, for example, reaches the callback as GATEWAY_ERROR with the raw error body
            // appended to the message.
            if (code >= 400) {
                postError(callback, SFMSearchErrorCode.GATEWAY_ERROR, "网关错误(HTTP " + code + "): " + text);
                return;
            }
            // A 2xx or 3xx reply whose text is not a JSON object or array becomes PARSE_ERROR
            // rather than a success.
            Object json = parseJson(text);
            if (json == null) {
                postError(callback, SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
                return;
            }
            mainHandler.post(() -> callback.onResult(SFMSearchErrorCode.OK, null, json));
        } catch (Exception e) {
            postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
        } finally {
            // Runs on every path, including the early returns after cancellation, so each
            // connection is disconnected once it has been handled.
            conn.disconnect();
        }
    }

    /**
     * Picks the type from the first non-blank character: "{" gives a JSONObject and "[" gives a
     * JSONArray; any other start, or malformed JSON, returns null.
     */
    private Object parseJson(String text) {
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Logs at error level even when debug logging is off, then posts the failure to the main
     * thread.
     */
    private void postError(HttpCallback callback, int code, String message) {
        SFMLog.e(TAG, "搜索请求失败(" + code + "): " + message);
        mainHandler.post(() -> callback.onResult(code, message, null));
    }

    /**
     * A key set in SFMSearchConfig takes priority over the system ak; if the system lookup throws,
     * "" is returned and the caller reports MISSING_AK.
     */
    private static String resolveAk(Context context) {
        String customKey = SFMSearchConfig.getInstance().getApiKey();
        if (!TextUtils.isEmpty(customKey)) {
            return customKey;
        }
        try {
            return AppInfo.getSystemAk(context);
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Reads the whole stream into memory before decoding it as UTF-8, so a multi-byte character
     * split across two buffer reads is still decoded correctly.
     */
    private static String readStream(InputStream inputStream) throws Exception {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int n;
        while ((n = inputStream.read(buffer)) > 0) {
            baos.write(buffer, 0, n);
        }
        inputStream.close();
        return baos.toString("UTF-8");
    }
}
