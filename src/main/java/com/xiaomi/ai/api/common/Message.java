/*
 * Base for a message made of a typed header and a payload. The name, namespace and full name are
 * all read from the header, so a header must be set before those getters are called, or they throw
 * NullPointerException. Both toJsonString and toString render the whole message, header and
 * payload, through APIUtils.toJsonString.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.core.i_2;

public abstract class Message<H extends MessageHeader<?>, P> {
    private H header;

    private P payload;

    public Message() {
    }

    public String getFullName() {
        return this.getHeader().getFullName();
    }

    public H getHeader() {
        return this.header;
    }

    public String getName() {
        return this.getHeader().getName();
    }

    public String getNamespace() {
        return this.getHeader().getNamespace();
    }

    public P getPayload() {
        return this.payload;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public void setPayload(P payload) {
        this.payload = payload;
    }

    public String toJsonString() {
        return APIUtils.toJsonString(this);
    }

    /**
     * Unlike toJsonString, a failure of type i_2 is caught here and its message is returned in
     * place of the JSON, so printing a message does not throw it.
     */
    @Override
    public String toString() {
        try {
            // Declares the checked exception so that it can be caught below.
            if (false) {
                throw (i_2) null;
            }
            return APIUtils.toJsonString(this);
        } catch (i_2 e) {
            return e.getMessage();
        }
    }

    public Message(H header, P payload) {
        this.header = header;
        this.payload = payload;
    }
}
