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

/**
 * Entity whose only state is the required entity type. read and write hand all encoding of that
 * type to IntentUtils.
 */
public class Privacy<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public Privacy() {
    }

    public Privacy(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Privacy read(JsonNode intent, Optional<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return new Privacy<>(IntentUtils.readEntityType(intent, "Privacy",intentName));
    }

    public static JsonNode write(Privacy value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        // The result of writeEntityType is cast to ObjectNode, so anything else there throws
        // ClassCastException before the value is returned as JsonNode.
        return (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
    }

    @Override
    public T entityValue() {
        return this.entity_type ;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Privacy setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Entity type with no fields: read ignores its input, and write returns the node from
     * objectMapper.createObjectNode() with nothing added.
     */
    public static class userExperience implements EntityType {
        public static userExperience read(JsonNode intent) {
            userExperience slot = new userExperience() ;
            return slot;
        }

        public static ObjectNode write(userExperience slot) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
