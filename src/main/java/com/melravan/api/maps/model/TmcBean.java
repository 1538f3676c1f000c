/*
 * Holds the four fields of a traffic-data request and renders them as a JSON object string in
 * toString, which can be sent or logged.
 */
package com.melravan.api.maps.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TmcBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * mesh
	 */
	private String mesh;
	/**
	 * app包名
	 */
	private String appPackageName;
	/**
	 * 证书sha1
	 */
	private String appCerSha1;
	/**
	 * 请求类型
	 */
	private int queryEvents;

	public String getMesh() {
		return mesh;
	}

	public void setMesh(String mesh) {
		this.mesh = mesh;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppCerSha1() {
		return appCerSha1;
	}

	public void setAppCerSha1(String sha1) {
		this.appCerSha1 = sha1;
	}

	/**
	 * @return the queryEvents
	 */
	public int getQueryEvents() {
		return queryEvents;
	}

	/**
	 * @param queryEvents the queryEvents to set
	 */
	public void setQueryEvents(int queryEvents) {
		this.queryEvents = queryEvents;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// A null String field leaves its key out of the JSON, while queryEvents always
			// appears, as 0 when unset.
			json.put("mesh", mesh);
			json.put("appPackageName", appPackageName);
			json.put("appCerSha1", appCerSha1);
			json.put("queryEvents", queryEvents);
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the keys added so far are still
			// returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
