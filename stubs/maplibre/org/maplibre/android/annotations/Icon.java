// Stand-in for MapLibre Android's Icon (stubs/maplibre): an id plus a bitmap.
package org.maplibre.android.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final String id;
    private final Bitmap bitmap;

    Icon(String id, Bitmap bitmap) { this.id = id; this.bitmap = bitmap; }

    public String getId() { return id; }

    public Bitmap getBitmap() { return bitmap; }
}
