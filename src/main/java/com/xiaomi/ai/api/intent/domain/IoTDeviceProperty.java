package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import optional.OptionalValue;

/**
 * Slot value type for IoTDevice.property. value is a string slot with value_type and value_unit
 * kept beside it. service nests an IoTDevicePropertyService. All five fields are optional.
 */
public class IoTDeviceProperty implements DomainType {

    private OptionalValue<Slot<String>> name;

    private OptionalValue<Slot<IoTDevicePropertyService>> service;

    private OptionalValue<Slot<String>> value;

    private OptionalValue<Slot<String>> value_type;

    private OptionalValue<Slot<String>> value_unit;


    {
        // The raw EMPTY lets one constant initialize fields of both slot types.
        OptionalValue none = OptionalValue.EMPTY;

        name = none;
        service = none;
        value = none;
        value_type = none;
        value_unit = none;
    }

    public IoTDeviceProperty() {
    }

    public OptionalValue<Slot<String>> getName() {
        return name;
    }

    public OptionalValue<Slot<IoTDevicePropertyService>> getService() {
        return service;
    }

    public OptionalValue<Slot<String>> getValue() {
        return value;
    }

    public OptionalValue<Slot<String>> getValueType() {
        return value_type;
    }

    public OptionalValue<Slot<String>> getValueUnit() {
        return value_unit;
    }

    public IoTDeviceProperty setName(Slot<String> name) {
        this.name = OptionalValue.of(name);

        return this;
    }

    /**
     * Setters wrap in OptionalValue.of and return this. Nothing resets a field to empty.
     */
    public IoTDeviceProperty setService(Slot<IoTDevicePropertyService> service) {
        this.service = OptionalValue.of(service);

        return this;
    }

    public IoTDeviceProperty setValue(Slot<String> value) {
        this.value = OptionalValue.of(value);

        return this;
    }

    public IoTDeviceProperty setValueType(Slot<String> value_type) {
        this.value_type = OptionalValue.of(value_type);

        return this;
    }

    public IoTDeviceProperty setValueUnit(Slot<String> value_unit) {
        this.value_unit = OptionalValue.of(value_unit);

        return this;
    }
}
