/*
 * Represents an IoT device intent entity: a required entity type T plus six optional slots for
 * position, target position, device, property, an operate-on-all flag and timing. read resolves
 * the entity type through IntentUtils.readEntityType under the name "IoTDevice". It then fills
 * each optional slot whose key appears, decoding it as the matching class such as
 * IoTDevicePosition, IoTDeviceDevice or IoTDeviceProperty. write starts from the node built by
 * IntentUtils.writeEntityType and adds a key for each present slot. Setters return this for
 * chaining.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class IoTDevice<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * The no-argument constructor leaves this null, yet write always passes it to writeEntityType,
     * so it must be set first.
     */
    @Required
    private T entity_type;


    private Optional<Slot<IoTDevicePosition>> position;

    private Optional<Slot<TargetPosition>> target_position;

    private Optional<Slot<IoTDeviceDevice>> device;

    private Optional<Slot<IoTDeviceProperty>> property;

    private Optional<Slot<Boolean>> is_all_operate;

    private Optional<Slot<Miai.Datetime>> timing;


    {
        // The initializer runs before either constructor body, so the optional fields hold EMPTY
        // whichever constructor is used.
        Optional none = Optional.EMPTY;

        position = none;
        target_position = none;
        device = none;
        property = none;
        is_all_operate = none;
        timing = none;
    }

    public IoTDevice() {
    }

    public static IoTDevice read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first and given to the constructor. The optional slots are
        // then set on that instance, each only when its key exists; a key holding JSON null still
        // counts as existing.
        IoTDevice self = new IoTDevice(IntentUtils.readEntityType(jsonNode, "IoTDevice", entityType)
        );

        if (jsonNode.has("position")) {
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
            // is_all_operate is the only Boolean slot. The others decode to IoTDevicePosition,
            // TargetPosition, IoTDeviceDevice, IoTDeviceProperty or Miai.Datetime.
            self.setIsAllOperate(IntentUtils.readSlot(jsonNode.get("is_all_operate"), Boolean.class));
        }

        if (jsonNode.has("timing")) {
            self.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return self;
    }

    public static JsonNode write(IoTDevice self) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Seeds the output with the entity type's node, which must be an ObjectNode for the cast
        // to work. ObjectNode.set replaces an existing key, so a slot key that writeEntityType
        // also produced would be overwritten below.
        ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(self.entity_type);


        if (self.position.isPresent()) {
            // The raw IoTDevice parameter erases each field to a raw Optional whose get() returns
            // Object, so the (Slot) cast is needed to call writeSlot. For example, an instance
            // with only timing set writes the entity-type node plus one timing key.
            jsonNode.set("position", IntentUtils.writeSlot((Slot) self.position.get()));
        }

        if (self.target_position.isPresent()) {
            jsonNode.set("target_position", IntentUtils.writeSlot((Slot) self.target_position.get()));
        }

        if (self.device.isPresent()) {
            jsonNode.set("device", IntentUtils.writeSlot((Slot) self.device.get()));
        }

        if (self.property.isPresent()) {
            jsonNode.set("property", IntentUtils.writeSlot((Slot) self.property.get()));
        }

        if (self.is_all_operate.isPresent()) {
            jsonNode.set("is_all_operate", IntentUtils.writeSlot((Slot) self.is_all_operate.get()));
        }

        if (self.timing.isPresent()) {
            jsonNode.set("timing", IntentUtils.writeSlot((Slot) self.timing.get()));
        }

        return jsonNode;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType.
        return entity_type;
    }

    public Optional<Slot<IoTDeviceDevice>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllOperate() {
        return is_all_operate;
    }

    public Optional<Slot<IoTDevicePosition>> getPosition() {
        return position;
    }

    public Optional<Slot<IoTDeviceProperty>> getProperty() {
        return property;
    }

    public Optional<Slot<TargetPosition>> getTargetPosition() {
        return target_position;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public IoTDevice setDevice(Slot<IoTDeviceDevice> device) {
        this.device = Optional.of(device);

        return this;
    }

    @Required
    public IoTDevice setEntityType(final T entity_type) {
        this.entity_type = entity_type;

        return this;
    }

    public IoTDevice setIsAllOperate(Slot<Boolean> is_all_operate) {
        this.is_all_operate = Optional.of(is_all_operate);

        return this;
    }

    public IoTDevice setPosition(Slot<IoTDevicePosition> position) {
        this.position = Optional.of(position);

        return this;
    }

    public IoTDevice setProperty(Slot<IoTDeviceProperty> property) {
        this.property = Optional.of(property);

        return this;
    }

    public IoTDevice setTargetPosition(Slot<TargetPosition> target_position) {
        this.target_position = Optional.of(target_position);

        return this;
    }

    public IoTDevice setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);

        return this;
    }

    public IoTDevice(final T entity_type) {
        Optional none = Optional.EMPTY;

        position = none;
        target_position = none;
        device = none;
        property = none;
        is_all_operate = none;
        timing = none;

        // entity_type is the only value this constructor takes; the optional slots are filled
        // afterwards through the setters.
        this.entity_type = entity_type;
    }
}
