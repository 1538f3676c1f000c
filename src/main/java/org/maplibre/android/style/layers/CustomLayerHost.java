/*
 * Lifecycle callbacks for a custom layer: setup, per-frame render, context loss, teardown.
 */
package org.maplibre.android.style.layers;

public interface CustomLayerHost {

  void onInitialize();

  void onRender(CustomLayerRenderParameters parameters);

  void onContextLost();

  void onDeinitialize();
}
