/*
 * Maps one favorite entry from JSON with Gson, and FavoriteWrapper collects a list of these under
 * its "favorite" key. All eight fields are Strings, and Gson reads a numeric JSON value into a
 * String field as its text, so an ID sent as 42 arrives as "42".
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteModel {
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("ID")
    @Expose
    private String id;
    /**
     * USERID, CAPTIONID and FAMILYID are plain text, and nothing here checks them against any
     * other record.
     */
    @SerializedName("USERID")
    @Expose
    private String userId;
    @SerializedName("CAPTIONID")
    @Expose
    private String captionId;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    /**
     * The field is named text but the JSON key is "CTEXT", and getCTEXT and setCTEXT follow the
     * key, not the field.
     */
    @SerializedName("CTEXT")
    @Expose
    private String text;
    /**
     * Like CREATE_DATE, this is stored unparsed, so its format is whatever the JSON supplied.
     */
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("FAMILYID")
    @Expose
    private String familyId;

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

    public String getCTEXT() {
        return text;
    }

    public void setCTEXT(String text) {
        this.text = text;
    }

    public String getUSERID() {
        return userId;
    }

    public void setUSERID(String userId) {
        this.userId = userId;
    }

    public String getCAPTIONID() {
        return captionId;
    }

    public void setCAPTIONID(String captionId) {
        this.captionId = captionId;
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
}
