/*
 * Slot-less intent entity: read disregards the node and entityName, and write returns a fresh
 * empty object node every time.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class BlackList<T extends EntityType> extends IntentionEntity<T, general> {
    public static BlackList read(JsonNode __objectNode, Optional<String> entityName) {
        return new BlackList();
    }

    public static JsonNode write(BlackList __object) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * Each call builds a new general and casts it to T unchecked, so a wrong T fails only where
     * the caller uses the value.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }
}
