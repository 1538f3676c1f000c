// Stand-in for MapLibre Android's IconFactory (stubs/maplibre): wraps bitmaps into Icons.
package org.maplibre.android.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {
    private static IconFactory instance;
    private int next;

    private IconFactory() {}

    /**
     * The context is ignored in this stub, whereas MapLibre's IconFactory keeps it to decode
     * resources and assets.
     */
    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) instance = new IconFactory();
        return instance;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        if (bitmap == null) throw new IllegalArgumentException("bitmap == null");
        return new Icon("com.maplibre.icons.icon_" + (next++), bitmap);
    }
}
