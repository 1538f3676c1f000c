// Answers of the stand-in map service (stubs/mapservice): base-map styles, tips, place search, geocode, reverse geocode, routes and districts, all computed from MapServiceData.
package mapservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mapservice.MapServiceData.Address;
import mapservice.MapServiceData.District;
import mapservice.MapServiceData.Place;

/** Each operation takes the request parameters (query string and JSON body merged) and returns the "result" payload. */
final class MapServiceApi {

    /** A failure answered as {"status":status,"message":message}. */
    static final class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final int NO_AK = 10001;
    static final int BAD_PARAM = 10002;
    static final int NOT_FOUND = 10004;

    static final String SRC = "mapservice-stub";

    private final MapServiceData data = MapServiceData.get();

    // ================================================================== styles

    /** A MapLibre style (version 8) for allvector_day / allvector_night, or null for any other type. */
    JsonObject style(String styleType) {
        boolean night;
        if ("allvector_day".equals(styleType)) {
            night = false;
        } else if ("allvector_night".equals(styleType)) {
            night = true;
        } else {
            return null;
        }
        // The style's only data is the fixed place list as GeoJSON points, drawn by a background
        // layer and one symbol layer; a real vector base map also draws roads, water, land and
        // labels from tile sources.
        JsonArray features = new JsonArray();
        for (Place p : data.places) {
            JsonObject f = new JsonObject();
            f.addProperty("type", "Feature");
            f.addProperty("id", p.uid);
            JsonObject g = new JsonObject();
            g.addProperty("type", "Point");
            g.add("coordinates", pair(p.lng, p.lat));
            f.add("geometry", g);
            JsonObject props = new JsonObject();
            props.addProperty("name", p.name);
            props.addProperty("poiid", p.uid);
            props.addProperty("type", p.type);
            props.addProperty("adcode", p.adcode);
            f.add("properties", props);
            features.add(f);
        }
        JsonObject fc = new JsonObject();
        fc.addProperty("type", "FeatureCollection");
        fc.add("features", features);
        JsonObject source = new JsonObject();
        source.addProperty("type", "geojson");
        source.add("data", fc);
        JsonObject sources = new JsonObject();
        sources.add("places", source);

        JsonArray layers = new JsonArray();
        JsonObject bg = new JsonObject();
        bg.addProperty("id", "background");
        bg.addProperty("type", "background");
        JsonObject bgLayout = new JsonObject();
        bgLayout.addProperty("visibility", "visible");
        bg.add("layout", bgLayout);
        JsonObject bgPaint = new JsonObject();
        bgPaint.addProperty("background-color", night ? "#1B2330" : "#F5F3EF");
        bg.add("paint", bgPaint);
        layers.add(bg);

        JsonObject poi = new JsonObject();
        poi.addProperty("id", "POI-place");
        poi.addProperty("type", "symbol");
        poi.addProperty("source", "places");
        JsonArray filter = new JsonArray();
        filter.add("==");
        filter.add("$type");
        filter.add("Point");
        poi.add("filter", filter);
        JsonObject layout = new JsonObject();
        layout.addProperty("visibility", "visible");
        layout.addProperty("icon-image", "poi-marker");
        layout.addProperty("icon-allow-overlap", true);
        poi.add("layout", layout);
        JsonObject paint = new JsonObject();
        paint.addProperty("icon-opacity", 1);
        poi.add("paint", paint);
        layers.add(poi);

        JsonObject style = new JsonObject();
        style.addProperty("version", 8);
        style.addProperty("name", styleType);
        style.add("center", pair(113.9414, 22.5429));
        style.addProperty("zoom", 10);
        style.add("sources", sources);
        style.add("layers", layers);
        return style;
    }

    // ================================================================== tips / place search

    JsonArray tips(JsonObject params) {
        JsonArray out = new JsonArray();
        for (Place p : searchPlaces(params)) {
            out.add(tip(p));
        }
        return out;
    }

