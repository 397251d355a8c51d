/*
 * Holds one family membership as Gson reads it from JSON: the keys "role", "family", "user" and
 * "relation" become nested RoleModel, FamilyModel, UserModel and RelationModel objects, and each
 * of those is filled from its own upper-case keys.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FamilyMemberModel {
    /**
     * A key that is missing or null in the JSON leaves the matching field null, so callers must
     * check before reaching into the nested model.
     */
    @SerializedName("role")
    @Expose
    private RoleModel role;
    @SerializedName("family")
    @Expose
    private FamilyModel family;
    @SerializedName("user")
    @Expose
    private UserModel user;
    @SerializedName("relation")
    @Expose
    private RelationModel relation;

    public RoleModel getRole() {
        return role;
    }

    public void setRole(RoleModel role) {
        this.role = role;
    }

    public FamilyModel getFamily() {
        return family;
    }

    public void setFamily(FamilyModel family) {
        this.family = family;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public RelationModel getRelation() {
        return relation;
    }

    public void setRelation(RelationModel relation) {
        this.relation = relation;
    }
}
