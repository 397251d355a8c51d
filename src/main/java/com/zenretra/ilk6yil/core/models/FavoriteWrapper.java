/*
 * Decodes a response that adds a "favorite" array of FavoriteModel entries on top of what
 * GenericWrapper declares.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteWrapper extends GenericWrapper {
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("favorite")
    @Expose
    private List<FavoriteModel> favorite;

    public List<FavoriteModel> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<FavoriteModel> favorite) {
        this.favorite = favorite;
    }

}
