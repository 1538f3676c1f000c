package com.melravan.api.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 基于 URL 的瓦片提供者，子类只需实现 {@link #getTileUrl(int, int, int)}。
 */
public abstract class UrlTileProvider implements TileProvider {

    /** Connect and read timeout for {@link #getTile}, in milliseconds. */
    private static final int TIMEOUT_MS = 15000;

    private final int tileWidth;
    private final int tileHeight;

    /**
     * 构造方法。
     *
     * @param width  瓦片宽度（像素）
     * @param height 瓦片高度（像素）
     */
    public UrlTileProvider(int width, int height) {
        this.tileWidth = width;
        this.tileHeight = height;
    }

    /**
     * 返回指定瓦片的 URL。
     *
     * @param x    X 轴瓦片坐标
     * @param y    Y 轴瓦片坐标
     * @param zoom 缩放级别
     * @return 瓦片 URL；为 null 时表示该瓦片无图
     */
    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public int getTileWidth() {
        return tileWidth;
    }

    @Override
    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Downloads the bytes at {@link #getTileUrl} on the calling thread, so it must not be called
     * on the main thread. A null URL, a non-2xx HTTP answer or any I/O error gives NO_TILE. The
     * map itself does not call this: it fetches tiles from the URL template directly.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) return NO_TILE;
        URLConnection connection = null;
        try {
            connection = url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) return NO_TILE;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new Tile(tileWidth, tileHeight, out.toByteArray());
            }
        } catch (IOException | RuntimeException e) {
            return NO_TILE;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
