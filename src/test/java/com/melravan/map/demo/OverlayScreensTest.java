/*
 * Checks the single-overlay screens (marker, polyline, polygon, circle, arc, text, navigation
 * arrow) by pressing their buttons and inspecting only the layers each screen adds on top of the
 * base style. open() records the ids of the layers present right after a screen opens, and added()
 * and only() leave those out. For that reason every test must open its screen through open()
 * rather than DemoMain.open. feature() reads the first feature of a layer's GeoJSON source, where
 * point counts and extents are checked.
 */
package com.melravan.map.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melravan.api.maps.MapController;

import org.junit.Test;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;

public class OverlayScreensTest extends DemoTestSupport {

    /**
     * JUnit 4 creates a new instance for each test method, so the ids recorded in one test never
     * carry over into another.
     */
    private final List<String> baseLayers = new ArrayList<>();

    private void open(String title) throws Exception {
        DemoMain.open(title);
        // The snapshot is taken right after opening and before any button press, so it holds only
        // the base style's layers.
        for (Layer l : DemoMain.style().getLayers()) baseLayers.add(l.getId());
    }

    /** The overlay layers of this type that the screen has added over the base style. */
    private <T extends Layer> List<T> added(Class<T> type) throws Exception {
        List<T> out = new ArrayList<>();
        for (Layer l : DemoMain.style().getLayers()) {
            if (!baseLayers.contains(l.getId()) && type.isInstance(l)) out.add(type.cast(l));
        }
        return out;
    }

    /**
     * Fails, listing the layers found, unless exactly one added layer of this type exists; for
     * example, a screen that left two LineLayers fails here.
     */
    private <T extends Layer> T only(Class<T> type) throws Exception {
        List<T> layers = added(type);
        assertEquals(layers.toString(), 1, layers.size());
        return layers.get(0);
    }

    /**
     * Assumes the layer is backed by a GeoJsonSource with at least one feature; otherwise the cast
     * or get(0) throws.
     */
    private static Feature feature(Layer layer) throws Exception {
        return ((GeoJsonSource) DemoMain.style().getSource(layer.getSourceId())).getFeatures().get(0);
    }

    private static MapController map() {
        return ((BaseMapActivity) DemoMain.current).mapController;
    }

    private static void assertLogged(String text) {
        assertTrue(DemoMain.log(), DemoMain.log().contains(text));
    }

