/*
 * Holds one record decoded by Gson, with each upper-case JSON key mapped to a private String field
 * that has a getter and setter and no checks or conversion.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildLineModel {

    /**
     * Read from the key CHILDID, without the underscore used in Alimentation's CHILD_ID. Gson
     * matches keys exactly, so a payload with one spelling fills the field in only one of the two
     * classes.
     */
    @SerializedName("CHILDID")
    @Expose
    private String childId;
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("WEIGHT")
    @Expose
    private String weight;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("ID")
    @Expose
    private String id;
    /**
     * MONTH, WEIGHT and LENGTH arrive as text, so arithmetic or numeric sorting needs parsing
     * first, and parsing fails on the null left by an absent key.
     */
    @SerializedName("MONTH")
    @Expose
    private String month;
    /**
     * The key here is UPDATERID, not the LASTUPDATERUSERID key that CaptionModel and
     * CategoriesModel map.
     */
    @SerializedName("UPDATERID")
    @Expose
    private String updaterId;
    @SerializedName("LENGTH")
    @Expose
    private String length;

    public String getCHILDID() {
        return childId;
    }

    public void setCHILDID(String childId) {
        this.childId = childId;
    }

    public String getCREATEDATE() {
        return createDate;
    }

    public void setCREATEDATE(String createDate) {
        this.createDate = createDate;
    }

    public String getMONTH() {
        return month;
    }

    public void setMONTH(String month) {
        this.month = month;
    }

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }


    public String getLENGTH() {
        return length;
    }

    public void setLENGTH(String length) {
        this.length = length;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getWEIGHT() {
        return weight;
    }

    public void setWEIGHT(String weight) {
        this.weight = weight;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getUPDATERID() {
        return updaterId;
    }

    public void setUPDATERID(String updaterId) {
        this.updaterId = updaterId;
    }
}
