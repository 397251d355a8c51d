/*
 * Gson model of one migration scenario: a name, a view order and the ids of the scenario and its
 * rate plan, using the same rtplId key as Migration and BalanceWrapper. All numeric fields are
 * Integer, so any missing key leaves null.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Scenario
 */
public class Scenario {
    @Expose
    @SerializedName("rtplId")
    private Integer rtplId;
    @Expose
    @SerializedName("viewOrder")
    private Integer viewOrder;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("scenarioId")
    private Integer scenarioId;

    public Integer getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(Integer viewOrder) {
        this.viewOrder = viewOrder;
    }

    public Integer getRtplId() {
        return rtplId;
    }

    public void setRtplId(Integer rtplId) {
        this.rtplId = rtplId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(Integer scenarioId) {
        this.scenarioId = scenarioId;
    }
}
