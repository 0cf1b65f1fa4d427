/*
 * Models a water-heater intent entity as a required entity type T plus seven optional slots, and
 * converts it to and from Jackson JSON nodes. The static read builds the entity from a node:
 * IntentUtils.readEntityType resolves the type, then each slot whose key is present is filled. The
 * static write does the reverse, starting from the node that IntentUtils.writeEntityType gives for
 * the type and adding each present slot under the same key. The nested classes temperature,
 * __switch, mode, childLock and alarm are entity types, each with its own static read and write,
 * and WaterHeaterMode supplies the values held in mode's name slot.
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
 * The second type argument of IntentionEntity is fixed to general, so only the entity type T
 * varies between instances.
 */
public class WaterHeater<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    /**
     * Set by the one-argument constructor or by setEntityType. write passes it unchanged to
     * IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    // optional slot data
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    /**
     * This is the only Boolean slot, and read parses it with Boolean.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    /**
     * Parsed with Miai.Datetime.class, so it holds a date-time value rather than text.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * Leaves entity_type null until setEntityType is called. All slots start empty.
     */
    public WaterHeater() {

    }

    public WaterHeater(T type) {
        this.entity_type = type;
    }

    /**
     * The return type is the raw WaterHeater, so a chain of setter calls loses the type argument
     * T.
     */
    @Required
    public WaterHeater setEntityType(T type) {
        this.entity_type = type;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Every setter wraps its slot with Optional.of, which maps null to EMPTY, so passing null
     * clears the slot.
     */
    public WaterHeater setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    public WaterHeater setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public WaterHeater setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public WaterHeater setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public WaterHeater setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public WaterHeater setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public WaterHeater setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Values for the name slot of the mode entity type. Each constant's name string equals its
     * identifier, and the ids run from 1 to 8 in declaration order.
     */
    public enum WaterHeaterMode {

        /**
         * Auto is Jackson's fallback for unknown enum values. It is also values()[0], the constant
         * that find returns when nothing matches.
         */
        @JsonEnumDefaultValue
        Auto(1, "Auto"),

        BabyCare(2, "BabyCare"),
        
        Comfortable(3, "Comfortable"),
        
        PetWashing(4, "PetWashing"),
        
        Kitchen(5, "Kitchen"),
        
        Smart(6, "Smart"),
        
        Single(7, "Single"),
        
        LargeWaterVolume(8, "LargeWaterVolume");
        
        private int id;
        /**
         * This string, not the id, is what find matches and what write emits.
         */
        private String name;

        WaterHeaterMode(int value, String name){
            this.id = value;
            this.name = name;
        }
        
        public int getId(){
            return this.id;
        }

        public String getName() {
            return name;
        }

        /**
         * Scans the constants and compares names with String.equals, so matching is exact and
         * case-sensitive. For example, find("Kitchen") returns Kitchen, while find("kitchen") or
         * find(null) matches nothing and falls through to values[0], which is Auto.
         */
        public static WaterHeaterMode find(String name) {
                WaterHeaterMode[] values = WaterHeaterMode.values();
                for (WaterHeaterMode it : values) {
                        if (it.name.equals(name)) {
                                return it;
                        }
                }
        
                if (values.length > 0) {
                        return values[0];
                } else {
                        return null;
                }
        }

        /**
         * Delegates to find, so an unknown name gives Auto instead of an exception, and the caller
         * cannot tell it apart from a real Auto.
         */
        public static WaterHeaterMode read(String name) {
            return WaterHeaterMode.find(name);
        }

        /**
         * Returns the name string. Because no two constants share a name, read(write(m)) gives
         * back m for every constant.
         */
        public static String write(WaterHeaterMode model) {
            return model.getName();
        }
    }

    /**
     * Entity type whose only slot is a numeric value. When has("value") is false, value stays empty,
     * and write then adds no "value" key.
     */
    public static class temperature implements com.xiaomi.ai.api.intent.EntityType {
        /**
         * read parses this slot with Miai.Number.class.
         */
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static temperature read(JsonNode node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                temperature entity = new temperature();
                if (node.has("value")) {
                    entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
                }
                return entity;
            }

        public static ObjectNode write(temperature entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                // Starts from a fresh empty object, so a temperature with no value is written as
                // {}.
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                if (entity.value.isPresent()) {
                    node.set("value", IntentUtils.writeSlot(entity.value.get()));
                }
                return node;
            }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }
    }

    /**
     * This type has no slots. read ignores the node, and write returns a fresh node from
     * objectMapper.createObjectNode() with nothing added.
     */
    public static class __switch implements com.xiaomi.ai.api.intent.EntityType {

        public static __switch read(JsonNode node) {
            return new __switch();
        }

        public static ObjectNode write(__switch entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Mode entity type whose name slot holds a WaterHeaterMode. The slot stays empty when
     * has("name") is false, and write then adds no "name" key.
     */
    public static class mode implements com.xiaomi.ai.api.intent.EntityType {
        /**
         * Holds a WaterHeaterMode rather than a raw string, and readSlot is given
         * WaterHeaterMode.class to convert it.
         */
        private Optional<Slot<WaterHeaterMode>> name = Optional.EMPTY;

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                mode entity = new mode();
                if (node.has("name")) {
                    entity.setName(IntentUtils.readSlot(node.get("name"), WaterHeaterMode.class));
                }
                return entity;
            }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                if (entity.name.isPresent()) {
                    node.set("name", IntentUtils.writeSlot(entity.name.get()));
                }
                return node;
            }

        public mode setName(Slot<WaterHeaterMode> value) {
            this.name = Optional.of(value);
            return this;
        }

        public Optional<Slot<WaterHeaterMode>> getName() {
            return this.name;
        }
    }

    /**
     * A second entity type with no slots, built the same way as __switch: read ignores its node
     * and write returns an empty object.
     */
    public static class childLock implements com.xiaomi.ai.api.intent.EntityType {

        public static childLock read(JsonNode node) {
            return new childLock();
        }

        public static ObjectNode write(childLock entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Also has no slots: any node reads back as a new alarm, and any alarm writes as {}.
     */
    public static class alarm implements com.xiaomi.ai.api.intent.EntityType {

        public static alarm read(JsonNode node) {
            return new alarm();
        }

        public static ObjectNode write(alarm entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Builds the entity type from the node under the literal "WaterHeater", which does not follow
     * the class name. Each optional slot is set only when has() holds for its key, and the others stay
     * empty. These key strings must match the ones in write, or a slot written out is lost on
     * reading back.
     */
    public static WaterHeater read(JsonNode node, Optional<String> entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The resolved type is wrapped in WaterHeater<EntityType>, but the method returns the raw
        // WaterHeater. The entity argument is passed straight through to readEntityType.
        WaterHeater<EntityType> ret = new WaterHeater<EntityType>(IntentUtils
            .readEntityType(node, "WaterHeater", entity));

        // Jackson's has() is true even when the key holds an explicit JSON null, so readSlot then
        // receives a NullNode.
        if (node.has("device")) {
            ret.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        } 
        if (node.has("room")) {
            ret.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        } 
        if (node.has("is_all_to_operate")) {
            ret.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        } 
        if (node.has("sub_category")) {
            ret.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        } 
        if (node.has("service_entity")) {
            ret.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        } 
        if (node.has("description")) {
            ret.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        } 
        if (node.has("timing")) {
            ret.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return ret;
    }

    /**
     * The result of writeEntityType is cast to ObjectNode, and any other node type throws
     * ClassCastException. Slots are added in field order. Empty ones are left out entirely, so
     * read followed by write keeps the same set of keys.
     */
    public static JsonNode write(WaterHeater value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slots are set on the node that writeEntityType returned. ObjectNode.set replaces an
        // existing key, so a slot would overwrite any key of the same name that the type already
        // wrote.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // value is the raw WaterHeater type, so device.get() is typed Object. The cast to Slot
            // is what lets it be passed to writeSlot, and the same holds for each slot below.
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
        // Returns the same ObjectNode that writeEntityType produced, now with the present slots
        // added.
        return node;
    }

}
