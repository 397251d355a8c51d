/*
 * Pairs each rate-plan unit or category word with one of three message keys. The duration units
 * and "sms" use the minutes key, the data sizes and "internet" use the internet key, and
 * "unlimited" has its own key. Every constant carries index 0, so the index does not tell
 * constants apart.
 */
package com.zenretra.ilk6yil.core.constant;

public enum RatePlanExtrasTitleTypeConstant {

	min(0, "min", "myrateplan.networktype.extra.title.min"), SEC(0,
			"SEC","myrateplan.networktype.extra.title.min"), HOUR(0, "HOUR",
					"myrateplan.networktype.extra.title.min"), MIN(0, "MIN","myrateplan.networktype.extra.title.min"), DAY(0, "DAY",
							"myrateplan.networktype.extra.title.min"), sms(0, "sms","myrateplan.networktype.extra.title.min"), internet(0,
									"internet", "myrateplan.networktype.extra.title.internet"), MB(
											0, "MB","myrateplan.networktype.extra.title.internet"), KB(0, "KB",
													"myrateplan.networktype.extra.title.internet"), GB(0,
															"GB","myrateplan.networktype.extra.title.internet"), unlimited(0, "unlimited","myrateplan.networktype.extra.title.unlimited");

	/**
	 * Each enum constant is a single shared instance, so calling a setter changes the index, name
	 * or tag that every later reader of that constant sees.
	 */
	int index;

	String name;
	String tag;

	private RatePlanExtrasTitleTypeConstant(int index, String name,
			String tag) {
		this.index = index;
		this.name = name;
		this.tag = tag;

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

}
