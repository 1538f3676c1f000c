/*
 * Base screen for the map demos. It builds a map view inside a layout container and forwards each
 * activity lifecycle event to it. Once the map reports that it has loaded, it hands the map
 * controller to the subclass through onMapReady. Subclasses then fill a control bar with
 * addButton, addGroup and addToggle, whose rounded, colored visuals are built in code and sized
 * through dp. They report results with log, which stamps each line with the time and keeps the
 * scroll view on the newest entry. Every addButton call on the instance shares and advances one
 * color-rotation counter.
 */
package com.melravan.map.demo;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melravan.api.maps.MapController;
import com.melravan.api.maps.MapView;
import com.melravan.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseMapActivity extends AppCompatActivity {

    /**
     * Created in onCreate; each lifecycle override checks it for null so forwarding is skipped if
     * onCreate never reached the assignment.
     */
    protected MapView mapView;
    protected MapController mapController;
    /**
     * Holds every button, group header and toggle added by the helpers below; clearButtons empties
     * it.
     */
    private FlowLayout actionBar;
    private TextView infoText;
    private ScrollView logScroll;

    /**
     * Fixed latitude/longitude points that subclasses use as camera targets and bounds corners.
     */
    protected static final LatLng SHENZHEN = new LatLng(22.5429, 113.9414);
    protected static final LatLng BEIJING = new LatLng(39.9042, 116.4074);
    protected static final LatLng SHANGHAI = new LatLng(31.2304, 121.4737);
    protected static final LatLng GUANGZHOU = new LatLng(23.1291, 113.2644);
    protected static final LatLng WUHAN = new LatLng(30.5928, 114.3055);

    /**
     * Counts addButton calls and is never reset, not even by clearButtons; the modulo in addButton
     * keeps it inside the palette.
     */
    private int buttonColorIndex = 0;

    /** 按钮配色: {背景色, 文字色} */
    private static final int[][] BUTTON_COLORS = {
        {0xFFE85D75, Color.WHITE},  // 玫红
        {0xFF3B82F6, Color.WHITE},  // 蓝
        {0xFF22C55E, Color.WHITE},  // 绿
        {0xFFF59E0B, 0xFF222222},  // 琥珀黄 (亮底配深字)
        {0xFF8B5CF6, Color.WHITE},  // 紫
        {0xFF06B6D4, Color.WHITE},  // 青
        {0xFFEC4899, Color.WHITE},  // 粉
        {0xFF64748B, Color.WHITE},  // 灰蓝
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById lookups below find nothing.
        setContentView(R.layout.activity_map_test);

        actionBar = findViewById(R.id.actionBar);
        infoText = findViewById(R.id.infoText);
        logScroll = findViewById(R.id.logScroll);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getTitleText());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The map view is created in code, filled into the container, and given the saved state so
        // it can restore itself.
        FrameLayout container = findViewById(R.id.map_container);
        mapView = new MapView(this);
        container.addView(mapView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);

        // Subclass setup waits for the loaded callback, so the control bar stays empty until the
        // map has loaded.
        mapController = mapView.getMap();
        mapController.setOnMapLoadedListener(new MapController.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                onMapReady(mapController);
            }
        });
    }

    protected abstract String getTitleText();
    protected abstract void onMapReady(MapController controller);

    protected View addButton(String label, View.OnClickListener listener) {
        // -1 selects the rotating color.
        return addButton(label, listener, -1);
    }

    protected View addButton(String label, View.OnClickListener listener, int colorIndex) {
        // A negative index picks the next color in rotation; the rotation advances on every call
        int ci = (colorIndex >= 0 ? colorIndex : buttonColorIndex) % BUTTON_COLORS.length;
        buttonColorIndex++;
        // Example: with the counter at 9 and index -1, ci = 9 % 8 = 1, the second palette entry,
        // and the counter becomes 10; an explicit index of 3 gives the one entry with dark text on
        // a light background.
        int bgColor = BUTTON_COLORS[ci][0];
        int fgColor = BUTTON_COLORS[ci][1];

        TextView btn = new TextView(this);
        btn.setText(label);
        btn.setTextSize(10);
        btn.setTextColor(fgColor);
        btn.setAllCaps(false);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(dp(10), dp(6), dp(10), dp(6));
        // TextView and View keep separate minimum sizes, so both pairs are zeroed to let the
        // button shrink to its text plus padding.
        btn.setMinHeight(0);
        btn.setMinimumHeight(0);
        btn.setMinWidth(0);
        btn.setMinimumWidth(0);

        // Each button gets its own drawable, so the background colors are not shared between
        // views.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(6));
        btn.setBackground(bg);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        btn.setLayoutParams(lp);
        btn.setOnClickListener(listener);
        actionBar.addView(btn);
        return btn;
    }

    private int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, dp(6) = (int)(16.5 + 0.5) = 17.
        return (int) (v * d + 0.5f);
    }

    /**
     * Adds a small full-width title (MATCH_PARENT) that labels the buttons added after it; it has
     * no click handling.
     */
    protected void addGroup(String title) {
        TextView tv = new TextView(this);
        tv.setText(title);
        tv.setTextSize(9);
        tv.setTextColor(0xFF90A4AE);
        tv.setPadding(dp(6), dp(6), dp(6), dp(2));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundColor(0x0022223A);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, dp(4), 0, dp(2));
        tv.setLayoutParams(lp);
        actionBar.addView(tv);
    }

    protected View addToggle(String label, boolean initialState, final ToggleListener listener) {
        TextView btn = new TextView(this);
        btn.setTextSize(10);
        btn.setAllCaps(false);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(dp(10), dp(6), dp(10), dp(6));
        btn.setMinHeight(0);
        btn.setMinimumHeight(0);
        btn.setMinWidth(0);
        btn.setMinimumWidth(0);
        // A one-element array holds the mutable state because the click lambda can only capture
        // effectively final locals; each toggle gets its own array.
        final boolean[] state = {initialState};
        updateToggleVisual(btn, label, state[0]);
        btn.setOnClickListener(v -> {
            // The state is flipped and redrawn before the listener runs, so the callback always
            // sees the new value; a null listener just toggles the look.
            state[0] = !state[0];
            updateToggleVisual(btn, label, state[0]);
            if (listener != null) listener.onToggle(state[0]);
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        btn.setLayoutParams(lp);
        actionBar.addView(btn);
        return btn;
    }

    private void updateToggleVisual(TextView btn, String label, boolean on) {
        // The label gets " ON" or " OFF" appended, and the background uses the same colors as
        // palette entries 2 and 7.
        btn.setText(label + (on ? " ON" : " OFF"));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(on ? 0xFF22C55E : 0xFF64748B);
        bg.setCornerRadius(dp(6));
        btn.setBackground(bg);
        btn.setTextColor(Color.WHITE);
    }

    protected void clearButtons() {
        // Removes group headers and toggles as well as buttons; the color counter keeps counting.
        actionBar.removeAllViews();
    }

    protected void log(String msg) {
        // Each entry is prefixed with a HH:mm:ss clock time in US locale, e.g. "[14:03:07]
        // stopAnimation".
        String ts = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        CharSequence prev = infoText.getText();
        // The first entry replaces empty text or the loading placeholder instead of appending
        // after it, so the log never starts with a blank line or the placeholder.
        if (prev.length() == 0 || "地图加载中...".contentEquals(prev)) {
            infoText.setText("[" + ts + "] " + msg);
        } else {
            infoText.setText(prev + "\n[" + ts + "] " + msg);
        }
        // The text grows with every entry and is only emptied by logClear.
        scrollToBottom();
    }

    protected void logAppend(String msg) {
        // Behaves exactly like log.
        log(msg);
    }

    protected void logClear() {
        // Once emptied, the next log call starts a fresh first line.
        infoText.setText("");
    }

    private void scrollToBottom() {
        // Posted rather than called directly, so the scroll runs from the UI queue after the new
        // text has been laid out.
        logScroll.post(() -> logScroll.fullScroll(View.FOCUS_DOWN));
    }

    public interface ToggleListener {
        /**
         * Receives the state after the click has flipped it.
         */
        void onToggle(boolean on);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate simply closes this screen.
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity lifecycle is mirrored onto the map view, each call made after the matching
        // super call.
        if (mapView != null) mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view add its own state, which onCreate hands back to mapView.onCreate on
        // re-creation.
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }
}
