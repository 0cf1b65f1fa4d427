/*
 * The self type H lets each setter return the concrete header subclass, so calls chain without
 * casts.
 */
package com.xiaomi.miai.api.common;

/**
 * Namespace and name of a message; APIUtils picks the payload class by the two.
 */
public abstract class MessageHeader<H extends MessageHeader<H>> {

    private String namespace;
    private String name;

    public MessageHeader() {

    }

    public MessageHeader(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    @SuppressWarnings("unchecked")
    public H setNamespace(String namespace) {
        this.namespace = namespace;
        // The cast holds only while each subclass passes its own type as H.
        return (H) this;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public H setName(String name) {
        this.name = name;
        return (H) this;
    }

    public String getFullName() {
        // Unset parts print as "null": namespace "a" with no name gives "a.null".
        return namespace + "." + name;
    }

}
