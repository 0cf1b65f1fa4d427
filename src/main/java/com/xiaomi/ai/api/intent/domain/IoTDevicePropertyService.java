/*
 * Holds optional name, category and sub_module string slots and is the value type of
 * IoTDeviceProperty's service slot. It has only getters and setters that return this for chaining;
 * nothing here reads or writes JSON.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import com.xiaomi.common.Optional;

public class IoTDevicePropertyService implements DomainType {
    private Optional<Slot<String>> name;

    private Optional<Slot<String>> category;

    private Optional<Slot<String>> sub_module;

    {
        // The initializer runs before the constructor, so a fresh instance reports all three slots
        // as EMPTY.
        Optional none = Optional.EMPTY;
        name = none;
        category = none;
        sub_module = none;
    }

    public IoTDevicePropertyService() {
    }

    public Optional<Slot<String>> getCategory() {
        return category;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getSubModule() {
        return sub_module;
    }

    public IoTDevicePropertyService setCategory(Slot<String> category) {
        this.category = Optional.of(category);

        return this;
    }

    public IoTDevicePropertyService setName(Slot<String> name) {
        this.name = Optional.of(name);

        return this;
    }

    public IoTDevicePropertyService setSubModule(Slot<String> sub_module) {
        this.sub_module = Optional.of(sub_module);

        return this;
    }
}
