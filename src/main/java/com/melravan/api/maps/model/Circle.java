package com.melravan.api.maps.model;

import com.melravan.api.maps.CircleImpl;

/**
 * Circle是一个圆对象，可以处理地图上圆的各种操作。声明一个圆对象并给定中心点坐标和半径就可以在地图上显示出一个圆。
 */
public final class Circle {

	/**
	 * All state lives in the backing CircleImpl; every accessor below forwards to it without
	 * checks or conversion.
	 */
	private final CircleImpl impl;
	
	public Circle(CircleImpl impl) {
		this.impl = impl;
	}

	/**
	 * 获取{@link Circle}中心点坐标。
	 * 
	 * @return {@link LatLng}为圆中心的地理坐标
	 */
	public LatLng getCenter() {
		return impl.getCenter();
	}

	/**
	 * 设置{@link Circle}中心点坐标，在图上表现为圆中心的地理坐标。
	 * 
	 * @param center
	 *            {@link LatLng}为圆中心的地理坐标
	 */
	public void setCenter(LatLng center) {
		impl.setCenter(center);
	}

	/**
	 * 获取 {@link Circle} 半径，在图上表现为圆半径米数。
	 * 
	 * @return 单位米
	 */
	public double getRadius() {
		return impl.getRadius();
	}

	/**
	 * 设置{@link Circle}半径，在图上表现为圆半径米数。
	 * 
	 * @param radius
	 *            单位米
	 */
	public void setRadius(double radius) {
		impl.setRadius(radius);
	}

	/**
	 * 获取{@link Circle} 描边的宽度，单位像素。
	 * 
	 * @return 描边宽度
	 */
	public float getStrokeWidth() {
		return impl.getStrokeWidth();
	}

	/**
	 * 设置{@link Circle} 描边的宽度，单位像素。
	 * 
	 * @param width
	 *            描边宽度
	 */
	public void setStrokeWidth(float width) {
		impl.setStrokeWidth(width);
	}

	/**
	 * 获取 {@link Circle} 描边的颜色，为ARGB格式。
	 */
	public int getStrokeColor() {
		return impl.getStrokeColor();
	}

	/**
	 * 设置{@link Circle} 描边的颜色，为ARGB格式。ARGB格式颜色的16进制实例："#BD77DEF7"
	 * ，其中，“#”号后前2位（“BD”）是alpha值，“#”号后后6位中，前两位（“77”）是red值，中
	 * 间两位（“DE”）是green值，后两位（“F7”）是blue值。
	 */
	public void setStrokeColor(int color) {
		impl.setStrokeColor(color);
	}

	/**
	 * 获取 {@link Circle} 填充的颜色。为ARGB格式。
	 */
	public int getFillColor() {
		return impl.getFillColor();
	}

	/**
	 * 设置{@link Circle} 填充的颜色。为ARGB格式。
	 */
	public void setFillColor(int color) {
		impl.setFillColor(color);
	}

	/**
	 * 设置 {@link Circle}开发者可以根据zindex的值，设置覆盖物覆盖的顺序。在地图上
	 * overlay的zindex值高的覆盖在overlay的zindex值低的上面，如果zindex值相同，那么后
	 * 增加的overlay覆盖之前增加的overlay。如果添加了两个圆，并且zindex值也相同，那么地图上的
	 * 表现是新增的圆覆盖在原有的圆之上。
	 */
	public void setZIndex(float zIndex) {
		impl.setZIndex(zIndex);
	}

	/**
	 * 获取 {@link Circle}开发者可以根据zindex的值，设置覆盖物覆盖的顺序。
	 * 
	 * @see #setZIndex(float)
	 */
	public float getZIndex() {
		return impl.getZIndex();
	}

	/** 设置{@link Circle} 是否显示，true表示显示，false表示隐藏。 */
	public void setVisible(boolean visible) {
		impl.setVisible(visible);
	}

	/** 获取{@link Circle} 是否显示，true表示显示，false表示隐藏。 */
	public boolean isVisible() {
		return impl.isVisible();
	}

	/** 判断给定坐标是否位于圆内（含边界）。 */
	public boolean contains(LatLng latLng) {
		// False for a null point or a null center. The boundary counts as inside because the test
		// is <=. The center is read from the impl on each call.
		return latLng != null
				&& getCenter() != null
				&& distanceBetween(getCenter(), latLng) <= getRadius();
	}


	
	/** 在地图上移除{@link Circle}。 */
	public void remove() {
		impl.remove();
	}

	public String getId() {
		return impl.getId();
	}

    // 使用半正矢公式计算两点间的球面距离，单位米。
    private static double distanceBetween(final LatLng latLng1, final LatLng latLng2) {
        // Haversine on a sphere of radius 6371000 m; the latitudes and both differences are
        // converted to radians first. Example: two points one degree of latitude apart give c ≈
        // 0.017453 and a distance of about 111195 m.
        double lat1 = Math.toRadians(latLng1.latitude);
        double lat2 = Math.toRadians(latLng2.latitude);
        double dLng = Math.toRadians((latLng2.longitude - latLng1.longitude));
        double dLat = Math.toRadians(latLng2.latitude - latLng1.latitude);
        double a = Math.sin(dLat / 2.0) * Math.sin(dLat / 2.0) + Math.cos(lat1)
                * Math.cos(lat2) * Math.sin(dLng / 2.0) * Math.sin(dLng / 2.0);
        // atan2 of sqrt(a) and sqrt(1 - a) yields the central angle in radians.
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        return (6371000 * c);
    }

}
