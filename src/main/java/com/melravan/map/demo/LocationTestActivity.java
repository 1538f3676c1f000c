/*
 * Feeds the map's my-location layer from the device's own LocationManager and offers buttons to
 * switch that layer on or off, change its follow mode, restyle it, move its button and query the
 * latest fix. One SystemLocationSource is registered when the map is ready. It sends a cached fix
 * first and then forwards live GPS and network updates. Turning location on goes through a
 * permission check, and if permission is missing the request's reply in onRequestPermissionsResult
 * finishes the job. Every style button edits the shared currentStyle and then pushes it through
 * applyStyle. onDestroy deactivates the source so it stops receiving system updates.
 */
package com.melravan.map.demo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.LocationSource;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.MyLocationStyle;

public class LocationTestActivity extends BaseMapActivity {

    /**
     * This request code lets onRequestPermissionsResult recognise the reply to this screen's own
     * location request.
     */
    private static final int REQ_LOCATION = 1001;
    /**
     * Every style button edits this one object; only the default-icon button replaces it with a
     * fresh one.
     */
    private MyLocationStyle currentStyle;
    private SystemLocationSource locationSource;
    /**
     * This counter only ever grows; the modulo taken where it is used keeps it mapped onto the
     * four corners.
     */
    private int locBtnPosIndex = 0;

    @Override
    protected String getTitleText() { return "MyLocation 定位小蓝点"; }

