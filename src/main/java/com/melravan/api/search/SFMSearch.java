/*
 * Turns each query object into GET parameters or a JSON POST body, sends it through one
 * SFMSearchHttpClient to the host plus a per-service path read from SFMSearchConfig, then unwraps
 * the reply envelope in checkServiceResult before ResponseParser builds the typed result for the
 * listener. setListener must run before any ...Asyn call, since checkListener drops a request,
 * with only a log line, while no listener is set. Parameter checks report through onSearchError on
 * the calling thread before any network call. Each response callback reads the current listener
 * once, so clearing it while a request is in flight discards that response silently.
 */
package com.melravan.api.search;

import android.content.Context;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.search.core.ResponseParser;
import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.core.SFMSearchErrorCode;
import com.melravan.api.search.core.SFMSearchHttpClient;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodeResult;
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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图搜索入口：
 * <ol>
 *   <li>{@link #SFMSearch(Context)} 构造</li>
 *   <li>{@link #setListener(SFMSearchListener)} 设置回调</li>
 *   <li>调用对应的 ...Asyn 方法发起请求</li>
 * </ol>
 *
 * <p>服务地址与各服务 path 由 {@link SFMSearchConfig} 提供。</p>
 */
public class SFMSearch {

    /**
     * Passed to every HTTP call and to the host lookup; it comes from getApplicationContext, so
     * this object keeps the app-wide context rather than the one the caller handed in.
     */
    private final Context applicationContext;
    /**
     * Each SFMSearch creates its own client, and cancelAll forwards only to this instance.
     */
    private final SFMSearchHttpClient httpClient;
    /**
     * Volatile because setListener and the response callbacks may run on different threads; every
     * reader copies it to a local once, so a concurrent setListener(null) cannot cause a null
     * dereference between the check and the call.
     */
    private volatile SFMSearchListener listener;

    /**
     * context must be non-null, because getApplicationContext is called on it right away.
     */
    public SFMSearch(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.httpClient = new SFMSearchHttpClient();
    }

    /**
     * Responses go to whichever listener is set when they arrive, not the one set when the request
     * started; setting null makes pending responses be dropped.
     */
    public void setListener(SFMSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Only forwards to the client; this class sends no callback of its own for the cancelled
     * requests.
     */
    public void cancelAll() {
        httpClient.cancelAll();
    }

    // ----------------------------------------------------------------
    // 输入提示
    // 字段：query / region（均必填） / page_num / page_size
    // ----------------------------------------------------------------
    public void searchInputTipsAsyn(InputTipsQuery query) {
        // Runs before parameter checks, because without a listener a validation error would have
        // nowhere to go either.
        if (!checkListener()) return;
        // TextUtils.isEmpty counts both null and "" as empty; the query object itself must be
        // non-null or the getter call throws.
        if (TextUtils.isEmpty(query.getQuery()) || TextUtils.isEmpty(query.getRegion())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：query/region 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query", query.getQuery());
        params.put("region", query.getRegion());
        // Paging values are sent as given, with no range check at this layer.
        params.put("page_num", String.valueOf(query.getPageNum()));
        params.put("page_size", String.valueOf(query.getPageSize()));
        // The host and path are read on every call, so a change in SFMSearchConfig applies to the
        // next request.
        String url = host() + SFMSearchConfig.getInstance().getTipsPath();
        httpClient.getAsync(applicationContext, url, params, (code, msg, body) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            // A null return means the error was already reported; otherwise the result may be a
            // JSONObject or a JSONArray, which is why parseTips takes an Object.
            Object result = checkServiceResult(code, msg, body);
            if (result == null) return;
            List<Tip> tips = ResponseParser.parseTips(result);
            l.onInputTipsSearched(query, tips);
        });
    }

    // ----------------------------------------------------------------
    // POI 关键词搜索
    // 字段：query / region（均必填） / page_num / page_size
    // ----------------------------------------------------------------
    public void searchKeywordAsyn(KeywordQuery query) {
        if (!checkListener()) return;
        if (TextUtils.isEmpty(query.getQuery()) || TextUtils.isEmpty(query.getRegion())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：query/region 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query", query.getQuery());
        params.put("region", query.getRegion());
        params.put("page_num", String.valueOf(query.getPageNum()));
        params.put("page_size", String.valueOf(query.getPageSize()));
        // Same parameters and envelope handling as input tips, but sent to the place-search path
        // and parsed as POIs.
        String url = host() + SFMSearchConfig.getInstance().getPlaceSearchPath();
        httpClient.getAsync(applicationContext, url, params, (code, msg, body) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            Object result = checkServiceResult(code, msg, body);
            if (result == null) return;
            List<Poi> pois = ResponseParser.parsePois(result);
            l.onKeywordSearched(query, pois);
        });
    }

    // ----------------------------------------------------------------
    // 地理编码
    // 字段：address(必填) / city / cc
    // ----------------------------------------------------------------
    public void searchGeocodeAsyn(GeocodeQuery query) {
        if (!checkListener()) return;
        if (TextUtils.isEmpty(query.getAddress())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：address 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("address", query.getAddress());
        params.put("city", query.getCity());
        // cc is converted with String.valueOf, so it is always sent, whatever its value.
        params.put("cc", String.valueOf(query.getCc()));
        String url = host() + SFMSearchConfig.getInstance().getGeoPath();
        httpClient.getAsync(applicationContext, url, params, (code, msg, body) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            // When the envelope succeeds but its result is not a JSONObject, this yields null and
            // no onSearchError is sent, so neither callback fires for the request.
            JSONObject result = checkObjectResult(code, msg, body);
            if (result == null) return;
            GeocodeResult geo = ResponseParser.parseGeocode(result);
            l.onGeocodeSearched(query, geo);
        });
    }

    // ----------------------------------------------------------------
    // 逆地理编码
    // 字段：x=经度 / y=纬度 / range(可选)
    // ----------------------------------------------------------------
    public void searchReGeocodeAsyn(ReGeocodeQuery query) {
        if (!checkListener()) return;
        // Only the exact pair (0,0) is rejected; a point such as (0, 51.5) or (120.1, 0) passes
        // because just one coordinate is zero.
        if (query.getLongitude() == 0 && query.getLatitude() == 0) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：经纬度不能为 (0,0)");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // 统一保留 6 位小数以保证格式稳定（如 0.000000）
        params.put("x", String.format(Locale.US, "%.6f", query.getLongitude()));
        params.put("y", String.format(Locale.US, "%.6f", query.getLatitude()));
        // A range of 0 or below leaves the key out; for example, range 500 sends "500" and range 0
        // sends nothing.
        if (query.getRange() > 0) {
            // range 仅在调用者显式指定时传入
            params.put("range", String.valueOf(query.getRange()));
        }
        String url = host() + SFMSearchConfig.getInstance().getRgeoPath();
        httpClient.getAsync(applicationContext, url, params, (code, msg, body) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(code, msg, body);
            if (result == null) return;
            ReGeocodeResult rgeo = ResponseParser.parseReGeocode(result);
            l.onReGeocodeSearched(query, rgeo);
        });
    }

    // ----------------------------------------------------------------
    // 驾车路径规划（JSON Body）
    // 起终点：x1/y1、x2/y2，缺坐标时改传 origin/destination 地址
    // 其余：strategy / opt / cc / vehicle / weight / height / axleNumber /
    //      plate / energy / width / volume / waypoints(pipe 分隔 "lng,lat|...")
    // ----------------------------------------------------------------
    public void calculateDrivingRouteAsyn(DrivingRouteQuery query) {
        if (!checkListener()) return;
        // An endpoint needs either a point or an address; origin is checked first, so when both
        // endpoints are missing only the origin error is reported.
        if (query.getOrigin() == null && TextUtils.isEmpty(query.getOriginAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin/originAddr 不能同时为空");
            return;
        } else if (query.getDestination() == null && TextUtils.isEmpty(query.getDestinationAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination/destinationAddr 不能同时为空");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // When both a point and an address are set, the point wins and the address is not
            // sent.
            if (query.getOrigin()!=null) {
                body.put("x1", query.getOrigin().getLongitude());
                body.put("y1", query.getOrigin().getLatitude());
            } else {
                body.put("origin", query.getOriginAddr());
            }
            if (query.getDestination()!=null) {
                body.put("x2", query.getDestination().getLongitude());
                body.put("y2", query.getDestination().getLatitude());
            } else {
                body.put("destination", query.getDestinationAddr());
            }
            body.put("strategy", query.getStrategy());
            // A null or empty opt falls back to "2"; any other string is passed through unchanged.
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
            body.put("cc", query.getCc());
            // String fields go through putIfNotEmpty and are skipped when null or ""; numeric
            // fields are sent only when above 0, so 0 and negative values mean "not set".
            putIfNotEmpty(body, "vehicle", query.getVehicle());
            if (query.getWeight() > 0) body.put("weight", query.getWeight());
            if (query.getHeight() > 0) body.put("height", query.getHeight());
            putIfNotEmpty(body, "axleNumber", query.getAxleNumber());
            putIfNotEmpty(body, "plate", query.getPlate());
            if (query.getEnergy() > 0) body.put("energy", query.getEnergy());
            putIfNotEmpty(body, "width", query.getWidth());
            if (query.getVolume() > 0) body.put("volume", query.getVolume());
            // Points (116.4,39.9) and (121.5,31.2) become
            // "116.400000,39.900000|121.500000,31.200000"; null entries are skipped, and because
            // the pipe is added only when wp already holds text, no empty segments appear.
            if (query.getWaypoints() != null && !query.getWaypoints().isEmpty()) {
                // pipe 分隔的 lng,lat 串
                StringBuilder wp = new StringBuilder();
                for (LatLonPoint p : query.getWaypoints()) {
                    if (p == null) continue;
                    // "%.6f" 保证经纬度统一 6 位小数
                    if (wp.length() > 0) wp.append('|');
                    wp.append(String.format(Locale.US, "%.6f,%.6f", p.getLongitude(), p.getLatitude()));
                }
                // If every waypoint was null, wp stays empty and no waypoints key is sent.
                if (wp.length() > 0) body.put("waypoints", wp.toString());
            }
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        String url = host() + SFMSearchConfig.getInstance().getDrivingPath();
        // The body is posted as JSON, and the reply must carry an object result to reach
        // onDrivingRouteSearched.
        httpClient.postJsonAsync(applicationContext, url, body, (code, msg, rsp) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(code, msg, rsp);
            if (result == null) return;
            DrivingRouteResult route = ResponseParser.parseDrivingRoute(result);
            l.onDrivingRouteSearched(query, route);
        });
    }

    // ----------------------------------------------------------------
    // 货车路线规划（JSON Body）
    // 起终点：同驾车（坐标 x1/y1、x2/y2，或 origin/destination 地址）
    // 货车参数：vehicle / weight / mload / height / width / size / axleWeight /
    //          axleNumber / sitNum / plate / plateColor / energy / emitStand /
    //          passport / tolls / vlimit / pathCount / planDate
    // 途经：waypoints(pipe 分隔 "lng,lat|...")
    // 响应与驾车共用 DrivingRouteResult 解析
    // ----------------------------------------------------------------
    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        if (!checkListener()) return;
        // Endpoint rules match the driving route: a point or an address for each end, with origin
        // checked first.
        if (query.getOrigin() == null && TextUtils.isEmpty(query.getOriginAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin/originAddr 不能同时为空");
            return;
        } else if (query.getDestination() == null && TextUtils.isEmpty(query.getDestinationAddr())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination/destinationAddr 不能同时为空");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            if (query.getOrigin()!=null) {
                body.put("x1", query.getOrigin().getLongitude());
                body.put("y1", query.getOrigin().getLatitude());
            } else {
                body.put("origin", query.getOriginAddr());
            }
            if (query.getDestination()!=null) {
                body.put("x2", query.getDestination().getLongitude());
                body.put("y2", query.getDestination().getLatitude());
            } else {
                body.put("destination", query.getDestinationAddr());
            }
            body.put("strategy", query.getStrategy());
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
            body.put("cc", query.getCc());
            putIfNotEmpty(body, "vehicle", query.getVehicle());
            if (query.getWeight() > 0) body.put("weight", query.getWeight());
            // mload, sitNum, plateColor, tolls and pathCount follow the same above-zero rule as
            // weight and height; the string fields are sent only when non-empty.
            if (query.getMload() > 0) body.put("mload", query.getMload());
            if (query.getHeight() > 0) body.put("height", query.getHeight());
            putIfNotEmpty(body, "width", query.getWidth());
            putIfNotEmpty(body, "size", query.getSize());
            putIfNotEmpty(body, "axleWeight", query.getAxleWeight());
            putIfNotEmpty(body, "axleNumber", query.getAxleNumber());
            if (query.getSitNum() > 0) body.put("sitNum", query.getSitNum());
            putIfNotEmpty(body, "plate", query.getPlate());
            if (query.getPlateColor() > 0) body.put("plateColor", query.getPlateColor());
            if (query.getEnergy() > 0) body.put("energy", query.getEnergy());
            putIfNotEmpty(body, "emitStand", query.getEmitStand());
            putIfNotEmpty(body, "passport", query.getPassport());
            if (query.getTolls() > 0) body.put("tolls", query.getTolls());
            putIfNotEmpty(body, "vlimit", query.getVlimit());
            if (query.getPathCount() > 0) body.put("pathCount", query.getPathCount());
            putIfNotEmpty(body, "planDate", query.getPlanDate());
            if (query.getWaypoints() != null && !query.getWaypoints().isEmpty()) {
                StringBuilder wp = new StringBuilder();
                for (LatLonPoint p : query.getWaypoints()) {
                    if (p == null) continue;
                    if (wp.length() > 0) wp.append('|');
                    wp.append(String.format(Locale.US, "%.6f,%.6f", p.getLongitude(), p.getLatitude()));
                }
                // Waypoints use the same pipe-joined six-decimal format as the driving route.
                if (wp.length() > 0) body.put("waypoints", wp.toString());
            }
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        String url = host() + SFMSearchConfig.getInstance().getTruckPath();
        httpClient.postJsonAsync(applicationContext, url, body, (code, msg, rsp) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(code, msg, rsp);
            if (result == null) return;
            // The truck reply is parsed with the driving parser but delivered through
            // onTruckRouteSearched.
            DrivingRouteResult route = ResponseParser.parseDrivingRoute(result);
            l.onTruckRouteSearched(query, route);
        });
    }

    // ----------------------------------------------------------------
    // 骑行路线规划（JSON Body）
    // 必填：x1/y1/x2/y2
    // 可选：opt / travelType
    // ----------------------------------------------------------------
    public void calculateBikeRouteAsyn(BikeRouteQuery query) {
        if (!checkListener()) return;
        // Unlike driving and truck routes, both points are required here and there is no address
        // fallback.
        if (!checkRoutePoints(query.getOrigin(), query.getDestination())) return;
        // routeBody fills in x1/y1/x2/y2 first; travelType and opt are added to the same object
        // afterwards.
        JSONObject body = routeBody(query.getOrigin(), query.getDestination());
        try {
            // ridingType 为 2 时传 2，其余一律传 1
            body.put("travelType", query.getRidingType() == BikeRouteQuery.RIDING_TYPE_EBIKE ? 2 : 1);
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        // true selects the bike callback in postRidingRoute.
        postRidingRoute(query, body, true);
    }

    // ----------------------------------------------------------------
    // 步行路线规划（JSON Body，与骑行共用同一服务）
    // 必填：x1/y1/x2/y2
    // 可选：opt
    // ----------------------------------------------------------------
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        if (!checkListener()) return;
        // Same point checks as the bike route; the walk route also takes no address fallback.
        if (!checkRoutePoints(query.getOrigin(), query.getDestination())) return;
        JSONObject body = routeBody(query.getOrigin(), query.getDestination());
        try {
            // 步行 travelType 固定为 3
            body.put("travelType", 3);
            // opt defaults to "2" exactly as in the other route requests.
            body.put("opt", TextUtils.isEmpty(query.getOpt()) ? "2" : query.getOpt());
        } catch (Exception e) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "请求参数构造失败: " + e.getMessage());
            return;
        }
        // false selects the walk callback, so this query reaches onWalkRouteSearched.
        postRidingRoute(query, body, false);
    }

    /**
     * 统一发起骑行/步行路线请求，按 query 类型分发回调。
     *
     * @param query   原始查询对象（用于回调回传）
     * @param body    已构造好的请求体（含 travelType 等差异化字段）
     * @param isBike  true=骑行回调，否则按步行回调
     */
    private void postRidingRoute(Object query, JSONObject body, boolean isBike) {
        // Bike and walk requests share this riding path, and travelType in the body is the only
        // thing that tells them apart.
        String url = host() + SFMSearchConfig.getInstance().getRidingPath();
        httpClient.postJsonAsync(applicationContext, url, body, (code, msg, rsp) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            JSONObject result = checkObjectResult(code, msg, rsp);
            if (result == null) return;
            // 骑行与步行共用 BikeRouteResult 解析
            BikeRouteResult route = ResponseParser.parseBikeRoute(result);
            // The flag and the runtime type must agree: a walk call passes false with a
            // WalkRouteQuery and takes the second branch, while a pairing that fits neither branch
            // gets no callback.
            if (isBike && query instanceof BikeRouteQuery) {
                l.onBikeRouteSearched((BikeRouteQuery) query, route);
            } else if (query instanceof WalkRouteQuery) {
                l.onWalkRouteSearched((WalkRouteQuery) query, route);
            }
        });
    }

    /**
     * 构造骑行/步行公共请求体 {x1,y1,x2,y2}，差异字段（如 travelType）由调用方追加。
     */
    private JSONObject routeBody(LatLonPoint origin, LatLonPoint destination) {
        // Callers must have checked origin and destination for null first; if a put throws, for
        // instance on a non-finite coordinate, the remaining keys are skipped and the partly
        // filled body is still returned.
        JSONObject body = new JSONObject();
        try {
            body.put("x1", origin.getLongitude());
            body.put("y1", origin.getLatitude());
            body.put("x2", destination.getLongitude());
            body.put("y2", destination.getLatitude());
        } catch (Exception ignored) {}
        return body;
    }

    // ----------------------------------------------------------------
    // 行政区域查询
    // 字段：adarea(必填) / showSubLevel / extensions
    // ----------------------------------------------------------------
    public void searchDistrictAsyn(DistrictQuery query) {
        if (!checkListener()) return;
        // adarea is the only required field; showSubLevel and extensions are always sent through
        // String.valueOf.
        if (TextUtils.isEmpty(query.getAdarea())) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：adarea 不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("adarea", query.getAdarea());
        params.put("showSubLevel", String.valueOf(query.getShowSubLevel()));
        params.put("extensions", String.valueOf(query.getExtensions()));
        String url = host() + SFMSearchConfig.getInstance().getDistrictPath();
        httpClient.getAsync(applicationContext, url, params, (code, msg, body) -> {
            SFMSearchListener l = listener;
            if (l == null) return;
            // 结果为 JSONObject 时取其 data 节点交给 parseDistricts，否则原样传入
            Object result = checkServiceResult(code, msg, body);
            if (result == null) return;
            // For example, a result of {"data":[...]} hands the array to the parser and a bare
            // JSONArray is passed whole; an object with no data key gives the parser null.
            Object dataObj = result instanceof JSONObject
                    ? ((JSONObject) result).opt("data") : result;
            DistrictResult dr = ResponseParser.parseDistricts(dataObj);
            l.onDistrictSearched(query, dr);
        });
    }

    // ----------------------------------------------------------------
    // 通用校验：非法参数不发起网络请求
    // ----------------------------------------------------------------
    private boolean checkListener() {
        // Only logs, because with no listener there is no way to report the drop.
        if (listener == null) {
            SFMLog.e("SFMSearch", "未设置 SFMSearchListener，请求被忽略");
            return false;
        }
        return true;
    }

    private boolean checkRoutePoints(LatLonPoint origin, LatLonPoint destination) {
        // Origin is checked before destination, so only the first missing point is reported.
        if (origin == null) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：origin 不能为空");
            return false;
        }
        if (destination == null) {
            notifyError(SFMSearchErrorCode.INVALID_PARAMETER, "参数校验失败：destination 不能为空");
            return false;
        }
        return true;
    }

    /**
     * 取搜索服务地址。
     */
    private String host() {
        // Looked up per request with the application context; every service URL is this value
        // joined with a path.
        return SFMSearchConfig.getInstance().getHost(applicationContext);
    }

    // ----------------------------------------------------------------
    // 通用分发：通知错误回调
    // ----------------------------------------------------------------
    private void notifyError(int code, String message) {
        // Logs even when no listener is set, then reads the listener once so a concurrent clear
        // cannot cause a null dereference.
        SFMLog.e("SFMSearch", "搜索失败(" + code + "): " + message);
        SFMSearchListener l = listener;
        if (l != null) l.onSearchError(code, message);
    }

    /** 非空则放入 JSONObject；put 异常忽略（避免污染 body 构造主流程）。 */
    private void putIfNotEmpty(JSONObject o, String key, String value) {
        // null and "" are both skipped; any exception from put is swallowed, so the key is just
        // absent from the body.
        try {
            if (!TextUtils.isEmpty(value)) {
                o.put(key, value);
            }
        } catch (Exception ignored) {}
    }

    // ----------------------------------------------------------------
    // 统一响应校验，依次识别：
    //   * 请求层失败（code != 1000）
    //   * 非 JSONObject 响应
    //   * 仅含 message 的网关错误
    //   * success 形态：{ "success": ..., "code": ..., "message": ..., "result": ... }
    //   * status 形态：{ "status": 0, "result": ... }，status 非 0 视为失败
    // 失败时走 onSearchError 并返回 null。
    // 返回 Object：result 不一定是 JSONObject。
    // ----------------------------------------------------------------
    private Object checkServiceResult(int code, String message, Object body) {
        // A code other than OK means the transport layer failed, and its code and message are
        // passed on unchanged.
        if (code != SFMSearchErrorCode.OK) {
            notifyError(code, message);
            return null;
        }
        // A top-level array, string or null body is rejected with PARSE_ERROR, even when the
        // transport succeeded.
        if (!(body instanceof JSONObject)) {
            notifyError(SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
            return null;
        }
        JSONObject json = (JSONObject) body;
        // 无 status / 无 success，仅有 message → 网关错误
        if (!json.has("status") && !json.has("success") && json.has("message")) {
            notifyError(SFMSearchErrorCode.GATEWAY_ERROR, "网关错误: "
                    + json.optString("message"));
            return null;
        }
        // success 形态：success 非 true 按失败回调
        if (json.has("success") && !json.has("status")) {
            // A missing success key counts as false; for
            // {"success":false,"code":40001,"message":"m"} the listener gets onSearchError(40001,
            // "m"), and SERVICE_ERROR is used when code is missing.
            if (!json.optBoolean("success", false)) {
                notifyError(json.optInt("code", SFMSearchErrorCode.SERVICE_ERROR),
                        json.optString("message", "请求失败"));
                return null;
            }
            // A successful reply with no result object or array yields an empty JSONObject.
            // checkObjectResult then still lets the callback run, and the parser gets an object
            // with no fields.
            Object result = json.opt("result");
            return result instanceof JSONObject || result instanceof JSONArray
                    ? result
                    : new JSONObject();
        }
        // status 形态：status 为 0 才是成功
        if (json.optInt("status", -1) != 0) {
            // 错误说明取值优先级：message → result.msg
            String errMsg = json.optString("message", null);
            if (TextUtils.isEmpty(errMsg)) {
                JSONObject r = json.optJSONObject("result");
                if (r != null) errMsg = r.optString("msg", null);
            }
            // The numeric status itself becomes the error code, so a reply with status 3 reaches
            // onSearchError with code 3.
            notifyError(json.optInt("status", SFMSearchErrorCode.SERVICE_ERROR),
                    !TextUtils.isEmpty(errMsg) ? errMsg : "请求失败");
            return null;
        }
        // In the status form a missing result returns null without any error report, so the caller
        // ends the request silently; the success form returns an empty object in the same case.
        return json.opt("result");
    }

    /** 同 checkServiceResult，但仅在 result 为 JSONObject 时返回，否则返回 null。 */
    private JSONObject checkObjectResult(int code, String message, Object body) {
        // Used by the services whose parsers take a JSONObject; an array result becomes null here
        // without an error callback.
        Object r = checkServiceResult(code, message, body);
        return r instanceof JSONObject ? (JSONObject) r : null;
    }
}
