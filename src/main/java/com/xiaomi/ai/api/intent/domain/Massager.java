/*
 * Models a massager intent entity: a required entity type T and seven optional slots, which are
 * device, room, is_all_to_operate, sub_category, service_entity, description and timing. read
 * resolves T through IntentUtils.readEntityType under the name "Massager" and copies each slot key
 * the node has. write starts from the node of entity_type and adds only present slots. The nested
 * __switch, level and mode classes supply entity-specific read and write. MassagerMode maps names
 * to values and falls back to Auto.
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
 * Slot fields start at Optional.EMPTY in both constructors; entity_type is set only by the
 * one-argument constructor or setEntityType.
 */
public class Massager<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;
    private Optional<Slot<Boolean>> is_all_to_operate;
    @Required
    private T entity_type;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Four modes with ids 0 to 3 in declaration order and names spelled like the constants; Auto
     * is marked as Jackson's default enum value.
     */
    public enum MassagerMode {

        @JsonEnumDefaultValue
        Auto(0, "Auto"),
        ShoulderAndNeck(1, "ShoulderAndNeck"),
        Head(2, "Head"),
        Eyes(3, "Eyes");
    
        private int id;
        private String name;

        private MassagerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on name in declaration order; anything unmatched, null
         * included, returns the first constant. find("Eyes") gives Eyes, while find("eyes") gives
         * Auto.
         */
        public static MassagerMode find(String name) {
            for (MassagerMode massagerMode : values()) {
                if (massagerMode.name.equals(name)) {
                    return massagerMode;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        /**
         * Delegates to find, so unknown text reads as Auto rather than failing.
         */
        public static MassagerMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name; a null argument throws NullPointerException.
         */
        public static String write(MassagerMode massagerMode) {
            return massagerMode.getName();
        }

        /**
         * Ids run 0 to 3, so here each id equals the constant's ordinal; Head has id 2.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
    
    /**
     * Has no fields. read ignores the node, and write adds nothing to the node from
     * objectMapper.createObjectNode().
     */
    public static class __switch implements EntityType {
    
        public static __switch read(JsonNode node) {
            __switch __switch = new __switch();
            return __switch;
        }

        public static ObjectNode write(__switch __switch) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Carries one optional numeric slot under the JSON key "value", read as Miai.Number.
     */
    public static class level implements EntityType {
    
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static level read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            level level = new level();
            // "value" is optional. When it is absent, value keeps Optional.EMPTY and write omits the key.
            if (node.has("value")) {
                // readSlot is given Miai.Number.class as the slot's value type; its reflection
                // exceptions pass through to the caller.
                level.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return level;
        }

        /**
         * Writes "value" only when present, mirroring read, so an empty level writes an empty
         * object node.
         */
        public static ObjectNode write(level level) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (level.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(level.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Wraps obj with Optional.of and returns this for chaining; nothing resets value to empty.
         */
        public level setValue(Slot<Miai.Number> obj) {
            this.value = Optional.of(obj);
            return this;
        }
    }

    /**
     * Carries one optional slot under "name" whose value type is MassagerMode.
     */
    public static class mode implements EntityType {
    
        private Optional<Slot<MassagerMode>> name = (Optional<Slot<MassagerMode>>) Optional.EMPTY;

        /**
         * The "name" slot is read as MassagerMode. If the key is absent, name stays Optional.EMPTY and
         * write omits it.
         */
        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (node.has("name")) {
                // readSlot receives MassagerMode.class to turn the slot into a mode value.
                mode.setName(IntentUtils.readSlot(node.get("name"), MassagerMode.class));
            }
            return mode;
        }

        /**
         * Adds "name" only when present; a mode with no name writes an empty object node.
         */
        public static ObjectNode write(mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (mode.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(mode.name.get()));
            }
            return node;
        }

        public Optional<Slot<MassagerMode>> getName() {
            return this.name;
        }

        /**
         * Wraps obj with Optional.of and returns this so calls can chain.
         */
        public mode setName(Slot<MassagerMode> obj) {
            this.name = Optional.of(obj);
            return this;
        }
    }

    
    /**
     * The entity type is read first, using "Massager" and alias. Each optional key is then copied
     * only when has() reports it.
     */
    public static Massager read(JsonNode node, Optional<String> alias) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType gets the node, the name "Massager" and the alias; its result becomes
        // entity_type before any slot is read.
        Massager entity = new Massager<>(
            IntentUtils.readEntityType(node, "Massager", alias)
        );
        // Key names match field names; device, room, sub_category, service_entity and description
        // are read as String, and is_all_to_operate as Boolean.
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        // timing is the only slot read as Miai.Datetime.
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    
    public static JsonNode write(Massager entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slot keys are added onto the node built for entity_type, and only for fields where
        // isPresent() holds.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Slots are added in the order that read checks them; an entity with only timing set gives
        // the entity type's node plus a "timing" key.
        if (entity.device.isPresent()) {
            // entity is a raw Massager, so each get() is cast back to Slot before writeSlot.
            node.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        return node;
    }

    
    /**
     * Overrides IntentionEntity and returns the same field as getEntityType.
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
     * Slot setters wrap the argument with Optional.of and return this, so calls chain; none resets
     * a slot to empty.
     */
    public Massager setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Massager setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * Stores t directly without wrapping, null included.
     */
    @Required
    public Massager setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Massager setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Massager setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Massager setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Massager setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Massager setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * entity_type stays null until setEntityType runs; every slot starts at Optional.EMPTY.
     */
    public Massager() {
        this.description = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }

    /**
     * entity_type is stored as given, null included. Every slot starts at Optional.EMPTY.
     */
    public Massager(T entity_type) {
        this.description = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entity_type;
    }
}
