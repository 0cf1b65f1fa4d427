package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.Slot;

import optional.OptionalValue;

/**
 * Slot value type for IoTDevice.device, built by IntentUtils.readSlot from only this class.
 * category, sub_category and name are optional and start empty.
 */
public class IoTDeviceDevice implements DomainType {


    private OptionalValue<Slot<String>> category;

    private OptionalValue<Slot<String>> sub_category;

    private OptionalValue<Slot<String>> name;


    {
        OptionalValue none = OptionalValue.EMPTY;

        category = none;
        sub_category = none;
        name = none;
    }

    public IoTDeviceDevice() {
    }

    public OptionalValue<Slot<String>> getCategory() {
        return category;
    }

    public OptionalValue<Slot<String>> getName() {
        return name;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * Setters wrap the slot as present and return this for chaining.
     */
    public IoTDeviceDevice setCategory(Slot<String> category) {
        this.category = OptionalValue.of(category);

        return this;
    }

    public IoTDeviceDevice setName(Slot<String> name) {
        this.name = OptionalValue.of(name);

        return this;
    }

    public IoTDeviceDevice setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);

        return this;
    }
}
