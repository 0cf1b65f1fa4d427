package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Entity with a required entity type and six optional slots. Slot values use IoTDevicePosition,
 * TargetPosition, IoTDeviceDevice, IoTDeviceProperty and Miai.Datetime.
 */
public class IoTDevice<T extends EntityType> extends IntentionEntity<T,general> {
    @Required
    private T entity_type;


    private OptionalValue<Slot<IoTDevicePosition>> position;

    private OptionalValue<Slot<TargetPosition>> target_position;

    private OptionalValue<Slot<IoTDeviceDevice>> device;

    private OptionalValue<Slot<IoTDeviceProperty>> property;

    private OptionalValue<Slot<Boolean>> is_all_operate;

    private OptionalValue<Slot<Miai.Datetime>> timing;


    {
        // Runs before either constructor body, so every optional slot starts empty.
        OptionalValue none = OptionalValue.EMPTY;

        position = none;
        target_position = none;
        device = none;
        property = none;
        is_all_operate = none;
        timing = none;
    }

    /**
     * Leaves entity_type null. The optional slots are still empty from the initializer.
     */
    public IoTDevice() {
    }

    public static IoTDevice read(JsonNode jsonNode, OptionalValue<String> entityType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the "IoTDevice" name and the caller's entityType.
        // Slots are then filled only for keys present in jsonNode.
        IoTDevice self = new IoTDevice(IntentUtils.readEntityType(jsonNode, "IoTDevice", entityType)
        );

        if (jsonNode.has("position")) {
            // The JSON key is the field name in snake_case. readSlot gets the class to build the
            // slot value from.
            self.setPosition(IntentUtils.readSlot(jsonNode.get("position"), IoTDevicePosition.class));
        }

        if (jsonNode.has("target_position")) {
            self.setTargetPosition(IntentUtils.readSlot(jsonNode.get("target_position"), TargetPosition.class));
        }

        if (jsonNode.has("device")) {
            self.setDevice(IntentUtils.readSlot(jsonNode.get("device"), IoTDeviceDevice.class));
        }

        if (jsonNode.has("property")) {
            self.setProperty(IntentUtils.readSlot(jsonNode.get("property"), IoTDeviceProperty.class));
        }

        if (jsonNode.has("is_all_operate")) {
            self.setIsAllOperate(IntentUtils.readSlot(jsonNode.get("is_all_operate"), Boolean.class));
        }

        if (jsonNode.has("timing")) {
            self.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return self;
    }

    public static JsonNode write(IoTDevice self) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Slots are added onto the node written for the entity type, so slot keys sit beside the
        // entity type's own keys.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(self.entity_type);


        if (self.position.isPresent()) {
            // Empty slots are skipped. A node read with only "position" among the slots writes
            // back only position besides the entity type.
            jsonNode.put(IntentUtils.writeSlot((Slot) self.position.get()), "position");
        }

        if (self.target_position.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) self.target_position.get()), "target_position");
        }

        if (self.device.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) self.device.get()), "device");
        }

        if (self.property.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) self.property.get()), "property");
        }

        if (self.is_all_operate.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) self.is_all_operate.get()), "is_all_operate");
        }

        if (self.timing.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) self.timing.get()), "timing");
        }

        return jsonNode;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public OptionalValue<Slot<IoTDeviceDevice>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<Boolean>> getIsAllOperate() {
        return is_all_operate;
    }

    public OptionalValue<Slot<IoTDevicePosition>> getPosition() {
        return position;
    }

    public OptionalValue<Slot<IoTDeviceProperty>> getProperty() {
        return property;
    }

    public OptionalValue<Slot<TargetPosition>> getTargetPosition() {
        return target_position;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public IoTDevice setDevice(Slot<IoTDeviceDevice> device) {
        this.device = OptionalValue.of(device);

        return this;
    }

    @Required
    public IoTDevice setEntityType(final T entity_type) {
        this.entity_type = entity_type;

        return this;
    }

    /**
     * Each setter marks its slot present. Nothing here empties a slot again.
     */
    public IoTDevice setIsAllOperate(Slot<Boolean> is_all_operate) {
        this.is_all_operate = OptionalValue.of(is_all_operate);

        return this;
    }

    public IoTDevice setPosition(Slot<IoTDevicePosition> position) {
        this.position = OptionalValue.of(position);

        return this;
    }

    public IoTDevice setProperty(Slot<IoTDeviceProperty> property) {
        this.property = OptionalValue.of(property);

        return this;
    }

    public IoTDevice setTargetPosition(Slot<TargetPosition> target_position) {
        this.target_position = OptionalValue.of(target_position);

        return this;
    }

    public IoTDevice setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);

        return this;
    }

    /**
     * Repeats the initializer's empty defaults, then stores the entity type.
     */
    public IoTDevice(final T entity_type) {
        OptionalValue none = OptionalValue.EMPTY;

        position = none;
        target_position = none;
        device = none;
        property = none;
        is_all_operate = none;
        timing = none;

        this.entity_type = entity_type;
    }
}
