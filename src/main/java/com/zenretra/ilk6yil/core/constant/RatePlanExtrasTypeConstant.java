/*
 * Lists the kinds of rate-plan extras, each with a position index, its own name, a message key and
 * a group label held in extraType. Several constants share a message key, such as national minutes
 * and national SMS. Grouping or display by key therefore merges them, while index and name stay
 * distinct.
 */
package com.zenretra.ilk6yil.core.constant;

public enum RatePlanExtrasTypeConstant {

	inNetMinutes(0, "inNetMinutes", "myrateplan.networktype.extra.minutes", "extra"), 
	inNetSMS(1, "inNetSMS", "myrateplan.networktype.extra.sms", "extra"), 
	nationalMinutes(2, "nationalMinutes", "myrateplan.networktype.extra.national", "extra"), 
	nationalSMS(3, "nationalSMS", "myrateplan.networktype.extra.national", "extra"),
	internationalMinutes(4, "internationalMinutes", "myrateplan.networktype.extra.international", "extra"), 
	internationalSMS(5, "internationalSMS", "myrateplan.networktype.extra.international", "extra"), 
	outNetMinutes(6, "outNetMinutes", "myrateplan.networktype.extra.nationalinternational", "extra"),
	outNetSMS(7, "outNetSMS", "myrateplan.networktype.extra.nationalinternational", "extra"),
	social(8, "social", "myrateplan.networktype.extra.social", "extra"),
	internet(9, "internet", "myrateplan.networktype.extra.internet", "extra"), 
	/**
	 * Indexes 10 to 13 all use the moreinfo key but fall into two groups: fantasy for minutes,
	 * internet and SMS, and internationalZoneMinutes alone for index 11.
	 */
	fantasyMinutes(10, "fantasyMinutes", "myrateplan.networktype.moreinfo", "fantasy"), 
	internationalZoneMinutes(11, "internationalZoneMinutes", "myrateplan.networktype.moreinfo", "internationalZoneMinutes"), 
	fantasyInternet(12, "fantasyInternet", "myrateplan.networktype.moreinfo", "fantasy"), 
	fantasySMS(13, "fantasySMS", "myrateplan.networktype.moreinfo", "fantasy"), 

	ffMinutes(14, "ffMinutes", "myrateplan.networktype.friendsAndFamily", "ff"), 
	ffInternet(15, "ffInternet", "myrateplan.networktype.friendsAndFamily", "ff"), 
	ffSMS(16,"ffSMS", "myrateplan.networktype.friendsAndFamily", "ff");
	
	/**
	 * Indexes run from 0 to 16 without gaps in declaration order, so each constant's index equals
	 * its ordinal unless setIndex changes it.
	 */
	int index;
	String name;
	String tag;
	/**
	 * Holds "extra" for indexes 0 to 9, and the fantasy, internationalZoneMinutes or ff label for
	 * the rest.
	 */
	String extraType;

	private RatePlanExtrasTypeConstant(int index, String name,
			String tag, String extraType) {
		this.index = index;
		this.name = name;
		this.tag = tag;
		this.extraType = extraType;

	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		// As with the other setters, the change applies to the one shared constant and is seen by
		// all its users.
		this.index = index;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the extraType
	 */
	public String getExtraType() {
		return extraType;
	}

	/**
	 * @param extraType the extraType to set
	 */
	public void setExtraType(String extraType) {
		this.extraType = extraType;
	}

}
