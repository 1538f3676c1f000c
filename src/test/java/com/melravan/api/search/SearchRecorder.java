/*
 * Captures how one asynchronous search ends so a test can wait for it and inspect the outcome.
 * Each listener method funnels into record, which stores the result and then a short callback
 * name. The test thread calls await or awaitResult, which idle Robolectric's main looper until a
 * name appears, then hand back that name and clear it. Error code and message are kept apart from
 * the result, because an error callback records a null result.
 */
package com.melravan.api.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/** Records the one callback a search ends in: the callback's name and its result, or the error. */
class SearchRecorder implements SFMSearchListener {
    /**
     * Null means no callback has arrived since the last await. record sets it and await clears it,
     * so each await waits for a fresh callback.
     */
    String callback;
    Object result;
    /**
     * Only onSearchError sets this and errorMessage, and nothing resets them, so they hold the
     * most recent error even after later successful callbacks.
     */
    int errorCode;
    String errorMessage;

    /** Idles the main looper until a callback arrived (at most 10 s) and gives its name. */
    String await() throws InterruptedException {
        // The deadline is wall-clock time, not Robolectric's clock; idling the looper alone does
        // not move it.
        long end = System.currentTimeMillis() + 10_000;
        while (callback == null && System.currentTimeMillis() < end) {
            // Idling runs callbacks queued on the main looper. A result delivered that way only
            // shows up after this call.
            shadowOf(Looper.getMainLooper()).idle();
            if (callback == null) {
                // Sleeps 10 ms between idles rather than spinning while nothing has arrived yet.
                Thread.sleep(10);
            }
        }
        // Without a callback in 10 s the test fails here instead of returning null.
        assertTrue("no callback within 10 s", callback != null);
        String name = callback;
        callback = null;
        return name;
    }

    /**
     * The cast is unchecked, so the caller's choice of T decides the type. An error callback
     * yields null.
     */
    @SuppressWarnings("unchecked")
    <T> T awaitResult(String expectedCallback) throws InterruptedException {
        String name = await();
        // A mismatch, for example expecting "geocode" but getting "error", fails with the error
        // code and message attached. That message shows why the search did not produce the
        // expected result.
        if (!expectedCallback.equals(name)) {
            throw new AssertionError("expected " + expectedCallback + " but got " + name
                    + " (" + errorCode + " " + errorMessage + ")");
        }
        return (T) result;
    }

    private void record(String name, Object value) {
        // The result is stored before the name, so once await sees a name the matching result is
        // already in place.
        result = value;
        callback = name;
    }

    @Override
    public void onGeocodeSearched(GeocodeQuery query, GeocodeResult r) {
        record("geocode", r);
    }

    @Override
    public void onReGeocodeSearched(ReGeocodeQuery query, ReGeocodeResult r) {
        record("regeocode", r);
    }

    @Override
    public void onKeywordSearched(KeywordQuery query, List<Poi> r) {
        record("keyword", r);
    }

    @Override
    public void onInputTipsSearched(InputTipsQuery query, List<Tip> r) {
        record("tips", r);
    }

    @Override
    public void onDistrictSearched(DistrictQuery query, DistrictResult r) {
        record("district", r);
    }

    @Override
    public void onBikeRouteSearched(BikeRouteQuery query, BikeRouteResult r) {
        // The name carries the query's riding type as a suffix, so callers must expect "bike"
        // followed by that value rather than plain "bike".
        record("bike" + query.getRidingType(), r);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteQuery query, BikeRouteResult r) {
        record("walk", r);
    }

    @Override
    public void onDrivingRouteSearched(DrivingRouteQuery query, DrivingRouteResult r) {
        record("driving", r);
    }

    @Override
    public void onTruckRouteSearched(TruckRouteQuery query, DrivingRouteResult r) {
        record("truck", r);
    }

    @Override
    public void onSearchError(int code, String message) {
        errorCode = code;
        errorMessage = message;
        record("error", null);
    }
}
