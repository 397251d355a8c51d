/*
 * Gson model for the available rate-plan migrations: a list of Scenario entries plus the migration
 * request id, an expiry date string and a numeric status. It does not extend GenericWrapper, so
 * this status is an Integer field separate from the response's own status.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MigrationOptions {

    /**
     * Starts null and stays null when the response has no scenarios key, so callers must check
     * before iterating.
     */
    @Expose
    @SerializedName("scenarios")
    private ArrayList<Scenario> scenarios = null;
    @Expose
    @SerializedName("migrReqId")
    private Integer migrReqId;
    @Expose
    @SerializedName("dataExpireDate")
    private String dataExpireDate;
    @Expose
    @SerializedName("status")
    private Integer status;

    public ArrayList<Scenario> getScenarios() {
        return scenarios;
    }

    public void setScenarios(ArrayList<Scenario> scenarios) {
        this.scenarios = scenarios;
    }

    public Integer getMigrReqId() {
        return migrReqId;
    }

    public void setMigrReqId(Integer migrReqId) {
        this.migrReqId = migrReqId;
    }

    public String getDataExpireDate() {
        return dataExpireDate;
    }

    public void setDataExpireDate(String dataExpireDate) {
        this.dataExpireDate = dataExpireDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
