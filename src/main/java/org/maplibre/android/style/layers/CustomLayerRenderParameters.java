/*
 * Holds the view state handed to a custom layer for one render: viewport size, camera centre,
 * zoom, bearing, pitch, field of view and projection matrix.
 */
package org.maplibre.android.style.layers;

public final class CustomLayerRenderParameters {

  public final double width;

  public final double height;

  public final double latitude;

  public final double longitude;

  public final double zoom;

  public final double bearing;

  public final double pitch;

  public final double fieldOfView;

  /**
   * The array is stored by reference as given, so final fixes the reference but not its contents.
   */
  public final float[] projectionMatrix;

  /**
   * The constructor is package-private, so only code in this package creates instances. It copies
   * each argument straight into its field with no checks.
   */
  CustomLayerRenderParameters(
      final double width,
      final double height,
      final double latitude,
      final double longitude,
      final double zoom,
      final double bearing,
      final double pitch,
      final double fieldOfView,
      final float[] projectionMatrix) {
    this.width = width;
    this.height = height;
    this.latitude = latitude;
    this.longitude = longitude;
    this.zoom = zoom;
    this.bearing = bearing;
    this.pitch = pitch;
    this.fieldOfView = fieldOfView;
    this.projectionMatrix = projectionMatrix;
  }
}
