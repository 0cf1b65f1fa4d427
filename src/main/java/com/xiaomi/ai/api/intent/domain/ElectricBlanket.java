package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Intent entity whose entity_type is required and whose seven slots are all optional. read and
 * write use the same JSON key for each slot, so a written node reads back into an equal set of
 * present slots.
 */
public class ElectricBlanket<T extends EntityType> extends IntentionEntity<T, general> {

    @com.xiaomi.ai.api.common.Required
    private T entity_type;
    /**
     * Optional slots start as OptionalValue.empty, never null, so write can call isPresent on each
     * without a null check.
     */
    private OptionalValue<Slot<String>> device = OptionalValue.empty;
    private OptionalValue<Slot<String>> room = OptionalValue.empty;
    private OptionalValue<Slot<Boolean>> is_all_to_operate = OptionalValue.empty;
    private OptionalValue<Slot<String>> sub_category = OptionalValue.empty;
    private OptionalValue<Slot<String>> service_entity = OptionalValue.empty;
    private OptionalValue<Slot<String>> description = OptionalValue.empty;
    private OptionalValue<Slot<Miai.Datetime>> timing = OptionalValue.empty;

    public static ElectricBlanket read(JsonNode node, OptionalValue<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first, under the name "ElectricBlanket", with
        // defaultEntityType as the fallback. A slot is set only when its key exists, so a missing
        // key leaves that slot empty instead of holding a null slot.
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
        if (node.has("timing")) {
            value.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return value;
    }

    /**
     * Slots go into the same node that writeEntityType returns, so slot keys sit beside the
     * entity-type output. The cast requires that node to be an object node.
     */
    public static JsonNode write(ElectricBlanket value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode jsonObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // An empty slot writes no key at all, which read turns back into empty. The round trip
        // therefore keeps present and absent apart.
        if (value.device.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }
        return jsonObjectNode;
    }

    /**
     * Leaves entity_type unset until setEntityType is called, even though the field is marked
     * required.
     */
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

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getDevice(){
        return this.device;
    }

    /**
     * Each setter wraps its slot as present and returns this for chaining. No setter puts a slot
     * back to empty.
     */
    public ElectricBlanket setDevice(Slot<String> device){
        this.device = OptionalValue.of(device);
        return this;
    }
    
    public OptionalValue<Slot<String>> getRoom(){
        return this.room;
    }

    public ElectricBlanket setRoom(Slot<String> room){
        this.room = OptionalValue.of(room);
        return this;
    }
    
    public OptionalValue<Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }

    public ElectricBlanket setIsAllToOperate(Slot<Boolean> is_all_to_operate){
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }
    
    public OptionalValue<Slot<String>> getSubCategory(){
        return this.sub_category;
    }

    public ElectricBlanket setSubCategory(Slot<String> sub_category){
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }
    
    public OptionalValue<Slot<String>> getServiceEntity(){
        return this.service_entity;
    }

    public ElectricBlanket setServiceEntity(Slot<String> service_entity){
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }
    
    public OptionalValue<Slot<String>> getDescription(){
        return this.description;
    }

    public ElectricBlanket setDescription(Slot<String> description){
        this.description = OptionalValue.of(description);
        return this;
    }
    
    public OptionalValue<Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }

    public ElectricBlanket setTiming(Slot<Miai.Datetime> timing){
        this.timing = OptionalValue.of(timing);
        return this;
    }
    

    /**
     * Entity type with no fields: read ignores the node and write always yields an empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            __switch value = new __switch();
            return value;
        }

        public static JsonObjectNode write(__switch value) {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            return jsonObjectNode;
        }
    }

    /**
     * Entity type with one optional numeric slot, written under "value" only when present.
     */
    public static class temperature implements EntityType {
        private OptionalValue<Slot<Miai.Number>> value = OptionalValue.empty;

        public static temperature read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature value = new temperature();
            if (node.has("value")) {
                value.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return value;
        }

        public static JsonObjectNode write(temperature value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                jsonObjectNode.set(IntentUtils.writeSlot(value.value.get()), "value");
            }
            return jsonObjectNode;
        }

        public OptionalValue<Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value){
            this.value = OptionalValue.of(value);
            return this;
        }
        
	}

}
