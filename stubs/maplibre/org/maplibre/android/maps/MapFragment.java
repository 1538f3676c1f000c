// Stand-in for MapLibre Android's MapFragment (stubs/maplibre): the same unattached fragment as SupportMapFragment.
package org.maplibre.android.maps;

public final class MapFragment extends SupportMapFragment {

    public MapFragment() {}

    public static MapFragment newInstance() { return newInstance(null); }

    public static MapFragment newInstance(MapLibreMapOptions options) {
        MapFragment fragment = new MapFragment();
        fragment.options = options;
        return fragment;
    }
}
