/*
 * Gson-bound health-card answer extending GenericWrapper: three lists, of HealthCardModel,
 * VaccineModel and DiseaseModel, each read from its own JSON key and null when that key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getHealthCard. The keys are the ones updateHealthCard sends the lists under.
 */
public class HealtCardWrapper extends GenericWrapper {

    /**
     * Typed as a list under the singular key "card", so the card data has to arrive as a JSON
     * array.
     */
    @SerializedName("card")
    @Expose
    private List<HealthCardModel> card;
    @SerializedName("vaccines")
    @Expose
    private List<VaccineModel> vaccines;
    @SerializedName("diseases")
    @Expose
    private List<DiseaseModel> diseases;

    public List<HealthCardModel> getCard() {
        return card;
    }

    public void setCard(List<HealthCardModel> card) {
        this.card = card;
    }

    public List<VaccineModel> getVaccines() {
        return vaccines;
    }

    public void setVaccines(List<VaccineModel> vaccines) {
        this.vaccines = vaccines;
    }

    public List<DiseaseModel> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<DiseaseModel> diseases) {
        this.diseases = diseases;
    }
}
