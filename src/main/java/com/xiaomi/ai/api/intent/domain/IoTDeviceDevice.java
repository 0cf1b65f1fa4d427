/*
 * Groups three optional string slots, category, sub_category and name, and serves as the value
 * type that IoTDevice decodes for its device slot. It has no JSON code of its own, only getters
 * and chaining setters, and every field starts as Optional.EMPTY.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import com.xiaomi.common.Optional;

public class IoTDeviceDevice implements DomainType {


    private Optional<Slot<String>> category;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> name;


    {
        // The initializer runs before the constructor, so getters return EMPTY rather than null
        // for slots that were never set.
        Optional none = Optional.EMPTY;

        category = none;
        sub_category = none;
        name = none;
    }

    public IoTDeviceDevice() {
    }

    public Optional<Slot<String>> getCategory() {
        return category;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public IoTDeviceDevice setCategory(Slot<String> category) {
        this.category = Optional.of(category);

        return this;
    }

    public IoTDeviceDevice setName(Slot<String> name) {
        this.name = Optional.of(name);

        return this;
    }

    public IoTDeviceDevice setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);

        return this;
    }
}
