/*
 * Holds a user record decoded by Gson from sixteen upper-case JSON keys, covering name and
 * surname, email, password, token, Facebook ID, profile picture, profession, birth date and
 * account timestamps. Every field is a String with a getter and setter named after its key, and
 * FamilyMemberModel nests one of these under "user". Gson binds by the annotated key, so renaming
 * a field or accessor leaves decoding intact, while changing a key string silently leaves that
 * field null.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("NAME")
    @Expose
    private String name;
    /**
     * Held as plain text like every other field, and written back under "PASSWORD" if this object
     * is serialized with Gson.
     */
    @SerializedName("PASSWORD")
    @Expose
    private String password;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("PROFESSIONID")
    @Expose
    private String professionId;
    @SerializedName("TOKEN")
    @Expose
    private String token;
    /**
     * BIRTH_DATE, CREATE_DATE, LAST_UPDATE_DATE and LASTLOGINDATE are kept unparsed, so age or
     * recency checks need the caller to parse them in whatever format the JSON uses.
     */
    @SerializedName("BIRTH_DATE")
    @Expose
    private String birthDate;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    /**
     * USEROPERATOR is copied through as text, and nothing here interprets it.
     */
    @SerializedName("USEROPERATOR")
    @Expose
    private String userOperator;
    /**
     * Null when the JSON omits FACEBOOK_ID, so callers should not assume it is set.
     */
    @SerializedName("FACEBOOK_ID")
    @Expose
    private String facebookId;
    /**
     * Holds whatever text the JSON sent for PROFILE_PICTURE, and no loading or validation happens
     * here.
     */
    @SerializedName("PROFILE_PICTURE")
    @Expose
    private String profilePicture;
    @SerializedName("EMAIL")
    @Expose
    private String email;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("LASTLOGINDATE")
    @Expose
    private String lastLoginDate;
    /**
     * RESETPASS is a String like the rest, so a JSON true or 1 arrives as "true" or "1".
     */
    @SerializedName("RESETPASS")
    @Expose
    private String resetPass;
    @SerializedName("SURNAME")
    @Expose
    private String surname;

    public String getSURNAME() {
        return surname;
    }

    public void setSURNAME(String surname) {
        this.surname = surname;
    }

    public String getLASTLOGINDATE() {
        return lastLoginDate;
    }

    public void setLASTLOGINDATE(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getRESETPASS() {
        return resetPass;
    }

    public void setRESETPASS(String resetPass) {
        this.resetPass = resetPass;
    }

    public String getUSEROPERATOR() {
        return userOperator;
    }

    public void setUSEROPERATOR(String userOperator) {
        this.userOperator = userOperator;
    }

    public String getPROFILEPICTURE() {
        return profilePicture;
    }

    public void setPROFILEPICTURE(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getEMAIL() {
        return email;
    }

    public void setEMAIL(String email) {
        this.email = email;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getNAME() {
        return name;
    }

    public void setNAME(String name) {
        this.name = name;
    }

    public String getPROFESSIONID() {
        return professionId;
    }

    public void setPROFESSIONID(String professionId) {
        this.professionId = professionId;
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

    public String getPASSWORD() {
        return password;
    }

    public void setPASSWORD(String password) {
        this.password = password;
    }

    public String getBIRTHDATE() {
        return birthDate;
    }

    public void setBIRTHDATE(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getFACEBOOKID() {
        return facebookId;
    }

    public void setFACEBOOKID(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getTOKEN() {
        return token;
    }

    public void setTOKEN(String token) {
        this.token = token;
    }
}
