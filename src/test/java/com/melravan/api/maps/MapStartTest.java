/*
 * Tests that each way of creating a map yields a controller that loads, starts at the configured
 * camera and switch settings, and then follows moveCamera. The ways covered are a MapView from
 * layout attributes, a MapView from MapOptions, a TextureMapView, and the three fragment kinds.
 * Most cases build their own view or fragment and wait for its loaded callback through load. They
 * compare the camera with assertCameraAtShenzhen and then destroy or remove what they made. One
 * test recreates the host activity to check that fragments keep their options across recreation.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

public class MapStartTest extends MapTestSupport {
    /**
     * This is the camera target given to every creation path, which assertCameraAtShenzhen
     * compares against.
     */
    private static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);
    /**
     * This flag is set by the loaded listener of the controller under test. It is separate from
     * the base class's loaded flag for its own map.
     */
    private boolean otherLoaded;

    /**
     * The flag is reset before the listener is registered, so a true value left by an earlier
     * controller cannot end the wait early. The controller is returned so calls can chain.
     */
    private MapController load(MapController controller) {
        assertNotNull(controller);
        otherLoaded = false;
        controller.setOnMapLoadedListener(() -> otherLoaded = true);
        waitFor(() -> otherLoaded);
        return controller;
    }

    private void assertMoves(MapController controller) {
        // The target is far from the start point at zoom 9, so a pass cannot come from the initial
        // camera.
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9042, 116.4074), 9));
        // Zero-time idling runs pending main-looper tasks, so the update is applied before the
        // camera is read.
        idle(0);
        CameraPosition camera = controller.getCameraPosition();
        assertEquals(39.9042, camera.target.latitude, 1e-6);
        assertEquals(9, camera.zoom, 1e-6);
    }

    private void assertCameraAtShenzhen(MapController controller, float zoom) {
        CameraPosition camera = controller.getCameraPosition();
        // These checks use a 1e-4 tolerance, looser than the 1e-6 used by assertMoves.
        assertEquals(SHENZHEN.latitude, camera.target.latitude, 1e-4);
        assertEquals(SHENZHEN.longitude, camera.target.longitude, 1e-4);
        assertEquals(zoom, camera.zoom, 1e-4);
    }

    /**
     * The view is attached to the activity before onCreate, and then the test waits for its style
     * to load.
     */
    private MapController start(MapView sdkView) {
        activity.setContentView(sdkView);
        sdkView.onCreate(null);
        return load(sdkView.getMap());
    }

    @Test
    public void aMapViewFromLayoutAttributesTakesItsCameraAndSwitches() {
        // The attributes stand in for a layout: camera values are given as strings, and three
        // switches are turned off.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cameraTargetLat, "22.5429")
                .addAttribute(R.attr.cameraTargetLng, "113.9414")
                .addAttribute(R.attr.cameraZoom, "12")
                .addAttribute(R.attr.compassEnabled, "false")
                .addAttribute(R.attr.rotateGesturesEnabled, "false")
                .addAttribute(R.attr.zoomControlsEnabled, "false")
                .build();
        MapView fromLayout = new MapView(activity, attrs);
        MapController controller = start(fromLayout);
        assertCameraAtShenzhen(controller, 12);
        assertFalse(controller.getUiSettings().isCompassEnabled());
        assertFalse(controller.getUiSettings().isRotateGesturesEnabled());
        assertFalse(controller.getUiSettings().isZoomControlsEnabled());
        // Scroll gestures were not set in the attributes, so the test expects their default to be
        // on.
        assertTrue(controller.getUiSettings().isScrollGesturesEnabled());
        assertMoves(controller);
        fromLayout.onDestroy();
    }

    @Test
    public void aMapViewFromMapOptionsTakesItsCameraAndSwitches() {
        // Only the target and zoom 11 of this camera position are checked; the two zero values are
        // not.
        MapOptions options = new MapOptions().camera(new CameraPosition(SHENZHEN, 11, 0, 0))
                .scrollGesturesEnabled(false).zoomControlsEnabled(false);
        MapView fromOptions = new MapView(activity, options);
        MapController controller = start(fromOptions);
        assertCameraAtShenzhen(controller, 11);
        assertFalse(controller.getUiSettings().isScrollGesturesEnabled());
        assertFalse(controller.getUiSettings().isZoomControlsEnabled());
        // The compass was not set in the options and is expected to be on by default.
        assertTrue(controller.getUiSettings().isCompassEnabled());
        assertMoves(controller);
        fromOptions.onDestroy();
    }

    @Test
    public void aTextureMapViewLoads() {
        // This repeats start()'s steps for a TextureMapView: attach it, call onCreate, then wait
        // for load.
        TextureMapView texture = new TextureMapView(activity,
                new MapOptions().camera(new CameraPosition(SHENZHEN, 10, 0, 0)));
        activity.setContentView(texture);
        texture.onCreate(null);
        assertCameraAtShenzhen(load(texture.getMap()), 10);
        assertMoves(texture.getMap());
        texture.onDestroy();
    }

    @Test
    public void eachMapFragmentGivesAWorkingController() {
        // Each fragment kind gets its own options instance at zoom 8, and the same check runs on
        // all three.
        eachFragment(SupportMapFragment.newInstance(new MapOptions().camera(new CameraPosition(SHENZHEN, 8, 0, 0))),
                TextureSupportMapFragment.newInstance(new MapOptions().camera(new CameraPosition(SHENZHEN, 8, 0, 0))),
                TextureMapFragment.newInstance(new MapOptions().camera(new CameraPosition(SHENZHEN, 8, 0, 0))),
                controller -> {
                    assertCameraAtShenzhen(controller, 8);
                    assertMoves(controller);
                });
    }

    @Test
    public void aMapFragmentWithDefaultOptionsShowsZoomControlsAsAMapViewDoes() {
        // Fragments created without options, or with null options in one case, are expected to
        // show zoom controls.
        eachFragment(SupportMapFragment.newInstance(), TextureSupportMapFragment.newInstance(null),
                TextureMapFragment.newInstance(), MapStartTest::assertZoomControlsShown);
    }

    @Test
    public void aMapFragmentThatTheFrameworkRecreatesKeepsItsOptions() {
        // setup() drives the host to the resumed state before any fragment is added.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MapOptions options = new MapOptions().camera(new CameraPosition(SHENZHEN, 8, 0, 0));
        // Support fragments go through the support manager, while TextureMapFragment goes through
        // the framework manager. commitNow attaches each one before the recreate.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SupportMapFragment.newInstance(options), "support")
                .add(android.R.id.content, TextureSupportMapFragment.newInstance(options), "textureSupport").commitNow();
        host.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, TextureMapFragment.newInstance(options), "texture").commitNow();
        // recreate rebuilds the activity, and the fragments are looked up again by tag in the new
        // instance. The new instances must still start at the options' camera.
        host.recreate();

        FragmentManager fragments = host.get().getSupportFragmentManager();
        for (MapController controller : new MapController[]{
                ((SupportMapFragment) fragments.findFragmentByTag("support")).getMap(),
                ((TextureSupportMapFragment) fragments.findFragmentByTag("textureSupport")).getMap(),
                ((TextureMapFragment) host.get().getFragmentManager().findFragmentByTag("texture")).getMap()}) {
            // This waits only for a non-null camera position, not for the loaded callback used by
            // load.
            waitFor(() -> controller.getCameraPosition() != null);
            assertCameraAtShenzhen(controller, 8);
        }
        host.pause().stop().destroy();
    }

    /** Adds each fragment in turn to a fragment activity, checks its loaded controller and removes it. */
    private void eachFragment(SupportMapFragment support, TextureSupportMapFragment textureSupport,
                              TextureMapFragment texture, Consumer<MapController> check) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id because the fragment transactions place fragments by container
        // id.
        container.setId(View.generateViewId());
        host.setContentView(container);

        // Each fragment is removed before the next one is added, so only one map sits in the
        // container at a time.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), support).commitNow();
        check.accept(load(support.getMap()));
        host.getSupportFragmentManager().beginTransaction().remove(support).commitNow();

        host.getSupportFragmentManager().beginTransaction().add(container.getId(), textureSupport).commitNow();
        check.accept(load(textureSupport.getMap()));
        host.getSupportFragmentManager().beginTransaction().remove(textureSupport).commitNow();

        // TextureMapFragment is handled through getFragmentManager, unlike the two support
        // fragments.
        host.getFragmentManager().beginTransaction().add(container.getId(), texture).commitNow();
        check.accept(load(texture.getMap()));
        host.getFragmentManager().beginTransaction().remove(texture).commitNow();
    }

    private static void assertZoomControlsShown(MapController controller) {
        assertTrue(controller.getUiSettings().isZoomControlsEnabled());
        // This reads the controller's zoomControls view directly, so the check covers on-screen
        // visibility and not only the setting.
        assertEquals(View.VISIBLE, controller.zoomControls.getVisibility());
    }
}
