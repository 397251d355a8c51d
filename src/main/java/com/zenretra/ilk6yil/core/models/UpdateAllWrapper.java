/*
 * Extends GenericWrapper with seven lists, one per JSON key, each filled by Gson and null when its
 * key is missing. Each getter hands back the stored list itself and each setter replaces it
 * outright, which is why callers can edit a list through its getter and then store the same
 * wrapper again.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of updateAll: everything the user's family holds. It is stored whole under "UpdateAllWrapper",
 * and the lists are changed in place before it is stored again.
 */
public class UpdateAllWrapper extends GenericWrapper {

    @SerializedName("categories")
    @Expose
    private List<CategoriesModel> categories;
    /**
     * The key is spelled "childs", and Gson matches it exactly, so the annotation has to follow
     * any change of the key on the server.
     */
    @SerializedName("childs")
    @Expose
    private List<ChildModel> childs;
    @SerializedName("childLines")
    @Expose
    private List<ChildLineModel> childLines;
    @SerializedName("events")
    @Expose
    private List<EventModel> events;
    @SerializedName("favorite")
    @Expose
    private List<FavoriteModel> favorite;
    /**
     * The same holds for "familys": the annotation value, not the field name, decides which JSON
     * key is read and written.
     */
    @SerializedName("familys")
    @Expose
    private List<FamilyModel> familys;
    /**
     * The key is singular, yet it holds a list of FamilyMemberModel, so the server must send an
     * array here.
     */
    @SerializedName("familyMember")
    @Expose
    private List<FamilyMemberModel> familyMember;

    public List<CategoriesModel> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesModel> categories) {
        this.categories = categories;
    }

    public List<ChildModel> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildModel> childs) {
        this.childs = childs;
    }

    public List<ChildLineModel> getChildLines() {
        return childLines;
    }

    public void setChildLines(List<ChildLineModel> childLines) {
        this.childLines = childLines;
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }

    public List<FavoriteModel> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<FavoriteModel> favorite) {
        this.favorite = favorite;
    }

    public List<FamilyModel> getFamilys() {
        return familys;
    }

    public void setFamilys(List<FamilyModel> familys) {
        this.familys = familys;
    }

    public List<FamilyMemberModel> getFamilyMember() {
        return familyMember;
    }

    public void setFamilyMember(List<FamilyMemberModel> familyMember) {
        this.familyMember = familyMember;
    }
}
