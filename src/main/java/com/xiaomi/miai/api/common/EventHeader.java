/*
 * Event header that adds an id to the namespace and name, and its setId returns this so calls can
 * be chained.
 */
package com.xiaomi.miai.api.common;

public class EventHeader extends MessageHeader<EventHeader> {

    private String id;

    public EventHeader() {

    }

    public EventHeader(String namespace, String name) {
        super(namespace, name);
    }

    public String getId() {
        return id;
    }

    public EventHeader setId(String id) {
        this.id = id;
        return this;
    }

}
