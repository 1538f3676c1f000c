// Stand-in for MapLibre Android's PropertyFactory (stubs/maplibre): only the overloads the SDK calls.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

import java.util.Locale;

/**
 * Every factory here builds a plain PropertyValue, where MapLibre builds PaintPropertyValue or
 * LayoutPropertyValue subclasses; here only the name and value are kept.
 */
public class PropertyFactory {
    private PropertyFactory() {}

    public static PropertyValue<Expression> circleColor(Expression value) { return new PropertyValue<>("circle-color", value); }

    public static PropertyValue<Float> circleOpacity(Float value) { return new PropertyValue<>("circle-opacity", value); }

    public static PropertyValue<Expression> circleRadius(Expression value) { return new PropertyValue<>("circle-radius", value); }

    public static PropertyValue<String> circleStrokeColor(int value) { return new PropertyValue<>("circle-stroke-color", colorToRgbaString(value)); }

    public static PropertyValue<Float> circleStrokeWidth(Float value) { return new PropertyValue<>("circle-stroke-width", value); }

    public static PropertyValue<Boolean> fillAntialias(Boolean value) { return new PropertyValue<>("fill-antialias", value); }

    public static PropertyValue<String> fillColor(int value) { return new PropertyValue<>("fill-color", colorToRgbaString(value)); }

    public static PropertyValue<Expression> fillColor(Expression value) { return new PropertyValue<>("fill-color", value); }

    public static PropertyValue<Float> fillOpacity(Float value) { return new PropertyValue<>("fill-opacity", value); }

    public static PropertyValue<Expression> heatmapColor(Expression value) { return new PropertyValue<>("heatmap-color", value); }

    public static PropertyValue<Float> heatmapIntensity(Float value) { return new PropertyValue<>("heatmap-intensity", value); }

    public static PropertyValue<Float> heatmapOpacity(Float value) { return new PropertyValue<>("heatmap-opacity", value); }

    public static PropertyValue<Float> heatmapRadius(Float value) { return new PropertyValue<>("heatmap-radius", value); }

    public static PropertyValue<Expression> heatmapWeight(Expression value) { return new PropertyValue<>("heatmap-weight", value); }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) { return new PropertyValue<>("icon-allow-overlap", value); }

    public static PropertyValue<String> iconAnchor(String value) { return new PropertyValue<>("icon-anchor", value); }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) { return new PropertyValue<>("icon-ignore-placement", value); }

    public static PropertyValue<String> iconImage(String value) { return new PropertyValue<>("icon-image", value); }

    public static PropertyValue<Boolean> iconKeepUpright(Boolean value) { return new PropertyValue<>("icon-keep-upright", value); }

    public static PropertyValue<Float[]> iconOffset(Float[] value) { return new PropertyValue<>("icon-offset", value); }

    public static PropertyValue<Float> iconOpacity(Float value) { return new PropertyValue<>("icon-opacity", value); }

    public static PropertyValue<String> iconPitchAlignment(String value) { return new PropertyValue<>("icon-pitch-alignment", value); }

    public static PropertyValue<Float> iconRotate(Float value) { return new PropertyValue<>("icon-rotate", value); }

    public static PropertyValue<String> iconRotationAlignment(String value) { return new PropertyValue<>("icon-rotation-alignment", value); }

    public static PropertyValue<Float> iconSize(Float value) { return new PropertyValue<>("icon-size", value); }

    public static PropertyValue<String> lineCap(String value) { return new PropertyValue<>("line-cap", value); }

    public static PropertyValue<String> lineColor(int value) { return new PropertyValue<>("line-color", colorToRgbaString(value)); }

    public static PropertyValue<Float[]> lineDasharray(Float[] value) { return new PropertyValue<>("line-dasharray", value); }

    public static PropertyValue<Expression> lineGradient(Expression value) { return new PropertyValue<>("line-gradient", value); }

    public static PropertyValue<String> lineJoin(String value) { return new PropertyValue<>("line-join", value); }

    public static PropertyValue<Float> lineOpacity(Float value) { return new PropertyValue<>("line-opacity", value); }

    public static PropertyValue<String> linePattern(String value) { return new PropertyValue<>("line-pattern", value); }

    public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }

    public static PropertyValue<Float> rasterFadeDuration(Float value) { return new PropertyValue<>("raster-fade-duration", value); }

    public static PropertyValue<Float> rasterOpacity(Float value) { return new PropertyValue<>("raster-opacity", value); }

    public static PropertyValue<Boolean> textAllowOverlap(Boolean value) { return new PropertyValue<>("text-allow-overlap", value); }

    public static PropertyValue<String> textAnchor(String value) { return new PropertyValue<>("text-anchor", value); }

    public static PropertyValue<String> textColor(int value) { return new PropertyValue<>("text-color", colorToRgbaString(value)); }

    public static PropertyValue<String> textField(String value) { return new PropertyValue<>("text-field", value); }

    public static PropertyValue<Expression> textField(Expression value) { return new PropertyValue<>("text-field", value); }

    public static PropertyValue<String[]> textFont(String[] value) { return new PropertyValue<>("text-font", value); }

    public static PropertyValue<Float> textHaloBlur(Float value) { return new PropertyValue<>("text-halo-blur", value); }

    public static PropertyValue<String> textHaloColor(int value) { return new PropertyValue<>("text-halo-color", colorToRgbaString(value)); }

    public static PropertyValue<Float> textHaloWidth(Float value) { return new PropertyValue<>("text-halo-width", value); }

    public static PropertyValue<Boolean> textIgnorePlacement(Boolean value) { return new PropertyValue<>("text-ignore-placement", value); }

    public static PropertyValue<Float> textRotate(Float value) { return new PropertyValue<>("text-rotate", value); }

    public static PropertyValue<Float> textSize(Float value) { return new PropertyValue<>("text-size", value); }

    public static PropertyValue<String> visibility(String value) { return new PropertyValue<>("visibility", value); }

    /** ARGB colour int to "rgba(r, g, b, a)". */
    public static String colorToRgbaString(int color) {
        float alpha = ((color >>> 24) & 0xFF) / 255f;
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF,
                new java.math.BigDecimal(alpha).setScale(3, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }
}
