// Stand-in for MapLibre Android's MapLibre singleton (stubs/maplibre): keeps the context, API key and connectivity flag.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;
    private static Boolean connected;
    private final Context context;
    private String ak;

    private MapLibre(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            if (context == null) throw new IllegalArgumentException("context == null");
            instance = new MapLibre(context);
        }
        return instance;
    }

    public static synchronized boolean hasInstance() { return instance != null; }

    /** Null before getInstance(Context) has run (the published version throws). */
    public static synchronized Context getApplicationContext() { return instance != null ? instance.context : null; }

    public static synchronized void setConnected(Boolean isConnected) { connected = isConnected; }

    /** The flag given to setConnected; true when never set (null, automatic). */
    public static synchronized Boolean isConnected() { return connected == null || connected; }

    public void setAK(String ak) { this.ak = ak; }

    public String getAK() { return ak; }
}
