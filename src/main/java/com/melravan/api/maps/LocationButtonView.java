/*
 * A FrameLayout holding a single 44dp button whose icon is drawn in code. Tapping the button asks
 * the MapController to move the camera to the current location. The container starts GONE, and
 * setEnabledState shows or hides it. By default the button sits at the bottom right with 12dp
 * margins. setPosition switches it to absolute placement from the top left. dp values are
 * converted with the display density and rounded to the nearest pixel.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * "当前位置按钮"：白色圆角矩形背景 + 中央自绘定位图标，点击后将相机移到当前位置。
 * <p>所有尺寸 dp 化。</p>
 */
public class LocationButtonView extends FrameLayout {

    private final MapController mapController;
    private final LocationIconView iconView;
    /**
     * Mirrors visibility: true means VISIBLE and false means GONE.
     */
    private boolean enabled = false;

    public LocationButtonView(Context context, MapController mapController) {
        super(context);
        this.mapController = mapController;
        this.iconView = new LocationIconView(context);
        initViews(context);
        // Hidden until setEnabledState(true) is called.
        setVisibility(GONE);
    }

    private void initViews(Context context) {
        int sizePx = dp(44);
        LayoutParams iconLp = new LayoutParams(sizePx, sizePx);
        iconLp.gravity = Gravity.END | Gravity.BOTTOM;
        iconLp.rightMargin = dp(12);
        iconLp.bottomMargin = dp(12);
        iconView.setLayoutParams(iconLp);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // The stroke width of 1 is in raw pixels, not dp.
        bg.setStroke(1, 0xFFDDDDDD);
        iconView.setBackground(bg);
        iconView.setOnClickListener(v -> {
            // Skips the camera move when no controller was supplied.
            if (mapController != null) mapController.moveCameraToMyLocation();
        });
        addView(iconView);
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        setVisibility(enabled ? VISIBLE : GONE);
    }

    public boolean isEnabledState() {
        return enabled;
    }

    /** 外部布局调用：根据布局计算后的绝对坐标摆放。gravity 切换为 TOP\|START 配合 left/top。 */
    public void setPosition(int left, int top) {
        // The only child is iconView, added in initViews; the method returns early if there is no
        // child.
        View target = getChildAt(0);
        if (target == null) return;
        LayoutParams lp = (LayoutParams) target.getLayoutParams();
        // With START|TOP gravity, left and top become offsets from the container's top-left
        // corner. The old right and bottom margins are zeroed so they no longer offset the button.
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        target.setLayoutParams(lp);
    }

    private int dp(int v){
        float d = getResources().getDisplayMetrics().density;
        // Rounds half up by adding 0.5 before truncating. For example, dp(12) at density 2.625
        // gives 31.5 + 0.5 = 32 px.
        return (int)(v*d + 0.5f);
    }

    /**
     * 自绘图标：蓝色圆 + 白色细环 + 上下左右四条白色短线
     * + 白色中心点（r=2dp），不依赖任何 drawable 资源。
     */
    private static class LocationIconView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LocationIconView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            float cx = w / 2f, cy = h / 2f;
            // Leaves 8dp between the circle and the view edge. On a 44dp view at density 1 this
            // gives 22 - 8 = 14 px.
            float rCircle = Math.min(w, h) / 2f - dp(8);

            // 蓝色圆
            paint.setColor(0xFF2A7FFF); // blue
            // The Paint is shared across draws and ends the previous draw in FILL after the stroke
            // pass, so the style is set again before each shape.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, rCircle, paint);

            // 白色边框（细环）
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // dp returns an int, so 1.5dp is rounded: at density 1, 1.5 + 0.5 = 2 px.
            paint.setStrokeWidth(dp(1.5f));
            canvas.drawCircle(cx, cy, rCircle, paint);

            // 上下左右短线（朝外伸长 3dp）
            float stub = dp(3);
            // Each stub runs from 3dp outside the circle to 2dp inside it, so it crosses the white
            // ring.
            canvas.drawLine(cx, cy - rCircle - stub, cx, cy - rCircle + dp(2), paint);
            canvas.drawLine(cx, cy + rCircle - dp(2), cx, cy + rCircle + stub, paint);
            canvas.drawLine(cx - rCircle - stub, cy, cx - rCircle + dp(2), cy, paint);
            canvas.drawLine(cx + rCircle - dp(2), cy, cx + rCircle + stub, cy, paint);

            // 中心白点 r=2dp
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, dp(2), paint);
        }

        /**
         * Takes a float so fractional values such as 1.5dp can be converted.
         */
        private int dp(float v){
            float d = getResources().getDisplayMetrics().density;
            return (int)(v*d + 0.5f);
        }
    }
}
