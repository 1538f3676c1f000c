// Stand-in for MapLibre Android's SupportMapFragment (stubs/maplibre): builds its MapView in onCreateView, works unattached.
package org.maplibre.android.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The SDK calls onCreateView directly and never adds this fragment to a FragmentManager, so getView() stays null
 * as a Fragment's does, and the lifecycle overrides only call the Fragment base class when attached.
 */
public class SupportMapFragment extends Fragment {
    MapLibreMapOptions options;
    private MapView map;

    public SupportMapFragment() {}

    public static SupportMapFragment newInstance() { return newInstance(null); }

    public static SupportMapFragment newInstance(MapLibreMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null || map.isDestroyed()) map = new MapView(inflater.getContext(), options);
        return map;
    }

    /**
     * Before onCreateView has built the view, the callback is dropped; MapLibre's fragment keeps
     * it and calls it once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) { if (map != null) map.getMapAsync(callback); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isAdded()) super.onCreate(savedInstanceState);
        if (map != null) map.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (isAdded()) super.onStart();
        if (map != null) map.onStart();
    }

    @Override
    public void onResume() {
        if (isAdded()) super.onResume();
        if (map != null) map.onResume();
    }

    @Override
    public void onPause() {
        if (isAdded()) super.onPause();
        if (map != null) map.onPause();
    }

    @Override
    public void onStop() {
        if (isAdded()) super.onStop();
        if (map != null) map.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) super.onSaveInstanceState(outState);
        if (map != null) map.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        if (isAdded()) super.onLowMemory();
        if (map != null) map.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        if (isAdded()) super.onDestroyView();
        if (map != null) map.onDestroy();
        map = null;
    }

    @Override
    public void onDestroy() {
        if (isAdded()) super.onDestroy();
        if (map != null) map.onDestroy();
        map = null;
    }
}
