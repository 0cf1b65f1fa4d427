/*
 * Intent entity with no state of its own: read ignores node and typeName and returns a new
 * instance, and entityValue builds a new general each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class TicketGrabbingBall<T extends EntityType> extends IntentionEntity<T, general> {
    public static TicketGrabbingBall read(JsonNode node, Optional<String> typeName) {
        return new TicketGrabbingBall();
    }

    /**
     * The argument is ignored; the output depends only on objectMapper.createObjectNode().
     */
    public static JsonNode write(TicketGrabbingBall ball) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked because of erasure. If T is not general, a ClassCastException
        // appears only where the caller assigns the result to a concrete type.
        return (T) new general();
    }
}
