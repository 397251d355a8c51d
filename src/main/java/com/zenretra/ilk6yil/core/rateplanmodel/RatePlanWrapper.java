/*
 * Top-level response that Gson builds from JSON, holding the request date, a status string and the
 * RatePlan objects from the "ratePlans" array. Status is stored as plain text and not interpreted
 * here.
 */
package com.zenretra.ilk6yil.core.rateplanmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatePlanWrapper {

    @SerializedName("requestDate")
    @Expose
    private String requestDate;
    /**
     * Stays null, not empty, when the key is missing from the JSON, so callers iterating it need a
     * null check.
     */
    @SerializedName("ratePlans")
    @Expose
    private List<RatePlan> ratePlans = null;
    @SerializedName("status")
    @Expose
    private String status;


    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public List<RatePlan> getRatePlans() {
        return ratePlans;
    }

    public void setRatePlans(List<RatePlan> ratePlans) {
        this.ratePlans = ratePlans;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
