package com.zenretra.ilk6yil.core.cmsmodel;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of contentUpdates.getChanges: the CMS texts changed since the date sent, and the date to
 * send next time.
 */
public class CmsDataWrapper extends GenericWrapper {

    @SerializedName("messages")
    @Expose
    private List<Message> messages;
    @SerializedName("requestDate")
    @Expose
    private String requestDate;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }
}
