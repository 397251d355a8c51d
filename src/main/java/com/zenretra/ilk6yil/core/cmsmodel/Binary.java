/*
 * Holds one JSON record whose upper-case keys LANGUAGE, DATETIME, VERSION, ID and NAME map to
 * string fields through @SerializedName. Gson reads and writes the fields directly, so the
 * upper-case getter and setter names play no part in the mapping.
 */
package com.zenretra.ilk6yil.core.cmsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Binary {
    @Expose
    @SerializedName("LANGUAGE")
    private String language;
    /**
     * Kept as raw text, since nothing here parses it; a key missing from the JSON leaves the field
     * null.
     */
    @Expose
    @SerializedName("DATETIME")
    private String datetime;
    @Expose
    @SerializedName("VERSION")
    private String version;
    @Expose
    @SerializedName("ID")
    private String id;
    @Expose
    @SerializedName("NAME")
    private String name;

    public String getLANGUAGE() {
        return language;
    }

    public void setLANGUAGE(String language) {
        this.language = language;
    }

    public String getDATETIME() {
        return datetime;
    }

    public void setDATETIME(String datetime) {
        this.datetime = datetime;
    }

    public String getVERSION() {
        return version;
    }

    public void setVERSION(String version) {
        this.version = version;
    }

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
