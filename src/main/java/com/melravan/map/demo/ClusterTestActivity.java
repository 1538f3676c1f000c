/*
 * Demo screen for point clustering on the map. The add buttons generate random items around
 * SHENZHEN and hand them to createOrUpdateCluster, which builds one ClusterOverlay on first use
 * and later only replaces its items. Other buttons append items, restyle, recluster, count, toggle
 * click behaviour or move the camera, and most of them log a prompt and stop while no overlay
 * exists. pointCount is a local tally kept beside the overlay. Destroying releases the overlay and
 * nulls the field, so the next add builds a fresh one with a new click listener.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.cluster.Cluster;
import com.melravan.api.maps.cluster.ClusterColorStop;
import com.melravan.api.maps.cluster.ClusterItem;
import com.melravan.api.maps.cluster.ClusterOverlay;
import com.melravan.api.maps.cluster.ClusterRadiusStop;
import com.melravan.api.maps.cluster.ClusterStyleOptions;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 点聚合测试页面
 */
public class ClusterTestActivity extends BaseMapActivity {

    /**
     * Null until the first add and again after destroy; clearing keeps it alive.
     */
    private ClusterOverlay clusterOverlay;
    /**
     * Set on each bulk add, raised by 10 on append and zeroed on clear or destroy; it is never
     * read back from the overlay.
     */
    private int pointCount = 0;

    @Override
    protected String getTitleText() {
        return "点聚合测试";
    }

