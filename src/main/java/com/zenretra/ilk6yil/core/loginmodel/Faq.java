package com.zenretra.ilk6yil.core.loginmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one FAQ entry. Any key missing from the JSON leaves its field null, including
 * viewOrder, which is a boxed Integer.
 */
public class Faq {

	@SerializedName("viewOrder")
	@Expose
	private Integer viewOrder;
	@SerializedName("question")
	@Expose
	private String question;
	@SerializedName("language")
	@Expose
	private String language;
	@SerializedName("source")
	@Expose
	private String source;
	/**
	 * The JSON key must match this string exactly as written. Changing it stops answeer from being
	 * filled.
	 */
	@SerializedName("answeer")
	@Expose
	private String answeer;
	@SerializedName("version")
	@Expose
	private String version;

	/**
	 * 
	 * @return The viewOrder
	 */
	public Integer getViewOrder() {
		return viewOrder;
	}

	/**
	 * 
	 * @param viewOrder
	 *            The viewOrder
	 */
	public void setViewOrder(Integer viewOrder) {
		this.viewOrder = viewOrder;
	}

	/**
	 * 
	 * @return The question
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * 
	 * @param question
	 *            The question
	 */
	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * 
	 * @return The language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * 
	 * @param language
	 *            The language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * 
	 * @return The source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * 
	 * @param source
	 *            The source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * 
	 * @return The answeer
	 */
	public String getAnsweer() {
		return answeer;
	}

	/**
	 * 
	 * @param answeer
	 *            The answeer
	 */
	public void setAnsweer(String answeer) {
		this.answeer = answeer;
	}

	/**
	 * 
	 * @return The version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 
	 * @param version
	 *            The version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

}
