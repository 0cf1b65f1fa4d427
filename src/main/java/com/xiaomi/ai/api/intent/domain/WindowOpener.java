/*
 * Carries a variant in entity_type, read through IntentUtils.readEntityType under the name
 * "WindowOpener". It also has seven optional slots: five String slots, one Boolean and one
 * Miai.Datetime. read and write handle the slots one by one in the same fixed order: device, room,
 * is_all_to_operate, sub_category, service_entity, description, timing. write adds each present
 * slot onto the node produced for entity_type. Two nested EntityType variants are declared here:
 * __switch, which has no fields and maps to an empty object, and targetPosition, which holds an
 * optional Miai.Number value.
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

public class WindowOpener<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * This slot is read with Boolean.class but goes through the same raw writeSlot call as the
     * String slots.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * Typed by Miai.Datetime, so when the key is present readSlot is given Miai.Datetime.class.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * This is the only field without an Optional wrapper. It is set by the one-argument
     * constructor or by setEntityType, and it stays null after the no-argument constructor.
     */
    @Required
    private T entity_type;

    public WindowOpener() {
    }

    public static WindowOpener read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // entity_type is read first. Each optional slot after it is set only when node.has reports
        // its key.
        WindowOpener entity = new WindowOpener(IntentUtils.readEntityType(node, "WindowOpener", defaultValue));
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
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    public static JsonNode write(WindowOpener entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // write starts from the node returned for entity_type and adds slot keys in field order. A
        // slot left at Optional.EMPTY adds no key, so an entity that holds only entity_type writes
        // just that node.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) node.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        if (entity.room.isPresent()) node.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        // Without braces, the if covers only the next statement. Any line added below it would run
        // unconditionally.
        if (entity.is_all_to_operate.isPresent())
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        if (entity.sub_category.isPresent())
            node.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        if (entity.service_entity.isPresent())
            node.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        if (entity.description.isPresent())
            node.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        if (entity.timing.isPresent()) node.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored variant rather than a new general, unlike the entity kinds that carry
        // no entity_type.
        return entity_type;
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

    /**
     * Each setter replaces its field with Optional.of of the given slot and returns this, so calls can
     * be chained.
     */
    public WindowOpener setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public WindowOpener setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public WindowOpener setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public WindowOpener setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public WindowOpener setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public WindowOpener setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public WindowOpener setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public WindowOpener setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * read uses this constructor with the variant from readEntityType. All seven slots start at
     * Optional.EMPTY from their initializers.
     */
    public WindowOpener(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Variant with no slots. read ignores node and write returns an empty object, so every input
     * reads to an equivalent empty instance.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            __switch entity = new __switch();
            return entity;
        }

        public static ObjectNode write(__switch entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Variant with one optional Miai.Number slot, value. It is set only when the node has a
     * "value" key and is written back under that key only then.
     */
    public static class targetPosition implements EntityType {
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static targetPosition read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            targetPosition entity = new targetPosition();
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static ObjectNode write(targetPosition entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) node.set("value", IntentUtils.writeSlot(entity.value.get()));
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public targetPosition setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }
}
