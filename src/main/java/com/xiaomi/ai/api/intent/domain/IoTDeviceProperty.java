/*
 * Holds a device property as optional slots for name, value, value type and value unit, plus a
 * nested IoTDevicePropertyService slot. It is the value type of IoTDevice's property slot, which
 * gives two levels of nesting: IoTDevice holds a Slot of this class, and this class holds a Slot
 * of IoTDevicePropertyService. There is no JSON code here; fields start as Optional.EMPTY and
 * change only through the setters.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import com.xiaomi.common.Optional;

public class IoTDeviceProperty implements DomainType {

    private Optional<Slot<String>> name;

    private Optional<Slot<IoTDevicePropertyService>> service;

    /**
     * value is always a String slot whatever it holds; value_type and value_unit sit beside it as
     * separate string slots.
     */
    private Optional<Slot<String>> value;

    private Optional<Slot<String>> value_type;

    private Optional<Slot<String>> value_unit;


    {
        // Runs before the constructor, so all five slots start as EMPTY.
        Optional none = Optional.EMPTY;

        name = none;
        service = none;
        value = none;
        value_type = none;
        value_unit = none;
    }

    public IoTDeviceProperty() {
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<IoTDevicePropertyService>> getService() {
        return service;
    }

    public Optional<Slot<String>> getValue() {
        return value;
    }

    public Optional<Slot<String>> getValueType() {
        return value_type;
    }

    public Optional<Slot<String>> getValueUnit() {
        return value_unit;
    }

    public IoTDeviceProperty setName(Slot<String> name) {
        this.name = Optional.of(name);

        return this;
    }

    /**
     * Setters wrap in Optional.of and return this. Optional.of maps null to EMPTY, so passing
     * null clears a field.
     */
    public IoTDeviceProperty setService(Slot<IoTDevicePropertyService> service) {
        this.service = Optional.of(service);

        return this;
    }

    public IoTDeviceProperty setValue(Slot<String> value) {
        this.value = Optional.of(value);

        return this;
    }

    public IoTDeviceProperty setValueType(Slot<String> value_type) {
        this.value_type = Optional.of(value_type);

        return this;
    }

    public IoTDeviceProperty setValueUnit(Slot<String> value_unit) {
        this.value_unit = Optional.of(value_unit);

        return this;
    }
}
