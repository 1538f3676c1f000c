// Stand-in for MapLibre Android's TileSet (stubs/maplibre): tile URL templates.
package org.maplibre.android.style.sources;

public class TileSet {
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tiles = tiles != null ? tiles.clone() : new String[0];
    }

    public String[] getTiles() { return tiles.clone(); }
}
