/*
 * Gson-bound response that adds to the GenericWrapper fields a list of Alimentation entries read
 * from the JSON key "alimentations"; the list stays null when that key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlimentationWrapper extends GenericWrapper {

    @SerializedName("alimentations")
    @Expose
    private List<Alimentation> alimentations;

    public List<Alimentation> getAlimentations() {
        return alimentations;
    }

    public void setAlimentations(List<Alimentation> alimentations) {
        this.alimentations = alimentations;
    }
}