    private static JsonObject tip(Place p) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", p.uid);
        o.addProperty("name", p.name);
        o.addProperty("address", p.address);
        o.addProperty("adcode", p.adcode);
        return o;
    }

    JsonArray placeSearch(JsonObject params) {
        JsonArray out = new JsonArray();
        for (Place p : searchPlaces(params)) {
            JsonObject o = tip(p);
            o.addProperty("cityadcode", p.cityAdcode());
            o.addProperty("type_name", p.type);
            int cut = p.type.lastIndexOf(';');
            o.addProperty("exttype", cut >= 0 ? p.type.substring(cut + 1) : p.type);
            JsonObject loc = new JsonObject();
            loc.addProperty("lng", p.lng);
            loc.addProperty("lat", p.lat);
            o.add("location", loc);
            out.add(o);
        }
        return out;
    }

    /** Substring matches first, then names holding every character of the query; in the region; one page. */
    private List<Place> searchPlaces(JsonObject params) {
        String query = required(params, "query");
        String region = required(params, "region");
        int pageNum = Math.max(1, intParam(params, "page_num", 1));
        int pageSize = Math.max(1, Math.min(100, intParam(params, "page_size", 10)));
        String q = query.replaceAll("\\s+", "");
        List<Place> exact = new ArrayList<>();
        List<Place> loose = new ArrayList<>();
        // Search scans the fixed place list for a substring or for all the query's characters, so
        // results and their order come only from that list. A real place search ranks matches from
        // a far larger data set.
        for (Place p : data.places) {
            if (!inRegion(p, region)) {
                continue;
            }
            if (p.name.contains(q)) {
                exact.add(p);
            } else if (!q.isEmpty() && q.codePoints().allMatch(c -> p.name.indexOf(c) >= 0)) {
                loose.add(p);
            }
        }
        exact.addAll(loose);
        int from = (pageNum - 1) * pageSize;
        if (from >= exact.size()) {
            return new ArrayList<>();
        }
        return exact.subList(from, Math.min(exact.size(), from + pageSize));
    }

    /** region: an adcode (matched as a prefix by its level), a district name, or a city name. */
    private boolean inRegion(Place p, String region) {
        if (region.equals("全国") || region.equals("100000")) {
            return true;
        }
        if (region.matches("\\d{6}")) {
            return p.adcode.startsWith(adcodePrefix(region));
        }
        for (District d : data.findDistricts(region)) {
            if (p.adcode.startsWith(adcodePrefix(d.adcode))) {
                return true;
            }
        }
        return p.city.equals(region) || MapServiceData.stripSuffix(p.city).equals(MapServiceData.stripSuffix(region));
    }

    /** 440000 -> 44, 620100 -> 6201, 440114 -> 440114. */
    private static String adcodePrefix(String adcode) {
        String s = adcode;
        while (s.length() > 2 && s.endsWith("00")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    // ================================================================== geocode

    JsonObject geocode(JsonObject params) {
        String address = required(params, "address");
        return geocodeAddress(address, str(params, "city"));
    }

    private static final String[] LEVEL_DESC_KEYS = {"province", "city", "district", "town", "poi"};
    private static final String[] LEVEL_DESC = {"省", "市", "区县", "乡镇街道", "兴趣点"};

    private JsonObject geocodeAddress(String address, String city) {
        Address best = null;
        int bestMatched = 0;
        int bestUnmatched = Integer.MAX_VALUE;
        boolean anyInCity = false;
        for (Address a : data.addresses) {
            if (!addressInCity(a, city)) {
                continue;
            }
            anyInCity = true;
            int matched = 0;
            int unmatched = 0;
            for (String part : new String[] {a.province, a.city, a.district, a.town}) {
                if (part.isEmpty()) {
                    continue;
                }
                String stripped = MapServiceData.stripSuffix(part);
                if (address.contains(part)) {
                    matched += part.length();
                } else if (stripped.length() >= 2 && address.contains(stripped)) {
                    matched += stripped.length();
                } else {
                    unmatched++;
                }
            }
            if (matched > bestMatched || (matched == bestMatched && matched > 0 && unmatched < bestUnmatched)) {
                best = a;
                bestMatched = matched;
                bestUnmatched = unmatched;
            }
        }
        // A place the query names (兰州市公安局) wins over an administrative match of fewer characters.
        Place poi = null;
        int poiMatched = 0;
        // The address is matched only against the fixed address and place lists by shared
        // characters, so any text outside them is not found. A real geocoder resolves arbitrary
        // street addresses.
        for (Place p : data.places) {
            if (p.name.isEmpty() || (city != null && !placeInCity(p, city))) {
                continue;
            }
            int m = address.contains(p.name) ? p.name.length() : p.name.contains(address) ? address.length() : 0;
            if (m > poiMatched) {
                poi = p;
                poiMatched = m;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("src", SRC);
        if (best != null && bestMatched >= poiMatched) {
            o.addProperty("type", "address");
            o.addProperty("xcoord", best.lng);
            o.addProperty("ycoord", best.lat);
            o.addProperty("adcode", best.adcode);
            o.addProperty("province", best.province);
            o.addProperty("city", best.city);
            o.addProperty("district", best.district);
            addLevel(o, best.level);
            boolean exact = bestUnmatched == 0;
            o.addProperty("mark", exact ? "1" : "0");
            o.addProperty("mark_desc", exact ? "精确匹配" : "部分匹配");
            o.addProperty("src_address", address);
            return o;
        }
        if (poi != null) {
            Place p = poi;
            District d = data.districts.containsKey(p.adcode) ? data.districts.get(p.adcode) : data.districts.get(p.cityAdcode());
            District prov = d == null ? null : data.ancestor(d, "province");
            o.addProperty("type", "poi");
            o.addProperty("xcoord", p.lng);
            o.addProperty("ycoord", p.lat);
            o.addProperty("adcode", p.adcode);
            if (prov != null) {
                o.addProperty("province", prov.name);
            }
            o.addProperty("city", p.city);
            if (d != null && "district".equals(d.level)) {
                o.addProperty("district", d.name);
            }
            addLevel(o, "poi");
            boolean exact = p.name.equals(address);
            o.addProperty("mark", exact ? "1" : "0");
            o.addProperty("mark_desc", exact ? "兴趣点精确匹配" : "兴趣点部分匹配");
            o.addProperty("src_address", address);
            return o;
        }
        throw new ApiException(NOT_FOUND, anyInCity ? "未找到匹配的地址: " + address : "未知城市: " + city);
    }

    private static void addLevel(JsonObject o, String level) {
        o.addProperty("geo_level", level);
        for (int i = 0; i < LEVEL_DESC_KEYS.length; i++) {
            if (LEVEL_DESC_KEYS[i].equals(level)) {
                o.addProperty("geo_level_desc", LEVEL_DESC[i]);
            }
        }
    }

    private static boolean addressInCity(Address a, String city) {
        if (city == null) {
            return true;
        }
        String c = MapServiceData.stripSuffix(city);
        return a.city.equals(city) || a.province.equals(city) || MapServiceData.stripSuffix(a.city).equals(c)
                || a.adcode.startsWith(adcodePrefix(city));
    }

    private static boolean placeInCity(Place p, String city) {
        return p.city.equals(city) || MapServiceData.stripSuffix(p.city).equals(MapServiceData.stripSuffix(city))
                || p.cityAdcode().equals(city);
    }

    // ================================================================== reverse geocode

    private static final Pattern ROAD = Pattern.compile("(.+?(?:大道|路|街|巷|线))(\\d+号)?");

    JsonObject reverseGeocode(JsonObject params) {
        double x = requiredNumber(params, "x");
        double y = requiredNumber(params, "y");
        Double rangeParam = number(params, "range");
        double range = rangeParam == null || rangeParam <= 0 ? 1000 : Math.min(rangeParam, 50000);
        // The district and nearby places come from the fixed lists, so the name, road and street
        // number are taken from the nearest listed place rather than from real road and building
        // data.
        District d = data.districtAt(x, y);
        if (d == null) {
            throw new ApiException(NOT_FOUND, "坐标不在任何已知行政区内: " + x + "," + y);
        }
        District prov = data.ancestor(d, "province");
        District city = data.ancestor(d, "city");
        District dist = data.ancestor(d, "district");

        List<Place> near = new ArrayList<>();
        for (Place p : data.places) {
            // Nearby places are chosen by great-circle distance from the fixed list, within 1 km
            // by default and at most 50 km.
            if (MapServiceData.haversine(x, y, p.lng, p.lat) <= range) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> MapServiceData.haversine(x, y, p.lng, p.lat)));

        String town = "";
        double townDist = Double.MAX_VALUE;
        for (Address a : data.addresses) {
            if (!a.town.isEmpty() && a.adcode.equals(d.adcode)) {
                double m = MapServiceData.haversine(x, y, a.lng, a.lat);
                if (m < townDist) {
                    townDist = m;
                    town = a.town;
                }
            }
        }
        String road = "";
        String streetNo = "";
        JsonArray roadList = new JsonArray();
        List<String> seenRoads = new ArrayList<>();
        for (Place p : near) {
            String[] rs = roadOf(p.address);
            if (rs == null) {
                continue;
            }
            if (road.isEmpty()) {
                road = rs[0];
                streetNo = rs[1];
            }
            if (!seenRoads.contains(rs[0])) {
                seenRoads.add(rs[0]);
                JsonObject r = new JsonObject();
                r.addProperty("name", rs[0]);
                r.addProperty("distance", round1(MapServiceData.haversine(x, y, p.lng, p.lat)));
                roadList.add(r);
            }
        }

        String full = (prov != null ? prov.name : "") + (city != null && city != prov ? city.name : "")
                + (dist != null ? dist.name : "");
        JsonObject o = new JsonObject();
        o.addProperty("name", near.isEmpty() ? full + town : near.get(0).name);
        if (!near.isEmpty()) {
            o.addProperty("aoi", near.get(0).name);
        }
        o.addProperty("xcoord", x);
        o.addProperty("ycoord", y);
        o.addProperty("adcode", d.adcode);
        o.addProperty("regcode", d.adcode);
        if (prov != null) {
            o.addProperty("province_code", prov.adcode);
            o.addProperty("province", prov.name);
        }
        // A province-level city (北京市) is its own city.
        o.addProperty("city", city != null ? city.name : prov != null ? prov.name : "");
        o.addProperty("district", dist != null ? dist.name : "");
        o.addProperty("town", town);
        o.addProperty("road", road);
        o.addProperty("street_no", streetNo);
        JsonArray poiList = new JsonArray();
        for (Place p : near) {
            JsonObject po = new JsonObject();
            po.addProperty("name", p.name);
            po.addProperty("adcode", p.adcode);
            po.addProperty("x", p.lng);
            po.addProperty("y", p.lat);
            po.addProperty("distance", round1(MapServiceData.haversine(x, y, p.lng, p.lat)));
            po.addProperty("type", p.type);
            po.addProperty("direction", MapServiceData.direction(MapServiceData.bearing(x, y, p.lng, p.lat)));
            poiList.add(po);
        }
        o.add("poiList", poiList);
        o.add("aoiList", new JsonArray());
        o.add("roadList", roadList);
        o.add("custList", new JsonArray());
        return o;
    }

    /** "花都区新华街道公益路1号" -> {"公益路", "1号"}; null if no road is named. */
    static String[] roadOf(String address) {
        int start = 0;
        for (String marker : new String[] {"区", "县", "镇", "街道"}) {
            int i = address.lastIndexOf(marker);
            if (i >= 0) {
                start = Math.max(start, i + marker.length());
            }
        }
        Matcher m = ROAD.matcher(address.substring(start));
        if (!m.lookingAt()) {
            return null;
        }
        return new String[] {m.group(1), m.group(2) == null ? "" : m.group(2)};
    }

    // ================================================================== routes

    /** km/h by mode. */
    private static final double CAR_KMH = 40, CAR_HIGHWAY_KMH = 90, TRUCK_KMH = 30, TRUCK_HIGHWAY_KMH = 70;
    private static final double HIGHWAY_LEG_M = 20000;
    private static final String[] TRUCK_FIELDS = {"vehicle", "weight", "mload", "height", "width", "size", "axleWeight",
            "axleNumber", "sitNum", "plate", "plateColor", "energy", "emitStand", "passport", "vlimit",
            "pathCount", "planDate"};

    JsonObject drivingRoute(JsonObject params) {
        return carRoute(params, false);
    }

    JsonObject truckRoute(JsonObject params) {
        return carRoute(params, true);
    }

    private JsonObject carRoute(JsonObject params, boolean truck) {
        double[] origin = endpoint(params, "x1", "y1", "origin", true);
        double[] dest = endpoint(params, "x2", "y2", "destination", true);
        List<double[]> waypoints = waypoints(params);
        List<double[]> pts = new ArrayList<>();
        pts.add(origin);
        pts.addAll(waypoints);
        pts.add(dest);

        double dist = 0, time = 0, highway = 0;
        double[] legDist = new double[pts.size() - 1];
        double[] legTime = new double[pts.size() - 1];
        for (int i = 0; i < legDist.length; i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            // Each leg is the great-circle distance between consecutive points, timed at a fixed
            // speed, so the route ignores roads and traffic, unlike real routing. A leg of 20 km
            // or more counts as highway: for example, a 30 km car leg at 90 km/h takes 30000 / 25
            // = 1200 s.
            legDist[i] = MapServiceData.haversine(a[0], a[1], b[0], b[1]);
            boolean hw = legDist[i] >= HIGHWAY_LEG_M;
            double kmh = truck ? (hw ? TRUCK_HIGHWAY_KMH : TRUCK_KMH) : (hw ? CAR_HIGHWAY_KMH : CAR_KMH);
            legTime[i] = legDist[i] / (kmh / 3.6);
            dist += legDist[i];
            time += legTime[i];
            if (hw) {
                highway += legDist[i];
            }
        }
        // Tolls are a flat 0.5 (car) or 1.5 (truck) per highway kilometre, rounded, rather than
        // the charges of the toll roads a real route uses. For example, 40 km of truck highway
        // gives 60.
        double tolls = Math.round(highway / 1000 * (truck ? 1.5 : 0.5));
        JsonObject o = new JsonObject();
        o.addProperty("src", SRC);
        o.addProperty("dist", Math.round(dist));
        o.addProperty("time", Math.round(time));
        o.addProperty("tolls", tolls);
        o.addProperty("tollsDistance", Math.round(highway));
        o.addProperty("highway", Math.round(highway));
        // Traffic lights are estimated at one per 800 m of non-highway distance, not counted on
        // actual roads.
        o.addProperty("traLightCount", (int) ((dist - highway) / 800));
        o.addProperty("flen", Math.round(dist - highway));
        o.addProperty("tlen", Math.round(highway));
        JsonObject query = new JsonObject();
        query.add("start", xy(origin));
        query.add("end", xy(dest));
        o.add("query", query);
        JsonArray coords = new JsonArray();
        for (double[] c : interpolate(pts)) {
            coords.add(pair(c[0], c[1]));
        }
        o.add("coords", coords);
        if ("3".equals(str(params, "opt"))) {
            o.add("steps", steps(pts, legDist, legTime, "行驶"));
        }
        JsonArray voi = new JsonArray();
        if (truck) {
            // Truck limits are fixed thresholds compared with the request's own vehicle figures,
            // and every breach is placed at the middle point of the drawn line. A real service
            // reports the restrictions of the roads on the route.
            List<double[]> line = interpolate(pts);
            double[] mid = line.get(line.size() / 2);
            addRule(voi, params, "weight", "限重", 18, "吨", mid);
            addRule(voi, params, "height", "限高", 4.2, "米", mid);
            addRule(voi, params, "width", "限宽", 2.55, "米", mid);
            addRule(voi, params, "size", "限长", 12, "米", mid);
            addRule(voi, params, "axleNumber", "限轴数", 6, "轴", mid);
        }
        o.add("voi_rule", voi);
        JsonArray wpl = new JsonArray();
        double sofar = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            sofar += legDist[i];
            JsonObject w = xy(waypoints.get(i));
            w.addProperty("index", i + 1);
            w.addProperty("dist", Math.round(sofar));
            wpl.add(w);
        }
        o.add("wayPointList", wpl);
        if (truck) {
            // The request's own "tolls" (a preference) is not echoed: "tolls" answers the computed toll cost.
            for (String f : TRUCK_FIELDS) {
                JsonElement e = params.get(f);
                if (e != null && !e.isJsonNull()) {
                    o.add(f, e);
                }
            }
        }
        return o;
    }

    private void addRule(JsonArray voi, JsonObject params, String field, String name, double limit, String unit, double[] at) {
        Double value;
        try {
            value = number(params, field);
        } catch (ApiException notANumber) {
            return;
        }
        if (value == null || value <= limit) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("type", field);
        r.addProperty("name", name);
        r.addProperty("limit", limit);
        r.addProperty("value", value);
        r.addProperty("unit", unit);
        r.addProperty("desc", String.format(Locale.ROOT, "途经路段%s%s%s，车辆%s%s超限", name, fmt(limit), unit, fmt(value), unit));
        r.addProperty("x", round6(at[0]));
        r.addProperty("y", round6(at[1]));
        voi.add(r);
    }

    JsonObject ridingRoute(JsonObject params) {
        int travelType = intParam(params, "travelType", 1);
        double kmh;
        String verb;
        switch (travelType) {
            case 1: kmh = 15; verb = "骑行"; break;
            case 2: kmh = 20; verb = "骑行"; break;
            case 3: kmh = 5; verb = "步行"; break;
            default: throw new ApiException(BAD_PARAM, "travelType 只能是 1(自行车)、2(电动车)、3(步行)");
        }
        double[] origin = endpoint(params, "x1", "y1", "origin", false);
        double[] dest = endpoint(params, "x2", "y2", "destination", false);
        List<double[]> via = waypoints(params);
        List<double[]> pts = new ArrayList<>();
        pts.add(origin);
        pts.addAll(via);
        pts.add(dest);
        double dist = 0;
        double[] legDist = new double[pts.size() - 1];
        double[] legTime = new double[pts.size() - 1];
        for (int i = 0; i < legDist.length; i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            legDist[i] = MapServiceData.haversine(a[0], a[1], b[0], b[1]);
            legTime[i] = legDist[i] / (kmh / 3.6);
            dist += legDist[i];
        }
        StringBuilder polyline = new StringBuilder();
        for (double[] c : interpolate(pts)) {
            if (polyline.length() > 0) {
                polyline.append(';');
            }
            polyline.append(coord(c));
        }
        JsonObject path = new JsonObject();
        path.addProperty("distance", Math.round(dist));
        // Riding and walking time is the distance at one fixed speed per travel type, with no road
        // or terrain data. For example, 3000 m by bicycle at 15 km/h gives 720 s.
        path.addProperty("duration", Math.round(dist / (kmh / 3.6)));
        path.addProperty("flen", Math.round(dist));
        path.addProperty("tlen", 0);
        path.addProperty("trafficlight_count", (int) (dist / 800));
        path.addProperty("polyline", polyline.toString());
        path.addProperty("origin", coord(origin));
        path.addProperty("destination", coord(dest));
        JsonArray viaPoints = new JsonArray();
        for (double[] v : via) {
            viaPoints.add(coord(v));
        }
        path.add("via_point", viaPoints);
        path.add("steps", steps(pts, legDist, legTime, verb));
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject o = new JsonObject();
        o.addProperty("origin", coord(origin));
        o.addProperty("destination", coord(dest));
        o.add("paths", paths);
        return o;
    }

    /** Coordinates from xKey/yKey, else (cars only) the geocoded address in addrKey. */
    private double[] endpoint(JsonObject params, String xKey, String yKey, String addrKey, boolean allowAddress) {
        Double x = number(params, xKey);
        Double y = number(params, yKey);
        if (x != null && y != null) {
            return new double[] {x, y};
        }
        String addr = allowAddress ? str(params, addrKey) : null;
        if (addr == null) {
            throw new ApiException(BAD_PARAM, "缺少参数: " + xKey + "/" + yKey + (allowAddress ? " 或 " + addrKey : ""));
        }
        JsonObject geo;
        try {
            geo = geocodeAddress(addr, null);
        } catch (ApiException e) {
            throw new ApiException(NOT_FOUND, addrKey + " 地址无法解析: " + addr);
        }
        return new double[] {geo.get("xcoord").getAsDouble(), geo.get("ycoord").getAsDouble()};
    }

    /** "lng,lat|lng,lat". */
    private List<double[]> waypoints(JsonObject params) {
        List<double[]> out = new ArrayList<>();
        String s = str(params, "waypoints");
        if (s == null) {
            return out;
        }
        for (String part : s.split("\\|")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] xy = part.split(",");
            try {
                out.add(new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())});
            } catch (RuntimeException e) {
                throw new ApiException(BAD_PARAM, "waypoints 格式错误: " + part);
            }
        }
        return out;
    }

    /** The points plus a few evenly spaced ones on each leg. */
    private static List<double[]> interpolate(List<double[]> pts) {
        List<double[]> out = new ArrayList<>();
        out.add(pts.get(0));
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            int n = 4;
            for (int k = 1; k <= n; k++) {
                double t = (double) k / n;
                out.add(new double[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t});
            }
        }
        return out;
    }

    private JsonArray steps(List<double[]> pts, double[] legDist, double[] legTime, String verb) {
        JsonArray steps = new JsonArray();
        double prevBearing = Double.NaN;
        for (int i = 0; i < legDist.length; i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            double br = MapServiceData.bearing(a[0], a[1], b[0], b[1]);
            String dir = MapServiceData.direction(br);
            // The road name is taken from the address of the nearest listed place within 3 km of
            // the leg's midpoint, not from the road actually travelled.
            String road = roadNear((a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
            boolean last = i == legDist.length - 1;
            String arrive = last ? "到达终点" : "到达途经点" + (i + 1);
            String action;
            if (Double.isNaN(prevBearing)) {
                action = "直行";
            } else {
                // There is one step per leg, and the turn comes from the bearing change at each
                // waypoint. For example, bearings 350 then 20 give ((20 - 350) + 540) % 360 - 180
                // = 30, so the action is "右转". A real route gives a step for each manoeuvre along
                // the roads.
                double turn = ((br - prevBearing) + 540) % 360 - 180;
                action = Math.abs(turn) < 30 ? "直行" : Math.abs(turn) > 150 ? "掉头" : turn > 0 ? "右转" : "左转";
            }
            prevBearing = br;
            JsonObject s = new JsonObject();
            s.addProperty("instruction", (i == 0 ? "从起点" : "从途经点" + i) + "沿" + road + "向" + dir + verb
                    + distanceText(legDist[i]) + "，" + arrive);
            s.addProperty("direction", dir);
            s.addProperty("road", road);
            s.addProperty("distance", (int) Math.round(legDist[i]));
            s.addProperty("duration", (int) Math.round(legTime[i]));
            s.addProperty("action", action);
            s.addProperty("assistant_action", arrive);
            steps.add(s);
        }
        return steps;
    }

    /** The road of the nearest place within 3 km that names one. */
    private String roadNear(double x, double y) {
        String best = "无名道路";
        double bestDist = 3000;
        for (Place p : data.places) {
            double m = MapServiceData.haversine(x, y, p.lng, p.lat);
            if (m < bestDist) {
                String[] r = roadOf(p.address);
                if (r != null) {
                    best = r[0];
                    bestDist = m;
                }
            }
        }
        return best;
    }

    private static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + "米" : String.format(Locale.ROOT, "%.1f公里", m / 1000);
    }

    // ================================================================== districts

    JsonObject district(JsonObject params) {
        String adarea = required(params, "adarea");
        boolean showSub = intParam(params, "showSubLevel", 1) == 1;
        boolean noSubGeom = intParam(params, "extensions", 0) == 1;
        JsonArray list = new JsonArray();
        for (District d : data.findDistricts(adarea)) {
            JsonObject item = districtItem(d, true);
            if (showSub) {
                JsonArray subs = new JsonArray();
                for (String code : d.children) {
                    District c = data.districts.get(code);
                    if (c != null) {
                        subs.add(districtItem(c, !noSubGeom));
                    }
                }
                item.add("subCityInfoList", subs);
            }
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    private JsonObject districtItem(District d, boolean withGeom) {
        JsonObject o = new JsonObject();
        o.addProperty("name", d.name);
        o.addProperty("adcode", d.adcode);
        o.addProperty("level", d.level);
        o.addProperty("x", d.x);
        o.addProperty("y", d.y);
        if (withGeom) {
            o.addProperty("geom", d.geom);
        }
        int n = 0;
        for (String code : d.children) {
            if (data.districts.containsKey(code)) {
                n++;
            }
        }
        o.addProperty("subCityNum", n);
        return o;
    }

    // ================================================================== helpers

    static String str(JsonObject params, String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    private static String required(JsonObject params, String key) {
        String s = str(params, key);
        if (s == null) {
            throw new ApiException(BAD_PARAM, "缺少参数: " + key);
        }
        return s;
    }

    private static Double number(JsonObject params, String key) {
        String s = str(params, key);
        if (s == null) {
            return null;
        }
        try {
            double v = Double.parseDouble(s);
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                throw new NumberFormatException();
            }
            return v;
        } catch (NumberFormatException e) {
            throw new ApiException(BAD_PARAM, "参数不是数字: " + key + "=" + s);
        }
    }

    private static double requiredNumber(JsonObject params, String key) {
        Double v = number(params, key);
        if (v == null) {
            throw new ApiException(BAD_PARAM, "缺少参数: " + key);
        }
        return v;
    }

    private static int intParam(JsonObject params, String key, int def) {
        Double v = number(params, key);
        return v == null ? def : (int) Math.round(v);
    }

    private static JsonArray pair(double x, double y) {
        JsonArray a = new JsonArray();
        a.add(new JsonPrimitive(round6(x)));
        a.add(new JsonPrimitive(round6(y)));
        return a;
    }

    private static JsonObject xy(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("x", round6(p[0]));
        o.addProperty("y", round6(p[1]));
        return o;
    }

    private static String coord(double[] p) {
        return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]);
    }

    private static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
