/*
 * Holds a role record keyed by ID with USERID and FAMILYID values, plus IS_EDIT and IS_ADMIN
 * flags, all decoded by Gson as Strings. FamilyMemberModel nests one of these under "role".
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoleModel {
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("FAMILYID")
    @Expose
    private String familyId;
    @SerializedName("USERID")
    @Expose
    private String userId;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    /**
     * Both timestamps stay unparsed text.
     */
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    /**
     * These flags are Strings, not booleans: a JSON true arrives as "true" and 1 as "1", so
     * callers must compare text and agree on which form the JSON uses.
     */
    @SerializedName("IS_EDIT")
    @Expose
    private String isEdit;
    @SerializedName("IS_ADMIN")
    @Expose
    private String isAdmin;

    /**
     * Returns the raw flag text unchanged, which is null when the key was missing.
     */
    public String getISADMIN() {
        return isAdmin;
    }

    public void setISADMIN(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getCREATEDATE() {
        return createDate;
    }

    public void setCREATEDATE(String createDate) {
        this.createDate = createDate;
    }

    public String getUSERID() {
        return userId;
    }

    public void setUSERID(String userId) {
        this.userId = userId;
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

    public String getISEDIT() {
        return isEdit;
    }

    public void setISEDIT(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
