/*
 * Gson-bound response that lists RelativeModel choices under the "relatives" key beside the
 * GenericWrapper fields; an absent key leaves the list null rather than empty.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelativeWrapper extends GenericWrapper {

    @SerializedName("relatives")
    @Expose
    private List<RelativeModel> relatives;

    public List<RelativeModel> getRelatives() {
        return relatives;
    }

    public void setRelatives(List<RelativeModel> relatives) {
        this.relatives = relatives;
    }
}