    @Test
    public void markerScreenAddsRotatesHidesAndDestroysMarker() throws Exception {
        open("Marker 点标记");
        DemoMain.press("添加Marker");
        assertEquals(1, map().getMapScreenMarkers().size());
        SymbolLayer layer = only(SymbolLayer.class);
        // icon-image names a style image, and that image must be registered in the style.
        assertNotNull(DemoMain.style().getImage((String) layer.getProperties().get("icon-image")));

        DemoMain.press("旋转");
        DemoMain.press("旋转");
        assertLogged("深圳示例总部 旋转→45.0°");
        // Two rotate presses end at 45°, and the SymbolLayer's icon-rotate follows; the value is
        // read through Number so that either a Float or a Double passes.
        assertEquals(45f, ((Number) only(SymbolLayer.class).getProperties().get("icon-rotate")).floatValue(), 0.01f);
        DemoMain.press("可见性");
        assertEquals("none", only(SymbolLayer.class).getVisibility().getValue());

        DemoMain.press("destroy");
        assertLogged("Marker 已 destroy");
        // destroy removes every added layer of any type and also removes the marker from the
        // controller's list.
        assertTrue(added(Layer.class).isEmpty());
        assertTrue(map().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void polylineScreenDrawsRecoloursAndExtendsLine() throws Exception {
        open("Polyline 多段线");
        DemoMain.press("红色粗线");
        LineLayer line = only(LineLayer.class);
        assertEquals("rgba(255, 0, 0, 1)", line.getProperties().get("line-color"));
        assertEquals(10f, ((Number) line.getProperties().get("line-width")).floatValue(), 0.01f);
        // The red line starts with three points; appending one makes four, both in the log and in
        // the LineString.
        assertEquals(3, ((LineString) feature(line).geometry()).coordinates().size());

        DemoMain.press("切换颜色");
        DemoMain.press("切换颜色");
        assertEquals("rgba(0, 0, 255, 1)", only(LineLayer.class).getProperties().get("line-color"));
        DemoMain.press("追加点");
        assertLogged("当前共 4 个点");
        assertEquals(4, ((LineString) feature(only(LineLayer.class)).geometry()).coordinates().size());

        DemoMain.press("清除");
        assertTrue(added(Layer.class).isEmpty());
    }

    @Test
    public void polygonScreenFillsTestsContainmentAndRecolours() throws Exception {
        open("Polygon 多边形");
        DemoMain.press("绿色矩形");
        FillLayer fill = only(FillLayer.class);
        assertEquals("rgba(0, 255, 0, 0.314)", fill.getProperties().get("fill-color"));
        // A GeoJSON ring repeats its first point at the end, so 5 positions minus 1 gives 4
        // corners.
        assertEquals(4, ((Polygon) feature(fill).geometry()).coordinates().get(0).size() - 1);

        DemoMain.press("点在面内");
        assertLogged("在面内: true");
        DemoMain.press("切换填充色");
        assertEquals("rgba(255, 0, 0, 0.314)", only(FillLayer.class).getProperties().get("fill-color"));
    }

    @Test
    public void circleScreenDrawsAndGrowsCircle() throws Exception {
        open("Circle 圆形");
        DemoMain.press("红圆 1000m");
        assertEquals("rgba(255, 0, 0, 1)", only(LineLayer.class).getProperties().get("line-color"));
        // 1000 m divided by 111320 m per degree is about 0.008983° of latitude between the centre
        // and the circle polygon's northmost vertex.
        assertEquals(1000 / 111320.0, northExtent(only(FillLayer.class)), 1e-4);

        DemoMain.press("点在圆内?");
        assertLogged("在圆内: true");
        DemoMain.press("放大半径");
        assertLogged("radius→1500.0m");
        assertEquals(1500 / 111320.0, northExtent(only(FillLayer.class)), 1e-4);
    }

    /**
     * Returns the largest latitude on the outer ring minus the centre's latitude; starting at -90,
     * the lowest possible latitude, lets any vertex replace the start value.
     */
    private static double northExtent(Layer circle) throws Exception {
        double max = -90;
        for (Point p : ((Polygon) feature(circle).geometry()).coordinates().get(0)) max = Math.max(max, p.latitude());
        return max - BaseMapActivity.SHENZHEN.latitude;
    }

    @Test
    public void arcScreenDrawsArcThroughItsPoints() throws Exception {
        open("Arc 弧线");
        DemoMain.press("红色弧线");
        LineLayer arc = only(LineLayer.class);
        assertEquals("rgba(255, 0, 0, 1)", arc.getProperties().get("line-color"));
        List<Point> pts = ((LineString) feature(arc).geometry()).coordinates();
        // The arc starts at the centre's latitude and ends 0.02° north of it, checked on the first
        // and last LineString points.
        assertEquals(BaseMapActivity.SHENZHEN.latitude, pts.get(0).latitude(), 1e-6);
        assertEquals(BaseMapActivity.SHENZHEN.latitude + 0.02, pts.get(pts.size() - 1).latitude(), 1e-6);

        DemoMain.press("切换颜色");
        DemoMain.press("切换颜色");
        assertEquals("rgba(0, 0, 255, 1)", only(LineLayer.class).getProperties().get("line-color"));
        DemoMain.press("可见性");
        assertEquals("none", only(LineLayer.class).getVisibility().getValue());
    }

    @Test
    public void textScreenLabelsAndRelabels() throws Exception {
        open("Text 文字");
        DemoMain.press("黑色文字");
        SymbolLayer text = only(SymbolLayer.class);
        assertEquals("深圳星辰总部", text.getProperties().get("text-field"));
        assertEquals("rgba(0, 0, 0, 1)", text.getProperties().get("text-color"));

        DemoMain.press("切换文字");
        assertEquals("深圳", only(SymbolLayer.class).getProperties().get("text-field"));
        DemoMain.press("切换颜色");
        DemoMain.press("切换颜色");
        assertEquals("rgba(255, 0, 0, 1)", only(SymbolLayer.class).getProperties().get("text-color"));
    }

    @Test
    public void navigateArrowScreenDrawsLineAndHead() throws Exception {
        open("NavigateArrow 导航箭头");
        DemoMain.press("蓝色箭头");
        // The arrow is made of two layers, a LineLayer for the shaft and a SymbolLayer for the
        // head whose icon image must exist; the visibility toggle hides both.
        LineLayer line = only(LineLayer.class);
        assertEquals("rgba(0, 0, 255, 1)", line.getProperties().get("line-color"));
        assertEquals(16f, ((Number) line.getProperties().get("line-width")).floatValue(), 0.01f);
        SymbolLayer head = only(SymbolLayer.class);
        assertNotNull(DemoMain.style().getImage((String) head.getProperties().get("icon-image")));

        DemoMain.press("查询点数");
        assertLogged("共 3 个路径点");
        DemoMain.press("可见性");
        assertEquals("none", only(LineLayer.class).getVisibility().getValue());
        assertEquals("none", only(SymbolLayer.class).getVisibility().getValue());
    }
}
