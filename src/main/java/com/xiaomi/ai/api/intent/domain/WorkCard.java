/*
 * Same shape as Window: no slots, read ignores its arguments and returns a new WorkCard, write
 * gives an empty JSON object, and entityValue returns a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class WorkCard<T extends EntityType> extends IntentionEntity<T, general> {
    public static WorkCard read(JsonNode node, Optional<String> defaultValue) {
        WorkCard entity = new WorkCard();
        return entity;
    }

    public static JsonNode write(WorkCard entity) {
        JsonNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
