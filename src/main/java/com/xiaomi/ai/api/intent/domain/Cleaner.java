/*
 * Cleaner intent entity: a required entity type of type T and an optional Boolean is_deep slot,
 * moved to and from Jackson JSON. read builds the instance from readEntityType under the name
 * "Cleaner", then adds is_deep if its key exists. write starts from writeEntityType's node and
 * appends is_deep when it is set. The three nested classes implement EntityType with no state.
 * Each reads any node into a new instance and writes an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Cleaner Intention Entity
 */
public class Cleaner<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Optional flag that starts EMPTY. It is read and written only when present.
     */
    private Optional<Slot<Boolean>> is_deep = Optional.EMPTY;

    /**
     * Set by the one-argument constructor in read. After the no-arg constructor it stays null
     * until setEntityType runs.
     */
    @Required
    private T entity_type;

    public Cleaner() {
    }

    public Cleaner(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Cleaner read(JsonNode node, Optional<String> format)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read before is_deep, so the setter has an instance to act on.
        Cleaner obj = new Cleaner<>(IntentUtils.readEntityType(node, "Cleaner", format));

        if (node.has("is_deep"))
            obj.setIsDeep(IntentUtils.readSlot(node.get("is_deep"), Boolean.class));

        return obj;
    }

    public static JsonNode write(Cleaner entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // is_deep is added onto the node made by writeEntityType, and the cast needs that node to
        // be an ObjectNode.
        final ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.is_deep.isPresent())
            jsonObjectNode.set("is_deep", IntentUtils.writeSlot((Slot) entity.is_deep.get()));

        return jsonObjectNode;
    }

    @Override
    public T entityValue() {
        // Returns the same field as getEntityType, so the entity's value is its type instance.
        return this.entity_type;
    }

    /**
     * (required) entity type "Cleaner".
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsDeep() {
        return is_deep;
    }

    /**
     * (required) entity type "Cleaner".
     */
    @Required
    public Cleaner setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Cleaner setIsDeep(Slot<Boolean> isDeep) {
        this.is_deep = Optional.of(isDeep);
        return this;
    }

    /**
     * Stateless: read ignores node and write ignores obj, so a round trip gives back a new,
     * equivalent instance.
     */
    public static class memory implements EntityType {

        public static memory read(JsonNode node) {
            return new memory();
        }

        public static ObjectNode write(memory obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class QqCache implements EntityType {

        public static QqCache read(JsonNode node) {
            return new QqCache();
        }

        public static ObjectNode write(QqCache obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class weChat implements EntityType {

        public static weChat read(JsonNode node) {
            return new weChat();
        }

        public static ObjectNode write(weChat obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
