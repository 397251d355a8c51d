/*
 * Extends GenericWrapper with a single string read from the JSON key "code"; it is null when the
 * answer lacks that key, and the setter just replaces it.
 */
package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of family.renewSharingCode: the family's new sharing code.
 */
public class ReNewSharingCodeWrapper extends GenericWrapper {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
