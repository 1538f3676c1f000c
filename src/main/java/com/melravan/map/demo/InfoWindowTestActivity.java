/*
 * Builds a test screen of buttons that show how map markers display their info windows. When the
 * map is ready, the camera is centred on SHENZHEN, and each button then works on the same
 * MapController passed in. One button adds a marker and opens its window at once. The next two
 * install an InfoWindowAdapter that builds either the whole window or only its contents. Whichever
 * adapter was installed last stays on the map, so it shapes the windows opened by later clicks,
 * including those from the first button.
 */
package com.melravan.map.demo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

public class InfoWindowTestActivity extends BaseMapActivity {

    @Override
    protected String getTitleText() { return "信息窗口测试"; }

    @Override
    protected void onMapReady(final MapController map) {
        // Starts at zoom 12 on SHENZHEN, which is the same spot where every test marker below is
        // placed.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));

        // 先添加一个 Marker（InfoWindow 依附于 Marker）
        addGroup("信息窗口");
        // Nothing is cleared here, so repeated clicks stack markers on the same position.
        // showInfoWindow opens the newest marker's window straight away instead of waiting for a
        // tap.
        addButton("显示InfoWindow", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and snippet set here are the text that both adapters below read back
                // with getTitle and getSnippet.
                Marker m = map.addMarker(new MarkerOptions()
                        .position(SHENZHEN)
                        .title("信息窗口标题")
                        .snippet("点击 Marker 即可显示信息窗口")
                        .icon(BitmapDescriptorFactory.defaultMarker()));
                m.showInfoWindow();
                log("已添加 Marker，点击 Marker 可显示 InfoWindow");
            }
        });

        addButton("自定义Adapter", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter replaces the entire window with one blue label. It stays installed
                // on the map until another button sets a different adapter.
                map.setInfoWindowAdapter(new MapController.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // 自定义整个信息窗口视图
                        TextView tv = new TextView(InfoWindowTestActivity.this);
                        // Title and snippet go on two lines. String concatenation turns a missing
                        // value into the text "null" rather than throwing.
                        tv.setText(marker.getTitle() + "\n" + marker.getSnippet());
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(14);
                        // Android padding is in pixels, so the blue box keeps the same pixel
                        // margin on every screen density.
                        tv.setPadding(20, 12, 20, 12);
                        tv.setBackgroundColor(Color.BLUE);
                        tv.setGravity(Gravity.CENTER);
                        // Wrap-content parameters size the label to its two lines of text rather
                        // than stretching it.
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        return tv;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                log("已设置自定义 InfoWindowAdapter，点击 Marker 查看");
            }
        });

        addButton("getInfoContents 内容", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter does the reverse of the previous one: getInfoWindow returns null
                // and only getInfoContents supplies a view.
                map.setInfoWindowAdapter(new MapController.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // The result is a horizontal row with a red dot on the left and a two-line
                        // text block on the right.
                        LinearLayout layout = new LinearLayout(InfoWindowTestActivity.this);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setPadding(6, 4, 6, 4);

                        TextView dot = new TextView(InfoWindowTestActivity.this);
                        dot.setText("●");
                        dot.setTextColor(Color.RED);
                        dot.setTextSize(14);
                        dot.setPadding(0, 0, 10, 0);

                        TextView content = new TextView(InfoWindowTestActivity.this);
                        content.setText(marker.getTitle() + "\n" + marker.getSnippet()
                                + "\n(getInfoContents 提供)");
                        // 0xFF222222 is an opaque ARGB dark grey, chosen so the text reads on a
                        // light default window.
                        content.setTextColor(0xFF222222);
                        content.setTextSize(13);

                        layout.addView(dot);
                        layout.addView(content);
                        return layout;
                    }
                });

                // 添加一个 Marker 供测试
                map.clear();
                // The map is cleared first, so this marker is the only one on it. The adapter was
                // set before the marker is added and shown, so the window that opens immediately
                // already uses the custom contents.
                Marker m = map.addMarker(new MarkerOptions()
                        .position(SHENZHEN)
                        .title("自定义内容")
                        .snippet("由 getInfoContents 返回")
                        .icon(BitmapDescriptorFactory.defaultMarker()));
                m.showInfoWindow();
                log("已设置 getInfoContents adapter，内容用自定义视图");
            }
        });

        addGroup("操作");
        addButton("清除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clear();
                log("已清除所有覆盖物");
            }
        });
    }
}
