/*
 * Models a ceiling-fan intent entity: a required entity type of type T plus seven optional slots,
 * moved to and from Jackson JSON by the static read and write. read builds the instance from the
 * entity type first, then fills slots through the chaining setters. write starts from the
 * entity-type node and appends each slot that is present. The nested classes implement EntityType,
 * so they can serve as T. Three of them carry no data and round-trip as empty objects, while
 * fanLevel carries an optional number and an optional CeilingFanFanLevel name.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * CeilingFan Intention Entity
 */
public class CeilingFan<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every optional slot starts EMPTY. read sets only the keys present in the node and write
     * emits only the present slots, so a missing key stays missing after a round trip.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * Set by read through the one-argument constructor. write hands it to writeEntityType, whose
     * node becomes the base of the output.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and every slot EMPTY. Call setEntityType before write, which passes
     * entity_type to writeEntityType as it is.
     */
    public CeilingFan() {
    }

    public CeilingFan(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is read first, under the name "CeilingFan" and the given format. Each
     * optional slot is then read only when node.has reports its key, so absent keys leave the
     * field EMPTY.
     */
    public static CeilingFan read(JsonNode node, Optional<String> format)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The constructor infers T from what readEntityType returns, but read's own return type is
        // raw, so callers get no compile-time T.
        CeilingFan obj = new CeilingFan<>(IntentUtils.readEntityType(node, "CeilingFan", format));

        if (node.has("device"))
            obj.setDevice(IntentUtils.readSlot(node.get("device"), String.class));

        if (node.has("room"))
            obj.setRoom(IntentUtils.readSlot(node.get("room"), String.class));

        if (node.has("is_all_to_operate"))
            obj.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));

        if (node.has("sub_category"))
            obj.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));

        if (node.has("service_entity"))
            obj.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));

        if (node.has("description"))
            obj.setDescription(IntentUtils.readSlot(node.get("description"), String.class));

        if (node.has("timing"))
            obj.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));

        return obj;
    }

    public static JsonNode write(CeilingFan entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node returned by writeEntityType, next to whatever that writer
        // put there. The cast needs that node to be an ObjectNode, or it throws
        // ClassCastException.
        final ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Keys are set in field order, device first and timing last, after any keys
        // writeEntityType added. ObjectNode keeps insertion order, so the output follows this
        // order. Setting a key the entity-type node already holds replaces its value.
        if (entity.device.isPresent())
            jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));

        if (entity.room.isPresent())
            jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));

        if (entity.is_all_to_operate.isPresent())
            jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));

        if (entity.sub_category.isPresent())
            jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));

        if (entity.service_entity.isPresent())
            jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));

        if (entity.description.isPresent())
            jsonObjectNode.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));

        if (entity.timing.isPresent())
            jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));

        return jsonObjectNode;
    }

    /**
     * Getters return the Optional wrapper, not the slot. A slot that was never read or set is
     * EMPTY, so check isPresent before get.
     */
    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    /**
     * (required) entity type "CeilingFan".
     */
    @Required
    public T getEntityType() {
        // Null when the no-arg constructor was used and setEntityType has not run.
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

    public CeilingFan setDescription(Slot<String> description) {
        // Setters always wrap their argument in Optional.of, which maps null to EMPTY, so
        // passing null clears a slot.
        this.description = Optional.of(description);
        return this;
    }

    public CeilingFan setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * (required) entity type "CeilingFan".
     */
    @Required
    public CeilingFan setEntityType(T entityType) {
        // Replaces the type that was read or constructed earlier. write emits whatever is held
        // here at the time it runs.
        this.entity_type = entityType;
        return this;
    }

    public CeilingFan setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public CeilingFan setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public CeilingFan setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public CeilingFan setSubCategory(Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public CeilingFan setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Returns the same field as getEntityType, so the entity's value is its type instance.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Has no state. read ignores the node and write ignores obj, so any instance writes as {} and
     * reads back as a new instance.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode node) {
            return new __switch();
        }

        public static ObjectNode write(__switch obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Each constant pairs an id with a display text. read and write convert through the text, not
     * the constant's Enum.name().
     */
    public enum CeilingFanFanLevel {

        /**
         * Marks Auto as Jackson's fallback for unknown values when the
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled.
         */
        @JsonEnumDefaultValue
        Auto(0, "Auto\uff08value=0\uff09"), Low(1, "Low"), Medium(2, "Medium"),
        High(3, "High"), Quiet(4, "Quiet"), Turbo(5, "Turbo");
        /**
         * id runs from 0 to 5 in declaration order, the same as each constant's ordinal.
         */
        private int id;
        /**
         * This is the display text. getName returns it, and find matches against it. It is
         * separate from Enum.name().
         */
        private String name;

        CeilingFanFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order, and the first constant whose name field equals value wins.
         * find("High") returns High. find("Fast") and find(null) match nothing, because
         * equals(null) is false, so they fall through to the fallback below.
         */
        public static CeilingFanFanLevel find(String value) {
            for (CeilingFanFanLevel candidate : CeilingFanFanLevel.values()) {
                if (candidate.name.equals(value)) {
                    return candidate;
                }
            }

            // The enum declares six constants, so this returns Auto, the first one declared.
            if (CeilingFanFanLevel.values().length > 0) {
                return CeilingFanFanLevel.values()[0];
            }

            return null;
        }

        public static CeilingFanFanLevel read(String value) {
            return find(value);
        }

        /**
         * Emits the display text. read(write(x)) returns x for every constant, because the six
         * texts are distinct. obj must be non-null.
         */
        public static String write(CeilingFanFanLevel obj) {
            return obj.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class horizontalSwing implements EntityType {

        public static horizontalSwing read(JsonNode node) {
            return new horizontalSwing();
        }

        public static ObjectNode write(horizontalSwing obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class verticalSwing implements EntityType {

        public static verticalSwing read(JsonNode node) {
            return new verticalSwing();
        }

        public static ObjectNode write(verticalSwing obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Carries a fan level as an optional number slot, an optional CeilingFanFanLevel slot, or
     * both. It is the only nested type here with state to round-trip.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;
        private Optional<Slot<CeilingFanFanLevel>> name = Optional.EMPTY;

        public fanLevel() {
        }

        /**
         * Each slot is read only when its key is present. An empty node gives a fanLevel with both
         * slots EMPTY.
         */
        public static fanLevel read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel obj = new fanLevel();

            if (node.has("number"))
                obj.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));

            if (node.has("name"))
                obj.setName(IntentUtils.readSlot(node.get("name"), CeilingFanFanLevel.class));

            return obj;
        }

        /**
         * Writes number, then name, each only when present. With both EMPTY the result is {}.
         */
        public static ObjectNode write(fanLevel obj)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.number.isPresent())
                node.set("number", IntentUtils.writeSlot(obj.number.get()));

            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));

            return node;
        }

        public Optional<Slot<CeilingFanFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * Returns this so calls can chain, as the outer setters do.
         */
        public fanLevel setName(Slot<CeilingFanFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }
}
