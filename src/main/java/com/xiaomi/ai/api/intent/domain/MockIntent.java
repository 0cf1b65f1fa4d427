/*
 * Models an intent that carries only an entity type and no slots, with iot as its one nested
 * entity type. read resolves the entity type from data using the name "MockIntent" and subType,
 * and stores it. write returns the node built for that entity type with nothing added.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class MockIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Null after the no-argument constructor until setEntityType is called; in that case write
     * passes null to writeEntityType.
     */
    @Required
    private T entity_type;

    public MockIntent() {
    }

    public MockIntent(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public MockIntent setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public static MockIntent read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MockIntent entity =  new MockIntent(IntentUtils.readEntityType(data, "MockIntent", subType));
        return entity;
    }

    public static JsonNode write(MockIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result is cast to ObjectNode and returned unchanged; the cast throws
        // ClassCastException if writeEntityType returns another kind of JsonNode.
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return data;
    }

    /**
     * iot has no slots. read ignores data, and write returns a fresh object from objectMapper.createObjectNode()
     * with nothing added.
     */
    public static class iot implements EntityType {

        public iot() {
        }

        public static iot read(JsonNode data) {
            iot entity = new iot();
            return entity;
        }

        public static ObjectNode write(iot entity) {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            return data;
        }
    }
}
