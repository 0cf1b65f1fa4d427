/*
 * Carries a generic entity type and seven optional slots: five strings, one boolean and one
 * Miai.Datetime. read takes the entity type from IntentUtils.readEntityType under the fixed name
 * "Flowerpot" and passes it through the one-argument constructor, then fills in the slots. The
 * nested watering class is an EntityType that holds no data of its own.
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
 * Entity with a required entity type and seven optional slots. Each optional key is read only
 * under its has() guard and written only under its isPresent check, with the same key strings in both
 * directions.
 */
public class Flowerpot<T extends EntityType> extends IntentionEntity<T, general>{

    /**
     * This is returned as-is by entityValue and serialized first in write. The no-argument
     * constructor leaves it null.
     */
    @Required
    private T entity_type;

    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    /**
     * The only Boolean slot, read with Boolean.class. The other non-timing slots are all read as
     * String.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    public Flowerpot() {
    }

    public static Flowerpot read(JsonNode jsonNode, Optional<String> prefix) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The constructor stores the entity type before any slot is read, so the later setters
        // only add slots to an instance whose entity type is already fixed.
        Flowerpot flowerpot = new Flowerpot(IntentUtils.readEntityType(jsonNode, "Flowerpot", prefix));
        // A node holding only "room" yields a Flowerpot whose getRoom is present while the other
        // six optional getters stay empty.
        if (jsonNode.has("device")) flowerpot.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        if (jsonNode.has("room")) flowerpot.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        if (jsonNode.has("is_all_to_operate")) flowerpot.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        if (jsonNode.has("sub_category")) flowerpot.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        if (jsonNode.has("service_entity")) flowerpot.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        if (jsonNode.has("description")) flowerpot.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        if (jsonNode.has("timing")) flowerpot.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        return flowerpot;
    }

    public static JsonNode write(Flowerpot value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node written for the entity type, so entity-type keys and slot
        // keys share one object. The cast needs writeEntityType to return an ObjectNode.
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) objectNode.set("device", IntentUtils.writeSlot((Slot) value.device.get()));
        if (value.room.isPresent()) objectNode.set("room", IntentUtils.writeSlot((Slot) value.room.get()));
        if (value.is_all_to_operate.isPresent()) objectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()));
        if (value.sub_category.isPresent()) objectNode.set("sub_category", IntentUtils.writeSlot((Slot) value.sub_category.get()));
        if (value.service_entity.isPresent()) objectNode.set("service_entity", IntentUtils.writeSlot((Slot) value.service_entity.get()));
        if (value.description.isPresent()) objectNode.set("description", IntentUtils.writeSlot((Slot) value.description.get()));
        if (value.timing.isPresent()) objectNode.set("timing", IntentUtils.writeSlot((Slot) value.timing.get()));
        return objectNode;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Replaces the value used by both entityValue and write, and returns this for chaining.
     */
    @Required
    public Flowerpot setEntityType(T arg) {
        this.entity_type = arg;
        return this;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public Flowerpot setDevice(Slot<String> arg) {
        // Each optional setter wraps its argument with Optional.of and returns this, so calls
        // chain, e.g. setRoom(r).setDevice(d). Calling the same setter twice keeps only the last
        // slot.
        this.device = Optional.of(arg);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Flowerpot setRoom(Slot<String> arg) {
        this.room = Optional.of(arg);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Flowerpot setIsAllToOperate(Slot<Boolean> arg) {
        this.is_all_to_operate = Optional.of(arg);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Flowerpot setSubCategory(Slot<String> arg) {
        this.sub_category = Optional.of(arg);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Flowerpot setServiceEntity(Slot<String> arg) {
        this.service_entity = Optional.of(arg);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Flowerpot setDescription(Slot<String> arg) {
        this.description = Optional.of(arg);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Flowerpot setTiming(Slot<Miai.Datetime> arg) {
        this.timing = Optional.of(arg);
        return this;
    }

    /**
     * Returns the stored entity type, not a new general, so the result is null after the
     * no-argument constructor.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * All seven optional slots keep their initial Optional.EMPTY; only the entity type is set.
     */
    public Flowerpot(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Entity type with no fields: read ignores its node and returns a new instance, and write
     * returns a fresh empty object node.
     */
    public static class watering implements EntityType {

        public static watering read(JsonNode jsonNode) {
            watering watering = new watering();
            return watering;
        }

        public static ObjectNode write(watering value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }

        public watering(){}

    }

}
