/*
 * Lists units, each with an id, a short key text and a message resource name; the constructor
 * takes them in the order id, key, resource name.
 */
package com.zenretra.ilk6yil.core.constant;

public enum UnitConstant {
	MDL(0, "MDL", "application.unit.mdl"), 
	DAY(1, "Day", "application.unit.day.singular"), 
	DAYS(2, "Days", "application.unit.day.plural"), 
	MIN(3, "min", "application.unit.min"), 
	SMS(4, "SMS", "application.unit.sms"), 
	KB(5, "KB", "application.unit.kb"), 
	MB(6, "MB", "application.unit.mb" ), 
	HOUR(7, "HOUR", "application.unit.hour.singular"), 
	/**
	 * Ten constants from SEC to CALLS2 share id 8, and eight of them share the key "SEC", so only
	 * the resource name picks out a single constant.
	 */
	SEC(8, "SEC", "application.unit.sec"), 
	MMS(8, "MMS", "application.unit.mms"), 
	UNLIMITED(8, "Unlimited", "application.unit.unlimited"), 
	UNIT(8, "SEC", "application.unit.unit"), 
	POINT(8, "SEC", "application.unit.point.singular"),
	POINTS(8, "SEC", "application.unit.point.plural"),
	POINTS2(8, "SEC", "application.unit.point.plural2"),
	CALL(8, "SEC", "application.unit.call.singular"),
	CALLS(8, "SEC", "application.unit.call.plural"),
	CALLS2(8, "SEC", "application.unit.call.plural2"),
	GB(9, "GB", "application.unit.gb");
	
	int id;
	
	String resourceName;
	String key;
	
	private UnitConstant(int id, String key, String value) {
		this.id = id;
		this.resourceName = value;
		this.key = key;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getKey() {
		return key;
	}

	public int getId() {
		return id;
	}
	
}
