/*
 * Converts a TextToSpeech intent between Jackson JSON trees and Java objects. It has no slots, so
 * read only resolves the entity type through IntentUtils.readEntityType, and write only returns
 * the node from IntentUtils.writeEntityType.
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

/**
 * Holds nothing but the required entity type T, exposed through entityValue and getEntityType.
 */
public class TextToSpeech<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Passes the domain name "TextToSpeech" along with the caller's entityType; read looks at no
     * other key of the node.
     */
    public static TextToSpeech read(JsonNode node, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TextToSpeech result = new TextToSpeech(IntentUtils.readEntityType(node, "TextToSpeech", entityType));
        return result;
    }

    /**
     * The output is just the entity-type node from writeEntityType, cast to ObjectNode. A result of any
     * other type throws ClassCastException.
     */
    public static JsonNode write(TextToSpeech obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(obj.entity_type);
        return node;
    }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public TextToSpeech() {
    }

    public TextToSpeech(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public TextToSpeech setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.createObjectNode().
     */
    public static class setting implements EntityType {
        public static setting read(JsonNode node) {
            setting value = new setting();
            return value;
        }

        public static ObjectNode write(setting obj) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
