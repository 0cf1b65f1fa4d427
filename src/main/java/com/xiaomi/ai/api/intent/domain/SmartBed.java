/*
 * Models a smart-bed intent entity: a required entity type plus seven optional slots, converted to
 * and from Jackson JSON trees by the static read and write pair. read builds the entity type
 * through IntentUtils.readEntityType with the key "SmartBed", then copies only the slot keys found
 * in the node. write starts from the node IntentUtils.writeEntityType produces for that type and
 * adds back only the present slots, under the same keys read looks for. The nested mode,
 * legRestAngle, hardness, childLock and backrestAngle classes each pair a read with a write for
 * one entity type. The two enums supply the values the mode and hardness name slots hold.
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
 * 睡眠床
 */
public class SmartBed<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Bed modes held by the mode entity's name slot; each constant pairs a numeric id with the
     * exact string used in JSON. Reading is marked as Jackson's default for unknown enum values,
     * and it is also what find returns when nothing matches, so both paths settle on the same
     * constant.
     */
    public enum SmartBedMode {
        @JsonEnumDefaultValue Reading(1, "Reading"),
        Tv(2, "Tv"),
        ZeroGravity(3, "ZeroGravity"),
        LieFlat(4, "LieFlat"),
        AntiSnoring(5, "AntiSnoring"),
        Idle(6, "Idle"),
        Smart(7, "Smart"),
        Yoga(8, "Yoga");

        /**
         * Numeric code exposed through getId; find and write use only name, never id.
         */
        private int id;
        /**
         * Exact, case-sensitive string that find compares against and write returns.
         */
        private String name;

        SmartBedMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and returns the first whose name equals the
         * argument. For example "Yoga" gives Yoga, while "yoga", unknown text or null match
         * nothing and yield Reading. The enum has eight constants, so the null branch of the
         * fallback is never reached.
         */
        public static SmartBedMode find(String name) {
            for (SmartBedMode e : values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }

            // No match: fall back to the first constant
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * Deserializing hook that delegates to find, so an unknown name becomes Reading instead of
         * raising an error.
         */
        public static SmartBedMode read(String name) {
            return find(name);
        }

        /**
         * Inverse of read: returns the JSON name, so write(read(s)) gives back s whenever s is a
         * known name; a null argument throws NullPointerException.
         */
        public static String write(SmartBedMode entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Firmness levels held by the hardness entity's name slot, built the same way as SmartBedMode:
     * Soft is both the Jackson default and the fallback of find.
     */
    public enum SmartBedHardness {
        @JsonEnumDefaultValue Soft(1, "Soft"),
        Medium(2, "Medium"),
        Hard(3, "Hard");

        private int id;
        private String name;

        SmartBedHardness(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same case-sensitive scan as SmartBedMode.find: "Hard" gives Hard, while "hard", unknown
         * text or null give Soft, since there are always constants to fall back on.
         */
        public static SmartBedHardness find(String name) {
            for (SmartBedHardness e : values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }

            // No match: fall back to the first constant
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * Delegates to find, so an unknown name becomes Soft rather than failing.
         */
        public static SmartBedHardness read(String name) {
            return find(name);
        }

        /**
         * Returns the name string read expects; a null argument throws NullPointerException.
         */
        public static String write(SmartBedHardness entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Builds a SmartBed from a slot node, resolving the entity type first from this class's key
     * and the caller's optional type key. Each slot is then set only if its key exists, so absent
     * keys stay Optional.EMPTY: a node with only "room" yields a present room and six empty slots.
     * The declared checked exceptions come from the IntentUtils calls and are passed on to the
     * caller.
     */
    public static SmartBed read(JsonNode slotNode, Optional<String> entityTypeKey)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SmartBed slot = new SmartBed(IntentUtils.readEntityType(slotNode, "SmartBed", entityTypeKey));
        if (slotNode.has("device")) {
            slot.setDevice(IntentUtils.readSlot(slotNode.get("device"), String.class));
        }
        if (slotNode.has("room")) {
            slot.setRoom(IntentUtils.readSlot(slotNode.get("room"), String.class));
        }
        if (slotNode.has("is_all_to_operate")) {
            // is_all_to_operate is the only Boolean slot here; timing below is parsed as
            // Miai.Datetime, and the other five slots are strings.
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
        if (slotNode.has("timing")) {
            slot.setTiming(IntentUtils.readSlot(slotNode.get("timing"), Miai.Datetime.class));
        }
        return slot;
    }

    /**
     * Works in the reverse direction from read: the entity type's own node becomes the root, and
     * each present slot is added under its key. Empty slots are left out rather than written as
     * null. The Slot casts are needed because the parameter is the raw SmartBed type, so its
     * Optional fields lose their type arguments and get() yields Object.
     */
    public static JsonNode write(SmartBed slot)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Relies on writeEntityType returning an ObjectNode; any other JsonNode would fail this
        // cast with ClassCastException.
        final ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(slot.entity_type);
        if (slot.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot) slot.device.get()));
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
        if (slot.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) slot.timing.get()));
        }
        return node;
    }

    @Required
    private T entity_type;

    /**
     * Every slot starts as Optional.EMPTY and becomes present only through its setter; write
     * checks isPresent to decide which keys to emit.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * Stores the entity type at construction, as read does with the type it resolves.
     */
    public SmartBed(T used_entity) {
        this.entity_type = used_entity;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public SmartBed() {
    }

    /**
     * Returns the stored entity type unchanged, which is null on an object built by the
     * no-argument constructor until setEntityType runs.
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
     * The slot setters wrap their argument in Optional.of and return this, which lets calls be
     * chained; read also goes through them.
     */
    public SmartBed setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public SmartBed setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the slot setters, stores the type directly rather than in an Optional, then returns
     * this for chaining.
     */
    @Required
    public SmartBed setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public SmartBed setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public SmartBed setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public SmartBed setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public SmartBed setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public SmartBed setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    // (模式名)
    public static class mode implements EntityType {
        // 模式选择
        private Optional<Slot<SmartBedMode>> name = Optional.EMPTY;

        /**
         * Reads the "name" slot as a SmartBedMode; a node without that key gives a mode whose name
         * stays empty.
         */
        public static mode read(JsonNode entityNode)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entity = new mode();
            if (entityNode.has("name")) {
                entity.setName(IntentUtils.readSlot(entityNode.get("name"), SmartBedMode.class));
            }
            return entity;
        }

        /**
         * Builds a fresh object and adds "name" only when it is present, so a mode with no name
         * serializes to {}.
         */
        public static ObjectNode write(mode entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                entityNode.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return entityNode;
        }

        public Optional<Slot<SmartBedMode>> getName() {
            return name;
        }

        public mode setName(Slot<SmartBedMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }

    }

    /**
     * Entity type with one optional Miai.Number slot under "value", read and written with the same
     * present-only rule as mode.
     */
    public static class legRestAngle implements EntityType {
        // 腿放角度(value)
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static legRestAngle read(JsonNode entityNode)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            legRestAngle entity = new legRestAngle();
            if (entityNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(entityNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static ObjectNode write(legRestAngle entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                entityNode.set("value", IntentUtils.writeSlot(entity.value.get()));
            }
            return entityNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public legRestAngle setValue(Slot<Miai.Number> slot) {
            this.value = Optional.of(slot);
            return this;
        }

    }

    /**
     * Entity type whose "name" slot holds a SmartBedHardness; its read and write work exactly like
     * mode's.
     */
    public static class hardness implements EntityType {
        // 硬度
        private Optional<Slot<SmartBedHardness>> name = Optional.EMPTY;

        public static hardness read(JsonNode entityNode)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            hardness entity = new hardness();
            if (entityNode.has("name")) {
                entity.setName(IntentUtils.readSlot(entityNode.get("name"), SmartBedHardness.class));
            }
            return entity;
        }

        public static ObjectNode write(hardness entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                entityNode.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return entityNode;
        }

        public Optional<Slot<SmartBedHardness>> getName() {
            return name;
        }

        public hardness setName(Slot<SmartBedHardness> slot) {
            this.name = Optional.of(slot);
            return this;
        }

    }

    /**
     * Entity type with no slots: read ignores its node and write always returns an empty object,
     * so the type itself is all it carries.
     */
    public static class childLock implements EntityType {

        public static childLock read(JsonNode entityNode) {
            childLock entity = new childLock();

            return entity;
        }

        public static ObjectNode write(childLock entity) {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();

            return entityNode;
        }

    }

    /**
     * Same shape as legRestAngle: one optional Miai.Number under "value", left out of the output
     * when empty.
     */
    public static class backrestAngle implements EntityType {
        // 放倒角度(value)
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static backrestAngle read(JsonNode entityNode)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            backrestAngle entity = new backrestAngle();
            if (entityNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(entityNode.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static ObjectNode write(backrestAngle entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                entityNode.set("value", IntentUtils.writeSlot(entity.value.get()));
            }
            return entityNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public backrestAngle setValue(Slot<Miai.Number> slot) {
            this.value = Optional.of(slot);
            return this;
        }

    }
}
