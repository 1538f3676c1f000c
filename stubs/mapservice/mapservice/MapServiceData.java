// Data of the stand-in map service (stubs/mapservice): loads mapservice-data.json into places, addresses and districts, plus geometry helpers (WKT, point-in-polygon, haversine, bearing).
package mapservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The data file, parsed once; immutable after loading. */
final class MapServiceData {

    static final class Place {
        String uid, name, address, adcode, city, type;
        double lng, lat;

        String cityAdcode() {
            return adcode.length() >= 4 ? adcode.substring(0, 4) + "00" : adcode;
        }
    }

    static final class Address {
        String province, city, district, town, adcode, level;
        double lng, lat;
    }

    static final class District {
        String name, adcode, level, geom;
        double x, y;
        List<String> children = new ArrayList<>();
        District parent;
        /** Polygons, each a list of rings, each ring a list of [x,y]. First ring outer, rest holes. */
        List<List<double[][]>> polygons = new ArrayList<>();

        int depth() {
            return "province".equals(level) ? 1 : "city".equals(level) ? 2 : 3;
        }

        boolean contains(double px, double py) {
            for (List<double[][]> polygon : polygons) {
                if (polygon.isEmpty() || !inRing(polygon.get(0), px, py)) {
                    continue;
                }
                boolean inHole = false;
                for (int i = 1; i < polygon.size(); i++) {
                    if (inRing(polygon.get(i), px, py)) {
                        inHole = true;
                        break;
                    }
                }
                if (!inHole) {
                    return true;
                }
            }
            return false;
        }

