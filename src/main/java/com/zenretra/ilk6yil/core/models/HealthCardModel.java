/*
 * Groups a blood group string with allergy and medicine lists, which Gson reads from the keys
 * "bloodGroup", "allergy" and "medicine".
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthCardModel {

    @SerializedName("bloodGroup")
    @Expose
    private String bloodGroup;
    /**
     * The explicit null matches Java's default. When a list key is absent the field stays null, so
     * callers must null-check before iterating instead of expecting an empty list.
     */
    @SerializedName("allergy")
    @Expose
    private List<AllergyModel> allergy = null;
    @SerializedName("medicine")
    @Expose
    private List<MedicineModel> medicine = null;

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public List<AllergyModel> getAllergy() {
        return allergy;
    }

    public void setAllergy(List<AllergyModel> allergy) {
        this.allergy = allergy;
    }

    public List<MedicineModel> getMedicine() {
        return medicine;
    }

    public void setMedicine(List<MedicineModel> medicine) {
        this.medicine = medicine;
    }

}
