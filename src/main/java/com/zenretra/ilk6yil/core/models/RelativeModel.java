/*
 * One relative choice as Gson reads it, shaped like ProfessionModel: the upper-case JSON keys "ID"
 * and "NAME" fill two string fields, exposed through getID, getNAME and the matching setters.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelativeModel {

    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("NAME")
    @Expose
    private String name;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getNAME() {
        return name;
    }

    public void setNAME(String name) {
        this.name = name;
    }
}
