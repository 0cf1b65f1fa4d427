/*
 * Holds the slots of a pet drinking fountain intent, tagged by a generic entity type, and converts
 * it to and from a Jackson JSON object. read builds the object through the entity-type
 * constructor, then sets each slot whose key the node has. write starts from the
 * IntentUtils.writeEntityType output and adds each present slot under the same key. Slots stay
 * Optional.EMPTY until a setter wraps a value, and every setter returns this so calls can be
 * chained. The nested __switch, mode and filterLife types implement EntityType with their own
 * static read and write, and DrinkingMode maps mode names to constants with numeric ids.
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
 * T is the entity type carried by each instance, while the second type argument to IntentionEntity
 * is fixed to general.
 */
public class PetDrinkingFountain<T extends EntityType> extends IntentionEntity<T, general> {


    /**
     * Each slot field below stays Optional.EMPTY until its setter runs. read sets a slot only when
     * the JSON node has the matching key, and write emits it only when it is present.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    /**
     * This is the only Boolean slot, and read parses it with Boolean.class rather than
     * String.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    /**
     * timing is read and written as a Miai.Datetime slot, not as a plain string.
     */
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Unlike the slots, entity_type has no EMPTY default. The no-argument constructor leaves it
     * null until setEntityType or the one-argument constructor sets it.
     */
    @Required
    private T entity_type;

    /**
     * All optional slots share Optional.EMPTY, so getters never return null and write can
     * test each one with isPresent alone.
     */
    public PetDrinkingFountain() {
        // A raw Optional lets the one EMPTY instance be assigned to fields with different Slot
        // type arguments without a cast on each field.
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

    public PetDrinkingFountain setDevice(Slot<String> device) {
        // Optional.of replaces any earlier value, and no setter here resets a slot back to EMPTY.
        this.device = Optional.of(device);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public PetDrinkingFountain setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public PetDrinkingFountain setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public PetDrinkingFountain setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public PetDrinkingFountain setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public PetDrinkingFountain setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PetDrinkingFountain setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public PetDrinkingFountain(T entity_type) {
        // this() runs first, so every slot holds EMPTY before the entity type is stored.
        this();
        this.entity_type = entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public PetDrinkingFountain setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public static PetDrinkingFountain read(JsonNode node, Optional<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read before any slot, with the name PetDrinkingFountain and
        // intentType passed to IntentUtils. Any exception it throws propagates out of read.
        PetDrinkingFountain result = new PetDrinkingFountain(
                IntentUtils.readEntityType(node, "PetDrinkingFountain", intentType));
        // node.has tests only whether the key exists, so a key holding JSON null still reaches
        // readSlot. Only a missing key leaves the slot EMPTY.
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
     * The output starts from the node produced for the entity type, and the slots are added onto
     * that same node. The cast assumes writeEntityType returns an ObjectNode. Slots that are EMPTY are
     * left out, and the keys match those used by read, so a read then write keeps the same set of
     * keys.
     */
    public static JsonNode write(PetDrinkingFountain entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Entity-type fields come first. ObjectNode.set overwrites, so a slot key added later
        // replaces any same-named key that node already holds.
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(entity.getEntityType());
        if (entity.getDevice().isPresent()) {
            // entity is a raw PetDrinkingFountain, so get() yields Object, and the cast restores
            // the Slot type argument that writeSlot receives.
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
     * Three modes, each with an id from 1 to 3 and a name equal to its constant name. write emits
     * that name, and read matches on it through find.
     */
    public static enum DrinkingMode {

        /**
         * Jackson maps unrecognized values to Smart only when its
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled, and find applies the
         * same fallback on its own.
         */
        @JsonEnumDefaultValue
        Smart(1, "Smart"),
        Common(2, "Common"),
        Circle(3, "Circle");

        private int id;

        private String name;

        DrinkingMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static DrinkingMode find(String name) {
            // Matching uses String.equals on the stored name, so it is case-sensitive. For
            // example, find("Circle") returns Circle, while find("circle") and find(null) match
            // nothing and yield Smart.
            for (DrinkingMode value : DrinkingMode.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            // Unknown names fall back to the first constant.
            return (DrinkingMode.values().length > 0) ? DrinkingMode.values()[0] : null;
        }

        public static DrinkingMode read(String name) {
            return find(name);
        }

        public static String write(DrinkingMode mode) {
            // mode must be non-null, because getName is called on it directly.
            return mode.getName();
        }
    }

    /**
     * __switch carries no slots. read ignores the node and write returns a new empty object, so
     * its JSON form is always {}.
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

    /**
     * mode holds a single optional name slot whose value is a DrinkingMode.
     */
    public static class mode implements EntityType {

        private Optional<Slot<DrinkingMode>> name;

        public mode() {
            // A cast is needed here because EMPTY is assigned straight to a typed field, unlike
            // the raw local used in the outer constructor.
            this.name = (Optional<Slot<DrinkingMode>>) Optional.EMPTY;
        }

        public Optional<Slot<DrinkingMode>> getName() {
            return name;
        }

        public mode setName(Slot<DrinkingMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode result = new mode();
            if (node.has("name")) {
                // readSlot is given DrinkingMode.class as the value type, not String.class.
                result.setName(IntentUtils.readSlot(node.get("name"),
                        DrinkingMode.class));
            }
            return result;
        }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // A missing name yields an empty object. This mirrors read, which leaves name EMPTY
            // when the key is absent.
            ObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (entity.getName().isPresent()) {
                result.set("name", IntentUtils.writeSlot((Slot<DrinkingMode>) entity.getName().get()));
            }
            return result;
        }
    }

    /**
     * filterLife has no state, like __switch. read discards the node, and write returns a new
     * empty object on each call.
     */
    public static class filterLife implements EntityType {

        public filterLife() {
        }

        public static filterLife read(JsonNode node) {
            return new filterLife();
        }

        public static ObjectNode write(filterLife entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
