// Stand-in for MapLibre Android's ImageSource (stubs/maplibre): a bitmap pinned to four corners.
package org.maplibre.android.style.sources;

import android.graphics.Bitmap;

import org.maplibre.android.geometry.LatLngQuad;

public class ImageSource extends Source {
    private LatLngQuad coordinates;
    private Bitmap bitmap;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }

    public LatLngQuad getCoordinates() { return coordinates; }

    public Bitmap getBitmap() { return bitmap; }
}
