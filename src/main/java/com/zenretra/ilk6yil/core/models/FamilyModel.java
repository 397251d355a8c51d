/*
 * Carries one family record decoded by Gson, with every field held as a String under an upper-case
 * JSON key.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FamilyModel {
    /**
     * Gson binds by the annotation value on each field, so accessor names such as getCREATORID can
     * change without touching the JSON, but editing a key string breaks the mapping.
     */
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("CREATORID")
    @Expose
    private String creatorId;
    @SerializedName("CODE")
    @Expose
    private String code;
    /**
     * Kept as raw text with no date parsing, so ordering or comparing dates needs the caller to
     * parse them first.
     */
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;

    public String getCREATORID() {
        return creatorId;
    }

    public void setCREATORID(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCODE() {
        return code;
    }

    public void setCODE(String code) {
        this.code = code;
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

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }
}
