/*
 * Converts decoded JSON from the tips, place, district, geocode and route responses into model
 * objects through setters. Each public method takes either a raw data value or a JSONObject.
 * Non-object array entries are skipped, and most lookups use opt calls, so absent keys become
 * null, zero or empty lists instead of exceptions. District geometry is WKT-style text that
 * parseWktPolygons and parseWktRings turn into "x,y;x,y" polyline strings, and joinCoords builds
 * driving polylines in the same format. Every method is static, and the only shared state is two
 * precompiled regex patterns.
 */
package com.melravan.api.search.core;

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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSONObject to model parsing helpers.
 */
public final class ResponseParser {
    /**
     * Captures the contents of each innermost parenthesised group, one with no nested parentheses.
     * For "((1 2,3 4),(5 6))" it yields "1 2,3 4" and then "5 6".
     */
    private static final Pattern WKT_RING_PATTERN = Pattern.compile("\\(([^()]*)\\)");
    /**
     * Matches a group whose body is one or more innermost rings, so each match is one polygon. For
     * "POLYGON((1 2,3 4),(5 6,7 8))" group 1 holds both rings. In a MULTIPOLYGON the outer wrapper
     * fails to match, and each inner polygon matches on its own.
     */
    private static final Pattern WKT_POLYGON_PATTERN = Pattern.compile("\\(\\s*((?:\\([^()]*\\)\\s*,?\\s*)+)\\)");

    private ResponseParser() {
    }

