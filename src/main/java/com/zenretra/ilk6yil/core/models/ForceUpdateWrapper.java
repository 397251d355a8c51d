/*
 * Gson-bound force-update answer extending GenericWrapper; each field is filled straight from its
 * JSON key and left null when that key is missing, and the setters only store what they are given.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of forceUpdate.getVersion: the newest versionCode, whether updating is forced, the dialog
 * text and its two button texts (update, then later/exit).
 */
public class ForceUpdateWrapper extends GenericWrapper {

    /**
     * A boxed Integer, so an absent "versionCode" stays null, and unboxing it for an int
     * comparison would then throw a NullPointerException.
     */
    @SerializedName("versionCode")
    @Expose
    private Integer verionCode;
    /**
     * Kept as a String, not a boolean, so whatever text the server sends is handed to callers
     * unchanged and they must interpret it themselves.
     */
    @SerializedName("forceUpdate")
    @Expose
    private String forceUpdate;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("buttons")
    @Expose
    private List<String> buttons;

    public Integer getVerionCode() {
        return verionCode;
    }

    public void setVerionCode(Integer verionCode) {
        this.verionCode = verionCode;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getButtons() {
        return buttons;
    }

    public void setButtons(List<String> buttons) {
        this.buttons = buttons;
    }
}
