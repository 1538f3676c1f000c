package com.melravan.api.maps.model;

/**
 * 瓦片图机制管理类。
 */
public interface TileProvider {
    /**
     * One shared instance with width and height -1 and null data. getTile returns it to mean that
     * no image is shown.
     */
    Tile NO_TILE = new Tile(-1, -1, null);

    /**
     * 获取本实例中瓦片图的宽度。
     *
     * @return 当前实例中瓦片图的宽度
     */
    int getTileWidth();

    /**
     * 获取本实例中瓦片图的高度。
     *
     * @return 当前实例中瓦片图的高度
     */
    int getTileHeight();

    /**
     * 获取瓦片图片。
     *
     * @param x X 轴瓦片坐标
     * @param y Y 轴瓦片坐标
     * @param zoom 地图缩放等级
     * @return 瓦片图片。如果为 NO_TILE，将不会显示图片
     */
    Tile getTile(int x, int y, int zoom);
}
