/*
 * Converts an intent entity between Jackson JSON and Java fields. It has a required entity type
 * and seven optional slots (device, room, is_all_to_operate, sub_category, service_entity,
 * description, timing), each stored under a JSON key of the same name. The static read builds the
 * instance from IntentUtils.readEntityType and then copies each slot whose key is present. The
 * static write starts from the entity-type node and adds each present slot. The nested entity
 * types are mode, which carries an optional DryerMode value slot, and leftTime, childLock and
 * __switch, which carry nothing. DryerMode maps names to numbered modes and falls back to its
 * first constant for unknown names.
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

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Dryer<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Defaults to Optional.EMPTY, so getters never return null, whether the entity was read
     * without the key or never had the setter called.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * This entity type has one optional value slot, read as DryerMode. A node without "value"
     * yields a mode whose getValue() is empty, and write then returns an empty object.
     */
    public static class mode implements EntityType {
        public static mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode entity = new mode();
            if (jsonNode.has("value")) {
                entity.setValue(IntentUtils.readSlot(jsonNode.get("value"), DryerMode.class));
            }
            return entity;
        }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                objectNode.set("value", IntentUtils.writeSlot(entity.value.get()));
            }
            return objectNode;
        }

        private Optional<Slot<DryerMode>> value = (Optional<Slot<DryerMode>>) Optional.EMPTY;

        public mode() {
        }

        public Optional<Slot<DryerMode>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<DryerMode> slot) {
            this.value = Optional.of(slot);
            return this;
        }
    }

    /**
     * leftTime, childLock and __switch share one shape: read ignores its node, and write returns a
     * new, empty object node.
     */
    public static class leftTime implements EntityType {
        public static leftTime read(JsonNode jsonNode) {
            return new leftTime();
        }

        public static ObjectNode write(leftTime entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class childLock implements EntityType {
        public static childLock read(JsonNode jsonNode) {
            return new childLock();
        }

        public static ObjectNode write(childLock entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class __switch implements EntityType {
        public static __switch read(JsonNode jsonNode) {
            return new __switch();
        }

        public static ObjectNode write(__switch entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public Dryer() {
    }

    /**
     * Builds the entity from its type, then sets each slot only if its key is in jsonNode. Absent
     * keys keep Optional.EMPTY, and unlisted keys are ignored. The value classes differ:
     * is_all_to_operate is Boolean, timing is Miai.Datetime, and the other five are String.
     */
    public static Dryer read(JsonNode jsonNode, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Dryer entity = new Dryer(IntentUtils.readEntityType(jsonNode, "Dryer", entityTypeName));
        if (jsonNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        if (jsonNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }

        if (jsonNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }

        if (jsonNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }

        if (jsonNode.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    public static JsonNode write(Dryer entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity-type node becomes the output, so slot keys sit beside the type's own fields.
        // The cast throws ClassCastException if writeEntityType returns a non-object node.
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // Because entity is a raw Dryer, field type arguments are erased and get() returns
            // Object. The (Slot) cast restores the type writeSlot takes.
            objectNode.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }

        if (entity.room.isPresent()) {
            objectNode.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }

        if (entity.is_all_to_operate.isPresent()) {
            objectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }

        if (entity.sub_category.isPresent()) {
            objectNode.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }

        if (entity.service_entity.isPresent()) {
            objectNode.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }

        if (entity.description.isPresent()) {
            objectNode.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }

        if (entity.timing.isPresent()) {
            objectNode.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }

        return objectNode;
    }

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

    public Dryer setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Dryer setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public Dryer setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Dryer setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Dryer setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Dryer setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Dryer setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Dryer setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Sets only the entity type, so every optional slot stays at Optional.EMPTY.
     */
    public Dryer(T entityType) {
        this.entity_type = entityType;
    }

    public static enum DryerMode {
        //first value starts from 1
        @JsonEnumDefaultValue
        DailyDry(1, "DailyDry"), QuickDry(2, "QuickDry"),
        HeavyDry(3, "HeavyDry"), DownCoat(4, "DownCoat"),
        UserDefine(5, "UserDefine"), Cotton(6, "Cotton"),
        Synthetic(7, "Synthetic"), Shirt(8, "Shirt"),
        Wool(9, "Wool"), BabyCare(10, "BabyCare"),
        Silk(11, "Silk"), Jacket(12, "Jacket"),
        Underwear(13, "Underwear"), Degerming(14, "Degerming"),
        ColdAir(15, "ColdAir"), Timing(16, "Timing"),
        Towel(17, "Towel"), Jeans(18, "Jeans"),
        Bedding(19, "Bedding"), SmallClothes(20, "SmallClothes"),
        /**
         * Heat is the last constant, with id 21. Ids rise by one per constant from DailyDry's 1,
         * so each id equals ordinal() + 1; Wool, for example, has ordinal 8 and id 9.
         */
        Heat(21, "Heat");

        /**
         * This id comes from the constructor. It is exposed by getId but never consulted by find
         * or read.
         */
        private int id;
        private String name;

        DryerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Scans values() in order and compares the stored name with equals, so the match is
         * case-sensitive. find("Wool") returns Wool (id 9), while find("wool") or find(null)
         * matches nothing and returns values()[0], which is DailyDry. With 21 constants, the null
         * branch of the fallback is never taken.
         */
        public static DryerMode find(String name) {
            for (DryerMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // unknown names fall back to the first mode
            return values().length > 0 ? values()[0]:null;
        }

        /**
         * Uses the same lookup as find, so read returns DailyDry for any unrecognised name instead
         * of failing.
         */
        public static DryerMode read(String name) {
            return find(name);
        }

        /**
         * Returns getName(). Because all names are distinct, read(write(v)) gives back v for every
         * constant. A null value throws NullPointerException.
         */
        public static String write(DryerMode value) {
            return value.getName();
        }
    }
}
