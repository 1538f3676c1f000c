/*
 * Lets a tester create six kinds of ExtralDraw shapes around SHENZHEN, then change their
 * properties, z-order and visibility once they are on the map. Each Add button builds a shape,
 * configures it with setters, passes it to map.addExtralDraw and keeps the object in a field. The
 * refresh, zIndex and visibility controls call setters on those fields directly, with no further
 * call to the map. They log a prompt instead when the field is still null.
 */
package com.melravan.map.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.ExtralDrawArc;
import com.melravan.api.maps.ExtralDrawBitmap;
import com.melravan.api.maps.ExtralDrawCircle;
import com.melravan.api.maps.ExtralDrawPolygon;
import com.melravan.api.maps.ExtralDrawPolyline;
import com.melravan.api.maps.ExtralDrawText;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义渲染 ExtralDraw 测试：Polyline / Polygon / Circle / Arc / Text / Bitmap。
 * <p>
 * 用法：
 * <ul>
 *   <li>点击「添加图形」中的按钮添加各类图形到地图</li>
 *   <li>「属性刷新」按钮分别修改属性：Polyline 变蓝虚线、Circle 放大、Text 改字</li>
 *   <li>「zIndex / 可见性」切换 Polyline 的 zIndex 与可见性</li>
 *   <li>「清除全部」调用 clear() 删除所有覆盖物与 ExtralDraw</li>
 * </ul>
 */
public class ExtralDrawTestActivity extends BaseMapActivity {

  /**
   * Holds the most recently added shape of each kind. Pressing the same Add button again
   * overwrites the field without removing the earlier object, so later edits reach only the newest
   * one.
   */
  private ExtralDrawPolyline polyline;
  private ExtralDrawPolygon polygon;
  private ExtralDrawCircle circle;
  private ExtralDrawArc arc;
  private ExtralDrawText text;
  private ExtralDrawBitmap bitmap;

  @Override
  protected String getTitleText() {
    return "自定义渲染 ExtralDraw 测试";
  }

