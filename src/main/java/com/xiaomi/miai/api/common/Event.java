/*
 * A message with an event header and a payload that also holds a list of contexts, and the list is
 * created only when first needed.
 */
package com.xiaomi.miai.api.common;

import java.util.ArrayList;
import java.util.List;

public class Event<T> extends Message<EventHeader, T> {

    private List<Context> context;

    public Event() {
        this.context = null;
    }

    public Event(EventHeader header, T payload) {
        super(header, payload);
        this.context = null;
    }

    public Event(List<Context> context, EventHeader header, T payload) {
        super(header, payload);
        this.context = context;
    }

    /**
     * Reads the id through the header, so a null header throws a NullPointerException.
     */
    public String getId() {
        return getHeader().getId();
    }

    /**
     * Stores a new ArrayList in place of null, so addContext always has a list to append to and
     * later calls return that same list.
     */
    public List<Context> getContexts() {
        if (context == null) {
            context = new ArrayList<>();
        }
        return context;
    }

    public void setContext(List<Context> context) {
        this.context = context;
    }

    public Event addContext(Context ctx) {
        getContexts().add(ctx);
        return this;
    }

}
