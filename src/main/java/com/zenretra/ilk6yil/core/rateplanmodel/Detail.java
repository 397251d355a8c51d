/*
 * Holds one entry of a rate plan's detail list as Gson fills it from JSON. Each field is bound to
 * the JSON key in its @SerializedName, and @Expose keeps it even when Gson is set to handle only
 * exposed fields. Dates, groups and the unit value stay raw strings that nothing here parses or
 * checks.
 */
package com.zenretra.ilk6yil.core.rateplanmodel;

import com.zenretra.ilk6yil.core.NamebyLanguageWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {

    @SerializedName("endDate")
    @Expose
    private String endDate;
    @SerializedName("subGroup")
    @Expose
    private String subGroup;
    /**
     * Unlike the string vieworder on RatePlan, this is an int. A payload without the key leaves 0,
     * and a non-numeric value makes Gson fail the whole parse.
     */
    @SerializedName("vieworder")
    @Expose
    private int vieworder;
    @SerializedName("unitSymbol")
    @Expose
    private String unitSymbol;
    @SerializedName("description")
    @Expose
    private NamebyLanguageWrapper description;
    @SerializedName("masterGroup")
    @Expose
    private String masterGroup;
    @SerializedName("startDate")
    @Expose
    private String startDate;
    /**
     * Kept as text, so a value such as "12.5" is not converted; any arithmetic must parse it
     * first.
     */
    @SerializedName("unitValue")
    @Expose
    private String unitValue;


    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSubGroup() {
        return subGroup;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public int getVieworder() {
        return vieworder;
    }

    public void setVieworder(int vieworder) {
        this.vieworder = vieworder;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    public NamebyLanguageWrapper getDescription() {
        return description;
    }

    public void setDescription(NamebyLanguageWrapper description) {
        this.description = description;
    }

    public String getMasterGroup() {
        return masterGroup;
    }

    public void setMasterGroup(String masterGroup) {
        this.masterGroup = masterGroup;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(String unitValue) {
        this.unitValue = unitValue;
    }


}
