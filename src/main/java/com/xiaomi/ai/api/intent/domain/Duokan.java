/*
 * Converts an intent entity between JSON and Java fields, carrying only a required entity type.
 * read passes the node and the name "Duokan" to IntentUtils.readEntityType and wraps the result.
 * write returns the node IntentUtils.writeEntityType produces for that type, cast to ObjectNode.
 * The one nested entity type, signIn, has no slots: its read ignores the node, and its write
 * returns an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class Duokan<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static class signIn implements EntityType {
        public static signIn read(JsonNode jsonNode) {
            return new signIn();
        }

        public static ObjectNode write(signIn entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public Duokan() {
    }

    public static Duokan read(JsonNode jsonNode, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Duokan entity = new Duokan(IntentUtils.readEntityType(jsonNode, "Duokan", entityTypeName));
        return entity;
    }

    public static JsonNode write(Duokan entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        return objectNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Duokan setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * Sets the required type directly. The no-argument constructor instead leaves entity_type null
     * until setEntityType is called.
     */
    public Duokan(T entityType) {
        this.entity_type = entityType;
    }
}
