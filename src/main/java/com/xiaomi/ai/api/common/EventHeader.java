package com.xiaomi.ai.api.common;

import ml.OptionalValue;

/**
 * Optional fields stay null until their setter runs, because nothing here initialises them.
 */
public class EventHeader extends MessageHeader<EventHeader> {
    private String id;
    private OptionalValue<Boolean> is_fetch_device_info;
    private OptionalValue<Boolean> is_passive;
    private OptionalValue<String> resource_id;

    public EventHeader() {
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the field as stored, so it is null if the setter was never called. Check for null
     * before calling isPresent.
     */
    public OptionalValue<Boolean> getIsFetchDeviceInfo() {
        return this.is_fetch_device_info;
    }

    public OptionalValue<Boolean> getIsPassive() {
        return this.is_passive;
    }

    public OptionalValue<String> getResourceId() {
        return this.resource_id;
    }

    /**
     * Setters return this so that calls can be chained.
     */
    public EventHeader setId(String id) {
        this.id = id;
        return this;
    }

    public EventHeader setIsFetchDeviceInfo(Boolean is_fetch_device_info) {
        this.is_fetch_device_info = OptionalValue.ofNullable(is_fetch_device_info);
        return this;
    }

    public EventHeader setIsPassive(Boolean is_passive) {
        this.is_passive = OptionalValue.ofNullable(is_passive);
        return this;
    }

    public EventHeader setResourceId(String resource_id) {
        this.resource_id = OptionalValue.ofNullable(resource_id);
        return this;
    }

    /**
     * Hands namespace and name to MessageHeader and leaves id and the optional fields unset.
     */
    public EventHeader(String namespace, String name) {
        super(namespace, name);
    }
}
