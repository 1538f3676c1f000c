// Stand-in for MapLibre Android's TileSet (stubs/maplibre): TileJSON version plus tile URL templates.
package org.maplibre.android.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles != null ? tiles.clone() : new String[0];
    }

    public String getTilejson() { return tilejson; }

    public String[] getTiles() { return tiles.clone(); }
}
