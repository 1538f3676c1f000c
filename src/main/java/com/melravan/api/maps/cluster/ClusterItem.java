/*
 * Position source for clustered points; ClusterOverlay skips items returning null.
 */
package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
