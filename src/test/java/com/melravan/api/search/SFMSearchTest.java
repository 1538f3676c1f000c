/*
 * Exercises SFMSearch end to end against a local MapServiceStub started once for the class. setUp
 * points the singleton search config at the stub with an API key and attaches a SearchRecorder.
 * Each test fires async queries and blocks until the recorder sees a callback. resetSettings
 * clears the host, the keys and the tips path, so no test leaks settings into the next through the
 * singleton. Route checks expect lengths equal to a straight-line haversine distance and durations
 * equal to that length divided by a fixed speed per travel mode.
 */
package com.melravan.api.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melravan.api.mapcore.util.AuthManager;
import com.melravan.api.maps.MapsInitializer;
import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictItem;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodePoi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.RoutePath;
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
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import mapservice.MapServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SFMSearchTest {
    /**
     * SF_HQ and SF_KEJIYUAN are about 1068 m apart in latitude and 1527 m in longitude, about 1863
     * m by haversine; the route tests below use them.
     */
    private static final LatLonPoint SF_HQ = new LatLonPoint(22.539393, 113.944145);
    private static final LatLonPoint SF_KEJIYUAN = new LatLonPoint(22.549000, 113.959000);
    /**
     * resetSettings restores this value because anHttpErrorGives1005 points tips requests at a
     * path the stub does not serve.
     */
    private static final String TIPS_PATH = "/opsdkapi/v2/bs/tips";

    /**
     * These fields are static, so one stub and its address serve every test in the class.
     */
    private static MapServiceStub service;
    private static String host;

    private final SearchRecorder recorder = new SearchRecorder();
    private SFMSearch search;

    @BeforeClass
    public static void startService() {
        // Port 0 lets the stub take any free port; getPort gives the one it bound.
        service = MapServiceStub.start(0);
        host = "http://127.0.0.1:" + service.getPort();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void setUp() {
        // The config is a process-wide singleton, so these values stay in force until
        // resetSettings clears them.
        SFMSearchConfig.getInstance().setHost(host);
        SFMSearchConfig.getInstance().setApiKey("test-ak");
        search = new SFMSearch(RuntimeEnvironment.getApplication());
        search.setListener(recorder);
    }

    @After
    public void resetSettings() {
        SFMSearchConfig.getInstance().setHost(null);
        SFMSearchConfig.getInstance().setApiKey(null);
        SFMSearchConfig.getInstance().setTipsPath(TIPS_PATH);
        // The map-level key is cleared too, so the fallback key set in
        // akComesFromSearchConfigElseMapKey... cannot supply the ak for later tests.
        AuthManager.setApiKey(null);
    }

    /**
     * Computes great-circle distance in metres on a sphere of radius 6371008.8 m. It is the
     * expected value for route lengths and POI distances; for SF_HQ to SF_KEJIYUAN it gives about
     * 1863 m.
     */
    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dp = p2 - p1, dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    @Test
    public void inputTipsListsPlacesOfTheRegion() throws Exception {
        search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
        List<Tip> tips = recorder.awaitResult("tips");

        assertEquals(5, tips.size());
        assertEquals("兰州市公安局", tips.get(0).getName());
        assertEquals("城关区南滨河东路1号", tips.get(0).getAddress());
        for (Tip t : tips) {
            // Every tip must name a police office and carry an adcode under 6201, the prefix of
            // the requested region 620100.
            assertTrue(t.getName(), t.getName().contains("公安") && t.getAdcode().startsWith("6201"));
        }
    }

    @Test
    public void keywordSearchFindsPoisInTheCity() throws Exception {
        search.searchKeywordAsyn(new KeywordQuery("好运物流", "杭州市"));
        List<Poi> pois = recorder.awaitResult("keyword");

        assertEquals(5, pois.size());
        assertEquals("好运物流(萧山衙前店)", pois.get(0).getName());
        assertEquals("公司企业;物流速递", pois.get(0).getTypeName());
        assertEquals(30.221, pois.get(0).getLocation().getLatitude(), 1e-9);
        assertEquals(120.3715, pois.get(0).getLocation().getLongitude(), 1e-9);
        for (Poi p : pois) {
            LatLonPoint at = p.getLocation();
            // Every POI must match the keyword and lie inside a fixed longitude/latitude box.
            assertTrue(p.getName(), p.getName().contains("好运物流")
                    && at.getLongitude() > 118.35 && at.getLongitude() < 120.72
                    && at.getLatitude() > 29.18 && at.getLatitude() < 30.57);
        }
    }

    @Test
    public void geocodeResolvesTheTown() throws Exception {
        search.searchGeocodeAsyn(new GeocodeQuery("浙江省杭州市萧山区衙前镇", "杭州市"));
        GeocodeResult r = recorder.awaitResult("geocode");

        // Concatenating the three fields checks province, city and district in one assertion.
        assertEquals("浙江省杭州市萧山区", r.getProvince() + r.getCity() + r.getDistrict());
        assertEquals(30.218, r.getLocation().getLatitude(), 1e-9);
        assertEquals(120.3725, r.getLocation().getLongitude(), 1e-9);
        assertEquals("town", r.getGeoLevel());
        assertEquals("乡镇街道", r.getGeoLevelDesc());
        assertEquals("1", r.getMark());
        assertEquals("浙江省杭州市萧山区衙前镇", r.getSrcAddress());
    }

    @Test
    public void reverseGeocodeNamesTheDistrictAndNearbyPois() throws Exception {
        // ReGeocodeQuery takes longitude first, as the longitude check below confirms, while
        // LatLonPoint takes latitude first.
        search.searchReGeocodeAsyn(new ReGeocodeQuery(113.2199, 23.399818));
        ReGeocodeResult r = recorder.awaitResult("regeocode");

        assertEquals("广东省", r.getProvince());
        assertEquals("广州市", r.getCity());
        assertEquals("花都区", r.getDistrict());
        assertEquals("新华街道", r.getTown());
        assertEquals("440114", r.getAdcode());
        assertEquals(113.2199, r.getLocation().getLongitude(), 1e-9);
        List<ReGeocodePoi> pois = r.getPoiList();
        assertTrue(pois.size() >= 3);
        // The result's name must be that of the nearest POI.
        assertEquals(pois.get(0).getName(), r.getName());
        LatLonPoint asked = new LatLonPoint(23.399818, 113.2199);
        LatLonPoint government = new LatLonPoint(23.4036, 113.2203);
        boolean governmentListed = false;
        for (int i = 0; i < pois.size(); i++) {
            ReGeocodePoi p = pois.get(i);
            assertTrue(p.getDistance() <= 1000);
            // POIs must be within 1000 m and sorted by ascending distance.
            assertTrue(i == 0 || pois.get(i - 1).getDistance() <= p.getDistance());
            if (p.getName().equals("花都区人民政府")) {
                governmentListed = true;
                // The government office is about 420 m north and 41 m east of the query point,
                // about 422 m by haversine, and its reported distance must match within 0.1 m.
                assertEquals(haversine(asked, government), p.getDistance(), 0.1);
            }
        }
        assertTrue(governmentListed);
    }

    @Test
    public void drivingRouteRunsFromOriginToDestination() throws Exception {
        search.calculateDrivingRouteAsyn(new DrivingRouteQuery(SF_HQ, SF_KEJIYUAN).opt("3").strategy(0).vehicle("1"));
        DrivingRouteResult r = recorder.awaitResult("driving");

        double metres = haversine(SF_HQ, SF_KEJIYUAN);
        assertEquals(metres, r.getDist(), 1);
        // The duration must be the distance at 40 km/h (11.11 m/s), e.g. 1863 m gives about 168 s.
        assertEquals(metres / (40 / 3.6), r.getTime(), 1);
        assertTrue(r.getPolyline(), r.getPolyline().startsWith("113.944145,22.539393;"));
        // Polyline pairs are "lng,lat" separated by ";"; here the destination appears without
        // trailing zeros, while onlyPath expects six decimals for bike and walk paths.
        assertTrue(r.getPolyline(), r.getPolyline().endsWith(";113.959,22.549"));
        assertEquals(1, r.getSteps().size());
        // The single step's distance is the straight-line length rounded to whole metres.
        assertEquals(Math.round(metres), r.getSteps().get(0).getDistance());
    }

    @Test
    public void truckRouteReportsTheRestrictionsItsLoadBreaks() throws Exception {
        search.calculateTruckRouteAsyn(new TruckRouteQuery(SF_HQ, SF_KEJIYUAN)
                .opt("3").strategy(0).vehicle("8")
                .weight(20.0).height(3.5).size("9.6").plate("粤B12345")
                .tolls(1));
        DrivingRouteResult r = recorder.awaitResult("truck");

        double metres = haversine(SF_HQ, SF_KEJIYUAN);
        assertEquals(metres, r.getDist(), 1);
        // Truck time uses 30 km/h, e.g. 1863 m gives about 224 s.
        assertEquals(metres / (30 / 3.6), r.getTime(), 1);
        assertTrue(r.getPolyline(), r.getPolyline().startsWith("113.944145,22.539393;"));
        assertEquals(1, r.getSteps().size());
        assertEquals(1, r.getVoiRule().size());
        assertEquals("限重", ((JSONObject) r.getVoiRule().get(0)).getString("name"));
        // Only the weight restriction is expected back, carrying the 20.0 passed as the weight.
        assertEquals(20, ((JSONObject) r.getVoiRule().get(0)).getDouble("value"), 0);
    }

    /**
     * Runs the checks shared by bike, e-bike and walk results: origin and destination echoed,
     * exactly one path, a straight-line length and polyline endpoints with a six-decimal
     * destination. It returns the path so the caller can check the speed.
     */
    private RoutePath onlyPath(BikeRouteResult r) {
        assertEquals(SF_HQ.getLatitude(), r.getOrigin().getLatitude(), 1e-9);
        assertEquals(SF_KEJIYUAN.getLongitude(), r.getDestination().getLongitude(), 1e-9);
        assertEquals(1, r.getPaths().size());
        RoutePath p = r.getPaths().get(0);
        double metres = haversine(SF_HQ, SF_KEJIYUAN);
        assertEquals(metres, p.getDistance(), 1);
        assertTrue(p.getPolyline(), p.getPolyline().startsWith("113.944145,22.539393;"));
        assertTrue(p.getPolyline(), p.getPolyline().endsWith(";113.959000,22.549000"));
        return p;
    }

    @Test
    public void bikeRouteRidesAtBicycleSpeed() throws Exception {
        search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, SF_KEJIYUAN).ridingType(1).opt("3"));
        RoutePath p = onlyPath(recorder.awaitResult("bike1"));

        // 15 km/h: 1863 m gives about 447 s.
        assertEquals(haversine(SF_HQ, SF_KEJIYUAN) / (15 / 3.6), p.getDuration(), 1);
    }

    @Test
    public void eBikeRouteRidesAtEBikeSpeed() throws Exception {
        search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, SF_KEJIYUAN).ridingType(2).opt("3"));
        RoutePath p = onlyPath(recorder.awaitResult("bike2"));

        // 20 km/h: 1863 m gives about 335 s.
        assertEquals(haversine(SF_HQ, SF_KEJIYUAN) / (20 / 3.6), p.getDuration(), 1);
    }

    @Test
    public void walkRouteWalks() throws Exception {
        search.calculateWalkRouteAsyn(new WalkRouteQuery(SF_HQ, SF_KEJIYUAN).opt("3"));
        RoutePath p = onlyPath(recorder.awaitResult("walk"));

        // 5 km/h: 1863 m gives about 1341 s.
        assertEquals(haversine(SF_HQ, SF_KEJIYUAN) / (5 / 3.6), p.getDuration(), 1);
        assertTrue(p.getSteps().get(0).getInstruction(), p.getSteps().get(0).getInstruction().contains("步行"));
    }

    @Test
    public void districtByNameCarriesItsBoundaryAndSubDistricts() throws Exception {
        search.searchDistrictAsyn(new DistrictQuery("武汉市"));
        DistrictResult r = recorder.awaitResult("district");

        assertEquals(1, r.getDistricts().size());
        DistrictItem d = r.getDistricts().get(0);
        assertEquals("武汉市", d.getName());
        assertEquals("420100", d.getAdcode());
        assertEquals("city", d.getLevelName());
        assertEquals(30.593, d.getCenter().getLatitude(), 1e-9);
        assertEquals(114.305, d.getCenter().getLongitude(), 1e-9);
        assertEquals(1, d.getPolygons().size());
        // The outer ring is compared as an exact string: five distinct points, with the first
        // repeated at the end to close it.
        assertEquals("113.7000,29.9700;115.0800,29.9700;115.0800,31.3600;113.9070,31.3600;113.7000,31.1515;113.7000,29.9700",
                d.getPolygons().get(0).getOuterPolyline());
        assertEquals(8, d.getSubDistrictNum());
        assertEquals(8, d.getSubDistricts().size());
        DistrictItem jiangan = d.getSubDistricts().get(0);
        assertEquals("江岸区", jiangan.getName());
        assertEquals("district", jiangan.getLevelName());
        assertEquals(1, jiangan.getPolygons().size());
    }

    @Test
    public void provinceDistrictListsItsCitiesWithBoundaries() throws Exception {
        // showSubLevel(1) on a province must list all 17 cities, each with its own boundary and an
        // adcode under the province's prefix 42.
        search.searchDistrictAsyn(new DistrictQuery("湖北省").showSubLevel(1));
        DistrictItem d = recorder.<DistrictResult>awaitResult("district").getDistricts().get(0);

        assertEquals("province", d.getLevelName());
        assertEquals(17, d.getSubDistrictNum());
        assertEquals(17, d.getSubDistricts().size());
        for (DistrictItem city : d.getSubDistricts()) {
            assertEquals(city.getName(), "city", city.getLevelName());
            assertEquals(city.getName(), 1, city.getPolygons().size());
            assertTrue(city.getName(), city.getAdcode().startsWith("42"));
        }
    }

    @Test
    public void districtByAdcodeWithExtensionsLeavesOutSubBoundaries() throws Exception {
        // extensions(1) keeps the parent's polygon but is expected to return sub-districts with no
        // geometry and no polygons; index 2 is 南山区.
        search.searchDistrictAsyn(new DistrictQuery("440300").showSubLevel(1).extensions(1));
        DistrictItem d = recorder.<DistrictResult>awaitResult("district").getDistricts().get(0);

        assertEquals("深圳市", d.getName());
        assertEquals(22.543, d.getCenter().getLatitude(), 1e-9);
        assertEquals(1, d.getPolygons().size());
        assertEquals(6, d.getSubDistricts().size());
        assertEquals("南山区", d.getSubDistricts().get(2).getName());
        assertNull(d.getSubDistricts().get(2).getGeometry());
        assertTrue(d.getSubDistricts().get(2).getPolygons().isEmpty());
    }

    @Test
    public void akComesFromSearchConfigElseMapKeyAndWithoutOneNothingIsSent() throws Exception {
        // Nothing listens there: a request that went out would fail with 1002.
        SFMSearchConfig.getInstance().setHost("http://127.0.0.1:1");
        SFMSearchConfig.getInstance().setApiKey(null);
        search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
        // The error is 1003 and not the 1002 the dead host would give, so no request went out
        // without a key.
        assertEquals("error", recorder.await());
        assertEquals(1003, recorder.errorCode);
        search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, SF_KEJIYUAN));
        assertEquals("error", recorder.await());
        assertEquals(1003, recorder.errorCode);

        // With a map-level key the request now goes out and fails on the dead host with 1002, so
        // the map key serves as the fallback ak.
        MapsInitializer.setApiKey("map-key");
        search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
        assertEquals("error", recorder.await());
        assertEquals(1002, recorder.errorCode);

        // Restoring the live host with only the map key must give a normal result.
        SFMSearchConfig.getInstance().setHost(host);
        search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
        assertEquals(5, recorder.<List<Tip>>awaitResult("tips").size());
    }

    @Test
    public void anEmptyRequiredFieldGives1001WithoutARequest() throws Exception {
        // Each query below leaves out one required input (empty keyword or address, null city,
        // coordinates 0,0, a missing origin or destination, an empty district), and each must give
        // 1001.
        search.searchInputTipsAsyn(new InputTipsQuery("", "620100"));
        assertEquals(1001, awaitError());
        search.searchKeywordAsyn(new KeywordQuery("好运物流", null));
        assertEquals(1001, awaitError());
        search.searchGeocodeAsyn(new GeocodeQuery("", "杭州市"));
        assertEquals(1001, awaitError());
        search.searchReGeocodeAsyn(new ReGeocodeQuery(0, 0));
        assertEquals(1001, awaitError());
        search.calculateDrivingRouteAsyn(new DrivingRouteQuery(SF_HQ, null));
        assertEquals(1001, awaitError());
        search.calculateTruckRouteAsyn(new TruckRouteQuery(null, SF_KEJIYUAN));
        assertEquals(1001, awaitError());
        search.calculateBikeRouteAsyn(new BikeRouteQuery(SF_HQ, null));
        assertEquals(1001, awaitError());
        search.calculateWalkRouteAsyn(new WalkRouteQuery(null, SF_KEJIYUAN));
        assertEquals(1001, awaitError());
        search.searchDistrictAsyn(new DistrictQuery(""));
        assertEquals(1001, awaitError());
    }

    /**
     * Fails unless the next callback is an error, and returns that error's code.
     */
    private int awaitError() throws InterruptedException {
        assertEquals("error", recorder.await());
        return recorder.errorCode;
    }

    @Test
    public void aServiceStatusOtherThanZeroReachesOnSearchError() throws Exception {
        search.searchGeocodeAsyn(new GeocodeQuery("火星基地", "杭州市"));
        // The stub's nonzero status must reach the listener as the code, and its message must come
        // through verbatim.
        assertEquals(10004, awaitError());
        assertEquals("未找到匹配的地址: 火星基地", recorder.errorMessage);

        // (10, 10) lies outside every district the stub knows.
        search.searchReGeocodeAsyn(new ReGeocodeQuery(10.0, 10.0));
        assertEquals(10004, awaitError());
        assertTrue(recorder.errorMessage, recorder.errorMessage.startsWith("坐标不在任何已知行政区内"));
    }

    @Test
    public void anHttpErrorGives1005() throws Exception {
        // The stub answers 404 for this path; the message must carry the status and then the
        // response body.
        SFMSearchConfig.getInstance().setTipsPath("/opsdkapi/v2/bs/nowhere");
        search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));

        assertEquals(1005, awaitError());
        assertTrue(recorder.errorMessage, recorder.errorMessage.startsWith("网关错误(HTTP 404): "));
        assertTrue(recorder.errorMessage, recorder.errorMessage.contains("no such service"));
    }

    @Test
    public void aBodyThatIsNotAJsonObjectGives1006() throws Exception {
        // A throwaway loopback server on a free port answers 200 with fixed bodies, so only
        // parsing can fail.
        HttpServer text = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        text.createContext("/text", ex -> answer(ex, "<html>maintenance</html>"));
        // A JSON array, even one holding a status field, is not an object, so it must also give
        // 1006.
        text.createContext("/array", ex -> answer(ex, "[{\"status\":0}]"));
        text.start();
        try {
            String base = "http://127.0.0.1:" + text.getAddress().getPort();
            // The host carries a path, and HttpServer matches contexts by prefix, so request paths
            // appended under /text still reach this context.
            SFMSearchConfig.getInstance().setHost(base + "/text");
            search.searchGeocodeAsyn(new GeocodeQuery("浙江省杭州市萧山区衙前镇", "杭州市"));
            assertEquals(1006, awaitError());

            SFMSearchConfig.getInstance().setHost(base + "/array");
            search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
            assertEquals(1006, awaitError());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            text.stop(0);
        }
    }

    @Test
    public void aSuccessFormArrayResultReachesTheTipsParser() throws Exception {
        HttpServer success = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // This body uses the success/code/result form instead of status; context "/" catches every
        // path, and the result array must be parsed into tips.
        success.createContext("/", ex -> answer(ex, "{\"success\":true,\"code\":0,\"result\":[{\"name\":\"兰州市公安局\"}]}"));
        success.start();
        try {
            SFMSearchConfig.getInstance().setHost("http://127.0.0.1:" + success.getAddress().getPort());
            search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));
            List<Tip> tips = recorder.awaitResult("tips");
            assertEquals(1, tips.size());
            assertEquals("兰州市公安局", tips.get(0).getName());
        } finally {
            success.stop(0);
        }
    }

    /**
     * Sends status 200 with a content length taken from the UTF-8 byte count, which exceeds the
     * character count for Chinese text.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange ex, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