  @Override
  protected void onMapReady(MapController map) {
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 11));
    log("点击按钮添加 ExtralDraw 各类图形");

    addGroup("添加图形");

    addButton("Polyline", v -> {
      List<LatLng> pts = new ArrayList<>();
      // Two points 0.02° north of center at ±0.02° longitude and an apex 0.04° north form a
      // triangle above SHENZHEN.
      pts.add(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude - 0.02, false));
      pts.add(new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude + 0.02, false));
      pts.add(new LatLng(SHENZHEN.latitude + 0.04, SHENZHEN.longitude, false));
      polyline = new ExtralDrawPolyline(null);
      polyline.setPoints(pts);
      polyline.setColor(Color.RED);
      polyline.setWidth(8f);
      map.addExtralDraw(polyline);
      log("已添加 Polyline（红 8px）");
    });

    addButton("Polygon", v -> {
      List<LatLng> pts = new ArrayList<>();
      pts.add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude - 0.02, false));
      pts.add(new LatLng(SHENZHEN.latitude - 0.02, SHENZHEN.longitude + 0.02, false));
      pts.add(new LatLng(SHENZHEN.latitude - 0.04, SHENZHEN.longitude, false));
      polygon = new ExtralDrawPolygon(null);
      polygon.setPoints(pts);
      // Alpha 80 of 255 is about 31% opaque, so the map shows through the fill.
      polygon.setFillColor(Color.argb(80, 0, 255, 0));
      polygon.setStrokeColor(Color.GREEN);
      polygon.setStrokeWidth(4f);
      map.addExtralDraw(polygon);
      log("已添加 Polygon（绿填充+描边）");
    });

    addButton("Circle", v -> {
      circle = new ExtralDrawCircle(null);
      circle.setCenter(SHENZHEN);
      // Radius 1500, which the log gives in meters; the Circle enlarge button later doubles it to
      // 3000.
      circle.setRadius(1500);
      circle.setFillColor(Color.argb(60, 0, 0, 255));
      circle.setStrokeColor(Color.BLUE);
      circle.setStrokeWidth(6f);
      map.addExtralDraw(circle);
      log("已添加 Circle（蓝 半径1500m）");
    });

    addButton("Arc", v -> {
      arc = new ExtralDrawArc(null);
      // The arc starts 0.03° west of center, passes a middle point 0.02° north, and ends at the
      // center.
      arc.setPoints(
          new LatLng(SHENZHEN.latitude, SHENZHEN.longitude - 0.03, false),
          new LatLng(SHENZHEN.latitude + 0.02, SHENZHEN.longitude - 0.015, false),
          new LatLng(SHENZHEN.latitude, SHENZHEN.longitude, false));
      arc.setStrokeColor(Color.parseColor("#FF8800"));
      arc.setWidth(6f);
      map.addExtralDraw(arc);
      log("已添加 Arc（橙）");
    });

    addButton("Text", v -> {
      text = new ExtralDrawText(null);
      text.setText("顺丰地图");
      text.setPosition(new LatLng(SHENZHEN.latitude + 0.01, SHENZHEN.longitude, false));
      text.setTextColor(Color.BLACK);
      text.setFontSize(16f);
      text.setBackgroundColor(Color.argb(180, 255, 255, 0));
      text.setAlign(TextOptions.ALIGN_CENTER);
      map.addExtralDraw(text);
      log("已添加 Text");
    });

    addButton("Bitmap", v -> {
      // Builds a 128×128 bitmap with white "GL" on the given background color at runtime, so no
      // image resource is needed.
      Bitmap bmp = drawTextBitmap("GL", Color.WHITE, Color.parseColor("#8B5CF6"), 128);
      bitmap = new ExtralDrawBitmap(null);
      bitmap.setBitmap(bmp);
      bitmap.setPosition(new LatLng(SHENZHEN.latitude - 0.01, SHENZHEN.longitude + 0.01, false));
      bitmap.setDimensions(2000f, 2000f);
      bitmap.setTransparency(0f);
      map.addExtralDraw(bitmap);
      log("已添加 Bitmap（贴地）");
    });

    addGroup("属性刷新");

    addButton("Polyline 变蓝虚线", v -> {
      if (polyline == null) { log("请先添加 Polyline"); return; }
      // The setters on the kept object are the only step; the change relies on the object already
      // having been passed to addExtralDraw.
      polyline.setColor(Color.BLUE);
      polyline.setDottedLine(true);
      polyline.setWidth(12f);
      log("Polyline→蓝 12px 虚线");
    });

    addButton("Circle 放大", v -> {
      if (circle == null) { log("请先添加 Circle"); return; }
      circle.setRadius(3000);
      log("Circle radius→3000m");
    });

    addButton("Text 改字", v -> {
      if (text == null) { log("请先添加 Text"); return; }
      // currentTimeMillis() % 1000 yields 0–999, for example 45678 → 678, so repeated presses
      // usually show different text.
      text.setText("自定义渲染 " + (System.currentTimeMillis() % 1000));
      text.setTextColor(Color.RED);
      text.setFontSize(24f);
      log("Text 已更新");
    });

    addGroup("zIndex / 可见性");

    addButton("Polyline zIndex", v -> {
      if (polyline == null) { log("请先添加 Polyline"); return; }
      float curZ = polyline.getZIndex();
      // Switches between 0 and 100: 0 becomes 100, while 100 or any other non-zero value becomes
      // 0.
      polyline.setZIndex(curZ == 0f ? 100f : 0f);
      log("Polyline zIndex→" + polyline.getZIndex());
    });

    addToggle("Polyline 可见", true, on -> {
      if (polyline == null) { log("请先添加 Polyline"); return; }
      polyline.setVisible(on);
      log("Polyline visible→" + on);
    });

    addGroup("操作");

    addButton("清除全部", v -> {
      // The fields are nulled after clear, so the edit buttons report that the shape must be added
      // first instead of changing removed objects.
      map.clear();
      polyline = null;
      polygon = null;
      circle = null;
      arc = null;
      text = null;
      bitmap = null;
      log("已 clear() 全部覆盖物与 ExtralDraw");
    });
  }

  /** 文字 + 背景色 → Bitmap */
  private Bitmap drawTextBitmap(String text, int textColor, int bgColor, int size) {
    Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    canvas.drawColor(bgColor);
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setColor(textColor);
    // The text size is half the bitmap size, so size 128 gives 64.
    p.setTextSize(size / 2f);
    p.setTextAlign(Paint.Align.CENTER);
    // drawText's y is the baseline and glyphs rise above it, so the baseline sits size/6 below
    // center: 64 + 21.3 ≈ 85.3 for size 128.
    canvas.drawText(text, size / 2f, size / 2f + size / 6f, p);
    return bmp;
  }
}
