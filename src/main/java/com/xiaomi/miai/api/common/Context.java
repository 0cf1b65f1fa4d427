/*
 * A message that pairs a context header with a payload of type T.
 */
package com.xiaomi.miai.api.common;

public class Context<T> extends Message<ContextHeader, T> {

    public Context() {

    }

    public Context(ContextHeader header, T payload) {
        super(header, payload);
    }

}
