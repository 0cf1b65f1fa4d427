/*
 * Models a massage chair intent entity: a required entity type T plus seven optional slots, which
 * are device, room, is_all_to_operate, sub_category, service_entity, description and timing. The
 * static read first resolves T with IntentUtils.readEntityType and then copies each slot key the
 * node has. The static write reverses this, starting from the node written for entity_type and
 * adding only the slots that are present. The nested EntityType classes each carry their own read
 * and write pair for their part of the JSON. The Manipulation enum maps names to values and falls
 * back to its first constant.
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
 * Slot fields stay Optional.EMPTY until a setter replaces them; entity_type has no default and is
 * filled only by the one-argument constructor or setEntityType.
 */
public class MassageChair<T extends EntityType> extends IntentionEntity<T, general> {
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
     * Ten modes, each with a numeric id from 1 to 10 and a name spelled the same as the constant;
     * FullBody is marked as Jackson's default enum value.
     */
    public enum Manipulation {

        @JsonEnumDefaultValue
        FullBody(1, "FullBody"),
        ShoulderAndNeck(2, "ShoulderAndNeck"),
        WaistAndHip(3, "WaistAndHip"),
        Vitality(4, "Vitality"),
        Relaxed(5, "Relaxed"),
        ZeroGravity(6, "ZeroGravity"),
        Reading(7, "Reading"),
        Sleep(8, "Sleep"),
        RelieveStress(9, "RelieveStress"),
        Favorites(10, "Favorites");
    
        private int id;
        private String name;

        private Manipulation(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and compares name with equals, so matching is
         * exact and case-sensitive. Anything unmatched, null included, falls back to the first
         * constant: find("Sleep") returns Sleep, while find("sleep") returns FullBody.
         */
        public static Manipulation find(String name) {
            for (Manipulation manipulation : values()) {
                if (manipulation.name.equals(name)) {
                    return manipulation;
                }
            }

            if (values().length > 0)
                return values()[0];
            else
                return null;
        }

        /**
         * Delegates to find, so an unknown string becomes FullBody instead of raising an error.
         */
        public static Manipulation read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, which equals the constant's text; a null argument throws
         * NullPointerException.
         */
        public static String write(Manipulation manipulation) {
            return manipulation.getName();
        }

        /**
         * The id starts at 1 and is not the ordinal: Reading has id 7 but ordinal 6.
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
     * objectMapper.createObjectNode(). allAirbagSwitch, footRollerSwitch and massage follow the same pattern.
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

    public static class allAirbagSwitch implements EntityType {
    
        public static allAirbagSwitch read(JsonNode node) {
            allAirbagSwitch allAirbagSwitch = new allAirbagSwitch();
            return allAirbagSwitch;
        }

        public static ObjectNode write(allAirbagSwitch allAirbagSwitch) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Carries an optional numeric slot under the JSON key "value"; massageStrength repeats the
     * same shape.
     */
    public static class backrestAngle implements EntityType {
    
        /**
         * Starts as Optional.EMPTY, and only setValue replaces it.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * The reflection exceptions declared here come from IntentUtils.readSlot and pass through
         * unchanged.
         */
        public static backrestAngle read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            backrestAngle angle = new backrestAngle();
            // The "value" key is optional. When it is absent, value keeps Optional.EMPTY and write later
            // omits the key.
            if (node.has("value")) {
                // readSlot is given Miai.Number.class as the slot's value type.
                angle.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return angle;
        }

        public static ObjectNode write(backrestAngle angle) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // "value" is written only when isPresent() holds, so the keys written match those read.
            if (angle.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(angle.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Wraps obj with Optional.of and returns this for chaining; no method resets value to
         * empty once it is set.
         */
        public backrestAngle setValue(Slot<Miai.Number> obj) {
            this.value = Optional.of(obj);
            return this;
        }
    }

    public static class footRollerSwitch implements EntityType {
    
        public static footRollerSwitch read(JsonNode node) {
            footRollerSwitch footRollerSwitch = new footRollerSwitch();
            return footRollerSwitch;
        }

        public static ObjectNode write(footRollerSwitch footRollerSwitch) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class massage implements EntityType {
    
        public static massage read(JsonNode node) {
            massage massage = new massage();
            return massage;
        }

        public static ObjectNode write(massage massage) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class massageStrength implements EntityType {
    
        /**
         * Same default as backrestAngle: empty until read or setValue fills it.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * A missing "value" key leaves the field empty, so write later omits it too.
         */
        public static massageStrength read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            massageStrength strength = new massageStrength();
            if (node.has("value")) {
                strength.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return strength;
        }

        public static ObjectNode write(massageStrength strength) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (strength.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(strength.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public massageStrength setValue(Slot<Miai.Number> obj) {
            this.value = Optional.of(obj);
            return this;
        }
    }

    /**
     * Carries one optional slot under "name" whose value is a Manipulation.
     */
    public static class mode implements EntityType {
    
        private Optional<Slot<Manipulation>> name = (Optional<Slot<Manipulation>>) Optional.EMPTY;

        /**
         * The "name" slot is read as Manipulation. If the key is absent, name stays Optional.EMPTY and
         * write omits it.
         */
        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (node.has("name")) {
                // readSlot receives Manipulation.class to turn the slot into a mode value.
                mode.setName(IntentUtils.readSlot(node.get("name"), Manipulation.class));
            }
            return mode;
        }

        /**
         * Adds "name" only when the slot is present; a mode with no name writes an empty object
         * node.
         */
        public static ObjectNode write(mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (mode.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(mode.name.get()));
            }
            return node;
        }

        public Optional<Slot<Manipulation>> getName() {
            return this.name;
        }

        /**
         * Wraps obj with Optional.of and returns this so calls can chain.
         */
        public mode setName(Slot<Manipulation> obj) {
            this.name = Optional.of(obj);
            return this;
        }
    }

    
    /**
     * The entity type is read first and fixes T. Each optional key is then copied only when has()
     * reports it, so a missing key leaves its field at Optional.EMPTY.
     */
    public static MassageChair read(JsonNode node, Optional<String> alias) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType receives the node, the name "MassageChair" and the alias, and its result
        // becomes entity_type before any slot is read.
        MassageChair entity = new MassageChair<>(
            IntentUtils.readEntityType(node, "MassageChair", alias)
        );
        // Each key name matches its field name. readSlot is given the Java type that field's slot
        // holds: String for device, room, sub_category, service_entity and description, and
        // Boolean for is_all_to_operate.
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
        // timing is the one slot read as Miai.Datetime.
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    
    /**
     * Keys are added in the same order that read checks them; for example, an entity with only
     * device and room set yields the entity type's node plus those two keys.
     */
    public static JsonNode write(MassageChair entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The node from writeEntityType is cast to ObjectNode so slot keys can be set on it; a
        // node of another kind would fail this cast with ClassCastException.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // entity is a raw MassageChair here, so each get() is cast back to Slot before
            // writeSlot.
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
     * Each slot setter wraps its argument with Optional.of and returns this, so setters can chain;
     * none resets a slot to empty.
     */
    public MassageChair setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public MassageChair setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * Replaces entity_type directly without wrapping, storing the value as given.
     */
    @Required
    public MassageChair setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public MassageChair setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public MassageChair setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public MassageChair setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public MassageChair setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public MassageChair setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * entity_type stays null until setEntityType runs; every slot starts at Optional.EMPTY.
     */
    public MassageChair() {
        this.description = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }

    /**
     * Same slot defaults as the no-argument constructor, with entity_type taken from the argument;
     * read uses this form.
     */
    public MassageChair(T entity_type) {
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
