package com.melravan.api.maps.model;

import java.util.Date;

public class TmcEvent {

	/**
	 * -1, an empty eventTypeDes and a null eventIconIdString remain when the event string is null
	 * or empty.
	 */
	private int eventType = -1;
	private String eventTypeDes = "";
	private String eventDescription;
	private String roadName;
	private double longitude;
	private double latitude;
	private Date startDate;
	private Date endDate;
	private String eventIconIdString;

	/**
	 * 交通事件类型对应的中文释义
	 * 0，未知；1，交通事故；2，火灾；3，障碍物；4，道路施工；5，道路封闭；
	 * 6，交通管制；7，道路拥堵；8，道路积水；9，道路结冰；10，恶劣天气；11，道路塌方；12，车辆故障；13，抛锚；
	 * 14，违法行驶；15，行人上路；16，道路破损；
	 */
	public final static String eventTypeDesArray[] = {
			"未知", "交通事故", "火灾", "障碍物", "道路施工", "道路封闭", "交通管制", "道路拥堵", "道路积水", "道路结冰", "恶劣天气", "道路塌方",
			"车辆故障", "抛锚", "违法行驶", "行人上路", "道路破损" };

	/**
	 * Indexed by the same eventType as eventTypeDesArray, so both arrays must keep the same length
	 * (17) and order. Index 0 is the fallback for both.
	 */
	public final static String iconNamesArray[] = { "icon_event_unknown",
			"icon_event_accident", "icon_event_fire",
			"icon_event_obstacle", "icon_event_construction", "icon_event_closed",
			"icon_event_control", "icon_event_jam",
			"icon_event_water", "icon_event_ice", "icon_event_weather",
			"icon_event_landslide", "icon_event_breakdown",
			"icon_event_stalled", "icon_event_violation",
			"icon_event_pedestrian", "icon_event_damage" 
	};

	/**
	 * x is taken as longitude and y as latitude.
	 */
	public TmcEvent(String event, double x, double y) {
		longitude = x;
		latitude = y;
		parseTmcEvent(event);
	}

	private void parseTmcEvent(String event) {
		// Null or empty input leaves every default untouched.
		if (event == null || event.length() == 0) {
			return;
		}
		// The pattern is a literal '+'. The first part is the type code, and the last part, if
		// there is more than one, is the description; middle parts are ignored. "7+abc" gives type
		// 7 and description "abc". "7+" gives no description, because split drops trailing empty
		// strings.
		String[] eventParts = event.split("\\+");
		String typeCode = eventParts.length > 0 ? eventParts[0].trim() : "";
		try {
			eventType = Integer.parseInt(typeCode);
			// An out-of-range code is kept in eventType, but its text and icon fall back to index
			// 0. For example, 20 stays 20.
			if(eventType >= 0 && eventType < eventTypeDesArray.length){
				eventTypeDes = eventTypeDesArray[eventType];
				eventIconIdString = iconNamesArray[eventType];
			}else{
				eventTypeDes = eventTypeDesArray[0];
				eventIconIdString = iconNamesArray[0];
			}
		} catch (NumberFormatException e) {
			// A non-numeric code, including the empty first part of "+abc", resets eventType to 0,
			// unlike an out-of-range code.
			eventType = 0;
			eventTypeDes = eventTypeDesArray[0];
			eventIconIdString = iconNamesArray[0];

		}
		// eventDescription stays null when there is no '+'.
		if (eventParts.length > 1) {
			eventDescription = eventParts[eventParts.length - 1].trim();
		}
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}
	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}


	/**
	 * @return the eventType
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(int eventType) {
		// Changes only the code; eventTypeDes and eventIconIdString keep their parsed values.
		this.eventType = eventType;
	}

	/**
	 * @return the eventTypeDes
	 */
	public String getEventTypeDes() {
		return eventTypeDes;
	}

	/**
	 * @param eventTypeDes the eventTypeDes to set
	 */
	public void setEventTypeDes(String eventTypeDes) {
		this.eventTypeDes = eventTypeDes;
	}

	/**
	 * @return the eventDescription
	 */
	public String getEventDescription() {
		return eventDescription;
	}

	/**
	 * @param eventDescription the eventDescription to set
	 */
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	/**
	 * @return the eventIconIdString
	 */
	public String getEventIconIdString() {
		return eventIconIdString;
	}

	/**
	 * @param eventIconIdString the eventIconIdString to set
	 */
	public void setEventIconIdString(String eventIconIdString) {
		this.eventIconIdString = eventIconIdString;
	}

	/**
	 * @return the roadName
	 */
	public String getRoadName() {
		return roadName;
	}

	/**
	 * @param roadName the roadName to set
	 */
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
