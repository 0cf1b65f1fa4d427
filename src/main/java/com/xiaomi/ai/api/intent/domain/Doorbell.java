/*
 * Converts an intent entity between Jackson JSON and Java fields: the static read builds an
 * instance from a JsonNode, and the static write turns one back into an ObjectNode. The entity
 * type comes from IntentUtils.readEntityType and is kept in entity_type. Seven optional slots
 * (device, room, is_all_to_operate, sub_category, service_entity, description, timing) are each
 * read and written under a JSON key of the same name. read fills a slot only through its setter
 * and only when the key exists. write adds a key only for a present slot, in a fixed order after
 * the entity-type fields, because ObjectNode keeps insertion order.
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

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class Doorbell<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * This is the required entity type. The no-argument constructor leaves it null until
     * setEntityType or the one-argument constructor supplies it.
     */
    @Required
    private T entity_type;

    /**
     * Optional slots start as Optional.EMPTY. An entity read without the key, or built
     * without calling the setter, reports the slot as absent instead of null.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * This entity type has no slots of its own. read ignores its node, and write returns a new,
     * empty object node from the shared objectMapper.
     */
    public static class battery implements EntityType {
        public battery() {
        }

        public static battery read(JsonNode jsonNode) {
            return new battery();
        }

        public static ObjectNode write(battery entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public Doorbell() {
    }

    /**
     * Builds the entity from its type first, passing the domain name "Doorbell" and entityTypeName
     * through to IntentUtils.readEntityType. It then copies each slot whose key exists in
     * jsonNode. An absent key leaves that field at Optional.EMPTY, and keys not listed here are
     * ignored. For example, a node whose only slot key is "room" gives an entity whose getRoom()
     * holds the read slot, while the other six getters stay empty.
     */
    public static Doorbell read(JsonNode jsonNode, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Doorbell entity = new Doorbell(IntentUtils.readEntityType(jsonNode, "Doorbell", entityTypeName));
        if (jsonNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        // is_all_to_operate is the only slot read as Boolean. timing is read as Miai.Datetime, and
        // the other five as String.
        if (jsonNode.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }

        if (jsonNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }

        if (jsonNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }

        if (jsonNode.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    /**
     * The node IntentUtils.writeEntityType builds for the type becomes the output, cast to
     * ObjectNode so slot keys can be added beside the type's own fields. A non-object result would
     * throw ClassCastException at this cast.
     */
    public static JsonNode write(Doorbell entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // entity is a raw Doorbell, so its fields' type arguments are erased and get() returns
            // Object. The (Slot) cast is what lets writeSlot accept the value.
            objectNode.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }

        if (entity.room.isPresent()) {
            objectNode.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }

        if (entity.is_all_to_operate.isPresent()) {
            objectNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }

        if (entity.sub_category.isPresent()) {
            objectNode.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }

        if (entity.service_entity.isPresent()) {
            objectNode.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }

        if (entity.description.isPresent()) {
            objectNode.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }

        if (entity.timing.isPresent()) {
            objectNode.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }

        return objectNode;
    }

    /**
     * Returns the same entity_type field as getEntityType.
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
     * Setters wrap the slot with Optional.of and return this so calls can be chained.
     * Optional.of maps null to EMPTY, so passing null clears the slot.
     */
    public Doorbell setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Doorbell setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public Doorbell setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Doorbell setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Doorbell setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Doorbell setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Doorbell setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Doorbell setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Sets only the entity type, so every optional slot keeps its Optional.EMPTY default.
     */
    public Doorbell(T entityType) {
        this.entity_type = entityType;
    }
}