    @Override
    protected void onMapReady(MapController controller) {
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 10));
        log("点击按钮添加聚合点，缩放地图查看聚合效果");

        addGroup("添加聚合点");

        addButton("50个点", v -> {
            // A spread of 0.05 places points within ±0.05 degrees of the centre on each axis.
            List<ClusterItem> items = generateRandomItems(SHENZHEN, 50, 0.05);
            // Replaces any existing items rather than adding to them, so pointCount is set, not
            // incremented.
            createOrUpdateCluster(controller, items);
            pointCount = 50;
            log("已添加 50 个聚合点，缩放地图查看聚合/展开");
        });

        addButton("100个点", v -> {
            List<ClusterItem> items = generateRandomItems(SHENZHEN, 100, 0.08);
            createOrUpdateCluster(controller, items);
            pointCount = 100;
            log("已添加 100 个聚合点");
        });

        addButton("200个点", v -> {
            List<ClusterItem> items = generateRandomItems(SHENZHEN, 200, 0.12);
            createOrUpdateCluster(controller, items);
            pointCount = 200;
            log("已添加 200 个聚合点");
        });

        addButton("追加10个", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            List<ClusterItem> items = generateRandomItems(SHENZHEN, 10, 0.05);
            for (ClusterItem item : items) {
                // Items go into the existing overlay one at a time, keeping the ones already
                // there.
                clusterOverlay.addClusterItem(item);
            }
            pointCount += 10;
            log("已追加 10 个点，当前共 " + pointCount + " 个");
        });

        addGroup("更新属性");

        addButton("重聚类", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            clusterOverlay.updateClusters();
            log("已触发重聚类");
        });

        addButton("自定义样式", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            ClusterStyleOptions style =
                    new ClusterStyleOptions()
                            .circleColorStops(Arrays.asList(
                                    new ClusterColorStop(0, Color.parseColor("#9C27B0")),
                                    new ClusterColorStop(10, Color.parseColor("#E91E63")),
                                    new ClusterColorStop(50, Color.parseColor("#F44336"))))
                            .circleRadiusStops(Arrays.asList(
                                    new ClusterRadiusStop(0, 14f),
                                    new ClusterRadiusStop(10, 20f),
                                    new ClusterRadiusStop(50, 28f)))
                            .circleStrokeWidth(3f)
                            .textSize(15f)
                            .textColor(Color.YELLOW)
                            .singleIconBitmap(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.MARKER_COLOR_YELLOW).getBitmap())
                            .singleIconSize(1.3f);
            // The style is set before updateClusters, so the recluster runs with the new style.
            clusterOverlay.setClusterStyleOptions(style);
            clusterOverlay.updateClusters();
            log("已应用自定义聚合样式（紫粉红分段/黄字）");
        });

        addButton("单点MarkerOptions", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            // Single points get a 36 px cyan dot anchored at its middle (0.5, 0.5), the same
            // colour as the first colour stop below.
            MarkerOptions markerOpts =
                    new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(createCircleBitmap(36, Color.parseColor("#00BCD4"))))
                            .anchor(0.5f, 0.5f);
            ClusterStyleOptions style =
                    new ClusterStyleOptions()
                            .circleColorStops(Arrays.asList(
                                    new ClusterColorStop(0, Color.parseColor("#00BCD4")),
                                    new ClusterColorStop(10, Color.parseColor("#FF9800")),
                                    new ClusterColorStop(50, Color.parseColor("#F44336"))))
                            .singleMarkerOptions(markerOpts);
            clusterOverlay.setClusterStyleOptions(style);
            clusterOverlay.updateClusters();
            log("已应用 MarkerOptions 单点样式（青色圆点，中心锚点）");
        });

        addButton("查询总数", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            // The total comes from the overlay's current clusters, independent of pointCount.
            int total = 0;
            for (Cluster c : clusterOverlay.getClusters()) {
                total += c.getClusterCount();
            }
            log("数据源共 " + total + " 个点");
        });

        // Starts off, and is only applied once an overlay exists.
        addToggle("点击展开", false, enabled -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            clusterOverlay.setCenterMapToClickedMarker(enabled);
            log("点击聚合展开→" + (enabled ? "ON（放大2级）" : "OFF"));
        });

        addButton("深圳范围", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
            log("移动到深圳 zoom=12");
        });

        addButton("全国范围", v -> {
            if (clusterOverlay == null) {
                log("请先添加聚合点");
                return;
            }
            controller.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 4));
            log("缩放到全国 zoom=4（聚合最多）");
        });

        // Zoom buttons work with or without an overlay.
        addButton("放大", v -> {
            controller.animateCamera(CameraUpdateFactory.zoomIn());
        });

        addButton("缩小", v -> {
            controller.animateCamera(CameraUpdateFactory.zoomOut());
        });

        addGroup("操作");

        addButton("清空", v -> {
            if (clusterOverlay != null) {
                // Passing an empty list keeps the overlay, so the next add goes through
                // updateClusterItems instead of building a new one.
                clusterOverlay.updateClusterItems(new ArrayList<>());
            }
            pointCount = 0;
            log("已清空聚合点");
        });

        addButton("销毁", v -> {
            if (clusterOverlay != null) {
                // After onDestroy the field is nulled so later buttons see no overlay and the next
                // add creates one.
                clusterOverlay.onDestroy();
                clusterOverlay = null;
            }
            pointCount = 0;
            log("已销毁聚合 Overlay");
        });
    }

    /**
     * Builds the overlay and registers its click listener only when none exists; otherwise swaps
     * in the new items, so the listener is set once per overlay.
     */
    private void createOrUpdateCluster(MapController controller, List<ClusterItem> items) {
        if (clusterOverlay == null) {
            clusterOverlay = new ClusterOverlay(controller, items, 80, this);
            clusterOverlay.setOnClusterClickListener((marker, clusterItems, count, pos) -> {
                // A count above 1 is logged as a cluster, anything else as a single point; marker
                // can be null, so its id is read only when present.
                if (count > 1) {
                    log("点击了聚合点:"
                            + "\n  位置=" + pos
                            + "\n  子项数量=" + count
                            + (marker != null ? "\n  marker=" + marker.getId() : ""));
                } else {
                    log("点击了单个点:"
                            + "\n  位置=" + pos
                            + (marker != null ? "\n  marker=" + marker.getId() : ""));
                }
            });
        } else {
            clusterOverlay.updateClusterItems(items);
        }
    }

    /**
     * Fills a square of side 2 × spread degrees around center with count items, using a new
     * unseeded Random each call; with spread 0.05, (nextDouble() - 0.5) × 0.1 falls in [-0.05,
     * 0.05).
     */
    private List<ClusterItem> generateRandomItems(LatLng center, int count, double spread) {
        List<ClusterItem> items = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            double lat = center.latitude + (random.nextDouble() - 0.5) * spread * 2;
            double lng = center.longitude + (random.nextDouble() - 0.5) * spread * 2;
            LatLng pos = new LatLng(lat, lng, false);
            // Each anonymous item captures its own pos, so getPosition returns a fixed location.
            items.add(new ClusterItem() {
                @Override
                public LatLng getPosition() {
                    return pos;
                }
            });
        }
        return items;
    }

    /**
     * Draws a filled disc, then a white 3 px ring drawn 1.5 px inside the edge so the whole stroke
     * stays within the bitmap; for size 36 the ring's radius is 16.5 and it spans 15 to 18.
     */
    private Bitmap createCircleBitmap(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        canvas.drawCircle(radius, radius, radius - 1.5f, paint);
        return bitmap;
    }

}
