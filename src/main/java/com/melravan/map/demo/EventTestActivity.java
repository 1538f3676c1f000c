/*
 * Registers listeners and logs what each one delivers. They cover map clicks, long presses, camera
 * changes, marker and info-window clicks, level changes, polyline, polygon and POI clicks, and raw
 * touches. Buttons add a marker, a polyline and a polygon near SHENZHEN so their click listeners
 * can be triggered, and one button clears the map. All listeners are set once in onMapReady; the
 * button handlers only add or clear content.
 */
package com.melravan.map.demo;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.Poi;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.Polyline;
import com.melravan.api.maps.model.PolylineOptions;

/** 全量事件监听测试：点击/长按/相机/Marker/InfoWindow/zoom/Polyline/Polygon/POI/Touch */
public class EventTestActivity extends BaseMapActivity {

    /**
     * Counts every touch event delivered to the touch listener; only every tenth one is logged.
     */
    private int touchCount = 0;

    @Override
    protected String getTitleText() { return "事件监听测试"; }

    @Override
    protected void onMapReady(final MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        // Map clicks and long presses both log the LatLng the controller passes in.
        map.setOnMapClickListener(new MapController.OnMapClickListener() {
            @Override public void onMapClick(LatLng latLng) { log("地图点击: " + latLng); }
        });

        map.setOnMapLongClickListener(new MapController.OnMapLongClickListener() {
            @Override public void onMapLongClick(LatLng latLng) { log("地图长按: " + latLng); }
        });

        // Both camera callbacks log just position.zoom and differ only in their change or finish
        // prefix.
        map.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition position) {
                logAppend("camera change: zoom=" + position.zoom);
            }
            @Override public void onCameraChangeFinish(CameraPosition position) {
                logAppend("camera finish: zoom=" + position.zoom);
            }
        });

        map.setOnMarkerClickListener(new MapController.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker) {
                log("marker clicked: " + marker.getId());
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new MapController.OnInfoWindowClickListener() {
            @Override public void onInfoWindowClick(Marker marker) {
                // For the marker added by the first button, the logged title is the one set in its
                // MarkerOptions.
                log("InfoWindow 点击: " + marker.getTitle() + " (id=" + marker.getId() + ")");
            }
        });

        map.setOnMapLevelChangeListener(new MapController.OnMapLevelChangeListener() {
            @Override public void onMapLevelChange(int level) {
                log("zoom level 变化: " + level);
            }
        });

        map.setOnPolylineClickListener(new MapController.OnPolylineClickListener() {
            @Override public void onPolylineClick(Polyline polyline) {
                // The point count tells a tap on the three-point polyline apart from one on the
                // four-point polygon.
                log("Polyline 点击: id=" + polyline.getId() + " 点数=" + polyline.getPoints().size());
            }
        });

        map.setOnPolygonClickListener(new MapController.OnPolygonClickListener() {
            @Override public void onPolygonClick(Polygon polygon) {
                log("Polygon 点击: id=" + polygon.getId() + " 点数=" + polygon.getPoints().size());
            }
        });

        map.setOnPOIClickListener(new MapController.OnPOIClickListener() {
            @Override public void onPOIClick(Poi poi) {
                log("POI 点击: " + poi.getName() + " " + poi.getCoordinate());
            }
        });

        map.setOnMapTouchListener(new MapController.OnMapTouchListener() {
            @Override public void onTouch(MotionEvent event) {
                // Worked example: events 1–9 are not logged and events 10, 20 and 30 are.
                // getAction returns the raw action, which for multi-touch can carry pointer-index
                // bits.
                touchCount++;
                if (touchCount % 10 == 0) {
                    logAppend("touch #" + touchCount + " action=" + event.getAction());
                }
            }
        });

        addGroup("操作");
        addButton("添加可点击Marker", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each press adds another marker at the same spot; nothing here removes the
                // earlier ones.
                map.addMarker(new MarkerOptions().position(SHENZHEN).title("点击我").snippet("深圳示例总部"));
                log("已添加 Marker 于深圳");
            }
        });
        addButton("添加可点击Polyline", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Three points 0.01° around SHENZHEN form an inverted V (lower left, top middle,
                // lower right), drawn 20 wide in red so it is easy to tap.
                map.addPolyline(new PolylineOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude - 0.01))
                    .add(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude))
                    .add(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude + 0.01))
                    .width(20).color(Color.RED));
                log("已添加可点击 Polyline（点击它测试）");
            }
        });
        addButton("添加可点击Polygon", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Four corners at ±0.02° around SHENZHEN make a square 0.04° on a side; the fill
                // 0x880000FF is blue with alpha 0x88 (136 of 255).
                map.addPolygon(new PolygonOptions()
                    .add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude - 0.02))
                    .add(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude - 0.02))
                    .add(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude + 0.02))
                    .add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude + 0.02))
                    .fillColor(0x880000FF).strokeColor(Color.BLUE).strokeWidth(4));
                log("已添加可点击 Polygon（点击它测试）");
            }
        });
        addButton("清除", new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This handler only calls clear on the controller; the listener registrations
                // above are left as they are.
                map.clear();
                log("clear()");
            }
        });
    }
}
