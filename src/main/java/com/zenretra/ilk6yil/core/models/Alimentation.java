/*
 * Holds one record decoded by Gson, with each private String field mapped to an upper-case JSON
 * key through @SerializedName and read or written through a plain getter and setter. No field is
 * checked or converted, so every value, including TIMES, DATETIME and DOSAGE, stays the exact text
 * the JSON carried, or null when its key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alimentation {

    @SerializedName("L_OR_R")
    @Expose
    private String lOrR;
    @SerializedName("CHILD_ID")
    @Expose
    private String childId;
    @SerializedName("DATETIME")
    @Expose
    private String dateTime;
    @SerializedName("TIMES")
    @Expose
    private String times;
    @SerializedName("DOSAGE")
    @Expose
    private String dosage;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("NOTE")
    @Expose
    private String note;
    @SerializedName("TYPE")
    @Expose
    private String type;

    public String getTIMES() {
        return times;
    }

    public void setTIMES(String times) {
        this.times = times;
    }

    public String getDATETIME() {
        return dateTime;
    }

    public void setDATETIME(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getNOTE() {
        return note;
    }

    public void setNOTE(String note) {
        this.note = note;
    }

    public String getLORR() {
        return lOrR;
    }

    public void setLORR(String lOrR) {
        this.lOrR = lOrR;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTYPE() {
        return type;
    }

    public void setTYPE(String type) {
        this.type = type;
    }

    public String getCHILDID() {
        return childId;
    }

    public void setCHILDID(String childId) {
        this.childId = childId;
    }

    public String getDOSAGE() {
        return dosage;
    }

    public void setDOSAGE(String dosage) {
        this.dosage = dosage;
    }
}
