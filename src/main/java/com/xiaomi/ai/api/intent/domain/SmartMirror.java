/*
 * Converts a smart-mirror intent between Jackson JSON nodes and a typed entity. read gets the
 * entity type from IntentUtils.readEntityType under the name "SmartMirror", then fills each
 * optional slot whose key the node has. write reverses this: it starts from the node
 * IntentUtils.writeEntityType makes for the stored entity type and adds each present slot. The
 * nested __switch entity type holds no data. Every setter returns this, so calls can be chained.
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

/**
 * Smart-mirror intent entity with one required entity type and seven optional slots. Each optional
 * slot starts as Optional.EMPTY and changes only through its setter, so read and write never meet
 * a null optional field.
 */
public class SmartMirror<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;

    /**
     * Holds the value that entityValue and getEntityType return. Only the T constructor and
     * setEntityType assign it, so after the no-argument constructor it stays null until
     * setEntityType runs.
     */
    @Required
    private T entity_type;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * __switch has no fields. read ignores its node and returns a new instance, and write returns
     * a fresh empty ObjectNode, so every __switch serialises as {}.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode jsonNode) {
            return new __switch();
        }

        public static ObjectNode write(__switch switchEntity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * optionalValue goes only to readEntityType, together with the literal "SmartMirror"; no slot
     * read uses it. The declared reflection exceptions are checked, so they can come only from the
     * IntentUtils calls. When one is thrown, no instance is returned.
     */
    public static SmartMirror read(JsonNode jsonNode, Optional<String> optionalValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SmartMirror smartMirror = new SmartMirror(IntentUtils.readEntityType(jsonNode, "SmartMirror", optionalValue));
        // Each optional key is read only when jsonNode.has reports it, so a missing key leaves that
        // slot at its constructor default.
        if (jsonNode.has("device")) {
            // Example: a node whose only slot keys are device and timing ends with those two slots
            // set and the other five still empty.
            smartMirror.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }
        if (jsonNode.has("room")) {
            smartMirror.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }
        if (jsonNode.has("is_all_to_operate")) {
            smartMirror.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }
        if (jsonNode.has("sub_category")) {
            smartMirror.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }
        if (jsonNode.has("service_entity")) {
            smartMirror.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }
        if (jsonNode.has("description")) {
            smartMirror.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }
        if (jsonNode.has("timing")) {
            smartMirror.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }
        return smartMirror;
    }

    public static JsonNode write(SmartMirror smartMirror) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slot keys are added to the same object that holds the entity type's own output.
        // ObjectNode.set replaces an existing key, so a slot written below overwrites any
        // entity-type key with the same name. The cast throws ClassCastException if
        // writeEntityType returns a node that is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(smartMirror.entity_type);
        // A slot is written only when its isPresent() check passes, matching the presence checks in read.
        if (smartMirror.device.isPresent()) {
            // smartMirror has the raw type, so its fields lose their generic Slot typing. The Slot
            // cast is what lets writeSlot accept what get() returns.
            node.set("device", IntentUtils.writeSlot((Slot) smartMirror.device.get()));
        }
        if (smartMirror.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) smartMirror.room.get()));
        }
        if (smartMirror.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) smartMirror.is_all_to_operate.get()));
        }
        if (smartMirror.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) smartMirror.sub_category.get()));
        }
        if (smartMirror.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) smartMirror.service_entity.get()));
        }
        if (smartMirror.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) smartMirror.description.get()));
        }
        if (smartMirror.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) smartMirror.timing.get()));
        }
        return node;
    }

    /**
     * Returns the stored entity type itself, the same reference as getEntityType. It is null for
     * an instance built without arguments that never had setEntityType called.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Each slot setter replaces whatever the slot held. For example,
     * setDescription(a).setDescription(b) leaves b. No method in this class puts a set slot back
     * to Optional.EMPTY.
     */
    public SmartMirror setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public SmartMirror setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * Stores the value as given, without the Optional wrapping the other setters use.
     */
    @Required
    public SmartMirror setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public SmartMirror setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public SmartMirror setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public SmartMirror setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public SmartMirror setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public SmartMirror setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * read uses this constructor. It sets all seven optional slots to Optional.EMPTY before
     * storing the entity type.
     */
    public SmartMirror(T t) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = t;
    }

    /**
     * Gives the same empty optional slots as the T constructor but leaves entity_type null.
     */
    public SmartMirror() {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }
}
