/*
 * Models one record decoded by Gson from thirteen upper-case JSON keys, carrying text, a
 * notification message, category, week and day values, tags, and bookkeeping IDs and timestamps.
 * Every field is a String, so numeric or boolean JSON values arrive as their text, and any
 * arithmetic on WEEK or DAY needs the caller to parse them first. Getters and setters are named
 * after the JSON keys rather than the fields.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAllModel {
    @SerializedName("ADMINID")
    @Expose
    private String adminId;
    @SerializedName("CATEGORYID")
    @Expose
    private String categoryId;
    /**
     * The field is named text but is bound to "CTEXT", the same key FavoriteModel uses for its
     * text.
     */
    @SerializedName("CTEXT")
    @Expose
    private String text;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("NOTIFICATION_MESSAGE")
    @Expose
    private String notificationMessage;
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("LASTUPDATERUSERID")
    @Expose
    private String lastUpdaterUserId;
    /**
     * A flag kept as text, so a JSON true or 1 becomes "true" or "1", and no conversion to boolean
     * happens here.
     */
    @SerializedName("SHOW_ALWAYS")
    @Expose
    private String showAlways;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    /**
     * For example, a JSON WEEK of 12 is stored as "12", and comparing "12" with "9" as Strings
     * puts "12" first, so convert with Integer.parseInt before ordering.
     */
    @SerializedName("WEEK")
    @Expose
    private String week;
    @SerializedName("DAY")
    @Expose
    private String day;
    /**
     * TAGS is a single String, and any splitting into separate tags is left to callers.
     */
    @SerializedName("TAGS")
    @Expose
    private String tags;

    public String getCTEXT() {
        return text;
    }

    public void setCTEXT(String text) {
        this.text = text;
    }

    public String getCATEGORYID() {
        return categoryId;
    }

    public void setCATEGORYID(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getNOTIFICATIONMESSAGE() {
        return notificationMessage;
    }

    public void setNOTIFICATIONMESSAGE(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getCREATEDATE() {
        return createDate;
    }

    public void setCREATEDATE(String createDate) {
        this.createDate = createDate;
    }

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }

    public String getADMINID() {
        return adminId;
    }

    public void setADMINID(String adminId) {
        this.adminId = adminId;
    }

    public String getLASTUPDATERUSERID() {
        return lastUpdaterUserId;
    }

    public void setLASTUPDATERUSERID(String lastUpdaterUserId) {
        this.lastUpdaterUserId = lastUpdaterUserId;
    }

    public String getSHOWALWAYS() {
        return showAlways;
    }

    public void setSHOWALWAYS(String showAlways) {
        this.showAlways = showAlways;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getWEEK() {
        return week;
    }

    public void setWEEK(String week) {
        this.week = week;
    }

    public String getDAY() {
        return day;
    }

    public void setDAY(String day) {
        this.day = day;
    }

    public String getTAGS() {
        return tags;
    }

    public void setTAGS(String tags) {
        this.tags = tags;
    }

}
