/*
 * Gson fills captions from the JSON array under the key "captions". The list stays null when that
 * key is absent, so callers of getCaptions must allow for null.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CaptionWrapper extends GenericWrapper {

    @SerializedName("captions")
    @Expose
    private List<CaptionModel> captions;

    public List<CaptionModel> getCaptions() {
        return captions;
    }

    public void setCaptions(List<CaptionModel> captions) {
        this.captions = captions;
    }
}
