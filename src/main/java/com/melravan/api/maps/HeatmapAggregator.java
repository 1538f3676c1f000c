package com.melravan.api.maps;

import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网格热力图聚合工具：把加权点按方块或蜂窝（六边形）网格聚合，输出 {@link GridCell} 列表。
 * <p>每个网格的强度为落入该网格的点的 intensity 之和，density 归一化到 0~1（网格和 / 最大网格和）。</p>
 */
public final class HeatmapAggregator {

    /** Metres per degree of latitude, the same figure OverlayRenderer uses. */
    private static final double METERS_PER_DEGREE = 111320.0;
    private static final double SQRT3 = Math.sqrt(3.0);

    private HeatmapAggregator() {
    }

    /**
     * 聚合加权点。
     *
     * @param data           加权点集合，可为 null
     * @param cellSizeMeters 网格边长（方块）或相邻蜂窝中心距（蜂窝），单位米
     * @param hexagon        true 为蜂窝网格，false 为方块网格
     * @return 网格列表；输入为 null 或没有有效点时返回空列表
     */
    public static List<GridCell> aggregate(Collection<WeightedLatLng> data, int cellSizeMeters, boolean hexagon) {
        List<GridCell> result = new ArrayList<>();
        if (data == null || data.isEmpty()) return result;
        // Callers clamp the size to at least 50 m already; this only guards a direct zero.
        double cell = Math.max(1, cellSizeMeters);

        // One reference latitude for the whole grid, so all cells share one metre/degree scale and
        // tile without gaps. It is the middle of the data's latitude range.
        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        for (WeightedLatLng w : data) {
            if (w == null || w.latLng == null) continue;
            minLat = Math.min(minLat, w.latLng.latitude);
            maxLat = Math.max(maxLat, w.latLng.latitude);
        }
        if (minLat > maxLat) return result;
        double refLat = (minLat + maxLat) / 2;
        // Longitude degrees shrink with cos(latitude); the floor keeps polar data finite.
        double metersPerDegLng = METERS_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(refLat)));

        // Points are projected to a local plane in metres: x east of longitude 0, y north of refLat.
        Map<Long, double[]> sums = new LinkedHashMap<>();
        for (WeightedLatLng w : data) {
            if (w == null || w.latLng == null) continue;
            double x = w.latLng.longitude * metersPerDegLng;
            double y = (w.latLng.latitude - refLat) * METERS_PER_DEGREE;
            long key = hexagon ? hexKey(x, y, cell) : squareKey(x, y, cell);
            double[] sum = sums.get(key);
            if (sum == null) {
                sum = new double[1];
                sums.put(key, sum);
            }
            sum[0] += w.intensity;
        }

        double max = 0;
        for (double[] sum : sums.values()) {
            max = Math.max(max, sum[0]);
        }

        for (Map.Entry<Long, double[]> e : sums.entrySet()) {
            int i = (int) (e.getKey() >> 32);
            int j = (int) (long) e.getKey();
            double[][] ring = hexagon ? hexRing(i, j, cell) : squareRing(i, j, cell);
            List<LatLng> polygon = new ArrayList<>(ring.length);
            for (double[] p : ring) {
                polygon.add(new LatLng(refLat + p[1] / METERS_PER_DEGREE, p[0] / metersPerDegLng, false));
            }
            // With no positive sum there is nothing to scale against, so every cell gets 0.
            double density = max > 0 ? Math.max(0, Math.min(1, e.getValue()[0] / max)) : 0;
            result.add(new GridCell(polygon, density));
        }
        return result;
    }

    private static long pack(int i, int j) {
        return ((long) i << 32) | (j & 0xFFFFFFFFL);
    }

    private static long squareKey(double x, double y, double cell) {
        return pack((int) Math.floor(x / cell), (int) Math.floor(y / cell));
    }

    /** Open ring of the square (i, j), counter-clockwise from its south-west corner. */
    private static double[][] squareRing(int i, int j, double cell) {
        double x0 = i * cell;
        double y0 = j * cell;
        return new double[][]{
                {x0, y0},
                {x0 + cell, y0},
                {x0 + cell, y0 + cell},
                {x0, y0 + cell}
        };
    }

    /**
     * Pointy-top hexagons in axial coordinates (q, r). The cell size is the distance between the
     * centres of neighbouring cells, i.e. the flat-to-flat width, so the circumradius is
     * cell / sqrt(3).
     */
    private static long hexKey(double x, double y, double cell) {
        double radius = cell / SQRT3;
        double q = (SQRT3 / 3 * x - y / 3) / radius;
        double r = (2.0 / 3 * y) / radius;
        // Cube rounding: round all three cube coordinates, then fix the one with the largest error
        // so that q + r + s stays 0.
        double s = -q - r;
        long rq = Math.round(q);
        long rr = Math.round(r);
        long rs = Math.round(s);
        double dq = Math.abs(rq - q);
        double dr = Math.abs(rr - r);
        double ds = Math.abs(rs - s);
        if (dq > dr && dq > ds) {
            rq = -rr - rs;
        } else if (dr > ds) {
            rr = -rq - rs;
        }
        return pack((int) rq, (int) rr);
    }

    /** Open ring of the hexagon (q, r): six corners starting at 30 degrees, counter-clockwise. */
    private static double[][] hexRing(int q, int r, double cell) {
        double radius = cell / SQRT3;
        double cx = radius * SQRT3 * (q + r / 2.0);
        double cy = radius * 1.5 * r;
        double[][] ring = new double[6][];
        for (int k = 0; k < 6; k++) {
            double angle = Math.toRadians(60 * k + 30);
            ring[k] = new double[]{cx + radius * Math.cos(angle), cy + radius * Math.sin(angle)};
        }
        return ring;
    }
}
