/*
 * Models a general smart-home intent entity with nine optional slots and no stored entity type,
 * converted to and from Jackson trees by the static read and write pair. read checks each key and
 * sets the matching slot only when that key is present. write emits only the present slots, under
 * the same keys. entityValue returns a new general instance on each call, and the nested auth
 * class is an entity type with no slots at all.
 */
package com.xiaomi.ai.api.intent.domain;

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

/**
 * 智能家居.
 */
public class SmartHome<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type with no slots: read ignores its node and write always gives an empty object, so
     * an auth entity carries only its type.
     */
    public static class auth implements EntityType {

        public static auth read(JsonNode entityNode) {
            auth entity = new auth();

            return entity;
        }

        public static ObjectNode write(auth entity) {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();

            return entityNode;
        }

    }

    /**
     * entityTypeKey is not used, and no entity type is read; the object starts with all slots
     * empty and gains one per key found. For a node holding only "action" and "timing", those two
     * become present while the other seven stay Optional.EMPTY.
     */
    public static SmartHome read(JsonNode slotNode, Optional<String> entityTypeKey)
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
        // is_all_to_operate is parsed as Boolean and timing below as Miai.Datetime; the remaining
        // seven slots are strings.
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
        // action, like category, is read here but has no counterpart in SmartBed.
        if (slotNode.has("action")) {
            slot.setAction(IntentUtils.readSlot(slotNode.get("action"), String.class));
        }
        if (slotNode.has("timing")) {
            slot.setTiming(IntentUtils.readSlot(slotNode.get("timing"), Miai.Datetime.class));
        }
        return slot;
    }

    /**
     * Starts from an empty object rather than an entity-type node and adds each present slot,
     * leaving out absent ones, so a fresh SmartHome becomes {}. Keys appear in the output in the
     * order these checks run. The Slot casts are needed because the parameter is the raw SmartHome
     * type.
     */
    public static JsonNode write(SmartHome slot)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (slot.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot) slot.device.get()));
        }
        if (slot.category.isPresent()) {
            node.set("category", IntentUtils.writeSlot((Slot) slot.category.get()));
        }
        if (slot.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) slot.room.get()));
        }
        if (slot.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) slot.is_all_to_operate.get()));
        }
        if (slot.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) slot.sub_category.get()));
        }
        if (slot.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) slot.service_entity.get()));
        }
        if (slot.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) slot.description.get()));
        }
        if (slot.action.isPresent()) {
            node.set("action", IntentUtils.writeSlot((Slot) slot.action.get()));
        }
        if (slot.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) slot.timing.get()));
        }
        return node;
    }

    /**
     * All slots start as Optional.EMPTY; only the setters below make one present, and write tests
     * isPresent before emitting it.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> category = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<String>> action = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    public SmartHome() {
    }

    /**
     * Unchecked cast: a new general is returned regardless of T, since this class keeps no
     * entity-type field.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    public Optional<Slot<String>> getAction() {
        return action;
    }

    public Optional<Slot<String>> getCategory() {
        return category;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * The setters wrap their slot in Optional.of and return this so calls can be chained; read
     * fills the object through them.
     */
    public SmartHome setAction(Slot<String> slot) {
        this.action = Optional.of(slot);
        return this;
    }

    public SmartHome setCategory(Slot<String> slot) {
        this.category = Optional.of(slot);
        return this;
    }

    public SmartHome setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public SmartHome setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    public SmartHome setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public SmartHome setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public SmartHome setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public SmartHome setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public SmartHome setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

}
