/*
 * Intent entity with no slots: read ignores both of its arguments, and write always returns a new
 * empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class BeautifyVideo<T extends EntityType> extends IntentionEntity<T, general> {
    public static BeautifyVideo read(JsonNode __objectNode, Optional<String> entityName) {
        return new BeautifyVideo();
    }

    public static JsonNode write(BeautifyVideo __object) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * Returns a new general on each call through an unchecked cast; a mismatched T surfaces as a
     * ClassCastException only at the caller.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }
}
