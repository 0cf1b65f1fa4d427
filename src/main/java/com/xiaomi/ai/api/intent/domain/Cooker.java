/*
 * Maps a Cooker intent entity to and from Jackson JSON trees, in the same way as ControlModule.
 * read resolves the entity type through IntentUtils.readEntityType with the label "Cooker" and
 * fills only the slots whose keys the node has. write starts from IntentUtils.writeEntityType and
 * adds each present slot. Every slot is optional, and entity_type is the only @Required member.
 * The nested mode, cooking and leftTime types are entity types that build their own ObjectNode,
 * and the CookMode enum supplies the values the mode and cooking slots carry.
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

public class Cooker<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Unlike ControlModule.read, no key is read without a has() check. A node with only
     * entity-type data therefore gives a Cooker whose seven slot getters all return
     * Optional.EMPTY.
     */
    public static Cooker read(JsonNode node, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The one-argument constructor sets the seven EMPTY defaults before any key is checked.
        Cooker cookerOut = new Cooker(IntentUtils.readEntityType(node, "Cooker", entityTypeName));
        if (node.has("device")) {
            cookerOut.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            cookerOut.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            // is_all_to_operate is the only slot read as Boolean.
            cookerOut.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            cookerOut.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            cookerOut.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            cookerOut.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            // timing is read as Miai.Datetime, the same slot class ControlModule uses for its
            // datetime key.
            cookerOut.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return cookerOut;
    }

    public static JsonNode write(Cooker input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Cast to ObjectNode as in ControlModule.write. Keys are emitted in the same order read checks
        // them.
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(input.entity_type);
        // input is a raw Cooker, so get() returns Object and each value is cast to Slot for
        // writeSlot.
        if (input.device.isPresent()) {
            jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) input.device.get()));
        }
        if (input.room.isPresent()) {
            jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) input.room.get()));
        }
        if (input.is_all_to_operate.isPresent()) {
            jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) input.is_all_to_operate.get()));
        }
        if (input.sub_category.isPresent()) {
            jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot) input.sub_category.get()));
        }
        if (input.service_entity.isPresent()) {
            jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot) input.service_entity.get()));
        }
        if (input.description.isPresent()) {
            jsonObjectNode.set("description", IntentUtils.writeSlot((Slot) input.description.get()));
        }
        if (input.timing.isPresent()) {
            jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot) input.timing.get()));
        }
        // Built as an ObjectNode, returned typed as JsonNode.
        return jsonObjectNode;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType.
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
     * Has no initialiser. The one-argument constructor or setEntityType sets it, and the
     * no-argument constructor leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * The optional fields have no initialisers either, so both constructors assign EMPTY to all
     * seven.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;

    public Cooker setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Cooker setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public Cooker setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * Like every setter here, it wraps the slot with Optional.of, replaces any earlier value and
     * returns this.
     */
    public Cooker setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Cooker setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Cooker setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Cooker setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Cooker setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Unlike ControlModule, no constructor takes a slot, because Cooker has no required slot.
     */
    public Cooker() {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }

    /**
     * The constructor read calls. entity_type is the only value it sets besides the seven EMPTY
     * defaults.
     */
    public Cooker(T entityType) {
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Entity type with one optional slot, name, whose slot class is CookMode.
     */
    public static class mode implements EntityType {

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode modeVar = new mode();
            if (node.has("name")) {
                // readSlot turns the JSON value into a CookMode. FineCook carries
                // @JsonEnumDefaultValue, which Jackson applies to unknown names only when
                // READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled.
                modeVar.setName(IntentUtils.readSlot(node.get("name"), CookMode.class));
            }
            return modeVar;
        }

        public static ObjectNode write(mode input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (input.name.isPresent()) {
                jsonObjectNode.set("name", IntentUtils.writeSlot(input.name.get()));
            }
            return jsonObjectNode;
        }

        public Optional<Slot<CookMode>> getName() {
            return this.name;
        }

        /**
         * Initialised here rather than in a constructor. The unchecked cast narrows the raw EMPTY
         * to the field's type.
         */
        private Optional<Slot<CookMode>> name = (Optional<Slot<CookMode>>) Optional.EMPTY;

        public mode setName(Slot<CookMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    /**
     * Entity type with no slots.
     */
    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode node) {
            // The node is ignored, so every input yields a fresh leftTime with no state.
            return new leftTime();
        }

        /**
         * Adds no keys to the node it gets from objectMapper.createObjectNode().
         */
        public static ObjectNode write(leftTime input) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same shape as mode, but the CookMode slot is stored under the key "mode" rather than "name".
     */
    public static class cooking implements EntityType {

        public static cooking read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            cooking cookingVar = new cooking();
            if (node.has("mode")) {
                cookingVar.setMode(IntentUtils.readSlot(node.get("mode"), CookMode.class));
            }
            return cookingVar;
        }

        public static ObjectNode write(cooking input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (input.mode.isPresent()) {
                jsonObjectNode.set("mode", IntentUtils.writeSlot(input.mode.get()));
            }
            return jsonObjectNode;
        }

        public Optional<Slot<CookMode>> getMode() {
            return this.mode;
        }

        private Optional<Slot<CookMode>> mode = (Optional<Slot<CookMode>>) Optional.EMPTY;

        public cooking setMode(Slot<CookMode> slot) {
            this.mode = Optional.of(slot);
            return this;
        }
    }

    /**
     * Each constant pairs an id from 1 to 6, in declaration order, with a name spelled the same as
     * the constant itself.
     */
    public enum CookMode {
        @JsonEnumDefaultValue
        FineCook(1, "FineCook"),
        QuickCook(2, "QuickCook"),
        CookCongee(3, "CookCongee"),
        KeepWarm(4, "KeepWarm"),
        ClaypotRice(5, "ClaypotRice"),
        MultigrainRice(6, "MultigrainRice");

        // Falls back to the first constant when no name matches.
        public static CookMode find(String name) {
            for (CookMode cookMode : values()) {
                // Matching is exact and case-sensitive on the name field. find("KeepWarm") returns
                // KeepWarm, while find("keepwarm") or find(null) falls through, since
                // name.equals(null) is false.
                if (cookMode.name.equals(name)) {
                    return cookMode;
                }
            }
            // With six constants declared, this branch always returns FineCook. The null return is
            // reached only if the enum had no constants.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Behaves exactly like find, so unknown input yields FineCook rather than null or an
         * exception.
         */
        public static CookMode read(String value) {
            return find(value);
        }

        public static String write(CookMode value) {
            // Writes the name field, which for every constant matches the constant's own name. A
            // null value throws NullPointerException.
            return value.getName();
        }

        /**
         * id is not used by find, read or write.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private int id;
        private String name;

        /**
         * Stores the id and name from each constant declaration. find compares against the name
         * stored here.
         */
        CookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