    @Override
    protected void onMapReady(final MapController mapController) {
        mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        // 创建系统定位源
        locationSource = new SystemLocationSource(this);
        // The source is also kept in a field so that onDestroy can deactivate it.
        mapController.setLocationSource(locationSource);

        // The interval of 2000 and the LOCATE type set here are read back later when the
        // default-icon button rebuilds the style.
        currentStyle = new MyLocationStyle().interval(2000).myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mapController.setMyLocationStyle(currentStyle);
        log("点击「开启定位」按钮（需授予定位权限）");

        // ── 定位开关 ──
        addGroup("定位开关");
        // Turning location on goes through the permission check, while turning it off calls the
        // map directly with no check.
        addButton("开启定位", v -> ensurePermissionThenEnable(true));
        addButton("关闭定位", v -> mapController.setMyLocationEnabled(false));

        // ── 跟随模式 ──
        addGroup("跟随模式");
        addButton("仅定位", v -> {
            mapController.setMyLocationType(MapController.LOCATION_TYPE_LOCATE);
            log("跟随模式→LOCATION_TYPE_LOCATE（首次居中）");
        });
        addButton("跟随", v -> {
            mapController.setMyLocationType(MapController.LOCATION_TYPE_MAP_FOLLOW);
            log("跟随模式→LOCATION_TYPE_MAP_FOLLOW（持续跟随）");
        });
        addButton("跟随+旋转", v -> {
            mapController.setMyLocationType(MapController.LOCATION_TYPE_MAP_ROTATE);
            log("跟随模式→LOCATION_TYPE_MAP_ROTATE（跟随+方向旋转）");
        });

        // ── 定位点样式 ──
        addGroup("定位点样式");
        addButton("自定义图标", v -> {
            Bitmap dot = makeDotBitmap(36, 0xFFFF6B00, Color.WHITE);
            // An anchor of (0.5, 0.5) puts the centre of the orange dot on the location point
            // instead of one corner of the bitmap.
            currentStyle.icon(BitmapDescriptorFactory.fromBitmap(dot)).anchor(0.5f, 0.5f);
            applyStyle();
            log("定位图标→橙色圆点（中心锚点）");
        });
        addButton("默认图标", v -> {
            // Only the type and interval are copied into the new style, so any custom icon,
            // colours, stroke and anchor are dropped.
            int locationType = currentStyle.getMyLocationType();
            int interval = currentStyle.getInterval();
            currentStyle = new MyLocationStyle().interval(interval).myLocationType(locationType);
            applyStyle();
            log("定位图标→默认");
        });
        addButton("精度圈填充色", v -> {
            // Each colour has alpha 0x44, so the fill is translucent. The colour is picked by the
            // current second, not by click count. For example, at 1,234,567 ms the second is 1234,
            // and 1234 % 4 = 2 picks the blue fill. Two clicks within the same second therefore
            // give the same colour.
            int[] cols = {0x44FF0000, 0x4400FF00, 0x440000FF, 0x44FF8800};
            int c = cols[(int)((System.currentTimeMillis() / 1000) % cols.length)];
            currentStyle.radiusFillColor(c);
            applyStyle();
            log("精度圈填充色→#" + Integer.toHexString(c));
        });
        addButton("精度圈描边色", v -> {
            int[] cols = {Color.RED, Color.GREEN, Color.BLUE, 0xFF8800FF};
            // The colour is picked the same way, by current second, and the stroke width is set
            // back to 4 on every click.
            int c = cols[(int)((System.currentTimeMillis() / 1000) % cols.length)];
            currentStyle.strokeColor(c).strokeWidth(4);
            applyStyle();
            log("精度圈描边色→#" + Integer.toHexString(c) + " width=4");
        });
        addButton("切换锚点", v -> {
            // Anchors are fractions of the icon's size: centre, bottom centre, top-left corner and
            // bottom-right corner. The pair is picked by the current second, like the colours
            // above.
            float[][] anchors = {{0.5f,0.5f},{0.5f,1.0f},{0.0f,0.0f},{1.0f,1.0f}};
            float[] a = anchors[(int)((System.currentTimeMillis() / 1000) % anchors.length)];
            currentStyle.anchor(a[0], a[1]);
            applyStyle();
            log("锚点→(" + a[0] + "," + a[1] + ")");
        });

        // ── 定位按钮 ──
        addGroup("定位按钮");
        addToggle("显示定位按钮", false, checked -> {
            mapController.getUiSettings().setMyLocationButtonEnabled(checked);
            log("定位按钮→" + (checked ? "显示" : "隐藏"));
        });
        addButton("切换位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] posList = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                        Gravity.BOTTOM | Gravity.START, Gravity.BOTTOM | Gravity.END};
                String[] names = {"左上", "右上", "左下", "右下"};
                // The index is taken before the increment, so the first click moves the button to
                // TOP|START, then TOP|END, and so on. names is indexed the same way as posList.
                int i = locBtnPosIndex % posList.length;
                locBtnPosIndex++;
                mapController.getUiSettings().setMyLocationButtonPosition(posList[i]);
                log("定位按钮位置→" + names[i]);
            }
        });
        addButton("回到我的位置", v -> {
            // Without this check, the camera would be asked to move to a location layer that is
            // switched off.
            if (!mapController.isMyLocationEnabled()) { log("请先开启定位"); return; }
            mapController.moveCameraToMyLocation();
            log("移动到定位点");
        });

        // ── 查询 ──
        addGroup("查询");
        addButton("定位信息", v -> {
            Location loc = mapController.getMyLocation();
            // getMyLocation gives null until a first fix has arrived, and this path handles that
            // case.
            if (loc == null) { log("暂无定位信息"); return; }
            log("定位信息:\n  lat=" + loc.getLatitude() + "\n  lng=" + loc.getLongitude()
                    + "\n  accuracy=" + loc.getAccuracy() + "m"
                    + "\n  bearing=" + loc.getBearing() + "°"
                    + "\n  enabled=" + mapController.isMyLocationEnabled());
        });

        // ── 定位回调 ──
        mapController.setOnMyLocationChangeListener(loc ->
                logAppend("  [回调] 位置变化: " + loc.getLatitude() + "," + loc.getLongitude()));
    }

    /**
     * Each style button calls this after editing currentStyle, so the map is handed the updated
     * object.
     */
    private void applyStyle() {
        mapController.setMyLocationStyle(currentStyle);
    }

    /**
     * Draws a filled disc and then a ring on top of it. With size 36, the centre and radius are
     * 18. The 3-pixel stroke is drawn on radius 16.5, so it covers 15 to 18 and stays inside the
     * bitmap edge.
     */
    private Bitmap makeDotBitmap(int size, int fill, int stroke) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float c = size / 2f;
        p.setColor(fill);
        p.setStyle(Paint.Style.FILL);
        canvas.drawCircle(c, c, c, p);
        p.setColor(stroke);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        canvas.drawCircle(c, c, c - 1.5f, p);
        return bmp;
    }

    private void ensurePermissionThenEnable(boolean enable) {
        // Only the enable path can reach this method, and when permission is present it enables
        // location at once.
        if (hasLocationPermission()) {
            mapController.setMyLocationEnabled(enable);
            log(enable ? "定位已开启" : "定位已关闭");
        } else {
            // The request only starts the system dialog; the outcome arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            }, REQ_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked, so a grant of coarse location alone still counts as no
        // permission here.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_LOCATION) {
            // Only the first entry is checked, which is fine location in the order it was
            // requested. The array is empty when the request is cancelled, and the length check
            // covers that case.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant always leads to enabling, because only the enable button ever sends this
                // request.
                mapController.setMyLocationEnabled(true);
                log("权限已授予，定位已开启");
            } else {
                log("定位权限被拒绝");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The source is null if the map never became ready. Deactivating it unregisters the system
        // listener from both providers.
        if (locationSource != null) locationSource.deactivate();
        super.onDestroy();
    }

    // ========== 系统定位源 ==========
    private static class SystemLocationSource implements LocationSource {
        private final Context context;
        private final LocationManager lm;
        /**
         * This callback is set in activate and cleared in deactivate; systemListener forwards
         * fixes only while it is non-null.
         */
        private OnLocationChangedListener listener;

        SystemLocationSource(Context ctx) {
            this.context = ctx;
            // getSystemService can give null, and activate then stops right after storing the
            // callback.
            this.lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public void activate(OnLocationChangedListener callback) {
            this.listener = callback;
            if (lm == null) return;

            // 先发一次初始位置 (优先取缓存)
            try {
                // The last known fix is tried from GPS first, then from network. The chosen fix is
                // sent once at once so the dot can appear before any live update.
                Location last = null;
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (last == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // A SecurityException thrown without permission skips this initial fix silently
                // instead of failing activate.
                if (last != null && callback != null) {
                    callback.onLocationChanged(last);
                }
            } catch (SecurityException e) {
                // 无权限时忽略
            }

            // 再订阅后续位置更新
            try {
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Updates come at least 2000 ms and 1 m apart. Both providers feed the same
                    // systemListener, so their fixes arrive mixed together.
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, systemListener);
                }
                if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, systemListener);
                }
            } catch (SecurityException e) {
                // 无权限时忽略
            }
        }

        @Override
        public void deactivate() {
            if (lm != null) {
                try {
                    // A single removeUpdates is enough because both providers were registered with
                    // this same listener.
                    lm.removeUpdates(systemListener);
                } catch (SecurityException ignored) {}
            }
            // Clearing the callback stops any update that arrives after deactivation from reaching
            // the map.
            listener = null;
        }

        /**
         * This anonymous listener reads the outer listener field on each fix, so it picks up
         * whatever callback activate last stored.
         */
        private final LocationListener systemListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) listener.onLocationChanged(location);
            }
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
    }
}
