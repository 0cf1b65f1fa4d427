/*
 * Models a quick-ball intent that holds nothing but its required entity type T, whose only nested
 * option is setting. read resolves that type through IntentUtils.readEntityType under the
 * "QuickBall" name and ignores every other key. write returns exactly the node
 * IntentUtils.writeEntityType builds from it, so both directions carry only the entity type.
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
 * 快球功能
 */
public class QuickBall<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    
    /**
     * Entity type with no data: read drops whatever fieldNode holds and write yields an empty
     * object, so only the choice of this class survives a round trip.
     */
    public static class setting implements EntityType {
        public static setting read(JsonNode fieldNode) {
            return new setting();
        }
        public static ObjectNode write(setting field) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public T entityValue() {
        return this.entity_type;
    }
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public QuickBall setEntityType(T argEntityType) {
        this.entity_type = argEntityType;
        return this;
    }
    
    /**
     * Leaves entity_type null. read uses the one-argument constructor instead, so an instance
     * built here needs setEntityType before entityValue returns a type.
     */
    public QuickBall() {
    }
    public QuickBall(T type) {
        this.entity_type = type;
    }
    @SuppressWarnings("unchecked")
    public static QuickBall read(JsonNode node, Optional<String> entityFieldName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        QuickBall o = new QuickBall<>(IntentUtils.readEntityType(node, "QuickBall", entityFieldName));
        return o;
    }
    
    public static JsonNode write(QuickBall o) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // No keys are added after the entity type. The cast throws ClassCastException if
        // writeEntityType returns a node other than an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(o.entity_type);
        return node;
    }
}
