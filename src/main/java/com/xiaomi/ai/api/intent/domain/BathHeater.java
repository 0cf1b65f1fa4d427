/*
 * Holds an intent entity made of a required entity type T and seven optional slots, and converts
 * it to and from Jackson trees with static read and write. read gets the entity type from
 * IntentUtils.readEntityType, then fills each slot whose key appears in the node. write starts
 * from the node IntentUtils.writeEntityType returns and appends each present slot in that same key
 * order. The nested entity-type classes each carry their own static read/write pair, and the two
 * nested enums convert between constants and the strings carried in slot values.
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

public class BathHeater<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every optional slot starts as Optional.EMPTY in both constructors; read replaces one only
     * when its JSON key is present, and write emits one only when isPresent() holds.
     */
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;
    /**
     * Not set by the no-arg constructor, so it stays null until setEntityType or the one-argument
     * constructor supplies it; read passes in whatever readEntityType returns.
     */
    @Required
    private T entity_type;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    /**
     * Parsed as Miai.Datetime rather than a string; it is the last key that both read and write
     * handle.
     */
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Entity type with no slots of its own: read ignores the node, so any keys in it are dropped,
     * and write returns a new empty object node on each call.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode __objectNode) {
            return new __switch();
        }

        public static ObjectNode write(__switch __switch) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public enum BathHeaterFanLevel {
        /**
         * Auto's name string has extra text after "Auto", so find("Auto") matches nothing and
         * returns values()[0], which is Auto anyway; write(Auto) emits the full string, and
         * reading that back matches exactly.
         */
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo");
        
        private int id;
        private String name;

        BathHeaterFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear search that compares the argument with each constant's name string, not its Java
         * identifier, using exact, case-sensitive equals; e.g. find("low") misses "Low" and
         * returns Auto. A null argument matches nothing, since equals(null) is false, so it also
         * yields the first constant.
         */
        public static BathHeaterFanLevel find(String name) {
            for (BathHeaterFanLevel value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BathHeaterFanLevel read(String jsonValue) {
            return find(jsonValue);
        }

        /**
         * Emits the name string rather than name(), so the output is what find matches; a null
         * argument throws NullPointerException.
         */
        public static String write(BathHeaterFanLevel enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Here ids start at 1, so getId() is ordinal() plus one: Heat is id 1 at ordinal 0, and Defog
     * is id 9 at ordinal 8. Heat is both Jackson's marked default and find's fallback.
     */
    public enum BathHeaterMode {
        @JsonEnumDefaultValue
        Heat(1, "Heat"),
        Ventilate(2, "Ventilate"),
        Dry(3, "Dry"),
        Fan(4, "Fan"),
        Idle(5, "Idle"),
        Shower(6, "Shower"),
        QuickHeat(7, "QuickHeat"),
        QuickDefog(8, "QuickDefog"),
        Defog(9, "Defog");
        
        private int id;
        private String name;

        BathHeaterMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same exact, case-sensitive match as the fan-level lookup: find("Dry") returns Dry, while
         * find("dry") or find("QuickHeat ") returns Heat.
         */
        public static BathHeaterMode find(String name) {
            for (BathHeaterMode value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static BathHeaterMode read(String jsonValue) {
            return find(jsonValue);
        }

        public static String write(BathHeaterMode enumValue) {
            return enumValue.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Same no-slot shape as __switch: input keys are discarded and write yields an empty object
     * node.
     */
    public static class horizontalSwing implements EntityType {
        public static horizontalSwing read(JsonNode __objectNode) {
            return new horizontalSwing();
        }

        public static ObjectNode write(horizontalSwing horizontalswing) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type with two independent optional slots, a named level and a number; any
     * combination, including neither, round-trips through read and write.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<BathHeaterFanLevel>> name;
        private Optional<Slot<Miai.Number>> number;

        /**
         * Starts both slots EMPTY so write's isPresent checks have a value to test before any
         * setter runs.
         */
        public fanLevel() {
            this.number = Optional.EMPTY;
            this.name = Optional.EMPTY;
        }

        /**
         * Looks only at the "number" and "name" keys and ignores any others; a missing key leaves
         * that slot EMPTY. Exceptions from IntentUtils.readSlot propagate unchanged, so the caller
         * never receives a partly filled object.
         */
        public static fanLevel read(JsonNode __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            fanLevel __object = new fanLevel();
            if (__objectNode.has("number")) {
                JsonNode __objectNodex = __objectNode.get("number");
                __object.setNumber(IntentUtils.readSlot(__objectNodex, Miai.Number.class));
            }
            if (__objectNode.has("name")) {
                JsonNode __objectNodex2 = __objectNode.get("name");
                __object.setName(IntentUtils.readSlot(__objectNodex2, BathHeaterFanLevel.class));
            }
            return __object;
        }

        public static ObjectNode write(fanLevel __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __objectNode = IntentUtils.objectMapper.createObjectNode();
            // Writes number before name, matching read's order; Jackson's ObjectNode keeps
            // insertion order, so the output key order is fixed. The raw Slot cast lets writeSlot
            // accept any slot type.
            if (__object.number.isPresent()) {
                JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.number.get());
                __objectNode.set("number", __valNode);
            }
            if (__object.name.isPresent()) {
                JsonNode __valNode2 = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.set("name", __valNode2);
            }
            return __objectNode;
        }

        public Optional<Slot<BathHeaterFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<BathHeaterFanLevel> o) {
            this.name = Optional.of(o);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> o) {
            this.number = Optional.of(o);
            return this;
        }
    }

    /**
     * Entity type with one optional slot under the key "name", holding a BathHeaterMode; read and
     * write follow the fanLevel pattern.
     */
    public static class mode implements EntityType {
        private Optional<Slot<BathHeaterMode>> name;

        public mode() {
            this.name = Optional.EMPTY;
        }

        public static mode read(JsonNode __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode __object = new mode();
            if (__objectNode.has("name")) {
                JsonNode __objectNodex = __objectNode.get("name");
                __object.setName(IntentUtils.readSlot(__objectNodex, BathHeaterMode.class));
            }
            return __object;
        }

        public static ObjectNode write(mode __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __objectNode = IntentUtils.objectMapper.createObjectNode();
            if (__object.name.isPresent()) {
                JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.name.get());
                __objectNode.set("name", __valNode);
            }
            return __objectNode;
        }

        public Optional<Slot<BathHeaterMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<BathHeaterMode> o) {
            this.name = Optional.of(o);
            return this;
        }
    }

    /**
     * Entity type whose only slot is a Miai.Number under the key "value"; if that key is absent,
     * getValue() stays EMPTY and write returns an empty object node.
     */
    public static class temperature implements EntityType {
        private Optional<Slot<Miai.Number>> value;

        public temperature() {
            this.value = Optional.EMPTY;
        }

        public static temperature read(JsonNode __objectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature __object = new temperature();
            if (__objectNode.has("value")) {
                JsonNode __objectNodex = __objectNode.get("value");
                __object.setValue(IntentUtils.readSlot(__objectNodex, Miai.Number.class));
            }
            return __object;
        }

        public static ObjectNode write(temperature __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __objectNode = IntentUtils.objectMapper.createObjectNode();
            if (__object.value.isPresent()) {
                JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.value.get());
                __objectNode.set("value", __valNode);
            }
            return __objectNode;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> o) {
            this.value = Optional.of(o);
            return this;
        }
    }

    /**
     * The entity type is resolved first, from the whole node with the domain name "BathHeater" and
     * the optional entityName, and slot parsing runs only after that returns. Keys not present
     * leave their slots EMPTY from the constructor, and any exception thrown by either helper
     * aborts the read. Raw types mean the result's T is unchecked.
     */
    public static BathHeater read(JsonNode __objectNode, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        BathHeater __object = new BathHeater(IntentUtils.readEntityType(__objectNode, "BathHeater", entityName));
        if (__objectNode.has("device")) {
            JsonNode __objectNodex = __objectNode.get("device");
            __object.setDevice(IntentUtils.readSlot(__objectNodex, String.class));
        }
        if (__objectNode.has("room")) {
            JsonNode __objectNodex2 = __objectNode.get("room");
            __object.setRoom(IntentUtils.readSlot(__objectNodex2, String.class));
        }
        if (__objectNode.has("is_all_to_operate")) {
            JsonNode __objectNodex3 = __objectNode.get("is_all_to_operate");
            __object.setIsAllToOperate(IntentUtils.readSlot(__objectNodex3, Boolean.class));
        }
        if (__objectNode.has("sub_category")) {
            JsonNode __objectNodex4 = __objectNode.get("sub_category");
            __object.setSubCategory(IntentUtils.readSlot(__objectNodex4, String.class));
        }
        if (__objectNode.has("service_entity")) {
            JsonNode __objectNodex5 = __objectNode.get("service_entity");
            __object.setServiceEntity(IntentUtils.readSlot(__objectNodex5, String.class));
        }
        if (__objectNode.has("description")) {
            JsonNode __objectNodex6 = __objectNode.get("description");
            __object.setDescription(IntentUtils.readSlot(__objectNodex6, String.class));
        }
        if (__objectNode.has("timing")) {
            JsonNode __objectNodex7 = __objectNode.get("timing");
            __object.setTiming(IntentUtils.readSlot(__objectNodex7, Miai.Datetime.class));
        }
        return __object;
    }

    /**
     * The cast requires writeEntityType to return an ObjectNode for this entity type, or a
     * ClassCastException is thrown. Slot keys are then added onto that same node.
     */
    public static JsonNode write(BathHeater __object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode __objectNode = (ObjectNode) IntentUtils.writeEntityType(__object.entity_type);
        // Slots are appended in read's key order, device through timing. ObjectNode.set replaces
        // any key of the same name that writeEntityType already placed on the node.
        if (__object.device.isPresent()) {
            JsonNode __valNode = IntentUtils.writeSlot((Slot) __object.device.get());
            __objectNode.set("device", __valNode);
        }
        if (__object.room.isPresent()) {
            JsonNode __valNode2 = IntentUtils.writeSlot((Slot) __object.room.get());
            __objectNode.set("room", __valNode2);
        }
        if (__object.is_all_to_operate.isPresent()) {
            JsonNode __valNode3 = IntentUtils.writeSlot((Slot) __object.is_all_to_operate.get());
            __objectNode.set("is_all_to_operate", __valNode3);
        }
        if (__object.sub_category.isPresent()) {
            JsonNode __valNode4 = IntentUtils.writeSlot((Slot) __object.sub_category.get());
            __objectNode.set("sub_category", __valNode4);
        }
        if (__object.service_entity.isPresent()) {
            JsonNode __valNode5 = IntentUtils.writeSlot((Slot) __object.service_entity.get());
            __objectNode.set("service_entity", __valNode5);
        }
        if (__object.description.isPresent()) {
            JsonNode __valNode6 = IntentUtils.writeSlot((Slot) __object.description.get());
            __objectNode.set("description", __valNode6);
        }
        if (__object.timing.isPresent()) {
            JsonNode __valNode7 = IntentUtils.writeSlot((Slot) __object.timing.get());
            __objectNode.set("timing", __valNode7);
        }
        return __objectNode;
    }

    /**
     * Returns the stored entity_type, so it is null for an instance built by the no-arg
     * constructor that never had setEntityType called.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves entity_type null while every slot starts EMPTY, the same slot state the one-argument
     * constructor sets.
     */
    public BathHeater() {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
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
     * Setters wrap the slot and return this for chaining. Optional.of maps null to EMPTY, so
     * passing null clears the slot.
     */
    public BathHeater setDescription(Slot<String> o) {
        this.description = Optional.of(o);
        return this;
    }

    public BathHeater setDevice(Slot<String> o) {
        this.device = Optional.of(o);
        return this;
    }

    /**
     * No null check: the argument is stored as given and is later passed to writeEntityType by
     * write.
     */
    @Required
    public BathHeater setEntityType(T __entity_typex) {
        this.entity_type = __entity_typex;
        return this;
    }

    public BathHeater setIsAllToOperate(Slot<Boolean> o) {
        this.is_all_to_operate = Optional.of(o);
        return this;
    }

    public BathHeater setRoom(Slot<String> o) {
        this.room = Optional.of(o);
        return this;
    }

    public BathHeater setServiceEntity(Slot<String> o) {
        this.service_entity = Optional.of(o);
        return this;
    }

    public BathHeater setSubCategory(Slot<String> o) {
        this.sub_category = Optional.of(o);
        return this;
    }

    public BathHeater setTiming(Slot<Miai.Datetime> o) {
        this.timing = Optional.of(o);
        return this;
    }

    /**
     * Used by read; sets the same EMPTY slot defaults as the no-arg constructor, then stores the
     * entity type.
     */
    public BathHeater(T __entity_typex) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = __entity_typex;
    }
}
