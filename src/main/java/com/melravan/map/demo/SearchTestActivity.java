/*
 * Demo screen that turns button taps into asynchronous search requests and shows each result in
 * the log and on the map. onMapReady creates the SFMSearch, registers one listener for every
 * result type, then adds one button per query; each callback logs the result and most of them draw
 * pins, a route polyline or district polygons. Routes pass through drawRoute, bike and walk
 * results through handleBikePath, and districts through handleDistrict, drawBoundary, drawPolygons
 * and parseRing. The search field and the inherited mapController are the shared state, and most
 * handlers clear every overlay before drawing, so usually only the latest result is visible.
 */
package com.melravan.map.demo;

import android.graphics.Color;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.PolylineOptions;
import com.melravan.api.search.SFMSearch;
import com.melravan.api.search.SFMSearchListener;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictItem;
import com.melravan.api.search.model.DistrictPolygon;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodePoi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.RoutePath;
import com.melravan.api.search.model.RouteStep;
import com.melravan.api.search.model.Tip;
import com.melravan.api.search.query.BikeRouteQuery;
import com.melravan.api.search.query.DistrictQuery;
import com.melravan.api.search.query.DrivingRouteQuery;
import com.melravan.api.search.query.GeocodeQuery;
import com.melravan.api.search.query.InputTipsQuery;
import com.melravan.api.search.query.KeywordQuery;
import com.melravan.api.search.query.ReGeocodeQuery;
import com.melravan.api.search.query.TruckRouteQuery;
import com.melravan.api.search.query.WalkRouteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchTestActivity extends BaseMapActivity {

    /** 起点：总部 */
    private static final LatLonPoint SF_HQ = new LatLonPoint(22.539393, 113.944145);
    /** 终点：科技园 */
    private static final LatLonPoint SF_KEJIYUAN = new LatLonPoint(22.549000, 113.959000);

    /** 行政区划多边形的随机填充色（仅 {@link #randomFillColor} 使用） */
    private static final Random RANDOM = new Random();

    /**
     * Assigned only in onMapReady, before any button exists, so every button handler sees a
     * non-null instance.
     */
    private SFMSearch search;

    @Override
    protected String getTitleText() {
        return "搜索服务（开放平台）";
    }

    @Override
    protected void onMapReady(MapController map) {
        search = new SFMSearch(this);
        // A single listener receives every result kind, so each query type's rendering lives in
        // its own callback below.
        search.setListener(new SFMSearchListener() {
            @Override
            public void onInputTipsSearched(InputTipsQuery query, List<Tip> tipList) {
                // The log text notes that tips carry no coordinates, so nothing is pinned and the
                // map is left untouched.
                logAppend("✅ 输入提示：count=" + tipList.size() + "（新接口无坐标，仅列表展示）");
                for (int i = 0; i < tipList.size(); i++) {
                    Tip t = tipList.get(i);
                    logAppend("  [" + i + "] " + t.getName() + "｜" + t.getAddress() + " adcode=" + t.getAdcode());
                }
            }

            @Override
            public void onKeywordSearched(KeywordQuery query, List<Poi> poiList) {
                logAppend("✅ 地址搜索：count=" + poiList.size());
                // clearPins removes every overlay, not just markers, so a previous route or
                // boundary disappears as well.
                clearPins();
                for (int i = 0; i < poiList.size(); i++) {
                    Poi p = poiList.get(i);
                    logAppend("  [" + i + "] " + p.getName() + "｜" + p.getAddress() + " " + p.getTypeName() + " @" + p.getLocation());
                    if (p.getLocation() != null) {
                        dropPin(p.getLocation(), p.getName(), p.getAddress());
                        // The camera follows only index 0, and only if it has a location; if the
                        // first POI has none, the camera never moves even when later POIs are
                        // pinned.
                        if (i == 0) {
                            moveCamera(p.getLocation(), 14f);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeQuery query, GeocodeResult result) {
                logAppend("✅ 地理编码：" + result.getProvince() + result.getCity() + result.getDistrict()
                        + " loc=" + result.getLocation() + " level=" + result.getGeoLevel()
                        + "(" + result.getGeoLevelDesc() + ") mark=" + result.getMark()
                        + "(" + result.getMarkDesc() + ")");
                clearPins();
                if (result.getLocation() != null) {
                    // The pin title is the queried source address, and the snippet joins province,
                    // city and district with no separator.
                    dropPin(result.getLocation(), result.getSrcAddress(), result.getProvince() + result.getCity() + result.getDistrict());
                    moveCamera(result.getLocation(), 15f);
                }
            }

            @Override
            public void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result) {
                logAppend("✅ 逆地理编码：" + result.getName());
                logAppend("  省=" + result.getProvince() + " 市=" + result.getCity()
                        + " 区=" + result.getDistrict() + " 街道=" + result.getTown()
                        + " 路=" + result.getRoad() + result.getStreetNo() + " adcode=" + result.getAdcode());
                // The POI list is optional; the distance cast truncates, so 123.9 is logged as
                // 123m.
                if (result.getPoiList() != null) {
                    for (int i = 0; i < result.getPoiList().size(); i++) {
                        ReGeocodePoi s = result.getPoiList().get(i);
                        logAppend("  POI " + s.getName() + "｜" + s.getType() + " " + (int) s.getDistance() + "m");
                    }
                }
                clearPins();
                if (result.getLocation() != null) {
                    dropPin(result.getLocation(), result.getName(), result.getDistrict() + result.getRoad());
                    moveCamera(result.getLocation(), 15f);
                }
            }

            @Override
            public void onDrivingRouteSearched(DrivingRouteQuery query, DrivingRouteResult result) {
                // Distance and time are truncated to whole metres and seconds, and a null step
                // list is reported as 0 steps.
                logAppend("✅ 车行：src=" + result.getSrc() + " dist=" + (int) result.getDist() + "m dur=" + (int) result.getTime()
                        + "s tolls=" + result.getTolls() + " steps=" + (result.getSteps() == null ? 0 : result.getSteps().size())
                        + " 红绿灯=" + result.getTraLightCount());
                logSteps(result.getSteps());
                // drawRoute clears the map first, so this route replaces anything drawn before.
                drawRoute("车行", result.getPolyline());
            }

            @Override
            public void onTruckRouteSearched(TruckRouteQuery query, DrivingRouteResult result) {
                // 高阶货车路径复用 DrivingRouteResult，额外含高速里程 + 途经段 + 禁行规则
                logAppend("✅ 货车（高阶）：src=" + result.getSrc() + " dist=" + (int) result.getDist()
                        + "m dur=" + (int) result.getTime() + "s tolls=" + result.getTolls()
                        + " 高速=" + (int) result.getHighway() + "m steps="
                        + (result.getSteps() == null ? 0 : result.getSteps().size())
                        + " 红绿灯=" + result.getTraLightCount()
                        + " 途经段=" + (result.getWayPointList() == null ? 0 : result.getWayPointList().size())
                        + " 禁行=" + (result.getVoiRule() == null ? 0 : result.getVoiRule().size()));
                logSteps(result.getSteps());
                drawRoute("货车", result.getPolyline());
            }

            @Override
            public void onBikeRouteSearched(BikeRouteQuery query, BikeRouteResult result) {
                // 骑行/步行共用 handleBikePath
                logAppend("✅ 骑行(" + (query.getRidingType() == BikeRouteQuery.RIDING_TYPE_EBIKE ? "电动车" : "自行车") + ")"
                        + "：paths=" + (result.getPaths() == null ? 0 : result.getPaths().size()));
                handleBikePath(result);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteQuery query, BikeRouteResult result) {
                // Walk results arrive as a BikeRouteResult, which is why they share handleBikePath
                // with riding.
                logAppend("✅ 步行：paths=" + (result.getPaths() == null ? 0 : result.getPaths().size()));
                handleBikePath(result);
            }

            @Override
            public void onDistrictSearched(DistrictQuery query, DistrictResult result) {
                handleDistrict(result);
            }

            @Override
            public void onSearchError(int code, String msg) {
                // Only logs; overlays from the previous successful search stay on the map.
                logAppend("❌ 搜索失败(" + code + ")：" + msg);
            }
        });

        addButton("输入提示", v -> {
            logAppend("==> 输入提示：query=公安局 region=620100（兰州）");
            // The second argument is the region code, which the log line spells out.
            search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
        });

        addButton("地址搜索", v -> {
            logAppend("==> 地址搜索：query=好运物流 region=杭州市");
            search.searchKeywordAsyn(new KeywordQuery("好运物流", "杭州市"));
        });

        addButton("地理编码", v -> {
            logAppend("==> 地理编码：address=浙江省杭州市萧山区衙前镇");
            search.searchGeocodeAsyn(new GeocodeQuery("浙江省杭州市萧山区衙前镇", "杭州市"));
        });

        addButton("逆地理编码", v -> {
            logAppend("==> 逆地理编码：广州花都广场坐标");
            // 经度在前，纬度在后
            search.searchReGeocodeAsyn(new ReGeocodeQuery(113.219900, 23.399818));
        });

        addButton("车行规划", v -> {
            logAppend("==> 车行规划：示例总部 → 科技园（opt=3）");
            // The opt, strategy and vehicle values are passed through as given; the step log below
            // reports missing steps as needing opt=3.
            search.calculateDrivingRouteAsyn(new DrivingRouteQuery(SF_HQ, SF_KEJIYUAN).opt("3").strategy(0).vehicle("1"));
        });

        // 货车规划（高阶接口）：weight/height/size/plate/tolls 等车型参数演示
        addButton("货车规划", v -> {
            logAppend("==> 货车规划（高阶）：示例总部 → 科技园（重型货车，tolls=1）");
            search.calculateTruckRouteAsyn(new TruckRouteQuery(SF_HQ, SF_KEJIYUAN)
                    .opt("3").strategy(0).vehicle("8")
                    .weight(20.0).height(3.5).size("9.6").plate("粤B12345")
                    .tolls(1));
        });

        addButton("骑行自行车", v -> {
            logAppend("==> 骑行（自行车）：示例总部 → 科技园（opt=3）");
            search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, SF_KEJIYUAN).ridingType(BikeRouteQuery.RIDING_TYPE_BIKE).opt("3"));
        });

        addButton("骑行电动车", v -> {
            logAppend("==> 骑行（电动车）：示例总部 → 科技园（opt=3，该线路服务端可能无电动车路网数据）");
            search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, SF_KEJIYUAN).ridingType(BikeRouteQuery.RIDING_TYPE_EBIKE).opt("3"));
        });

        addButton("步行规划", v -> {
            logAppend("==> 步行规划：示例总部 → 科技园（opt=3）");
            search.calculateWalkRouteAsyn(new WalkRouteQuery(SF_HQ, SF_KEJIYUAN).opt("3"));
        });

        addButton("行政区划", v -> {
            logAppend("==> 行政区划：adarea=武汉市（showSubLevel=1，含下级）");
            // Unlike the two buttons below, this query sets neither showSubLevel nor extensions.
            search.searchDistrictAsyn(new DistrictQuery("武汉市"));
        });

        addButton("下级边界(湖北)", v -> {
            logAppend("==> 行政区划：adarea=湖北省（省+17市边界，响应约1.5MB，绘制稍慢）");
            search.searchDistrictAsyn(new DistrictQuery("湖北省").showSubLevel(DistrictQuery.SUB_LEVEL_SHOW));
        });

        addButton("行政区划(深圳)", v -> {
            logAppend("==> 行政区划：adarea=440300（编码查询，不带下级边界）");
            search.searchDistrictAsyn(new DistrictQuery("440300").showSubLevel(DistrictQuery.SUB_LEVEL_SHOW).extensions(1));
        });

        // Wipes every overlay without touching the log.
        addButton("清除", v -> clearAll());

        logAppend("点击按钮测试搜索服务，结果打点/画线到地图");
        // Runs after the listener and buttons are set up; SHENZHEN is inherited, and zoom 12
        // frames the city before any search.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(SHENZHEN, 12f));
    }

    /** 行政区划：取第一项区划，依次把边界多边形 + 下级区划也画出来 */
    private void handleDistrict(DistrictResult result) {
        // Clearing happens before the empty check, so even a result with no districts wipes the
        // previous overlays.
        clearAll();
        List<DistrictItem> list = result.getDistricts();
        if (list == null || list.isEmpty()) {
            logAppend("⚠️ 无行政区划结果");
            return;
        }
        // Only the first district is used; any further top-level items are ignored.
        DistrictItem d = list.get(0);
        logAppend("✅ 行政区划：" + d.getName() + "（" + d.getAdcode() + "） 级别=" + d.getLevelName()
                + " 中心=" + d.getCenter() + " 下级=" + d.getSubDistrictNum());

        // 本级边界：统计多边形/洞/形点数看拿到多少
        int polyCount = 0, holeCount = 0, pointCount = 0;
        if (d.getPolygons() != null) {
            for (DistrictPolygon p : d.getPolygons()) {
                polyCount++;
                holeCount += p.getHolePolylines() == null ? 0 : p.getHolePolylines().size();
                // Counts ';'-separated segments, so "1,2;3,4;5,6" gives 3 and an empty string
                // still counts as 1.
                pointCount += p.getOuterPolyline() == null ? 0 : p.getOuterPolyline().split(";").length;
                if (p.getHolePolylines() != null) {
                    for (String h : p.getHolePolylines()) pointCount += h.split(";").length;
                }
            }
        }
        // The WKT geometry is only reported as present or absent; drawing uses the polygon lists
        // instead.
        logAppend("  边界：WKT " + (d.getGeometry() == null ? "无" : "有") + "，多边形 " + polyCount
                + " 个（含洞 " + holeCount + " 个），形点共 " + pointCount + " 个");

        List<DistrictItem> subs = d.getSubDistricts();
        if (subs != null) {
            for (int i = 0; i < subs.size(); i++) {
                DistrictItem s = subs.get(i);
                // The log reports ring counts from getPolylines, while the drawing below reads
                // getPolygons, so the two figures come from different fields.
                logAppend("  [" + i + "] " + s.getName() + "（" + s.getAdcode() + "） 级别=" + s.getLevelName()
                        + " 中心=" + s.getCenter() + (s.getPolylines() == null || s.getPolylines().isEmpty()
                        ? " 无边界" : " 边界环×" + s.getPolylines().size()));
            }
        }

        // 1) 先画本级边界（蓝色描边、半透明黄色填充，标示整体轮廓）
        drawBoundary(d.getPolygons());

        // 2) 逐块绘制下级边界，每块一个随机填充色（描边蓝色，带洞用带洞 PolygonOptions）
        int filledSub = 0;
        // Sub-districts are added after the parent boundary, so their fills are layered over the
        // yellow outline.
        if (subs != null) {
            for (DistrictItem s : subs) {
                // filledSub counts districts with a non-empty polygon list even if drawPolygons
                // skips every ring as degenerate.
                if (s.getPolygons() != null && !s.getPolygons().isEmpty()) {
                    drawPolygons(s.getPolygons(), randomFillColor());
                    filledSub++;
                }
            }
        }
        if (filledSub > 0) {
            logAppend("  已绘制下级 " + filledSub + " 个（随机色填充）");
        }

        // dropPin and moveCamera ignore a null center, leaving only the polygons.
        dropPin(d.getCenter(), d.getName(), "adcode=" + d.getAdcode() + " 级别=" + d.getLevelName());
        moveCamera(d.getCenter(), 9f);
    }

    private void drawBoundary(List<DistrictPolygon> polygons) {
        // A null or empty list only logs; the sub-district loop in handleDistrict still runs.
        if (polygons == null || polygons.isEmpty()) {
            logAppend("  （该级别无边界几何，未绘制）");
            return;
        }
        // 半透明黄色填充(alpha=0x33)，标示本级轮廓范围
        drawPolygons(polygons, 0x33FFFF00);
    }

    /**
     * 把一组 DistrictPolygon 画到地图上：外环填充 + 描边，{@code holePolylines} 用 addHole 挖空。
     *
     * @param polygons 边界多边形（带洞）
     * @param fillColor 填充颜色（ARGB；alpha=0 即透明，只描边）
     */
    private void drawPolygons(List<DistrictPolygon> polygons, int fillColor) {
        // Callers guarantee a non-null list; each DistrictPolygon becomes a separate map polygon,
        // so a multi-part district yields several.
        for (DistrictPolygon dp : polygons) {
            List<LatLng> outer = parseRing(dp.getOuterPolyline());
            if (outer.size() < 3) continue; // 退化（面积为0）的环不画
            PolygonOptions opt = new PolygonOptions()
                    .addAll(outer)
                    .strokeColor(Color.BLUE)       // 蓝色边
                    .strokeWidth(2f)
                    .fillColor(fillColor);
            if (dp.getHolePolylines() != null) {
                for (String ring : dp.getHolePolylines()) {
                    List<LatLng> hole = parseRing(ring);
                    // Hole rings with fewer than three points are dropped, but the outer polygon
                    // is still drawn unpierced there.
                    if (hole.size() >= 3) opt.addHole(hole);
                }
            }
            // Outer rings are drawn in list order, so a later overlapping polygon paints on top of
            // an earlier one.
            mapController.addPolygon(opt);
        }
    }

    /** 随机鲜艳色（HSV，固定 saturation/value），alpha 取 0x55 半透明以透出底图。 */
    private static int randomFillColor() {
        // nextFloat is in [0,1), so the hue spans [0,360) and only hue varies between districts.
        float hue = RANDOM.nextFloat() * 360f;
        return Color.HSVToColor(0x55, new float[]{hue, 0.7f, 0.95f});
    }

    /** 解析环形点串（lng,lat;lng,lat;...）为 LatLng 列表。 */
    private List<LatLng> parseRing(String boundaries) {
        // A null string yields an empty list, which drawPolygons then rejects through its
        // three-point check.
        List<LatLng> pts = new ArrayList<>();
        if (boundaries == null) {
            return pts;
        }
        for (String part : boundaries.split(";")) {
            String[] ll = part.split(",");
            // Segments without exactly one comma are skipped; the order is lng,lat, so
            // "113.9,22.5" becomes LatLng(22.5, 113.9), and non-numeric text throws
            // NumberFormatException, which nothing here catches.
            if (ll.length == 2) {
                pts.add(new LatLng(Double.parseDouble(ll[1].trim()), Double.parseDouble(ll[0].trim())));
            }
        }
        return pts;
    }

    /** 骑行/步行结果只取第一条路线。 */
    private void handleBikePath(BikeRouteResult result) {
        List<RoutePath> paths = result.getPaths();
        if (paths == null || paths.isEmpty()) {
            logAppend("⚠️ 无路线（服务端可能无该出行方式/区域的路网数据）");
            return;
        }
        // Only the first path is logged and drawn; alternatives are counted by the caller's log
        // line but otherwise ignored.
        RoutePath p = paths.get(0);
        // This counts raw segments before drawRoute drops 0,0 and malformed pairs, so it can
        // exceed the number of points drawn.
        int ptCount = p.getPolyline() == null ? 0 : p.getPolyline().split(";").length;
        logAppend("  dist=" + (int) p.getDistance() + "m dur=" + (int) p.getDuration() + "s steps=" + (p.getSteps() != null ? p.getSteps().size() : 0)
                + " 红绿灯=" + p.getTrafficlightCount() + " 形点数=" + ptCount);
        logSteps(p.getSteps());
        drawRoute("路线", p.getPolyline());
    }

    /** 路线 step 日志：instruction ｜ road dist m dur s，逐条输出。 */
    private void logSteps(List<RouteStep> steps) {
        if (steps == null || steps.isEmpty()) {
            // Null and empty both take this branch, so the caller needs no check of its own.
            logAppend("  （无导航引导：需 opt=3）");
            return;
        }
        for (int i = 0; i < steps.size(); i++) {
            RouteStep s = steps.get(i);
            // nvl turns a null instruction or road into an empty string rather than the text
            // "null".
            logAppend("  step[" + i + "] " + nvl(s.getInstruction()) + "｜" + nvl(s.getRoad())
                    + " " + s.getDistance() + "m " + s.getDuration() + "s");
        }
    }

    /** 把 polyline（lng,lat;...）解析为 LatLng 列表画成折线 + 首尾默认图钉，跳过 0,0 点。 */
    private void drawRoute(String label, String polyline) {
        // Clearing comes before validation, so a route with no points still empties the map.
        clearAll();
        if (polyline == null || polyline.isEmpty()) {
            logAppend("⚠️ 路线无形点串");
            return;
        }
        List<LatLng> pts = new ArrayList<>();
        for (String part : polyline.split(";")) {
            String[] ll = part.split(",");
            if (ll.length == 2) {
                double lng = Double.parseDouble(ll[0].trim());
                double lat = Double.parseDouble(ll[1].trim());
                // A point is dropped only when both coordinates are zero; "0,22.5" is kept.
                if (lng != 0 || lat != 0) {
                    pts.add(new LatLng(lat, lng));
                }
            }
        }
        // With fewer than two usable points no polyline can be formed, so the map stays empty
        // after the clear above.
        if (pts.size() < 2) {
            logAppend("⚠️ 路线形点不足，未绘制");
            return;
        }
        // 折线
        mapController.addPolyline(new PolylineOptions().addAll(pts).width(10).color(Color.BLUE));
        // 起/终两个默认图钉（点了能弹气泡看名称）
        dropPin(new LatLonPoint(pts.get(0).latitude, pts.get(0).longitude), label + " 起点", null);
        // The last kept point is the end, which can differ from the raw last segment if that one
        // was filtered out.
        LatLng end = pts.get(pts.size() - 1);
        dropPin(new LatLonPoint(end.latitude, end.longitude), label + " 终点", null);
        // 镜头移到起终点中点
        moveCamera(new LatLonPoint((pts.get(0).latitude + end.latitude) / 2,
                (pts.get(0).longitude + end.longitude) / 2), 13f);
    }

    /** 默认图钉：点了能弹 InfoWindow 看 title/snippet。 */
    private void dropPin(LatLonPoint at, String title, String snippet) {
        // A null position silently adds nothing, which lets callers pass optional locations
        // straight through.
        if (at == null) return;
        MarkerOptions opt = new MarkerOptions()
                .position(new LatLng(at.getLatitude(), at.getLongitude()))
                .title(title);
        // Route pins pass null, so they show a title only.
        if (snippet != null) opt.snippet(snippet);
        mapController.addMarker(opt);
    }

    private void moveCamera(LatLonPoint at, float zoom) {
        // A null position leaves the camera where it is.
        if (at == null) return;
        mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(at.getLatitude(), at.getLongitude()), zoom));
    }

    /** 清除图钉：目前与 clearAll 相同，清除全部覆盖物。 */
    private void clearPins() {
        clearAll();
    }

    /** 清除地图上的 Marker/Polyline/Polygon 覆盖物，避免上次路线/边界遗留。 */
    private void clearAll() {
        // Removes every overlay that mapController holds, including pins, routes and polygons
        // alike.
        mapController.clear();
    }

    private static String nvl(String s) {
        // Used only for step log fields that may be absent.
        return s == null ? "" : s;
    }
}
