/*
 * Converts an electric-blanket intent between a Jackson JSON tree and a typed object holding a
 * required entity type plus seven optional slots. The static read resolves the entity type through
 * IntentUtils.readEntityType, then fills each slot whose key appears in the node. The static write
 * starts from the node IntentUtils.writeEntityType produces and adds each present slot under the
 * same key, so the keys written match the keys read. The nested __switch and temperature classes
 * are entity types, each with its own read and write pair.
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

public class ElectricBlanket<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set through the constructor in read; the no-arg constructor leaves it null until
     * setEntityType is called.
     */
    @com.xiaomi.ai.api.common.Required
    private T entity_type;
    /**
     * Optional slots start as Optional.EMPTY, never null, so write can call isPresent on each
     * without a null check.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * The literal "ElectricBlanket" and defaultEntityType both go to readEntityType, which picks
     * the entity type before any slot is read. A key missing from the node leaves its field at
     * Optional.EMPTY. A present key goes through readSlot with that slot's value class, for
     * example String for "room" or Boolean for "is_all_to_operate".
     */
    public static ElectricBlanket read(JsonNode node, Optional<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ElectricBlanket value = new ElectricBlanket(IntentUtils.readEntityType(node, "ElectricBlanket", defaultEntityType));
        if (node.has("device")) {
            value.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            value.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            value.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            value.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            value.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            value.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        // timing is the one slot read as Miai.Datetime rather than String or Boolean.
        if (node.has("timing")) {
            value.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return value;
    }

    /**
     * The cast to ObjectNode requires writeEntityType to return an object node; any other node
     * type throws ClassCastException here. Slots whose Optional is empty add no key, so a blanket
     * read from a node carrying only "room" among the slot keys writes back what writeEntityType
     * produced plus "room".
     */
    public static JsonNode write(ElectricBlanket value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // The raw Slot cast drops the type argument before writeSlot; the same pattern repeats
            // for every slot below.
            jsonObjectNode.set("device", IntentUtils.writeSlot((Slot) value.device.get()));
        }
        if (value.room.isPresent()) {
            jsonObjectNode.set("room", IntentUtils.writeSlot((Slot) value.room.get()));
        }
        if (value.is_all_to_operate.isPresent()) {
            jsonObjectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()));
        }
        if (value.sub_category.isPresent()) {
            jsonObjectNode.set("sub_category", IntentUtils.writeSlot((Slot) value.sub_category.get()));
        }
        if (value.service_entity.isPresent()) {
            jsonObjectNode.set("service_entity", IntentUtils.writeSlot((Slot) value.service_entity.get()));
        }
        if (value.description.isPresent()) {
            jsonObjectNode.set("description", IntentUtils.writeSlot((Slot) value.description.get()));
        }
        if (value.timing.isPresent()) {
            jsonObjectNode.set("timing", IntentUtils.writeSlot((Slot) value.timing.get()));
        }
        return jsonObjectNode;
    }

    public ElectricBlanket() {
    }

    public ElectricBlanket(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public ElectricBlanket setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Returns the same object as getEntityType; this is the value exposed through the
     * IntentionEntity base type.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDevice(){
        return this.device;
    }

    /**
     * Each setter wraps its slot with Optional.of and returns this for chaining. Optional.of maps
     * null to EMPTY, so passing null clears the slot.
     */
    public ElectricBlanket setDevice(Slot<String> device){
        this.device = Optional.of(device);
        return this;
    }
    
    public Optional<Slot<String>> getRoom(){
        return this.room;
    }

    public ElectricBlanket setRoom(Slot<String> room){
        this.room = Optional.of(room);
        return this;
    }
    
    public Optional<Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }

    public ElectricBlanket setIsAllToOperate(Slot<Boolean> is_all_to_operate){
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }
    
    public Optional<Slot<String>> getSubCategory(){
        return this.sub_category;
    }

    public ElectricBlanket setSubCategory(Slot<String> sub_category){
        this.sub_category = Optional.of(sub_category);
        return this;
    }
    
    public Optional<Slot<String>> getServiceEntity(){
        return this.service_entity;
    }

    public ElectricBlanket setServiceEntity(Slot<String> service_entity){
        this.service_entity = Optional.of(service_entity);
        return this;
    }
    
    public Optional<Slot<String>> getDescription(){
        return this.description;
    }

    public ElectricBlanket setDescription(Slot<String> description){
        this.description = Optional.of(description);
        return this;
    }
    
    public Optional<Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }

    public ElectricBlanket setTiming(Slot<Miai.Datetime> timing){
        this.timing = Optional.of(timing);
        return this;
    }
    

    /**
     * Entity type with no fields: read ignores its node, and write always returns a new empty JSON
     * object from IntentUtils.objectMapper.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            __switch value = new __switch();
            return value;
        }

        public static ObjectNode write(__switch value) {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            return jsonObjectNode;
        }
    }

    /**
     * Entity type carrying one optional numeric slot under the key "value".
     */
    public static class temperature implements EntityType {
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        /**
         * An absent "value" key leaves the slot at Optional.EMPTY, and write then emits an empty
         * object, so an empty node round-trips to an empty node.
         */
        public static temperature read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature value = new temperature();
            if (node.has("value")) {
                value.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return value;
        }

        public static ObjectNode write(temperature value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                // Unlike the outer write, the slot is passed to writeSlot without a raw Slot cast.
                jsonObjectNode.set("value", IntentUtils.writeSlot(value.value.get()));
            }
            return jsonObjectNode;
        }

        public Optional<Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value){
            this.value = Optional.of(value);
            return this;
        }
        
	}

}
