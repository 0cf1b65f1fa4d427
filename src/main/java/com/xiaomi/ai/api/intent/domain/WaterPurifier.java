/*
 * Models a water-purifier intent entity as a required entity type T plus seven optional slots
 * (device, room, is_all_to_operate, sub_category, service_entity, description, timing), with
 * static read and write methods that convert it to and from Jackson nodes. read resolves the type
 * first and then copies each slot whose key is present. write takes the type's node and appends
 * each present slot under the same key. tdsOut, tdsIn and filterLife are entity types with their
 * own static read and write. Of these, only filterLife carries a slot, whose value comes from
 * WaterPurifierFilterType.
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
 * Only the entity type varies. The second IntentionEntity argument is always general.
 */
public class WaterPurifier<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    /**
     * Null after the no-argument constructor until setEntityType is called. write hands it
     * unchanged to writeEntityType.
     */
    @Required
    private T entity_type;

    // optional slot data
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * All seven slots start empty, and entity_type stays null here.
     */
    public WaterPurifier() {

    }

    public WaterPurifier(T type) {
        this.entity_type = type;
    }

    /**
     * Declared to return the raw WaterPurifier, so chaining from here drops the type argument T.
     */
    @Required
    public WaterPurifier setEntityType(T type) {
        this.entity_type = type;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns the same entity_type field as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Setters wrap with Optional.of, which maps null to EMPTY, so passing null clears a slot.
     */
    public WaterPurifier setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    public WaterPurifier setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public WaterPurifier setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public WaterPurifier setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public WaterPurifier setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public WaterPurifier setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public WaterPurifier setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Filter types used by the type slot of filterLife. The ids run from 1 to 7 in declaration
     * order, and each name string equals its identifier.
     */
    public enum WaterPurifierFilterType {

        /**
         * Ro is both Jackson's default for unknown values and values()[0], so find also falls back
         * to it.
         */
        @JsonEnumDefaultValue
        Ro(1, "Ro"),

        Ppc(2, "Ppc"),
        
        Composite(3, "Composite"),
        
        Ro800(4, "Ro800"),
        
        Ro400(5, "Ro400"),
        
        Pp(6, "Pp"),
        
        ThreeInOne(7, "ThreeInOne");
        
        private int id;
        /**
         * find compares this string and write emits it. The id is never part of the JSON form.
         */
        private String name;

        WaterPurifierFilterType(int value, String name){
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
         * Matches names exactly with String.equals. For example, find("Ro400") returns Ro400, but
         * find("ro400"), find("Ro8") or find(null) match no constant and return values[0], which
         * is Ro.
         */
        public static WaterPurifierFilterType find(String name) {
                WaterPurifierFilterType[] values = WaterPurifierFilterType.values();
                for (WaterPurifierFilterType it : values) {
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
         * Relies on find, so a name that is not recognised reads as Ro instead of throwing.
         */
        public static WaterPurifierFilterType read(String name) {
            return WaterPurifierFilterType.find(name);
        }

        /**
         * Emits the constant's name string. The names are all distinct, so read recovers the same
         * constant.
         */
        public static String write(WaterPurifierFilterType model) {
            return model.getName();
        }
    }

    /**
     * No slots. read ignores the node, and write returns a fresh empty node from objectMapper.createObjectNode().
     */
    public static class tdsOut implements com.xiaomi.ai.api.intent.EntityType {

        public static tdsOut read(JsonNode node) {
            return new tdsOut();
        }

        public static ObjectNode write(tdsOut entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Like tdsOut, it has no slots: read discards its node and write yields {}.
     */
    public static class tdsIn implements com.xiaomi.ai.api.intent.EntityType {

        public static tdsIn read(JsonNode node) {
            return new tdsIn();
        }

        public static ObjectNode write(tdsIn entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type whose type slot holds a WaterPurifierFilterType. The slot stays empty when
     * has("type") is false, and write then adds no "type" key.
     */
    public static class filterLife implements com.xiaomi.ai.api.intent.EntityType {
        /**
         * readSlot is given WaterPurifierFilterType.class, so the slot value is converted through
         * that enum.
         */
        private Optional<Slot<WaterPurifierFilterType>> type = Optional.EMPTY;

        public static filterLife read(JsonNode node) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                filterLife entity = new filterLife();
                if (node.has("type")) {
                    entity.setType(IntentUtils.readSlot(node.get("type"), WaterPurifierFilterType.class));
                }
                return entity;
            }

        public static ObjectNode write(filterLife entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
                // A fresh empty object, so a filterLife whose type is unset is written as {}.
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                if (entity.type.isPresent()) {
                    node.set("type", IntentUtils.writeSlot(entity.type.get()));
                }
                return node;
            }

        public filterLife setType(Slot<WaterPurifierFilterType> value) {
            this.type = Optional.of(value);
            return this;
        }

        public Optional<Slot<WaterPurifierFilterType>> getType() {
            return this.type;
        }
    }

    /**
     * Reads the entity type under the literal "WaterPurifier", then sets each optional slot only
     * when has() holds for its key. The key strings must stay identical to those in write, or the slot
     * does not survive a write followed by a read.
     */
    public static WaterPurifier read(JsonNode node, Optional<String> entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The type is read into WaterPurifier<EntityType>, though the declared return type is raw.
        // entity is forwarded to readEntityType unchanged.
        WaterPurifier<EntityType> ret = new WaterPurifier<EntityType>(IntentUtils
            .readEntityType(node, "WaterPurifier", entity));

        // Jackson's has() also accepts a key whose value is an explicit JSON null, so readSlot
        // then receives a NullNode.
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
     * A result of writeEntityType that is not an ObjectNode makes this cast throw ClassCastException.
     * Empty slots are skipped rather than written, in field order.
     */
    public static JsonNode write(WaterPurifier value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slot keys are set on the node that writeEntityType returned, and ObjectNode.set replaces
        // any key of the same name already there.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // With the raw WaterPurifier parameter, device.get() is typed Object. The cast to Slot
            // makes it acceptable to writeSlot, as in each branch below.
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
        // Returns the type's own node with the slots added, not a copy.
        return node;
    }

}
