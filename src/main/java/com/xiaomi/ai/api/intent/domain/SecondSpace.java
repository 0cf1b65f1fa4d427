/*
 * An intent with no fields to carry. read returns a fresh SecondSpace whatever the node holds,
 * write gives {} for any value, and entityValue returns a new general cast to T on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SecondSpace<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SecondSpace read(JsonNode node, Optional<String> required) {
        return new SecondSpace();
    }

    public static JsonNode write(SecondSpace value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
