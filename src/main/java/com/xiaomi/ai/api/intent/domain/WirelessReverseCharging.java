/*
 * Holds only a required entity_type and no slots. read resolves it through
 * IntentUtils.readEntityType under the name "WirelessReverseCharging", passing defaultValue along.
 * write returns the node that writeEntityType builds for it, unchanged apart from the ObjectNode
 * cast. The nested setting class is a variant with no fields: it reads from any node and writes an
 * empty object.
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

public class WirelessReverseCharging<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static WirelessReverseCharging read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WirelessReverseCharging entity = new WirelessReverseCharging(IntentUtils.readEntityType(node, "WirelessReverseCharging", defaultValue));
        return entity;
    }

    public static JsonNode write(WirelessReverseCharging entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // With no slots to add, the entity_type node is the whole output.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the same entity_type that read stored and write serializes. It is null if
        // neither a constructor argument nor setEntityType supplied one.
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public WirelessReverseCharging setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public WirelessReverseCharging() {
    }

    public WirelessReverseCharging(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class setting implements EntityType {
        public static setting read(JsonNode node) {
            setting entity = new setting();
            return entity;
        }

        public static ObjectNode write(setting entity) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }
}
