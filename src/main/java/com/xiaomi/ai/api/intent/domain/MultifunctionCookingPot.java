/*
 * Maps a multifunction cooking pot intent between Jackson JSON and typed slots. read resolves the
 * entity type through IntentUtils.readEntityType with the name "MultifunctionCookingPot" and the
 * optional code, then sets each slot whose key is present. write starts from the node produced by
 * IntentUtils.writeEntityType and adds only the slots that are present. leftTime is an empty
 * marker type, and heatLevel carries one optional number slot under the key "number".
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

public class MultifunctionCookingPot<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Holds no fields. read never inspects its input, and write always returns a fresh empty
     * object node.
     */
    public static class leftTime implements EntityType {
        public static MultifunctionCookingPot.leftTime read(JsonNode data) {
            return new MultifunctionCookingPot.leftTime();
        }

        public static ObjectNode write(MultifunctionCookingPot.leftTime entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class heatLevel implements EntityType {
        /**
         * Read from and written to the JSON key "number", and stays EMPTY when that key is absent.
         */
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * Only "number" is checked, so {"number": ...} sets the slot while {} or {"value": ...}
         * leaves it EMPTY. The declared reflection exceptions can arise only from readSlot.
         */
        public static MultifunctionCookingPot.heatLevel read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            MultifunctionCookingPot.heatLevel entity = new MultifunctionCookingPot.heatLevel();
            if (data.has("number")) {
                entity.setNumber(IntentUtils.<Miai.Number>readSlot(data.get("number"), Miai.Number.class));
            }

            return entity;
        }

        /**
         * Returns {} for an entity with no number, so writing the result of reading {} gives {}
         * again.
         */
        public static ObjectNode write(MultifunctionCookingPot.heatLevel entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.number.isPresent()) {
                node.set("number", IntentUtils.<Miai.Number>writeSlot((Slot) entity.number.get()));
            }

            return node;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        /**
         * Replaces any earlier slot and returns this so calls can be chained.
         */
        public MultifunctionCookingPot.heatLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }

    }

    /**
     * Every slot starts EMPTY, is filled only by read or its setter, and is written only when
     * present.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Filled by the one-argument constructor used in read. It is null after the no-arg constructor
     * until setEntityType runs.
     */
    @Required
    private T entity_type;

    public MultifunctionCookingPot() {
    }

    /**
     * Builds the entity with its type first, then tests each of the seven keys separately. Missing
     * keys leave their slots EMPTY, and keys not listed here are ignored. For example, {"device":
     * ...} yields an entity with only device present.
     */
    public static MultifunctionCookingPot read(JsonNode data, Optional<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MultifunctionCookingPot entity = new MultifunctionCookingPot(IntentUtils.readEntityType(data, "MultifunctionCookingPot", code));
        if (data.has("device")) {
            entity.setDevice(IntentUtils.<String>readSlot(data.get("device"), String.class));
        }

        if (data.has("room")) {
            entity.setRoom(IntentUtils.<String>readSlot(data.get("room"), String.class));
        }

        if (data.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.<Boolean>readSlot(data.get("is_all_to_operate"), Boolean.class));
        }

        if (data.has("sub_category")) {
            entity.setSubCategory(IntentUtils.<String>readSlot(data.get("sub_category"), String.class));
        }

        if (data.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.<String>readSlot(data.get("service_entity"), String.class));
        }

        if (data.has("description")) {
            entity.setDescription(IntentUtils.<String>readSlot(data.get("description"), String.class));
        }

        if (data.has("timing")) {
            entity.setTiming(IntentUtils.<Miai.Datetime>readSlot(data.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * Casts the node from writeEntityType to ObjectNode so slot keys can be added, and a
     * non-object node would throw ClassCastException. Present slots are then appended in the fixed
     * order device, room, is_all_to_operate, sub_category, service_entity, description, timing.
     */
    public static JsonNode write(MultifunctionCookingPot entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            node.set("device", IntentUtils.<String>writeSlot((Slot) entity.device.get()));
        }

        if (entity.room.isPresent()) {
            node.set("room", IntentUtils.<String>writeSlot((Slot) entity.room.get()));
        }

        if (entity.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.<Boolean>writeSlot((Slot) entity.is_all_to_operate.get()));
        }

        if (entity.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.<String>writeSlot((Slot) entity.sub_category.get()));
        }

        if (entity.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.<String>writeSlot((Slot) entity.service_entity.get()));
        }

        if (entity.description.isPresent()) {
            node.set("description", IntentUtils.<String>writeSlot((Slot) entity.description.get()));
        }

        if (entity.timing.isPresent()) {
            node.set("timing", IntentUtils.<Miai.Datetime>writeSlot((Slot) entity.timing.get()));
        }

        return node;
    }

    public MultifunctionCookingPot(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public MultifunctionCookingPot setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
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
     * The setters overwrite the previous slot and return this; only the last value set for a field
     * survives.
     */
    public MultifunctionCookingPot setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public MultifunctionCookingPot setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public MultifunctionCookingPot setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MultifunctionCookingPot setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MultifunctionCookingPot setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MultifunctionCookingPot setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MultifunctionCookingPot setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

}
