/*
 * Gson-bound response that carries a list of ContentModel entries from the "contents" key
 * alongside the GenericWrapper fields; the list is null when the key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllContentWrapper extends GenericWrapper {

    @SerializedName("contents")
    @Expose
    private List<ContentModel> contents;

    public List<ContentModel> getContents() {
        return contents;
    }

    public void setContents(List<ContentModel> contents) {
        this.contents = contents;
    }
}
