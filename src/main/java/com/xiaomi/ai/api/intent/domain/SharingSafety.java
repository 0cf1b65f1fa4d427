/*
 * A sharing-safety intent with no slots. read discards node and required and returns a new
 * instance, write always yields an empty object node, and entityValue returns a fresh general cast
 * to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * 共享安全
 **/
public class SharingSafety<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SharingSafety read(JsonNode node, Optional<String> required) {
        return new SharingSafety();
    }

    public static JsonNode write(SharingSafety value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