    /**
     * Returns an empty list when dataValue is not a JSONArray. Non-object entries are dropped, so
     * the list can be shorter than the array.
     */
    public static List<Tip> parseTips(Object dataValue) {
        List<Tip> result = new ArrayList<Tip>();
        JSONArray data = asArray(dataValue);
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Tip tip = new Tip();
            tip.setUid(obj.optString("uid", null));
            tip.setName(obj.optString("name", null));
            tip.setAddress(obj.optString("address", null));
            tip.setAdcode(obj.optString("adcode", null));
            result.add(tip);
        }
        return result;
    }

    /**
     * The total is the count of object entries actually parsed at the top level, not counting
     * sub-districts, and not any count the server sent.
     */
    public static DistrictResult parseDistricts(Object dataValue) {
        DistrictResult result = new DistrictResult();
        result.setDistricts(new ArrayList<DistrictItem>());
        JSONArray data = asArray(dataValue);
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj != null) {
                result.getDistricts().add(parseDistrictItem(obj));
            }
        }
        result.setTotal(result.getDistricts().size());
        return result;
    }

    /**
     * Recurses into subCityInfoList, so the depth of the tree follows the JSON nesting. adcode and
     * level go through the local optString, which turns a numeric value into its text and JSON
     * null into null.
     */
    private static DistrictItem parseDistrictItem(JSONObject obj) {
        DistrictItem item = new DistrictItem();
        item.setName(obj.optString("name", null));
        item.setAdcode(optString(obj, "adcode"));
        item.setLevel(optString(obj, "level"));
        double x = obj.optDouble("x", 0D);
        double y = obj.optDouble("y", 0D);
        // The center is left unset only when both x and y are 0 or missing. y is passed first,
        // matching the lat-then-lng order used in parsePois.
        if (x != 0D || y != 0D) {
            item.setCenter(new LatLonPoint(y, x));
        }
        item.setGeometry(obj.optString("geom", null));
        // The same geometry is parsed twice. Polygons group rings into an outer ring plus holes,
        // while polylines is the flat list of every ring from every polygon.
        item.setPolygons(parseWktPolygons(item.getGeometry()));
        item.setPolylines(parseWktRings(item.getGeometry()));
        item.setSubDistrictNum(obj.optInt("subCityNum", 0));
        List<DistrictItem> subDistricts = new ArrayList<DistrictItem>();
        JSONArray sub = obj.optJSONArray("subCityInfoList");
        for (int i = 0; sub != null && i < sub.length(); i++) {
            JSONObject subObj = sub.optJSONObject(i);
            if (subObj != null) {
                subDistricts.add(parseDistrictItem(subObj));
            }
        }
        item.setSubDistricts(subDistricts);
        return item;
    }

    /**
     * Each polygon match is split into rings by parseWktRings, and the first ring becomes the
     * outer boundary. For example, "POLYGON((0 0,4 0,4 4),(1 1,2 1,2 2))" gives outer
     * "0,0;4,0;4,4" and one hole "1,1;2,1;2,2".
     */
    static List<DistrictPolygon> parseWktPolygons(String geometry) {
        List<DistrictPolygon> polygons = new ArrayList<DistrictPolygon>();
        if (geometry == null || geometry.isEmpty()) {
            return polygons;
        }
        Matcher polygonMatcher = WKT_POLYGON_PATTERN.matcher(geometry);
        while (polygonMatcher.find()) {
            List<String> rings = parseWktRings(polygonMatcher.group(1));
            // A polygon whose rings all lack valid coordinate pairs produces nothing rather than
            // an empty polygon.
            if (rings.isEmpty()) {
                continue;
            }
            DistrictPolygon polygon = new DistrictPolygon();
            polygon.setOuterPolyline(rings.get(0));
            // The subList is copied so that the holes do not stay a view backed by the rings list.
            polygon.setHolePolylines(rings.size() > 1 ? new ArrayList<String>(rings.subList(1, rings.size())) : new ArrayList<String>());
            polygons.add(polygon);
        }
        return polygons;
    }

    /**
     * Every innermost parenthesised group becomes one polyline. Within a pair the space is
     * replaced by ',', and pairs are joined by ';'. For example, "(113.1 22.5, 113.2 22.6)"
     * becomes "113.1,22.5;113.2,22.6".
     */
    static List<String> parseWktRings(String geometry) {
        List<String> polylines = new ArrayList<String>();
        if (geometry == null || geometry.isEmpty()) {
            return polylines;
        }
        Matcher matcher = WKT_RING_PATTERN.matcher(geometry);
        while (matcher.find()) {
            String ringText = matcher.group(1).trim();
            if (ringText.isEmpty()) {
                continue;
            }
            StringBuilder builder = new StringBuilder();
            String[] coords = ringText.split(",");
            for (String coord : coords) {
                String[] xy = coord.trim().split("\\s+");
                // Tokens without exactly two whitespace-separated values are dropped, for example
                // "1 2 3". A ring left with no pairs is not added.
                if (xy.length != 2) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(xy[0].trim()).append(',').append(xy[1].trim());
            }
            if (builder.length() > 0) {
                polylines.add(builder.toString());
            }
        }
        return polylines;
    }

    /**
     * When a location object is present, a missing lat or lng defaults to 0. The location stays
     * null only when the object itself is absent.
     */
    public static List<Poi> parsePois(Object dataValue) {
        List<Poi> result = new ArrayList<Poi>();
        JSONArray data = asArray(dataValue);
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Poi poi = new Poi();
            poi.setUid(obj.optString("uid", null));
            poi.setName(obj.optString("name", null));
            poi.setAddress(obj.optString("address", null));
            poi.setAdcode(optString(obj, "adcode"));
            poi.setCityadcode(optString(obj, "cityadcode"));
            poi.setTypeName(obj.optString("type_name", null));
            poi.setExttype(obj.optString("exttype", null));
            JSONObject location = obj.optJSONObject("location");
            if (location != null) {
                poi.setLocation(new LatLonPoint(location.optDouble("lat", 0D), location.optDouble("lng", 0D)));
            }
            result.add(poi);
        }
        return result;
    }

    /**
     * Null input yields an empty result rather than null. The location is always set, and is (0,0)
     * when ycoord and xcoord are missing, with ycoord passed first.
     */
    public static GeocodeResult parseGeocode(JSONObject obj) {
        GeocodeResult result = new GeocodeResult();
        if (obj == null) {
            return result;
        }
        result.setSrc(obj.optString("src", null));
        result.setType(obj.optString("type", null));
        result.setLocation(new LatLonPoint(obj.optDouble("ycoord", 0D), obj.optDouble("xcoord", 0D)));
        result.setAdcode(optString(obj, "adcode"));
        result.setProvince(obj.optString("province", null));
        result.setCity(obj.optString("city", null));
        result.setDistrict(obj.optString("district", null));
        result.setGeoLevel(obj.optString("geo_level", null));
        result.setGeoLevelDesc(obj.optString("geo_level_desc", null));
        result.setMark(obj.optString("mark", null));
        result.setMarkDesc(obj.optString("mark_desc", null));
        result.setSrcAddress(obj.optString("src_address", null));
        return result;
    }

    public static ReGeocodeResult parseReGeocode(JSONObject obj) {
        ReGeocodeResult result = new ReGeocodeResult();
        if (obj == null) {
            return result;
        }
        result.setName(obj.optString("name", null));
        result.setAoi(obj.optString("aoi", null));
        result.setLocation(new LatLonPoint(obj.optDouble("ycoord", 0D), obj.optDouble("xcoord", 0D)));
        result.setAdcode(optString(obj, "adcode"));
        result.setRegcode(optString(obj, "regcode"));
        result.setProvinceCode(obj.optString("province_code", null));
        result.setProvince(obj.optString("province", null));
        result.setCity(obj.optString("city", null));
        result.setDistrict(obj.optString("district", null));
        result.setTown(obj.optString("town", null));
        result.setRoad(obj.optString("road", null));
        result.setStreetNo(obj.optString("street_no", null));
        // Only poiList entries become typed objects. aoiList, roadList and custList are kept as
        // raw JSON elements through toRawList.
        List<ReGeocodePoi> pois = new ArrayList<ReGeocodePoi>();
        JSONArray poiList = obj.optJSONArray("poiList");
        for (int i = 0; poiList != null && i < poiList.length(); i++) {
            JSONObject poiObj = poiList.optJSONObject(i);
            if (poiObj == null) {
                continue;
            }
            ReGeocodePoi poi = new ReGeocodePoi();
            poi.setName(poiObj.optString("name", null));
            poi.setAdcode(optString(poiObj, "adcode"));
            poi.setLocation(new LatLonPoint(poiObj.optDouble("y", 0D), poiObj.optDouble("x", 0D)));
            poi.setDistance(poiObj.optDouble("distance", 0D));
            poi.setType(poiObj.optString("type", null));
            poi.setDirection(poiObj.optString("direction", null));
            pois.add(poi);
        }
        result.setPoiList(pois);
        result.setAoiList(toRawList(obj.optJSONArray("aoiList")));
        result.setRoadList(toRawList(obj.optJSONArray("roadList")));
        result.setCustList(toRawList(obj.optJSONArray("custList")));
        return result;
    }

    public static DrivingRouteResult parseDrivingRoute(JSONObject obj) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (obj == null) {
            return result;
        }
        result.setSrc(obj.optString("src", null));
        result.setDist(obj.optDouble("dist", 0D));
        result.setTime(obj.optDouble("time", 0D));
        result.setTolls(obj.optDouble("tolls", 0D));
        result.setTollsDistance(obj.optDouble("tollsDistance", 0D));
        result.setHighway(obj.optDouble("highway", 0D));
        result.setTraLightCount(obj.optInt("traLightCount", 0));
        result.setFlen(obj.optDouble("flen", 0D));
        result.setTlen(obj.optDouble("tlen", 0D));
        // The query object is stored as-is, and the start and end points are read from it with y
        // passed before x.
        JSONObject query = obj.optJSONObject("query");
        if (query != null) {
            result.setQuery(query);
            JSONObject start = query.optJSONObject("start");
            if (start != null) {
                result.setStartLocation(new LatLonPoint(start.optDouble("y", 0D), start.optDouble("x", 0D)));
            }
            JSONObject end = query.optJSONObject("end");
            if (end != null) {
                result.setEndLocation(new LatLonPoint(end.optDouble("y", 0D), end.optDouble("x", 0D)));
            }
        }
        // An absent or empty coords array gives an empty string, not null.
        result.setPolyline(joinCoords(obj.optJSONArray("coords")));
        result.setSteps(parseSteps(obj.optJSONArray("steps")));
        result.setVoiRule(toRawList(obj.optJSONArray("voi_rule")));
        JSONArray wayPoints = obj.optJSONArray("wayPointList");
        // Falls back to "wayPointsList" when "wayPointList" is absent, so either key is accepted.
        if (wayPoints == null) {
            wayPoints = obj.optJSONArray("wayPointsList");
        }
        result.setWayPointList(toRawList(wayPoints));
        return result;
    }

    /**
     * origin and destination arrive as "x,y" strings. pointFromCoordString uses
     * Double.parseDouble, so a non-numeric part throws NumberFormatException out of this method.
     */
    public static BikeRouteResult parseBikeRoute(JSONObject obj) {
        BikeRouteResult result = new BikeRouteResult();
        if (obj == null) {
            return result;
        }
        result.setOrigin(pointFromCoordString(obj.optString("origin", null)));
        result.setDestination(pointFromCoordString(obj.optString("destination", null)));
        List<RoutePath> paths = new ArrayList<RoutePath>();
        JSONArray pathArray = obj.optJSONArray("paths");
        for (int i = 0; pathArray != null && i < pathArray.length(); i++) {
            JSONObject pathObj = pathArray.optJSONObject(i);
            if (pathObj == null) {
                continue;
            }
            RoutePath path = new RoutePath();
            path.setDistance(pathObj.optDouble("distance", 0D));
            path.setDuration(pathObj.optDouble("duration", 0D));
            path.setFlen(pathObj.optDouble("flen", 0D));
            path.setTlen(pathObj.optDouble("tlen", 0D));
            path.setTrafficlightCount(pathObj.optInt("trafficlight_count", 0));
            path.setPolyline(pathObj.optString("polyline", null));
            path.setOrigin(pointFromCoordString(pathObj.optString("origin", null)));
            path.setDestination(pointFromCoordString(pathObj.optString("destination", null)));
            path.setViaPoints(toRawList(pathObj.optJSONArray("via_point")));
            path.setSteps(parseSteps(pathObj.optJSONArray("steps")));
            paths.add(path);
        }
        result.setPaths(paths);
        return result;
    }

    /**
     * Shared by the driving and bike parsers. A null array gives an empty list, and distance and
     * duration are read with optInt.
     */
    private static List<RouteStep> parseSteps(JSONArray stepArray) {
        List<RouteStep> steps = new ArrayList<RouteStep>();
        for (int i = 0; stepArray != null && i < stepArray.length(); i++) {
            JSONObject stepObj = stepArray.optJSONObject(i);
            if (stepObj == null) {
                continue;
            }
            RouteStep step = new RouteStep();
            step.setInstruction(stepObj.optString("instruction", null));
            step.setDirection(stepObj.optString("direction", null));
            step.setRoad(stepObj.optString("road", null));
            step.setDistance(stepObj.optInt("distance", 0));
            step.setDuration(stepObj.optInt("duration", 0));
            step.setAction(stepObj.optString("action", null));
            step.setAssistantAction(stepObj.optString("assistant_action", null));
            steps.add(step);
        }
        return steps;
    }

    /**
     * Accepts three element shapes: two-element arrays, preformatted strings, and objects with x/y
     * or lng/lat. For example, [[1,2],"3,4",{"lng":5,"lat":6}] gives "1,2;3,4;5.0,6.0", since
     * object values pass through double.
     */
    private static String joinCoords(JSONArray coords) {
        if (coords == null || coords.length() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < coords.length(); i++) {
            Object item = coords.opt(i);
            String coord = null;
            if (item instanceof JSONArray) {
                JSONArray point = (JSONArray) item;
                if (point.length() == 2) {
                    coord = point.optString(0) + "," + point.optString(1);
                }
            } else if (item instanceof String) {
                coord = (String) item;
            } else if (item instanceof JSONObject) {
                JSONObject point = (JSONObject) item;
                // x and y take precedence over lng and lat. When neither key of a pair is present,
                // that value defaults to 0.
                double x = point.has("x") ? point.optDouble("x") : point.optDouble("lng", 0D);
                double y = point.has("y") ? point.optDouble("y") : point.optDouble("lat", 0D);
                coord = String.valueOf(x) + "," + String.valueOf(y);
            }
            // Arrays of any other length, other element types and empty strings are skipped here,
            // so no empty segment or doubled ';' appears.
            if (coord == null || coord.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(coord);
        }
        return builder.toString();
    }

    /**
     * Returns null for null, empty, not exactly two comma parts, or "0,0". Otherwise the point is
     * built y first, for example "113.9,22.5" gives LatLonPoint(22.5, 113.9).
     */
    private static LatLonPoint pointFromCoordString(String coordText) {
        if (coordText == null || coordText.isEmpty()) {
            return null;
        }
        String[] parts = coordText.split(",");
        if (parts.length != 2) {
            return null;
        }
        double x = Double.parseDouble(parts[0].trim());
        double y = Double.parseDouble(parts[1].trim());
        if (x == 0D && y == 0D) {
            return null;
        }
        return new LatLonPoint(y, x);
    }

    /**
     * Null, a JSONObject or any other non-array value yields null. The callers' loop conditions
     * then treat it as an empty array.
     */
    private static JSONArray asArray(Object value) {
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * Elements are copied unconverted, so nested JSONObject, JSONArray, primitive and
     * JSONObject.NULL values reach the model as they are. A null array gives an empty list.
     */
    private static List<Object> toRawList(JSONArray array) {
        List<Object> result = new ArrayList<Object>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.opt(i));
        }
        return result;
    }

    /**
     * Returns null for an absent key or JSON null, and the String.valueOf text of anything else.
     * For example, a numeric adcode 440300 becomes "440300".
     */
    private static String optString(JSONObject object, String key) {
        Object value = object.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return String.valueOf(value);
    }
}
