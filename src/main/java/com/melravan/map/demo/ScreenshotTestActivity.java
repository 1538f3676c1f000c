/*
 * Requests a screenshot of the map and shows it in an overlay ImageView placed over the map
 * container. Both buttons call getMapScreenShot with a listener whose two callback forms pass the
 * bitmap to showScreenshot. The first button's status-aware callback shows the image only when
 * status equals 1, while the second shows it whatever the status. showScreenshot creates the
 * overlay on first use and reuses it for every later image.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;

public class ScreenshotTestActivity extends BaseMapActivity {

    /**
     * Null until the first non-null screenshot arrives; after that the same view is reused.
     */
    private ImageView screenshotView;

    @Override
    protected String getTitleText() {
        return "\u622a\u5c4f\u6d4b\u8bd5";
    }

    @Override
    protected void onMapReady(MapController map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12));
        log("\u5730\u56fe\u5c31\u7eea\uff0c\u70b9\u51fb\u300c\u622a\u5c4f\u300d\u6309\u94ae");

        addGroup("\u622a\u5c4f");
        addButton("\u622a\u5c4f", v -> {
            log("\u6b63\u5728\u622a\u5c4f...");
            map.getMapScreenShot(new MapController.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    showScreenshot(bitmap);
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    // Any other status is dropped without a log entry, so the screen keeps showing
                    // "taking screenshot".
                    if (status == 1) {
                        showScreenshot(bitmap);
                        log("\u622a\u5c4f\u5b8c\u6210\uff08\u6e32\u67d3\u5b8c\u6210\uff09");
                    }
                }
            });
        });

        addButton("\u622a\u5c4f(\u539f\u56fe)", v -> {
            log("\u6b63\u5728\u622a\u5c4f...");
            map.getMapScreenShot(new MapController.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    showScreenshot(bitmap);
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    // Status is ignored here, so the bitmap is shown whatever state it was
                    // captured in.
                    showScreenshot(bitmap);
                }
            });
        });
    }

    private void showScreenshot(Bitmap bitmap) {
        // A null bitmap only logs and returns, leaving any earlier screenshot on display.
        if (bitmap == null) {
            log("\u622a\u5c4f\u5931\u8d25\uff1abitmap \u4e3a null");
            return;
        }
        if (screenshotView == null) {
            screenshotView = new ImageView(this);
            screenshotView.setBackgroundColor(0xAA000000);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            screenshotView.setLayoutParams(params);
            screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The cast assumes map_container is a FrameLayout, which matches the FrameLayout
            // parameters set above.
            FrameLayout root = findViewById(R.id.map_container);
            root.addView(screenshotView);
        }
        screenshotView.setImageBitmap(bitmap);
        // Visibility is set on every call; nothing in this class hides the overlay again, so it
        // stays over the map once shown.
        screenshotView.setVisibility(View.VISIBLE);
        log("\u622a\u5c4f\u5b8c\u6210\uff0c\u5c3a\u5bf8: " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
