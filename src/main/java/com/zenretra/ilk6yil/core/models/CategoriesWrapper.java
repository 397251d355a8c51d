/*
 * Gson-bound response whose "categories" key becomes a list of CategoriesModel beside the
 * GenericWrapper fields; the getter returns the stored list itself, so edits made through it
 * change this wrapper.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesWrapper extends GenericWrapper {

    @SerializedName("categories")
    @Expose
    private List<CategoriesModel> categories;

    public List<CategoriesModel> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesModel> categories) {
        this.categories = categories;
    }
}
