/*
 * Models a pet feeder intent as seven optional slots plus a required entity type T, with static
 * read and write mapping it to and from a Jackson JSON object. read takes the entity type from
 * IntentUtils.readEntityType, then sets each slot whose key appears in the node. write builds on
 * the node from IntentUtils.writeEntityType and adds only the present slots, under the same keys.
 * Slots start as Optional.EMPTY, and setters return this for chaining. The nested petFoodOut type
 * carries one required numeric value slot, and __switch carries none.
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
 * The slot set and JSON keys match PetDrinkingFountain. Only the name passed to readEntityType and
 * the nested entity types differ.
 */
public class PetFeeder<T extends EntityType> extends IntentionEntity<T, general> {


    /**
     * Each slot below stays Optional.EMPTY until its setter runs. read sets it only when the node
     * has the key, and write emits it only when present.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * entity_type has no default. It is null after the no-argument constructor until setEntityType
     * or the one-argument constructor assigns it.
     */
    @Required
    private T entity_type;

    /**
     * Optional slots share Optional.EMPTY so getters never return null and write can rely on
     * isPresent.
     */
    public PetFeeder() {
        // The raw local lets the single EMPTY value be assigned to slot fields whose Slot type
        // arguments differ.
        Optional empty = Optional.EMPTY;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public PetFeeder setDevice(Slot<String> device) {
        // Each setter wraps its argument with Optional.of and overwrites the previous value, so
        // after a second call only the last slot is kept.
        this.device = Optional.of(device);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public PetFeeder setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public PetFeeder setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public PetFeeder setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public PetFeeder setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public PetFeeder setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PetFeeder setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public PetFeeder(T entity_type) {
        // Calling this() first puts every slot at EMPTY before the entity type is stored.
        this();
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public PetFeeder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        // Returns the same object that getEntityType returns and that write passes to
        // writeEntityType.
        return entity_type;
    }

    public static PetFeeder read(JsonNode node, Optional<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PetFeeder result = new PetFeeder(
                IntentUtils.readEntityType(node, "PetFeeder", intentType));
        // has is true even for a key holding JSON null, so such a value is still passed to
        // readSlot. Only an absent key leaves the slot EMPTY.
        if (node.has("device")) {
            result.setDevice(IntentUtils.readSlot(node.get("device"),
                    String.class));
        }
        if (node.has("room")) {
            result.setRoom(IntentUtils.readSlot(node.get("room"),
                    String.class));
        }
        if (node.has("is_all_to_operate")) {
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"),
                    Boolean.class));
        }
        if (node.has("sub_category")) {
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"),
                    String.class));
        }
        if (node.has("service_entity")) {
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"),
                    String.class));
        }
        if (node.has("description")) {
            result.setDescription(IntentUtils.readSlot(node.get("description"),
                    String.class));
        }
        if (node.has("timing")) {
            result.setTiming(IntentUtils.readSlot(node.get("timing"),
                    Miai.Datetime.class));
        }
        return result;
    }

    /**
     * Slots are added onto the node returned for the entity type, not a new one. The cast assumes
     * that node is an ObjectNode. EMPTY slots are skipped, and the keys mirror read.
     */
    public static JsonNode write(PetFeeder entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Entity-type fields are written first. ObjectNode.set replaces existing keys, so a slot
        // with the same name overwrites them.
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(entity.getEntityType());
        if (entity.getDevice().isPresent()) {
            // The raw PetFeeder parameter makes get() return Object, and the cast gives writeSlot
            // a typed Slot.
            result.set("device", IntentUtils.writeSlot((Slot<String>) entity.getDevice().get()));
        }
        if (entity.getRoom().isPresent()) {
            result.set("room", IntentUtils.writeSlot((Slot<String>) entity.getRoom().get()));
        }
        if (entity.getIsAllToOperate().isPresent()) {
            result.set("is_all_to_operate", IntentUtils.writeSlot((Slot<Boolean>) entity.getIsAllToOperate().get()));
        }
        if (entity.getSubCategory().isPresent()) {
            result.set("sub_category", IntentUtils.writeSlot((Slot<String>) entity.getSubCategory().get()));
        }
        if (entity.getServiceEntity().isPresent()) {
            result.set("service_entity", IntentUtils.writeSlot((Slot<String>) entity.getServiceEntity().get()));
        }
        if (entity.getDescription().isPresent()) {
            result.set("description", IntentUtils.writeSlot((Slot<String>) entity.getDescription().get()));
        }
        if (entity.getTiming().isPresent()) {
            result.set("timing", IntentUtils.writeSlot((Slot<Miai.Datetime>) entity.getTiming().get()));
        }
        return result;
    }

    /**
     * value has no EMPTY default. It is null after the no-argument constructor until setValue or
     * read fills it.
     */
    public static class petFoodOut implements EntityType {

        @Required
        private Slot<Miai.Number> value;

        public petFoodOut() {
        }

        @Required
        public Slot<Miai.Number> getValue() {
            return value;
        }

        @Required
        public petFoodOut setValue(Slot<Miai.Number> value) {
            this.value = value;
            return this;
        }

        public petFoodOut(Slot<Miai.Number> value) {
            // This constructor does not call this(), but the no-argument constructor does no
            // setup, so nothing is skipped.
            this.value = value;
        }

        /**
         * value is read without a presence guard, unlike the optional slots. Whatever node.get
         * returns for a missing key goes straight to readSlot.
         */
        public static petFoodOut read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            petFoodOut result = new petFoodOut();
            // Miai.Number is the value type handed to readSlot, so the slot carries a number
            // rather than a string.
            result.setValue(IntentUtils.readSlot(node.get("value"),
                    Miai.Number.class));
            return result;
        }

        public static ObjectNode write(petFoodOut entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // write calls getValue with no presence check, so it expects value to have been set,
            // as read does.
            result.set("value", IntentUtils.writeSlot((Slot<Miai.Number>) entity.getValue()));
            return result;
        }
    }

    /**
     * __switch is stateless. read ignores the node, and write returns a new empty object on each
     * call.
     */
    public static class __switch implements EntityType {

        public __switch() {
        }

        public static __switch read(JsonNode node) {
            return new __switch();
        }

        public static ObjectNode write(__switch entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
