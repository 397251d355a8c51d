/*
 * Gson-bound response carrying the ProfessionModel choices under the "professions" key next to the
 * GenericWrapper fields; the list stays null when that key is missing.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfessionWrapper extends GenericWrapper {

    @SerializedName("professions")
    @Expose
    private List<ProfessionModel> professions;

    public List<ProfessionModel> getProfessions() {
        return professions;
    }

    public void setProfessions(List<ProfessionModel> professions) {
        this.professions = professions;
    }
}
