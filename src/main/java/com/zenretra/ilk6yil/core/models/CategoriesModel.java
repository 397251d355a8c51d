/*
 * Holds one record decoded by Gson, mapping each upper-case JSON key, such as NAME, HEADLINE or
 * CATEGORY_ORDER, onto a private String field with a getter and setter. Nothing is validated or
 * converted, so an absent key leaves null and numeric-looking values stay text.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesModel {

    @SerializedName("STATUS")
    @Expose
    private String status;
    /**
     * IMAGE, IMAGE_SMALL and IMAGE_LARGE are three separate keys, each stored as received; nothing
     * here derives one from another.
     */
    @SerializedName("IMAGE")
    @Expose
    private String image;
    @SerializedName("LASTUPDATERUSERID")
    @Expose
    private String lastUpdateUserId;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("HEADLINE")
    @Expose
    private String headline;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("IMAGE_SMALL")
    @Expose
    private String imageSmall;
    /**
     * Kept as a String, so comparing two values as text puts "10" before "9"; parse the value
     * before ordering numerically.
     */
    @SerializedName("CATEGORY_ORDER")
    @Expose
    private String categoryOrder;
    @SerializedName("NAME")
    @Expose
    private String name;
    @SerializedName("IMAGE_LARGE")
    @Expose
    private String imageLarge;

    public String getIMAGESMALL() {
        return imageSmall;
    }

    public void setIMAGESMALL(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }

    public String getIMAGE() {
        return image;
    }

    public void setIMAGE(String image) {
        this.image = image;
    }

    public String getLASTUPDATERUSERID() {
        return lastUpdateUserId;
    }

    public void setLASTUPDATERUSERID(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getHEADLINE() {
        return headline;
    }

    public void setHEADLINE(String headline) {
        this.headline = headline;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getIMAGELARGE() {
        return imageLarge;
    }

    public void setIMAGELARGE(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getNAME() {
        return name;
    }

    public void setNAME(String name) {
        this.name = name;
    }

    public String getCATEGORYORDER() {
        return categoryOrder;
    }

    public void setCATEGORYORDER(String categoryOrder) {
        this.categoryOrder = categoryOrder;
    }
}
