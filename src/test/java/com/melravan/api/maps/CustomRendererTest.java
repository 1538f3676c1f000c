/*
 * Checks the map's custom-renderer hookup. A CustomRenderer attached with setCustomRenderer or
 * addCustomRenderer must get onInitialize, then one CustomRenderParams per drawn frame that
 * mirrors the camera and the view size, and then onDeinitialize when it is removed, replaced or
 * cleared. Each test lets the map draw by waiting through MapTestSupport's idle helper before it
 * asserts. It counts CustomLayer entries in the style to show that the number of layers follows
 * the number of attached renderers.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.junit.Test;
import org.maplibre.android.style.layers.CustomLayer;

import java.util.ArrayList;
import java.util.List;

public class CustomRendererTest extends MapTestSupport {

    /**
     * Counts lifecycle calls and keeps every params object passed to onRender, so tests can read
     * the newest frame; onContextLost records nothing.
     */
    private static class Recorder implements CustomRenderer {
        int initialized;
        int deinitialized;
        final List<CustomRenderParams> frames = new ArrayList<>();

        @Override
        public void onInitialize() {
            initialized++;
        }

        @Override
        public void onRender(CustomRenderParams params) {
            frames.add(params);
        }

        @Override
        public void onContextLost() {
        }

        @Override
        public void onDeinitialize() {
            deinitialized++;
        }
    }

    private long customLayers() {
        // Only CustomLayer instances are counted, so the base style's own layers never affect the
        // number.
        return map.getMapLibreMap().getStyle().getLayers().stream().filter(l -> l instanceof CustomLayer).count();
    }

    @Test
    public void aRendererIsInitialisedRenderedWithTheCameraAndDeinitialisedOnClear() {
        // The camera is set before the renderer is attached, so its frames already carry target
        // 28.3/116.3, zoom 5, tilt 20 and bearing 30, which are checked below as p.pitch 20 and
        // p.bearing 30.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(28.3, 116.3), 5, 20, 30)));
        idle(0);
        Recorder renderer = new Recorder();
        map.setCustomRenderer(renderer);
        idle(100);

        assertEquals(1, renderer.initialized);
        assertFalse(renderer.frames.isEmpty());
        // Several frames may be recorded during the wait, so the last one is the one that reflects
        // the settled camera.
        CustomRenderParams p = renderer.frames.get(renderer.frames.size() - 1);
        assertEquals(5, p.zoom, 1e-9);
        assertEquals(28.3, p.latitude, 1e-9);
        assertEquals(116.3, p.longitude, 1e-9);
        assertEquals(30, p.bearing, 1e-9);
        assertEquals(20, p.pitch, 1e-9);
        // The matrix has 16 entries, a 4x4 matrix, and only its last element is pinned, to 1.
        assertEquals(16, p.projectionMatrix.length);
        assertEquals(1f, p.projectionMatrix[15], 0);
        assertEquals(mapInner().getWidth(), p.width, 0);
        assertEquals(mapInner().getHeight(), p.height, 0);

        map.moveCamera(CameraUpdateFactory.zoomTo(7));
        idle(100);
        // The newest frame must show zoom 7, which shows that the params are rebuilt for each
        // frame and not captured once at initialisation.
        assertEquals(7, renderer.frames.get(renderer.frames.size() - 1).zoom, 1e-9);

        map.clearCustomRenderer();
        idle(0);
        assertEquals(1, renderer.deinitialized);
        assertEquals(0, customLayers());
    }

    @Test
    public void setReplacesEarlierRenderersAndAThrowingRendererDoesNotStopTheOthers() {
        Recorder first = new Recorder();
        map.setCustomRenderer(first);
        Recorder second = new Recorder();
        map.setCustomRenderer(second);
        idle(100);
        // A second setCustomRenderer replaces the first: the first is deinitialised once and only
        // one CustomLayer remains.
        assertEquals(1, first.deinitialized);
        assertEquals(1, second.initialized);
        assertEquals(1, customLayers());

        // addCustomRenderer appends without replacing, and this renderer throws on every frame;
        // third must still get frames afterwards.
        map.addCustomRenderer(new Recorder() {
            @Override
            public void onRender(CustomRenderParams params) {
                throw new IllegalStateException("GL error");
            }
        });
        Recorder third = new Recorder();
        map.addCustomRenderer(third);
        map.runOnDrawFrame();
        idle(100);
        assertFalse(third.frames.isEmpty());
        assertEquals(3, customLayers());

        // Removing one renderer deinitialises only that one, leaving the throwing renderer and
        // third, which gives 2 layers.
        map.removeCustomRenderer(second);
        idle(0);
        assertEquals(1, second.deinitialized);
        assertEquals(2, customLayers());
        assertEquals(0, third.deinitialized);
    }
}
