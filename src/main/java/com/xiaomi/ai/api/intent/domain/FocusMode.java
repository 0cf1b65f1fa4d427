/*
 * Entity without slots: read returns a new instance regardless of the node or prefix given, write
 * produces a new empty object node each time, and entityValue creates a fresh general cast
 * unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FocusMode<T extends EntityType> extends IntentionEntity<T, general>{

    public FocusMode() {
    }

    public static FocusMode read(JsonNode jsonNode, Optional<String> prefix) {
        FocusMode focusMode = new FocusMode();
        return focusMode;
    }

    public static JsonNode write(FocusMode value) {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

    /**
     * Under erasure the cast is not checked here, so a T other than general fails only where the
     * caller uses the result.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

}
