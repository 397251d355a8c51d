/*
 * Holds one record decoded by Gson, with each private String field mapped to an upper-case JSON
 * key and exposed through a getter and setter, without validation. All values, including
 * BIRTH_DATE, IS_PRE_SCHOOL and the numeric-looking WEIGHT and LENGTH, stay the text received, or
 * null when a key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildModel {

    @SerializedName("NAME")
    @Expose
    private String name;
    @SerializedName("WEIGHT")
    @Expose
    private String weight;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("GENDER")
    @Expose
    private String gender;
    @SerializedName("STATUS")
    @Expose
    private String status;
    /**
     * Stored as raw text. CaptionModel's getDAYCalculation and canShowDate parse a birthdate as
     * yyyy-MM-dd; with any other form they count from now or treat zero days as elapsed.
     */
    @SerializedName("BIRTH_DATE")
    @Expose
    private String birthDate;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("SURNAME")
    @Expose
    private String surname;
    @SerializedName("LENGTH")
    @Expose
    private String length;
    @SerializedName("PROFILE_PICTURE")
    @Expose
    private String profilePicture;
    /**
     * Read from FAMILYID, the same key that EventModel maps. Both are plain strings, so matching
     * them is an equals comparison that must allow for null.
     */
    @SerializedName("FAMILYID")
    @Expose
    private String familyId;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    /**
     * A String rather than a boolean, so checks must compare the exact text Gson received; the
     * getter returns null when the key is missing.
     */
    @SerializedName("IS_PRE_SCHOOL")
    @Expose
    private String isPreSchool;

    public String getSURNAME() {
        return surname;
    }

    public void setSURNAME(String surname) {
        this.surname = surname;
    }

    public String getLENGTH() {
        return length;
    }

    public void setLENGTH(String length) {
        this.length = length;
    }

    public String getPROFILEPICTURE() {
        return profilePicture;
    }

    public void setPROFILEPICTURE(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getFAMILYID() {
        return familyId;
    }

    public void setFAMILYID(String familyId) {
        this.familyId = familyId;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getISPRESCHOOL() {
        return isPreSchool;
    }

    public void setISPRESCHOOL(String isPreSchool) {
        this.isPreSchool = isPreSchool;
    }

    public String getNAME() {
        return name;
    }

    public void setNAME(String name) {
        this.name = name;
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

    public String getBIRTHDATE() {
        return birthDate;
    }

    public void setBIRTHDATE(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGENDER() {
        return gender;
    }

    public void setGENDER(String gender) {
        this.gender = gender;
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
}
