package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import option.OptionalValue;

import jsonnode.JsonObjectNode;

/**
 * Entity with no slots. Read ignores both the node and entityTypeName, and write always returns an
 * empty object.
 */
public class BoostSpeed<T extends EntityType> extends IntentionEntity<T, general> {
    public static BoostSpeed read(JsonNode node, OptionalValue<String> entityTypeName) {
        BoostSpeed entity = new BoostSpeed();
        return entity;
    }

    public static JsonNode write(BoostSpeed value) {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call; no entity type is stored on the instance.
        return (T) new general();
    }
}
