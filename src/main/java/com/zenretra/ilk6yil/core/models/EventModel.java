/*
 * Holds one record decoded by Gson, mapping upper-case JSON keys to private String fields with
 * plain getters and setters. EVENT_DATE, RECURRING and IS_ADMIN are all kept as raw text, so date
 * handling and flag checks must happen wherever the values are read.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventModel {

    /**
     * The key is spelled CREATERUSERID, and Gson matches names exactly, so a payload key spelled
     * any other way leaves this field null.
     */
    @SerializedName("CREATERUSERID")
    @Expose
    private String createrUserId;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("FAMILYID")
    @Expose
    private String familyId;
    @SerializedName("TITLE")
    @Expose
    private String title;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("STATUS")
    @Expose
    private String status;
    /**
     * Not parsed here: unlike CaptionModel, which parses yyyy-MM-dd, this class imposes no date
     * format.
     */
    @SerializedName("EVENT_DATE")
    @Expose
    private String eventDate;
    /**
     * RECURRING and IS_ADMIN are strings rather than booleans, so checking them means comparing
     * against an expected text with equals, and that check must tolerate null when the key is
     * missing.
     */
    @SerializedName("RECURRING")
    @Expose
    private String recurring;
    @SerializedName("EVENTTYPEID")
    @Expose
    private String eventTypeId;
    @SerializedName("IS_ADMIN")
    @Expose
    private String isAdmin;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("NOTE")
    @Expose
    private String note;

    public String getISADMIN() {
        return isAdmin;
    }

    public void setISADMIN(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getEVENTDATE() {
        return eventDate;
    }

    public void setEVENTDATE(String eventDate) {
        this.eventDate = eventDate;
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

    public String getCREATERUSERID() {
        return createrUserId;
    }

    public void setCREATERUSERID(String createrUserId) {
        this.createrUserId = createrUserId;
    }

    public String getEVENTTYPEID() {
        return eventTypeId;
    }

    public void setEVENTTYPEID(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getNOTE() {
        return note;
    }

    public void setNOTE(String note) {
        this.note = note;
    }

    public String getTITLE() {
        return title;
    }

    public void setTITLE(String title) {
        this.title = title;
    }

    public String getFAMILYID() {
        return familyId;
    }

    public void setFAMILYID(String familyId) {
        this.familyId = familyId;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getRECURRING() {
        return recurring;
    }

    public void setRECURRING(String recurring) {
        this.recurring = recurring;
    }
}
