package com.zenretra.ilk6yil.core.models;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of addEvent and updateEvent; the list holds the saved event.
 */
public class AddEventWrapper extends GenericWrapper {

    @SerializedName("event")
    @Expose
    private List<EventModel> event;

    public List<EventModel> getEvent() {
        return event;
    }

    public void setEvent(List<EventModel> event) {
        this.event = event;
    }
}
