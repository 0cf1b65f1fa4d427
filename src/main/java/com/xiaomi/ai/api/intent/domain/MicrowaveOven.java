/*
 * Models a microwave-oven intent as an entity type plus seven optional slots, and converts it to
 * and from Jackson JSON. read gets the entity type first and passes it to the constructor. It then
 * calls one fluent setter for each slot key found in the input. write starts from the node built
 * for entity_type and adds one field for each present slot, using the same key strings read looks
 * up, so a written node read back carries the same slots. The nested leftTime and childLock types
 * hold no data and serialize to empty objects.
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
 * 微波炉
 **/
public class MicrowaveOven<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set only by the one-argument constructor or setEntityType. After the no-argument constructor
     * it stays null, and entityValue, getEntityType and write then hand back or pass on that null.
     */
    @Required
    private T entity_type;
    /**
     * Every optional slot starts as Optional.EMPTY. Only its setter replaces it, by wrapping the argument
     * with Optional.of. write emits a slot only when isPresent() is true on it.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * timing is the one slot holding a Miai.Datetime rather than a String or Boolean, so read asks
     * readSlot for Miai.Datetime.class under the key "timing".
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public MicrowaveOven() {
    }

    public MicrowaveOven(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the stored entity_type as is, unlike the slot-less entities in this package, which
     * build a new general on each call.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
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
     * Each setter wraps its argument and returns this as the raw MicrowaveOven type. A chain such
     * as new MicrowaveOven<X>(t).setRoom(r).setDevice(d) therefore ends in a raw type and loses
     * the type argument.
     */
    public MicrowaveOven setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public MicrowaveOven setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public MicrowaveOven setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MicrowaveOven setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MicrowaveOven setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MicrowaveOven setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MicrowaveOven setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MicrowaveOven setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * The string "MicrowaveOven" goes to readEntityType together with subType to pick the entity
     * type. Each optional slot is set only when data.has reports its key; an absent key keeps the
     * initial Optional.EMPTY.
     */
    public static MicrowaveOven read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved before any slot, so each setter below runs on an object
        // whose entity_type is already in place.
        MicrowaveOven entity =  new MicrowaveOven(IntentUtils.readEntityType(data, "MicrowaveOven", subType));
        if (data.has("device")) {
            // readSlot gets the value node under the key and the Java class of the slot's value.
            // The same pattern repeats for each key below; only the class changes, Boolean for
            // is_all_to_operate and Miai.Datetime for timing.
            entity.setDevice(IntentUtils.readSlot(data.get("device"), String.class));
        }
        if (data.has("room")) {
            entity.setRoom(IntentUtils.readSlot(data.get("room"), String.class));
        }
        if (data.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(data.get("is_all_to_operate"), Boolean.class));
        }
        if (data.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(data.get("sub_category"), String.class));
        }
        if (data.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(data.get("service_entity"), String.class));
        }
        if (data.has("description")) {
            entity.setDescription(IntentUtils.readSlot(data.get("description"), String.class));
        }
        if (data.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(data.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * Slots are added in a fixed order: device, room, is_all_to_operate, sub_category,
     * service_entity, description, timing.
     */
    public static JsonNode write(MicrowaveOven entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast lets slots be added through set, which is called on ObjectNode.
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The raw Slot cast drops the type argument, so any slot can go to writeSlot; the
            // result is stored under the same key read checks with data.has.
            data.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            data.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            data.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            data.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            data.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            data.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            data.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        // A slot that was never set is absent from the output rather than written as null.
        return data;
    }

    /**
     * 微波炉信息查询
     **/
    public static class leftTime implements EntityType {

        public leftTime() {
        }

        /**
         * Ignores data, since leftTime has no fields to fill; any input yields a new empty
         * instance.
         */
        public static leftTime read(JsonNode data) {
            leftTime entity = new leftTime();
            return entity;
        }

        /**
         * Returns a fresh object from objectMapper.createObjectNode() with nothing added.
         */
        public static ObjectNode write(leftTime entity) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }
    }

    /**
     * 微波炉童锁
     **/
    public static class childLock implements EntityType {

        public childLock() {
        }

        /**
         * Like leftTime, ignores data and returns a new empty instance.
         */
        public static childLock read(JsonNode data) {
            childLock entity = new childLock();
            return entity;
        }

        /**
         * Ignores entity and returns an empty ObjectNode; a written and re-read childLock loses
         * nothing, because it holds nothing.
         */
        public static ObjectNode write(childLock entity) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }
    }
}
