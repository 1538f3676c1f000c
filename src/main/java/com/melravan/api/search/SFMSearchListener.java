package com.melravan.api.search;

import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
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

import java.util.List;

/**
 * 地图搜索结果回调：地理编码、逆地理编码、关键词搜索、输入提示、行政区域查询，
 * 以及骑行 / 步行 / 驾车 / 货车四类路线规划。
 */
public interface SFMSearchListener {
    /** 地理编码完成 */
    void onGeocodeSearched(GeocodeQuery query, GeocodeResult result);

    /** 逆地理编码完成 */
    void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult result);

    /** 关键词搜索（POI）完成 */
    void onKeywordSearched(KeywordQuery query, List<Poi> result);

    /** 输入提示完成 */
    void onInputTipsSearched(InputTipsQuery query, List<Tip> result);

    /** 行政区域查询完成 */
    void onDistrictSearched(DistrictQuery query, DistrictResult result);

    /** 骑行路线 */
    void onBikeRouteSearched(BikeRouteQuery query, BikeRouteResult result);

    /** 步行路线 */
    void onWalkRouteSearched(WalkRouteQuery query, BikeRouteResult result);

    /** 驾车路线 */
    void onDrivingRouteSearched(DrivingRouteQuery query, DrivingRouteResult result);

    /** 货车路线 */
    void onTruckRouteSearched(TruckRouteQuery query, DrivingRouteResult result);

    /**
     * 搜索失败。
     * @param code 错误码
     * @param message 错误描述
     */
    default void onSearchError(int code, String message) {
        // 默认无操作，子类按需覆盖
    }
}
