/*
 * Models a random-select intent that carries no data. read ignores its arguments and returns a
 * fresh instance, and write returns a fresh empty object, so a round trip preserves only the
 * class.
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
 * 随机选择功能
 */
public class RandomSelect<T extends EntityType> extends IntentionEntity<T, general> {

    @SuppressWarnings("unchecked")
    @Override
    public T entityValue() {
        // Each call returns a distinct general instance, so two results are never the same
        // reference. The cast to T is not checked at runtime here, and any mismatch surfaces only
        // in the caller.
        return (T) (new general());
    }
    
    public RandomSelect() {
    }

    @SuppressWarnings("unchecked")
    public static RandomSelect read(JsonNode node, Optional<String> entityFieldName) {
        RandomSelect o = new RandomSelect();
        return o;
    }
    
    public static JsonNode write(RandomSelect o) {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }
}
