/*
 * Holds a coordinate pair in degrees. The public constructor normalises it: longitude is wrapped
 * into [-180, 180), latitude is clamped to [-90, 90] with an error log, and both are rounded
 * through a shared 16-decimal formatter. The three-argument constructor with false, setValue,
 * fromMapLibre and parcel reading all keep the raw values. writeToParcel writes longitude first,
 * which matches the order LatLngCreator reads.
 */
package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melravan.api.mapcore.util.SFMLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 描述经度、纬度地理坐标。
 */
public class LatLng implements Parcelable, Cloneable {

	/** 纬度 (-90 ~ +90)。 */
	public double latitude;

	/** 经度 (-180 ~ +180)。 */
	public double longitude;


    /**
     * 构造一个 {@link LatLng} 对象，通过指定经纬度数值创建。
     *
     * @param latitude  纬度（-90~+90），单位：度
     * @param longitude 经度（-180 ~ +180），单位：度
     */
    public LatLng(final double latitude, final double longitude) {
        // Delegates with isFormat set to true, so values are wrapped, clamped and rounded.
        this(latitude, longitude, true);
    }

	/**
	 * 构造一个 {@link LatLng} 对象，通过指定经纬度数值，适用内部计算。
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param isFormat
	 *            是否需要做初始化校验以限定在正确的经纬度范围内。
	 */
	public LatLng(double latitude, double longitude, boolean isFormat) {
		if (isFormat) {
			// 初始化经度坐标数值。
			if (-180 <= longitude && longitude < 180) {
				// In-range longitudes are only rounded.
				this.longitude = format(longitude);
			} else {
				// Wraps the longitude into [-180, 180). For example, 190 gives (10 % 360 + 360) %
				// 360 - 180 = -170, -190 gives 170, and 180 gives -180.
				this.longitude = format(((longitude - 180) % 360 + 360) % 360 - 180);
			}
			// 初始化纬度坐标数值。
			if (latitude < -90 || latitude > 90) {
				// An out-of-range latitude is logged but not rejected; the next line clamps it.
				SFMLog.e("MapSDK", "非法坐标值: latitude:" + latitude + ", longitude:" + longitude);
			}
			// Clamps the latitude, so 95 becomes 90 and -100 becomes -90.
			this.latitude = format(Math.max(-90, Math.min(90, latitude)));
		} else {
			// No wrapping, clamping or rounding is applied on this path.
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	/**
	 * Synchronized because the static DecimalFormat is shared and DecimalFormat is not
	 * thread-safe. Locale.US keeps '.' as the decimal separator, so parseDouble can read the
	 * result back.
	 */
	private static synchronized double format(double value) {
		return Double.parseDouble(COORDINATE_FORMAT.format(value));
	}

	@Override
	public LatLng clone() throws CloneNotSupportedException {
		return (LatLng) super.clone();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit pattern of each double into an int, matching equals, which also
		// compares bit patterns.
		long temp;
		temp = Double.doubleToLongBits(latitude);
		int result = 31 + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) obj;
		// Comparing bits treats 0.0 and -0.0 as different values and any NaN as equal to itself.
		if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude)) {
			return false;
		}
		if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("lat/lng: (").append(latitude).append(",").append(longitude).append(")");
		return stringBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Longitude is written first; LatLngCreator must read in the same order.
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitude);
	}

    /**
     * 设置 {@link LatLng} 经度与纬度值。
     *
     * @param latitude 纬度（-90~+90）
     * @param longitude 经度（-180~+180）
     * @return {@link LatLng} 对象本身。
     */
	public LatLng setValue(double latitude, double longitude) {
		// Assigns the values directly, with no wrapping, clamping or rounding.
		this.latitude = latitude;
		this.longitude = longitude;
		return this;
	}

    /**
     * 判断坐标点是否无效。
     *
     * @return true 表示当前坐标点纬度或经度小于 0.0001，
     *         false 表示经纬度都不小于 0.0001。
     */
	public boolean isInValidLatLng() {
		// Any negative coordinate also counts. For example, (-33.9, 151.2) returns true.
		return latitude < 0.0001 || longitude < 0.0001;
	}

    /**
     * 经纬度坐标转 MapLibre {@link org.maplibre.android.geometry.LatLng} 对象。
     *
     * @return MapLibre 经纬度坐标点对象。
     */
    public org.maplibre.android.geometry.LatLng toMapLibre() {
        return new org.maplibre.android.geometry.LatLng(this.latitude, this.longitude);
    }

    /**
     * MapLibre {@link org.maplibre.android.geometry.LatLng} 坐标对象转 {@link LatLng}。
     *
     * @param latLng LatLng 对象。
     * @return MapSDK LatLng 对象，参数为空时返回 null。
     */
    public static LatLng fromMapLibre(final org.maplibre.android.geometry.LatLng latLng) {
        if (latLng == null) {
            return null;
        } else {
            // Passing false keeps the MapLibre values without rounding or wrapping.
            return new LatLng(latLng.getLatitude(), latLng.getLongitude(), false);
        }
    }

    // 序列化创建器
	public static final LatLngCreator CREATOR = new LatLngCreator();
	/**
	 * Sixteen fixed fractional digits set the precision that format rounds to.
	 */
	private static final DecimalFormat COORDINATE_FORMAT = new DecimalFormat("0.0000000000000000",
			new DecimalFormatSymbols(Locale.US));
}
