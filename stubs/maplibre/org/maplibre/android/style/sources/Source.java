// Stand-in for MapLibre Android's Source (stubs/maplibre): base of all sources, identified by id.
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) { this.id = id; }

    public String getId() { return id; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id='" + id + "'}"; }
}
