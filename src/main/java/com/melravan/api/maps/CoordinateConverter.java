/*
 * from stores a coordinate and returns this for chaining; convert returns it, or null before from.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

/**
 * 坐标系转换器：原样透传输入坐标，不做任何转换。
 */
class CoordinateConverter {

    private LatLng latLng;

    CoordinateConverter from(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    LatLng convert() {
        return latLng;
    }
}