        /** Area of the outer rings (degrees squared), used to prefer the tighter of overlapping rough boundaries. */
        double area() {
            double total = 0;
            for (List<double[][]> polygon : polygons) {
                if (polygon.isEmpty()) {
                    continue;
                }
                double[][] r = polygon.get(0);
                double a = 0;
                for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
                    a += (r[j][0] * r[i][1]) - (r[i][0] * r[j][1]);
                }
                total += Math.abs(a) / 2;
            }
            return total;
        }
    }

    final List<Place> places = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final Map<String, District> districts = new LinkedHashMap<>();

    private static MapServiceData instance;

    static synchronized MapServiceData get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static MapServiceData load() {
        InputStream in = MapServiceStub.class.getResourceAsStream("mapservice-data.json");
        if (in == null) {
            throw new IllegalStateException("mapservice-data.json not found beside MapServiceStub");
        }
        JsonObject root;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read mapservice-data.json", e);
        }
        MapServiceData data = new MapServiceData();
        int n = 0;
        for (JsonElement e : root.getAsJsonArray("places")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.uid = String.format("MS%05d", ++n);
            p.name = str(o, "name");
            p.address = str(o, "address");
            p.adcode = str(o, "adcode");
            p.city = str(o, "city");
            p.type = str(o, "type");
            p.lng = o.get("lng").getAsDouble();
            p.lat = o.get("lat").getAsDouble();
            data.places.add(p);
        }
        for (JsonElement e : root.getAsJsonArray("addresses")) {
            JsonObject o = e.getAsJsonObject();
            Address a = new Address();
            a.province = str(o, "province");
            a.city = str(o, "city");
            a.district = str(o, "district");
            a.town = str(o, "town");
            a.adcode = str(o, "adcode");
            a.level = str(o, "level");
            a.lng = o.get("lng").getAsDouble();
            a.lat = o.get("lat").getAsDouble();
            data.addresses.add(a);
        }
        for (JsonElement e : root.getAsJsonArray("districts")) {
            JsonObject o = e.getAsJsonObject();
            District d = new District();
            d.name = str(o, "name");
            d.adcode = str(o, "adcode");
            d.level = str(o, "level");
            d.geom = str(o, "geom");
            JsonArray c = o.getAsJsonArray("center");
            d.x = c.get(0).getAsDouble();
            d.y = c.get(1).getAsDouble();
            if (o.has("children")) {
                for (JsonElement child : o.getAsJsonArray("children")) {
                    d.children.add(child.getAsString());
                }
            }
            d.polygons = parseWkt(d.geom);
            data.districts.put(d.adcode, d);
        }
        for (District d : data.districts.values()) {
            for (String code : d.children) {
                District child = data.districts.get(code);
                if (child != null) {
                    child.parent = d;
                }
            }
        }
        return data;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------ districts

    District ancestor(District d, String level) {
        for (District cur = d; cur != null; cur = cur.parent) {
            if (level.equals(cur.level)) {
                return cur;
            }
        }
        return null;
    }

    /** The deepest district whose boundary holds the point; among equally deep ones the smallest. */
    District districtAt(double x, double y) {
        District best = null;
        for (District d : districts.values()) {
            if (!d.contains(x, y)) {
                continue;
            }
            if (best == null || d.depth() > best.depth()
                    || (d.depth() == best.depth() && d.area() < best.area())) {
                best = d;
            }
        }
        return best;
    }

    /** By adcode, exact name, or name without its administrative suffix ("武汉" for 武汉市). */
    List<District> findDistricts(String key) {
        List<District> out = new ArrayList<>();
        if (key == null || key.isEmpty()) {
            return out;
        }
        District byCode = districts.get(key);
        if (byCode != null) {
            out.add(byCode);
            return out;
        }
        for (District d : districts.values()) {
            if (d.name.equals(key)) {
                out.add(d);
            }
        }
        if (out.isEmpty() && key.length() >= 2) {
            for (District d : districts.values()) {
                if (stripSuffix(d.name).equals(stripSuffix(key))) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    static String stripSuffix(String name) {
        String[] suffixes = {"特别行政区", "自治州", "街道", "林区", "省", "市", "区", "县", "镇", "乡"};
        for (String s : suffixes) {
            if (name.length() > s.length() + 1 && name.endsWith(s)) {
                return name.substring(0, name.length() - s.length());
            }
        }
        return name;
    }

    // ------------------------------------------------------------------ geometry

    private static final Pattern POLYGON = Pattern.compile("\\(\\s*((?:\\([^()]*\\)\\s*,?\\s*)+)\\)");
    private static final Pattern RING = Pattern.compile("\\(([^()]*)\\)");

    /** POLYGON ((x y, ...), (hole)) or MULTIPOLYGON (((...)), ((...))). */
    static List<List<double[][]>> parseWkt(String wkt) {
        List<List<double[][]>> polygons = new ArrayList<>();
        if (wkt == null || wkt.isEmpty()) {
            return polygons;
        }
        Matcher pm = POLYGON.matcher(wkt);
        while (pm.find()) {
            List<double[][]> rings = new ArrayList<>();
            Matcher rm = RING.matcher(pm.group(1));
            while (rm.find()) {
                List<double[]> pts = new ArrayList<>();
                for (String pair : rm.group(1).split(",")) {
                    String[] xy = pair.trim().split("\\s+");
                    if (xy.length == 2) {
                        pts.add(new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])});
                    }
                }
                if (pts.size() >= 3) {
                    rings.add(pts.toArray(new double[0][]));
                }
            }
            if (!rings.isEmpty()) {
                polygons.add(rings);
            }
        }
        return polygons;
    }

    /** Ray casting. */
    static boolean inRing(double[][] r, double x, double y) {
        boolean inside = false;
        for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
            if ((r[i][1] > y) != (r[j][1] > y)
                    && x < (r[j][0] - r[i][0]) * (y - r[i][1]) / (r[j][1] - r[i][1]) + r[i][0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Great-circle distance in metres. */
    static double haversine(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial bearing in degrees, 0 = north, clockwise. */
    static double bearing(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    static String direction(double bearingDeg) {
        return DIRECTIONS[(int) Math.round(bearingDeg / 45.0) % 8];
    }
}
