/*
 * BoostSpeed intent with no slots. read ignores both its node and the entity-type name and returns
 * a bare entity, while write always yields an empty JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class BoostSpeed<T extends EntityType> extends IntentionEntity<T, general> {
    public static BoostSpeed read(JsonNode node, Optional<String> entityTypeName) {
        BoostSpeed entity = new BoostSpeed();
        return entity;
    }

    public static JsonNode write(BoostSpeed value) {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call and casts it to T unchecked.
        return (T) new general();
    }
}
