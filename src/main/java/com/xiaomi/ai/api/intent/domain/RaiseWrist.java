/*
 * Models a raise-wrist intent with no fields and no entity type. read ignores both its node and
 * entityFieldName and returns a new empty instance, and write always returns a new empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 抬腕功能
 */
public class RaiseWrist<T extends EntityType> extends IntentionEntity<T, general> {

    @SuppressWarnings("unchecked")
    @Override
    public T entityValue() {
        // Builds a new general on every call instead of storing one. The cast to T is unchecked
        // and erased, so a caller that binds T to another type gets a ClassCastException where it
        // uses the result, not here.
        return (T) (new general());
    }
    
    public RaiseWrist() {
    }

    @SuppressWarnings("unchecked")
    public static RaiseWrist read(JsonNode node, Optional<String> entityFieldName) {
        RaiseWrist o = new RaiseWrist();
        return o;
    }
    
    public static JsonNode write(RaiseWrist o) {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
