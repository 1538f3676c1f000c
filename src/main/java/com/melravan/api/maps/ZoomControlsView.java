/*
 * Draws a vertical pair of 40dp zoom-in and zoom-out buttons in a panel and sends each tap as an
 * animated zoom camera update to the MapController. The view starts hidden, and
 * setZoomControlsEnabled shows or removes it from layout. setPosition moves the panel to a
 * top-left offset inside this frame.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating zoom +/- controls overlay for MapController, placed as a small
 * panel at the top right of the map view.
 *
 * Hidden by default — shown via setZoomControlsEnabled(true).
 */
public class ZoomControlsView extends FrameLayout {

    private final MapController mapController;
    /**
     * Tracks the last value passed to setZoomControlsEnabled; visibility is changed in the same
     * call.
     */
    private boolean enabled = false;

    public ZoomControlsView(Context context, MapController mapController) {
        super(context);
        this.mapController = mapController;
        initViews(context);
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        setVisibility(GONE);
    }

    private void initViews(Context context) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Default placement is 12dp in from the top and end edges, until setPosition replaces it.
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.rightMargin = dp(12);
        lp.topMargin = dp(12);
        buttons.setLayoutParams(lp);

        TextView zoomIn = createButton(context, "+", v -> {
            mapController.animateCamera(CameraUpdateFactory.zoomIn());
        });
        // Uses the Unicode minus sign rather than an ASCII hyphen.
        TextView zoomOut = createButton(context, "\u2212", v -> {
            mapController.animateCamera(CameraUpdateFactory.zoomOut());
        });
        LinearLayout.LayoutParams zoomInLp = new LinearLayout.LayoutParams(dp(40), dp(40));
        // Only the zoom-in button gets a bottom margin, which leaves a 2dp gap between the two
        // buttons.
        zoomInLp.setMargins(0, 0, 0, dp(2));
        buttons.addView(zoomIn, zoomInLp);
        buttons.addView(zoomOut, new LinearLayout.LayoutParams(dp(40), dp(40)));

        addView(buttons);
    }

    private TextView createButton(Context context, String label, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(22);
        button.setTextColor(0xFF444444);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        // The stroke width is 1 raw pixel, not converted through dp.
        bg.setStroke(1, 0xFFDDDDDD);
        button.setBackground(bg);
        button.setOnClickListener(listener);
        return button;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        setVisibility(enabled ? VISIBLE : GONE);
    }

    public boolean isZoomControlsEnabled() {
        return enabled;
    }

    /**
     * Moves the controls to the given offset from the top-left corner.
     */
    public void setPosition(int leftMargin, int topMargin) {
        // Child 0 is the button panel added in initViews.
        View child = getChildAt(0);
        if (child == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        // Gravity switches to top-left and the right and bottom margins are cleared, so the
        // default 12dp end margin no longer offsets the panel.
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        child.setLayoutParams(lp);
    }

    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: dp(12) at density 2.75 gives 33, plus 0.5 is 33.5, which
        // truncates to 33.
        return (int) (value * density + 0.5f);
    }
}
