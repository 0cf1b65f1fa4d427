/*
 * Maps a ReturnHome intent that carries no slots and no entity type of its own. read ignores both
 * the node and the debug message and returns a new instance, and write produces an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * ReturnHome 的specification实体类
 */
public class ReturnHome<T extends EntityType>
        extends IntentionEntity<T, general> {

    @Override
    public T entityValue() {
        // Unchecked cast: a new general instance is built on every call, regardless of T.
        return (T) new general();
    }

    public ReturnHome() {
    }

    public static ReturnHome read(JsonNode node, Optional<String> debug) {
        return new ReturnHome();
    }

    /**
     * Ignores value. The result is objectMapper.createObjectNode() with no keys.
     */
    public static JsonNode write(ReturnHome value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
