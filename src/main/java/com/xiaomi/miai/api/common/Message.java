/*
 * Subclasses fix the header type H. The namespace and name accessors read through the header, and
 * toString hands the whole message to APIUtils for JSON.
 */
package com.xiaomi.miai.api.common;

/**
 * A header and its payload, written and read by APIUtils with Gson.
 */
public abstract class Message<H extends MessageHeader<H>, T> {

    private H header;
    private T payload;

    public Message() {

    }

    public Message(H header, T payload) {
        this.header = header;
        this.payload = payload;
    }

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    /**
     * Throws NullPointerException while no header is set, as after the no-argument constructor.
     */
    public String getNamespace() {
        return header.getNamespace();
    }

    public String getName() {
        return header.getName();
    }

    public String getFullName() {
        return header.getFullName();
    }

    @Override
    public String toString() {
        return APIUtils.toJsonString(this);
    }

}
