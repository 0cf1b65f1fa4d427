/*
 * Stands for an entity with no slots. read ignores node and defaultValue and returns a new Window,
 * write returns an empty JSON object, and entityValue creates a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Window<T extends EntityType> extends IntentionEntity<T, general> {
    public static Window read(JsonNode node, Optional<String> defaultValue) {
        Window entity = new Window();
        return entity;
    }

    public static JsonNode write(Window entity) {
        JsonNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
