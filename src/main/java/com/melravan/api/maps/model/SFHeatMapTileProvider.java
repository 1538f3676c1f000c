package com.melravan.api.maps.model;

import java.net.URL;

/**
 * 定制地图的图层显示数据。
 */
public class SFHeatMapTileProvider extends UrlTileProvider {
    private String heatMapUrl;
    private String layer;

    /**
     * 构造方法
     *
     * @param tileWidth  瓦片宽度
     * @param tileHeight 瓦片高度
     */
    private SFHeatMapTileProvider(int tileWidth, int tileHeight) {
        // Private, so instances come only from Builder.build().
        super(tileWidth, tileHeight);
    }

    /**
     * 获取瓦片的 URL
     *
     * @param x X 轴瓦片索引
     * @param y Y 轴瓦片索引
     * @param z 缩放级别
     * @return 瓦片的 URL
     */
    @Override
    public URL getTileUrl(int x, int y, int z) {
        // Without a base URL no tile URL can be built, so null is returned.
        if (heatMapUrl == null)
            return null;
        try {
            StringBuilder str = new StringBuilder(heatMapUrl);
            // A "?" is always appended, then x, y and z in that order, and layer last if set. For
            // example, base "b" with x=3, y=5, z=10 gives "b?x=3&y=5&z=10". Values are not
            // URL-encoded.
            str.append("?");
            str.append("x=");
            str.append(x);
            str.append("&y=");
            str.append(y);
            str.append("&z=");
            str.append(z);
            if (layer != null) {
                str.append("&layer=");
                str.append(layer);
            }
            // A malformed string makes new URL throw; that is caught and null is returned.
            return new URL(str.toString());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取热力图的 URL
     *
     * @return 热力图的 URL
     */
    public String getHeatMapUrl() {
        return heatMapUrl;
    }

    /**
     * 获取定制图层名称
     *
     * @return 定制图层名称
     */
    public String getLayer() {
        return layer;
    }

    /**
     * 构造器
     */
    public static class Builder {
        private String heatMapUrl;
        private String layer;
        /**
         * Default 256. build() uses it for both width and height.
         */
        private int tileSize = 256;

        /**
         * 设置热力图的 URL
         *
         * @param heatMapUrl 热力图的 URL
         * @return Builder 对象
         */
        public Builder setHeatMapUrl(String heatMapUrl) {
            this.heatMapUrl = heatMapUrl;
            return this;
        }

        /**
         * 设置定制图层名称
         *
         * @param layer 定制图层名称
         * @return Builder 对象
         */
        public Builder setLayer(String layer) {
            this.layer = layer;
            return this;
        }

        /**
         * 设置瓦片大小
         *
         * @param tileSize 瓦片大小
         * @return Builder 对象
         */
        public Builder setTileSize(int tileSize) {
            this.tileSize = tileSize;
            return this;
        }

        /**
         * 构建 SFHeatMapTileProvider 对象
         *
         * @return SFHeatMapTileProvider 对象
         */
        public SFHeatMapTileProvider build() {
            // Tiles are square: tileSize is passed as both width and height.
            SFHeatMapTileProvider sfHeatMapTileProvider = new SFHeatMapTileProvider(tileSize, tileSize);
            sfHeatMapTileProvider.heatMapUrl = heatMapUrl;
            sfHeatMapTileProvider.layer = layer;
            return sfHeatMapTileProvider;
        }
    }
}
