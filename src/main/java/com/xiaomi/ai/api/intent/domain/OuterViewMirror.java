/*
 * Holds an outer-view-mirror entity whose only data is its entity type T, with heating as the one
 * nested entity type. read() and write() only delegate to the IntentUtils entity type helpers, so
 * the JSON form is exactly what those helpers produce for T.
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

public class OuterViewMirror<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Stateless: read() ignores the node and returns a new instance, and write() returns an empty
     * object.
     */
    public static class heating implements EntityType {
        public static heating read(JsonNode node) {
            return new heating();
        }

        public static ObjectNode write(heating obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public OuterViewMirror() {
    }

    public OuterViewMirror(T entityValue) {
        this.entity_type = entityValue;
    }

    public static OuterViewMirror read(JsonNode node, Optional<String> presetValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new OuterViewMirror<>(IntentUtils.readEntityType(node, "OuterViewMirror", presetValue));
    }

    /**
     * Returns the entity type tree with no slots added. The cast throws ClassCastException if
     * writeEntityType returns a node that is not an object.
     */
    public static JsonNode write(OuterViewMirror obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public OuterViewMirror setEntityType(T value) {
        this.entity_type = value;
        return this;
    }
}
