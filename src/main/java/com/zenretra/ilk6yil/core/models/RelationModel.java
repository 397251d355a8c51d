/*
 * Represents one relation record decoded by Gson, holding its own ID plus USERID, RELATIVEID and
 * FAMILYID values, all as Strings. FamilyMemberModel nests one of these under "relation".
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationModel {
    @SerializedName("ID")
    @Expose
    private String id;
    /**
     * Accessor names mirror the upper-case JSON keys, for example getRELATIVEID for RELATIVEID,
     * while the field itself is camelCase, and only the annotation value decides the mapping.
     */
    @SerializedName("RELATIVEID")
    @Expose
    private String relativeId;
    /**
     * STATUS keeps whatever text the JSON carried, and no values are checked or enumerated here.
     */
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("USERID")
    @Expose
    private String userId;
    @SerializedName("FAMILYID")
    @Expose
    private String familyId;

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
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

    public String getRELATIVEID() {
        return relativeId;
    }

    public void setRELATIVEID(String relativeId) {
        this.relativeId = relativeId;
    }

}
