/*
 * Holds the slots of a moxibustion intent and converts them to and from Jackson JSON. read
 * resolves the entity type through IntentUtils.readEntityType and then fills each optional slot
 * whose key appears in the input. write starts from the node returned by
 * IntentUtils.writeEntityType and adds a key only for the slots that are present. The nested
 * leftTime, targetTime, temperature and __switch classes implement EntityType, each with its own
 * read and write pair. targetTime and temperature carry one optional number slot under "value",
 * while leftTime and __switch carry nothing.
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

public class Moxibustion<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Carries no data. read ignores its input entirely and write returns a new empty ObjectNode,
     * so there is no state to lose or restore.
     */
    public static class leftTime implements EntityType {
        public static Moxibustion.leftTime read(JsonNode data) {
            return new Moxibustion.leftTime();
        }

        public static ObjectNode write(Moxibustion.leftTime entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class targetTime implements EntityType {
        /**
         * Stays EMPTY until read finds a "value" key or setValue is called, and write omits the
         * key while it stays EMPTY.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * A missing "value" key leaves the slot EMPTY rather than failing, so {} reads as an
         * entity with no value. The reflection exceptions declared here can only come from the
         * IntentUtils.readSlot call.
         */
        public static Moxibustion.targetTime read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Moxibustion.targetTime entity = new Moxibustion.targetTime();
            if (data.has("value")) {
                entity.setValue(IntentUtils.<Miai.Number>readSlot(data.get("value"), Miai.Number.class));
            }

            return entity;
        }

        public static ObjectNode write(Moxibustion.targetTime entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                // The raw Slot cast drops the generic parameter before the slot goes to writeSlot.
                // The isPresent check above guarantees that get sees a present value.
                node.set("value", IntentUtils.<Miai.Number>writeSlot((Slot) entity.value.get()));
            }

            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Replaces any earlier slot and returns this for chaining. Optional.of maps null to EMPTY,
         * so passing null clears the field.
         */
        public Moxibustion.targetTime setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    public static class temperature implements EntityType {
        /**
         * Same shape as targetTime: a single optional number slot read from and written under
         * "value".
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * For example, {} gives an entity whose getValue() is EMPTY, and write then turns that
         * entity back into {}.
         */
        public static Moxibustion.temperature read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Moxibustion.temperature entity = new Moxibustion.temperature();
            if (data.has("value")) {
                entity.setValue(IntentUtils.<Miai.Number>readSlot(data.get("value"), Miai.Number.class));
            }

            return entity;
        }

        public static ObjectNode write(Moxibustion.temperature entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                node.set("value", IntentUtils.<Miai.Number>writeSlot((Slot) entity.value.get()));
            }

            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Overwrites any previous slot and returns this, so calls can be chained, including after
         * read.
         */
        public Moxibustion.temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Like leftTime, a marker type with no fields. Its read and write never look at or produce any
     * slot data.
     */
    public static class __switch implements EntityType {
        public static Moxibustion.__switch read(JsonNode data) {
            return new Moxibustion.__switch();
        }

        public static ObjectNode write(Moxibustion.__switch entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Each slot below stays EMPTY unless read finds its key or its setter is called. write emits
     * only the present slots, so an absent key and a never-set field look the same in JSON.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Set by the one-argument constructor that read uses. The no-arg constructor leaves it null
     * until setEntityType is called.
     */
    @Required
    private T entity_type;

    public Moxibustion() {
    }

    /**
     * Resolves the entity type first from the whole node, the name "Moxibustion" and the optional
     * code. It then checks each of the seven slot keys independently, so input key order does not
     * matter and unlisted keys are ignored. For example, {"room": ..., "timing": ...} sets room
     * and timing and leaves the other five slots EMPTY.
     */
    public static Moxibustion read(JsonNode data, Optional<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Moxibustion entity = new Moxibustion(IntentUtils.readEntityType(data, "Moxibustion", code));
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
     * The cast lets slot keys be added to the node from writeEntityType, and a non-object result
     * would throw ClassCastException. Keys are appended in a fixed order, device through timing,
     * after whatever writeEntityType already placed in the node.
     */
    public static JsonNode write(Moxibustion entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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

    /**
     * Used by read, so the parsed entity type is in place before any slot setter runs.
     */
    public Moxibustion(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Moxibustion setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Returns the same field as getEntityType; this is the IntentionEntity hook for reaching the
     * entity type.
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
     * Each setter replaces the stored slot and returns this for chaining, so setting a field twice
     * keeps only the last slot.
     */
    public Moxibustion setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Moxibustion setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public Moxibustion setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Moxibustion setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Moxibustion setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Moxibustion setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Moxibustion setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

}
