/*
 * Shows a map scale as a small text label stacked above a bar, in a vertical container pinned to
 * the bottom-left corner with 12 dp margins. updateScale reads the map controller's distance per
 * pixel and picks a round distance whose on-screen length falls between 60 and 200 px. It then
 * resizes the inner bar view to that length and writes the distance into the label. The view
 * starts hidden; setScaleControlsEnabled shows or hides it and refreshes the scale when showing
 * it. setPosition re-anchors the container to the top-left corner.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

public class ScaleControlsView extends FrameLayout {
	
	/**
	 * Mirrors the last setScaleControlsEnabled call, which also sets visibility to match.
	 */
	private boolean enabled = false;
	private final MapController mapController;
	
	private TextView scaleText;
	private ScaleBarView scaleBar;
	
	public ScaleControlsView(@NonNull Context context, @NonNull MapController mapController) {
		super(context);
		this.mapController = mapController;
		initViews(context);
		// Stays hidden until setScaleControlsEnabled(true) is called.
		setVisibility(View.GONE);
	}
	
	private void initViews(Context context) {
		LinearLayoutCompat scaleContainer = new LinearLayoutCompat(context);
		scaleContainer.setOrientation(LinearLayoutCompat.VERTICAL);
		scaleContainer.setGravity(Gravity.CENTER);
		
		LayoutParams containerParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);
		// Default corner; setPosition replaces this gravity and these margins.
		containerParams.gravity = Gravity.BOTTOM | Gravity.START;
		containerParams.leftMargin = dp(12);
		containerParams.bottomMargin = dp(12);
		scaleContainer.setLayoutParams(containerParams);
		
		scaleText = new TextView(context);
		scaleText.setTextColor(0xFF333333);
		scaleText.setTextSize(10);
		LinearLayoutCompat.LayoutParams textParams = new LinearLayoutCompat.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);
		textParams.gravity = Gravity.CENTER;
		scaleText.setLayoutParams(textParams);
		
		scaleBar = new ScaleBarView(context);
		
		scaleContainer.addView(scaleText);
		scaleContainer.addView(scaleBar);
		
		addView(scaleContainer);
	}
	
	public void updateScale() {
		if (mapController == null) return;
		
		float scalePerPixel = mapController.getScalePerPixel();
		// A zero or negative value leaves the previous label and bar in place, and it also keeps
		// the divisions below from dividing by zero.
		if (scalePerPixel <= 0) return;
		
		double[] scaleValues = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000};
		double bestScale = scaleValues[0];
		
		// Falls back to the largest value when none fits the pixel range
		for (double scale : scaleValues) {
			bestScale = scale;
			// This picks the first candidate that spans 60 to 200 px. At 5 m/px every candidate up
			// to 200→40 px is too short, then 500→100 px, so the label reads "500 m".
			double pixelWidth = scale / scalePerPixel;
			if (pixelWidth >= 60 && pixelWidth <= 200) {
				break;
			}
		}
		
		// The clamp below keeps the bar between 40 and 200 px, so it only changes the width when
		// the loop fell back to the last value.
		float barWidth = (float) (bestScale / scalePerPixel);
		if (barWidth < 40) barWidth = 40;
		if (barWidth > 200) barWidth = 200;
		
		// The cast truncates, so a width of 99.9 becomes 99 px.
		scaleBar.setBarWidth((int) barWidth);
		scaleText.setText(formatScaleText(bestScale));
	}
	
	private String formatScaleText(double meters) {
		// 2000 gives "2 km" and 500 gives "500 m"; %.0f rounds any fraction away.
		if (meters >= 1000) {
			return String.format("%.0f km", meters / 1000);
		} else {
			return String.format("%.0f m", meters);
		}
	}
	
	public void setScaleControlsEnabled(boolean enabled) {
		this.enabled = enabled;
		setVisibility(enabled ? VISIBLE : GONE);
		if (enabled) {
			updateScale();
		}
	}
	
	public boolean isScaleControlsEnabled() {
		return enabled;
	}
	
	/**
	 * The margins are raw pixels and are not converted with dp. The right and bottom margins are
	 * cleared so the old bottom-left placement leaves no offset.
	 */
	public void setPosition(int leftMargin, int topMargin) {
		View container = getChildAt(0);
		if (container == null) return;
		
		// The cast holds because initViews gave the container FrameLayout.LayoutParams, and that
		// container is child 0.
		LayoutParams params = (LayoutParams) container.getLayoutParams();
		params.gravity = Gravity.TOP | Gravity.START;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = 0;
		params.bottomMargin = 0;
		container.setLayoutParams(params);
	}
	
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Draws a box barWidth + 4 px wide and 6 dp tall: a white fill with a black outline, plus
	 * black fill over the right half of the bar.
	 */
	private static class ScaleBarView extends View {
		
		private final Paint paint;
		/**
		 * Used until the first updateScale sets a real width.
		 */
		private int barWidth = 80;
		
		ScaleBarView(Context context) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
		}
		
		void setBarWidth(int width) {
			this.barWidth = width;
			// requestLayout is needed because the measured width depends on barWidth; invalidate
			// alone would redraw at the old size.
			requestLayout();
			invalidate();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = dp(6);
			// Ignores the parent's measure specs. The extra 4 px give a 2 px border area around
			// the bar.
			setMeasuredDimension(barWidth + 4, height);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, barWidth + 4, getHeight(), paint);
			
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			canvas.drawRect(0, 0, barWidth + 4, getHeight(), paint);
			
			// Setting FILL again also matters for the next onDraw, whose white rectangle relies on
			// the style the paint was left with.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			// With barWidth 80, this fills x from 42 to 83, which is the right half of the bar,
			// inset 1 px from top and bottom.
			canvas.drawRect(2 + barWidth / 2, 1, 3 + barWidth, getHeight() - 1, paint);
		}
		
		private int dp(int value) {
			return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
