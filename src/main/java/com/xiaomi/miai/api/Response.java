package com.xiaomi.miai.api;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

/**
 * Body of an HTTP API answer: its status and, on success, the data of the asked type.
 */
public class Response<T> {

    @Required
    private Status status;
    private Optional<T> data = Optional.empty();

    public Status getStatus() {
        return status;
    }

    public Optional<T> getData() {
        return data == null ? Optional.<T>empty() : data;
    }
}
