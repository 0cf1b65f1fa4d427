/*
 * Holds the header of an event message: a required id plus three optional fields, added to the
 * namespace and name kept by MessageHeader. Every setter returns this, so calls can be chained.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

public class EventHeader extends MessageHeader<EventHeader> {
    private String id;
    /**
     * A field that was never set is null, not an empty Optional. The getters return these fields
     * as stored, so callers must check for null before calling isPresent.
     */
    private Optional<Boolean> is_fetch_device_info;
    private Optional<Boolean> is_passive;
    private Optional<String> resource_id;

    public EventHeader() {
    }

    public String getId() {
        return this.id;
    }

    public Optional<Boolean> getIsFetchDeviceInfo() {
        return this.is_fetch_device_info;
    }

    public Optional<Boolean> getIsPassive() {
        return this.is_passive;
    }

    public Optional<String> getResourceId() {
        return this.resource_id;
    }

    public EventHeader setId(String id) {
        this.id = id;
        return this;
    }

    public EventHeader setIsFetchDeviceInfo(Boolean is_fetch_device_info) {
        this.is_fetch_device_info = Optional.ofNullable(is_fetch_device_info);
        return this;
    }

    public EventHeader setIsPassive(Boolean is_passive) {
        this.is_passive = Optional.ofNullable(is_passive);
        return this;
    }

    public EventHeader setResourceId(String resource_id) {
        this.resource_id = Optional.ofNullable(resource_id);
        return this;
    }

    /**
     * Passes namespace and name to the superclass. The id and the optional fields stay null until
     * their setters are called.
     */
    public EventHeader(String namespace, String name) {
        super(namespace, name);
    }
}
