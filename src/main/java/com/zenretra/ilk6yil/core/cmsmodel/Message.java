package com.zenretra.ilk6yil.core.cmsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One CMS text: messageTag is the key it is stored and looked up under.
 */
public class Message {

    @SerializedName("messageTag")
    @Expose
    private String messageTag;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(String messageTag) {
        this.messageTag = messageTag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
