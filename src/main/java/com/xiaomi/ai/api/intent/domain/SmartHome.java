package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsontree.JsonObjectNode;

/**
 * 智能家居.
 */
public class SmartHome<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * A marker entity with no slots: read ignores the node, and write always returns an empty
     * object.
     */
    public static class auth implements EntityType {

        public static auth read(JsonNode entityNode) {
            auth entity = new auth();

            return entity;
        }

        public static JsonObjectNode write(auth entity) {
            JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();

            return entityNode;
        }

    }

    /**
     * entityTypeKey is not used, and no entity type is read. Each of the nine slots is set only
     * when its key is present. Other keys are ignored, and missing ones stay EMPTY.
     */
    public static SmartHome read(JsonNode slotNode, OptionalValue<String> entityTypeKey)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SmartHome slot = new SmartHome();
        if (slotNode.has("device")) {
            slot.setDevice(IntentUtils.readSlot(slotNode.get("device"), String.class));
        }
        if (slotNode.has("category")) {
            slot.setCategory(IntentUtils.readSlot(slotNode.get("category"), String.class));
        }
        if (slotNode.has("room")) {
            slot.setRoom(IntentUtils.readSlot(slotNode.get("room"), String.class));
        }
        if (slotNode.has("is_all_to_operate")) {
            slot.setIsAllToOperate(IntentUtils.readSlot(slotNode.get("is_all_to_operate"), Boolean.class));
        }
        if (slotNode.has("sub_category")) {
            slot.setSubCategory(IntentUtils.readSlot(slotNode.get("sub_category"), String.class));
        }
        if (slotNode.has("service_entity")) {
            slot.setServiceEntity(IntentUtils.readSlot(slotNode.get("service_entity"), String.class));
        }
        if (slotNode.has("description")) {
            slot.setDescription(IntentUtils.readSlot(slotNode.get("description"), String.class));
        }
        if (slotNode.has("action")) {
            slot.setAction(IntentUtils.readSlot(slotNode.get("action"), String.class));
        }
        if (slotNode.has("timing")) {
            slot.setTiming(IntentUtils.readSlot(slotNode.get("timing"), Miai.Datetime.class));
        }
        return slot;
    }

    /**
     * Writes the slots under the same keys read looks for. An unset slot is omitted, so a
     * SmartHome with nothing set becomes an empty object. The raw Slot casts are needed because
     * the parameter is a raw SmartHome.
     */
    public static JsonNode write(SmartHome slot)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // This is a fresh object: no entity-type fields are written, matching read, which reads
        // none.
        final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (slot.device.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.device.get()), "device");
        }
        if (slot.category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.category.get()), "category");
        }
        if (slot.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.room.get()), "room");
        }
        if (slot.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (slot.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.sub_category.get()), "sub_category");
        }
        if (slot.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.service_entity.get()), "service_entity");
        }
        if (slot.description.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.description.get()), "description");
        }
        if (slot.action.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.action.get()), "action");
        }
        if (slot.timing.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) slot.timing.get()), "timing");
        }
        return node;
    }

    /**
     * Every slot starts as EMPTY, so the getters return EMPTY rather than null until a setter
     * runs.
     */
    private OptionalValue<Slot<String>> device = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> category = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> room = OptionalValue.EMPTY;

    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> sub_category = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> service_entity = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> description = OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> action = OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.EMPTY;

    public SmartHome() {
    }

    /**
     * Always returns a new general regardless of T. Because the cast is unchecked, a caller that
     * binds T to another type gets ClassCastException where it uses the value.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    public OptionalValue<Slot<String>> getAction() {
        return action;
    }

    public OptionalValue<Slot<String>> getCategory() {
        return category;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return device;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each setter replaces the earlier value and returns this for chaining.
     */
    public SmartHome setAction(Slot<String> slot) {
        this.action = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setCategory(Slot<String> slot) {
        this.category = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setDescription(Slot<String> slot) {
        this.description = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setDevice(Slot<String> slot) {
        this.device = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setRoom(Slot<String> slot) {
        this.room = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setServiceEntity(Slot<String> slot) {
        this.service_entity = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setSubCategory(Slot<String> slot) {
        this.sub_category = OptionalValue.of(slot);
        return this;
    }

    public SmartHome setTiming(Slot<Miai.Datetime> slot) {
        this.timing = OptionalValue.of(slot);
        return this;
    }

}
