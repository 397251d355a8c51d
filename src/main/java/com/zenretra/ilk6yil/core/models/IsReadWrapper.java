/*
 * Decodes a response that carries an "isRead" array of integers alongside whatever GenericWrapper
 * declares.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IsReadWrapper extends GenericWrapper {
    /**
     * A non-integer element such as 1.5 makes Gson's parse fail, and an absent key leaves the list
     * null.
     */
    @SerializedName("isRead")
    @Expose
    private List<Integer> isRead = null;

    public void setIsRead(List<Integer> isRead) {
        this.isRead = isRead;
    }

    public List<Integer> getIsRead() {
        return isRead;
    }

}
