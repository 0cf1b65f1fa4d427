/*
 * Converts a Fridge intent entity to and from Jackson JSON trees. read builds the object around
 * the entity type from IntentUtils.readEntityType, then copies up to seven optional slot keys
 * through IntentUtils.readSlot. write takes the node from IntentUtils.writeEntityType and adds
 * each present slot to that same node. The nested temperature, mode, iceMaker and __switch types
 * are EntityType variants, each with a static read and write. FridgeMode and FridgeIceMaker map
 * name strings to constants and fall back to their first constant when no name matches.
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

public class Fridge<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All seven slot fields start at Optional.EMPTY in both constructors and change only through
     * their setters, which wrap the given slot with Optional.of.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    /**
     * Kept out of the slot keys: write serialises it through writeEntityType, and read always
     * passes it to the one-argument constructor.
     */
    @Required
    private T entity_type;

    /**
     * The entity type is read first, then each optional key. A missing key leaves its field at
     * Optional.EMPTY rather than null.
     */
    public static Fridge read(JsonNode node, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Fridge fridge = new Fridge(
            IntentUtils.readEntityType(node, "Fridge", name)
        );
        // JsonNode.has is true for a key present with a JSON null value, so such a key still goes
        // to readSlot rather than being skipped.
        if (node.has("device")) {
            fridge.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            fridge.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            fridge.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            fridge.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            fridge.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            fridge.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            fridge.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return fridge;
    }

    /**
     * The slots are added onto the entity type's node after casting it to ObjectNode, so they share one
     * object. Each is written only when its isPresent() check passes.
     */
    public static JsonNode write(Fridge fridge) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Because ObjectNode.set replaces fields, a slot written below overwrites a same-named key
        // that writeEntityType may have put in the node.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(fridge.entity_type);
        if (fridge.device.isPresent()) {
            // The raw Slot cast drops the element type, so one writeSlot call form serves the
            // String, Boolean and Miai.Datetime slots alike.
            node.set("device", IntentUtils.writeSlot((Slot) fridge.device.get()));
        }
        if (fridge.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) fridge.room.get()));
        }
        if (fridge.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) fridge.is_all_to_operate.get()));
        }
        if (fridge.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) fridge.sub_category.get()));
        }
        if (fridge.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) fridge.service_entity.get()));
        }
        if (fridge.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) fridge.description.get()));
        }
        if (fridge.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) fridge.timing.get()));
        }
        return node;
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

    /**
     * Setters return this for chaining, for example new Fridge(t).setRoom(r).setTiming(d) fills
     * two slots and leaves five empty.
     */
    public Fridge setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Fridge setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Fridge setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Fridge setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Fridge setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Fridge setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Fridge setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Fridge setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * write calls isPresent() on all seven optional fields with no null check, so each must be initialised
     * here. entity_type stays null until setEntityType runs.
     */
    public Fridge() {
        this.device = (Optional) Optional.EMPTY;
        this.room = (Optional) Optional.EMPTY;
        this.is_all_to_operate = (Optional) Optional.EMPTY;
        this.sub_category = (Optional) Optional.EMPTY;
        this.service_entity = (Optional) Optional.EMPTY;
        this.description = (Optional) Optional.EMPTY;
        this.timing = (Optional) Optional.EMPTY;
    }

    /**
     * Sets the same seven empty defaults as the no-argument constructor, then entity_type; read
     * creates its result through this constructor.
     */
    public Fridge(T entity_type) {
        this.device = (Optional) Optional.EMPTY;
        this.room = (Optional) Optional.EMPTY;
        this.is_all_to_operate = (Optional) Optional.EMPTY;
        this.sub_category = (Optional) Optional.EMPTY;
        this.service_entity = (Optional) Optional.EMPTY;
        this.description = (Optional) Optional.EMPTY;
        this.timing = (Optional) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    public static class temperature implements EntityType {
        /**
         * Read from and written to the key "value"; {} reads as a temperature with an empty value
         * and writes back as {}.
         */
        private Optional<Slot<Miai.Number>> value;

        public static temperature read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature thisEntity = new temperature();
            if (node.has("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(temperature thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(thisEntity.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        /**
         * write calls value.isPresent() without a null check, so this default is needed to write
         * an instance that was never given a value.
         */
        public temperature() {
            this.value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        }
    }

    /**
     * Unlike FootBath.mode, which uses the key "name", this variant stores its FridgeMode slot
     * under "value".
     */
    public static class mode implements EntityType {
        private Optional<Slot<FridgeMode>> value;

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode thisEntity = new mode();
            // A missing value key leaves the field at Optional.EMPTY, so write returns an empty
            // object for it.
            if (node.has("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.get("value"), Fridge.FridgeMode.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(mode thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(thisEntity.value.get()));
            }
            return node;
        }

        public Optional<Slot<FridgeMode>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<FridgeMode> value) {
            this.value = Optional.of(value);
            return this;
        }

        public mode() {
            this.value = (Optional<Slot<FridgeMode>>) Optional.EMPTY;
        }
    }

    public static class iceMaker implements EntityType {
        /**
         * Same "value" key layout as temperature and mode, with slot values of type
         * FridgeIceMaker.
         */
        private Optional<Slot<FridgeIceMaker>> value;

        public static iceMaker read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            iceMaker thisEntity = new iceMaker();
            if (node.has("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.get("value"), Fridge.FridgeIceMaker.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(iceMaker thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(thisEntity.value.get()));
            }
            return node;
        }

        public Optional<Slot<FridgeIceMaker>> getValue() {
            return this.value;
        }

        public iceMaker setValue(Slot<FridgeIceMaker> value) {
            this.value = Optional.of(value);
            return this;
        }

        public iceMaker() {
            this.value = (Optional<Slot<FridgeIceMaker>>) Optional.EMPTY;
        }
    }

    /**
     * Holds no data: read ignores node, and write ignores its argument and returns a new empty
     * ObjectNode from objectMapper on each call.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            return new __switch();
        }

        public static ObjectNode write(__switch thisEntity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public __switch() {
        }
    }

    public enum FridgeIceMaker {
        @JsonEnumDefaultValue Normal(0, "Normal"),
        Quick(1,"Quick"),
        Clean(2,"Clean");

        private int id;
        private String name;

        private FridgeIceMaker(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A case-sensitive linear scan: find("Quick") gives Quick, while find("quick"),
         * find("Fast") or find(null) gives Normal through the fallback.
         */
        public static FridgeIceMaker find(String name) {
            for (FridgeIceMaker entity : FridgeIceMaker.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // values().length is 3, so this branch always returns Normal and never null.
            return FridgeIceMaker.values().length > 0 ? FridgeIceMaker.values()[0] : null;
        }

        public static FridgeIceMaker read(String name) {
            return find(name);
        }

        /**
         * write(Clean) gives "Clean", which read maps back to Clean; a null argument throws
         * NullPointerException.
         */
        public static String write(FridgeIceMaker that) {
            return that.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public enum FridgeMode {
        @JsonEnumDefaultValue None(0, "None"),
        Holiday(1,"Holiday"),
        Smart(2,"Smart"),
        QuickCooling(3,"QuickCooling"),
        QuickFrozen(4,"QuickFrozen");

        private int id;
        private String name;

        private FridgeMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Compares against the name strings with case-sensitive equals: find("QuickCooling") gives
         * QuickCooling, but find("quickcooling") or find(null) gives None.
         */
        public static FridgeMode find(String name) {
            for (FridgeMode entity : FridgeMode.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // With five constants the length check always passes, so the fallback is None and
            // never null.
            return FridgeMode.values().length > 0 ? FridgeMode.values()[0] : null;
        }

        public static FridgeMode read(String name) {
            return find(name);
        }

        /**
         * write(Holiday) gives "Holiday", which find maps back to Holiday; a null argument throws
         * NullPointerException.
         */
        public static String write(FridgeMode that) {
            return that.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
