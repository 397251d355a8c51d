package com.zenretra.ilk6yil.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope every server answer shares. status is "success" when the call worked; otherwise
 * statusDetail, statusDetailMessage and errorCode carry message keys. timestamp is only sent by
 * getCaption, as the value to send with the next getCaption.
 */
public class GenericWrapper {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("statusDetail")
    @Expose
    private String statusDetail;
    @SerializedName("statusDetailMessage")
    @Expose
    private String statusDetailMessage;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getStatusDetailMessage() {
        return statusDetailMessage;
    }

    public void setStatusDetailMessage(String statusDetailMessage) {
        this.statusDetailMessage = statusDetailMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
