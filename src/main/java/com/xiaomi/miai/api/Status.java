/*
 * Setters return the Status for chaining and wrap strings in Optional, so message and trace id
 * stay EMPTY until set with a non-null value. The OrEmpty getters flatten them to plain strings.
 */
package com.xiaomi.miai.api;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

/**
 * The status a response or an error payload carries: code 200 is success, any other code an
 * error with its message and trace id.
 */
public class Status {

    @Required
    private int code;
    private Optional<String> message = Optional.empty();
    /**
     * getMessage and getTraceId return these fields as they are, which may be null if a
     * deserializer set them so; the OrEmpty getters guard against that.
     */
    private Optional<String> trace_id = Optional.empty();

    public Status() {}

    public Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Status setCode(int code) {
        this.code = code;
        return this;
    }

    public Optional<String> getMessage() {
        return message;
    }

    public Status setMessage(String message) {
        this.message = Optional.ofNullable(message);
        return this;
    }

    public String getMessageOrEmpty() {
        // A null or empty message gives "", so new Status(500) yields "" here.
        return message != null && message.isPresent() ? message.get() : "";
    }

    public Optional<String> getTraceId() {
        return trace_id;
    }

    public Status setTraceId(String traceId) {
        this.trace_id = Optional.ofNullable(traceId);
        return this;
    }

    public String getTraceIdOrEmpty() {
        return trace_id != null && trace_id.isPresent() ? trace_id.get() : "";
    }
}
