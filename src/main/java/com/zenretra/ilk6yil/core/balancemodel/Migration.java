/*
 * Gson model of a migration request: its date as an unparsed string plus request and rate-plan
 * ids, which stay null when absent. It is the type of BalanceWrapper's migration field.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Migration {
    @Expose
    @SerializedName("reqDate")
    private String reqDate;
    @Expose
    @SerializedName("reqId")
    private Integer reqId;
    @Expose
    @SerializedName("rtplId")
    private Integer rtplId;

    public String getReqDate() {
        return reqDate;
    }

    public void setReqDate(String reqDate) {
        this.reqDate = reqDate;
    }

    public Integer getRtplId() {
        return rtplId;
    }

    public void setRtplId(Integer rtplId) {
        this.rtplId = rtplId;
    }

    public Integer getReqId() {
        return reqId;
    }

    public void setReqId(Integer reqId) {
        this.reqId = reqId;
    }
}
