/*
 * Holds no fields. read discards its arguments and returns a fresh instance, and write returns an
 * empty object node from the shared objectMapper. entityValue answers with a new general object,
 * cast to T without a check.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class ElderMode<T extends EntityType> extends IntentionEntity<T, general> {
    public static ElderMode read(JsonNode jsonNode, Optional<String> entityTypeName) {
        return new ElderMode();
    }

    public static JsonNode write(ElderMode entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public ElderMode() {
    }
}
