/*
 * Maps a walking-pad intent entity to and from a JSON tree. write starts from the node
 * IntentUtils.writeEntityType builds for entity_type and adds each of seven optional slots only
 * when present. read builds the instance from IntentUtils.readEntityType with the "WalkingPad"
 * label and sets each slot whose key appears. No slot here is required, so entity_type is the only
 * field write reads unconditionally. The nested __switch, mode and speedLevel types are entity
 * payloads with their own static write/read pair; mode holds an optional WalkingPadMode slot and
 * speedLevel an optional Miai.Number slot.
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

public class WalkingPad<T extends EntityType> extends IntentionEntity<T, general> {

    public static class __switch implements EntityType {

        /**
         * __switch has no state: write yields an empty object and read ignores its input, so every
         * instance looks the same in JSON.
         */
        public static ObjectNode write(__switch value) {

            return IntentUtils.objectMapper.createObjectNode();
        }

        public static __switch read(JsonNode node) {

            return new __switch();
        }
    }

    public static class mode implements EntityType {

        /**
         * Starts EMPTY, so "name" appears in the output only after setName has run.
         */
        private Optional<Slot<WalkingPadMode>> name = (Optional<Slot<WalkingPadMode>>) Optional.EMPTY;

        public static ObjectNode write(mode value)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            // mode builds a fresh node instead of one from writeEntityType, so its JSON holds only
            // "name" when set and is an empty object otherwise.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(value.name.get()));
            }
            return node;
        }

        public static mode read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            mode entity = new mode();
            // An absent "name" leaves the field EMPTY, so reading an object without "name" and
            // writing it again yields an empty object.
            if (node.has("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.get("name"), WalkingPadMode.class));
            }
            return entity;
        }

        public Optional<Slot<WalkingPadMode>> getName() {
            return name;
        }

        public mode setName(Slot<WalkingPadMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Each constant carries an id and a wire name. Auto is declared first, which makes it both the
     * Jackson default for unknown values (when that deserialization feature is enabled) and the
     * fallback of find.
     */
    public enum WalkingPadMode {

        @JsonEnumDefaultValue
        Auto(1, "Auto"), None(2, "None");

        private int id;

        private String name;

        WalkingPadMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Compares the stored name exactly and case-sensitively, and anything unmatched falls back
         * to the first constant. For example, find("None") returns None; find("auto") matches
         * nothing and returns Auto; find(null) also returns Auto, because equals(null) is false.
         */
        public static WalkingPadMode find(String name) {
            for (WalkingPadMode v : WalkingPadMode.values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            if (WalkingPadMode.values().length > 0) {
                return WalkingPadMode.values()[0];
            }
            return null;
        }

        /**
         * Delegates to find, so an unknown string yields Auto, not an error.
         */
        public static WalkingPadMode read(String value) {

            return WalkingPadMode.find(value);
        }

        /**
         * Returns the wire name, for example "None" for None, so read(write(v)) gives back v for
         * both constants. value must not be null, because getName is called on it.
         */
        public static String write(WalkingPadMode value) {

            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class speedLevel implements EntityType {

        /**
         * Starts EMPTY; write emits "value" only after setValue has run.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static ObjectNode write(speedLevel value)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            // Like mode, speedLevel builds its own fresh node, so an unset value gives an empty
            // object.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(value.value.get()));
            }
            return node;
        }

        public static speedLevel read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            speedLevel entity = new speedLevel();
            // A missing "value" key leaves the field EMPTY rather than setting an empty slot.
            if (node.has("value")) {
                entity.setValue(
                        IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public speedLevel setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * All seven optional slots start EMPTY. write and read handle them in the same key order, and
     * each key string must match between the two methods.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * The only required field: write passes it straight to writeEntityType without a check, so it
     * must be set first.
     */
    @Required
    private T entity_type;

    public static JsonNode write(WalkingPad value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast requires writeEntityType to return an ObjectNode; each present slot is then
        // added onto that node under its own key.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot) value.device.get()));
        }

        if (value.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) value.room.get()));
        }

        if (value.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()));
        }

        if (value.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) value.sub_category.get()));
        }

        if (value.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) value.service_entity.get()));
        }

        if (value.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) value.description.get()));
        }

        if (value.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) value.timing.get()));
        }

        return node;
    }

    public static WalkingPad read(JsonNode node, Optional<String> json)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The value readEntityType returns becomes entity_type through the one-argument
        // constructor. Each has() check is also true for an explicit JSON null, which then reaches
        // readSlot.
        WalkingPad result = new WalkingPad<>(IntentUtils.readEntityType(node, "WalkingPad", json));
        if (node.has("device")) {
            result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }

        if (node.has("room")) {
            result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }

        if (node.has("is_all_to_operate")) {
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }

        if (node.has("sub_category")) {
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }

        if (node.has("service_entity")) {
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }

        if (node.has("description")) {
            result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }

        if (node.has("timing")) {
            result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return result;
    }

    /**
     * The IntentionEntity override returns the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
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

    public WalkingPad setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public WalkingPad setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public WalkingPad setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public WalkingPad setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public WalkingPad setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public WalkingPad setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public WalkingPad setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public WalkingPad setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Leaves entity_type null, so setEntityType must run before write.
     */
    public WalkingPad() {
    }

    public WalkingPad(T entity_type) {
        this.entity_type = entity_type;
    }
}
