/*
 * Wraps the JSON "items" array as a list of FantasyItem; the list stays null, not empty, when the
 * payload lacks that key.
 */
package com.zenretra.ilk6yil.core.rateplanmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FantasyWrapper {

    @SerializedName("items")
    @Expose
    private List<FantasyItem> items = null;

    public List<FantasyItem> getItems() {
        return items;
    }

    public void setItems(List<FantasyItem> items) {
        this.items = items;
    }
}
