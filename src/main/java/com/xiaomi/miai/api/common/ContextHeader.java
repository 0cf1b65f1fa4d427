/*
 * Header for context messages; it adds nothing beyond the namespace and name.
 */
package com.xiaomi.miai.api.common;

public class ContextHeader extends MessageHeader<ContextHeader> {

    public ContextHeader() {

    }

    public ContextHeader(String namespace, String name) {
        super(namespace, name);
    }

}
