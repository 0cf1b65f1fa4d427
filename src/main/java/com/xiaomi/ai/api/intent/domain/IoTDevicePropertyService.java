package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import optional.OptionalValue;

/**
 * Nested value for IoTDeviceProperty.service. It has three optional string slots, name, category
 * and sub_module, which all start empty.
 */
public class IoTDevicePropertyService implements DomainType {
    private OptionalValue<Slot<String>> name;

    private OptionalValue<Slot<String>> category;

    private OptionalValue<Slot<String>> sub_module;

    {
        // Being an instance initializer, these defaults run before every constructor body.
        OptionalValue none = OptionalValue.EMPTY;
        name = none;
        category = none;
        sub_module = none;
    }

    public IoTDevicePropertyService() {
    }

    public OptionalValue<Slot<String>> getCategory() {
        return category;
    }

    public OptionalValue<Slot<String>> getName() {
        return name;
    }

    public OptionalValue<Slot<String>> getSubModule() {
        return sub_module;
    }

    public IoTDevicePropertyService setCategory(Slot<String> category) {
        this.category = OptionalValue.of(category);

        return this;
    }

    public IoTDevicePropertyService setName(Slot<String> name) {
        this.name = OptionalValue.of(name);

        return this;
    }

    /**
     * Setters mark the field present and return this so calls chain.
     */
    public IoTDevicePropertyService setSubModule(Slot<String> sub_module) {
        this.sub_module = OptionalValue.of(sub_module);

        return this;
    }
}
