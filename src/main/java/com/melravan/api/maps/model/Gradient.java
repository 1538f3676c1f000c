/*
 * Checks a heatmap colour gradient when it is built and records the outcome in a flag instead of
 * throwing. Every check runs in the private constructor. Any MapException it raises is caught,
 * logged under the "MapSDK" tag, and clears valid, so callers must ask isValid before they use the
 * colours. The public constructor always fixes the colour map size at 1000.
 */
package com.melravan.api.maps.model;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.MapException;

/**
 * This is an class of heatmap gradient.
 */
public class Gradient {

    // 用于生成渐变图层的颜色集合
    private final int[] colors;

    // 用于生成渐变图层的颜色分界点
    private final float[] startPoints;

    // 颜色映射图长度
    private final int colorMapSize;

    // 标识输入的渐变参数是否有效
    private boolean valid = true;

    /**
     * 构造函数。
     * @param colors 颜色集合，该colors和float[]数组有一一对应的关系。
     * @param startPoints 颜色分界点。
     * @param colorMapSize 颜色映射图长度。
     */
    private Gradient(int[] colors, float[] startPoints, int colorMapSize) {
        // Stored before any check runs, so the size is kept even when the gradient is rejected.
        this.colorMapSize = colorMapSize;

        // 若参数为 null, 则初始化构造一个长度为 0 的结果输出。
        int[] tempColor = colors != null ? colors : new int[0];
        float[] tempStartPoints = startPoints != null ? startPoints : new float[0];
        try {
            // The checks run in order: null, then length mismatch, then empty, then strictly
            // increasing start points. Only the first failure is logged.
            if ( colors == null || startPoints == null) {
                throw new MapException("colors and startPoints should not be null");
            } else if (colors.length != startPoints.length) {
                throw new MapException("colors and startPoints should be same length");
            } else if (colors.length == 0) {
                throw new MapException("No colors have been defined");
            } else {
                // Each point must be strictly greater than the one before it. For example, {0.2,
                // 1.0} passes, but {0.5, 0.5} fails because equal points are rejected.
                for (int i = 1; i < startPoints.length; i++) {
                    if (startPoints[i] <= startPoints[i - 1]) {
                        throw new MapException("startPoints should be in increasing order");
                    }
                }
                // Copies are made only after every check has passed. Rejected non-null arrays stay
                // as the caller's own arrays in the fields.
                tempColor = new int[colors.length];
                tempStartPoints = new float[startPoints.length];
                System.arraycopy(colors, 0, tempColor, 0, colors.length);
                System.arraycopy(startPoints, 0, tempStartPoints, 0, startPoints.length);
            }
        } catch (MapException e) {
            SFMLog.e("MapSDK", e.getMessage());
            valid = false;
        }
        this.colors = tempColor;
        this.startPoints = tempStartPoints;
    }

    /**
     * 构造函数。
     * @param colors 颜色集合，该 colors 和 float[] 数组有一一对应的关系。
     * @param startPoints 颜色分界点。
     */
    public Gradient(int[] colors, float[] startPoints) {
        this(colors, startPoints, 1000);
    }

    // 获取用于生成渐变图层的颜色集合。
    public int[] getColors() {
        return colors;
    }

    // 获取用于生成渐变图层的颜色分界点。
    public float[] getStartPoints() {
        return startPoints;
    }

    // 获取颜色映射图长度。
    public int getColorMapSize() {
        return colorMapSize;
    }

    // 检查是否构造 Gradient 对象是否有效。
    public boolean isValid() {
        return valid;
    }

}
