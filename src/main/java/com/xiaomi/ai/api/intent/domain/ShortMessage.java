/*
 * Carries an intent with no slots: read ignores its node and resolution, write returns an empty
 * object node, and entityValue builds a new general on each call, cast to T without a check.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class ShortMessage<T extends EntityType> extends IntentionEntity<T, general> {
    public static ShortMessage read(JsonNode node, Optional<String> resolution) {
        return new ShortMessage();
    }

    public static JsonNode write(ShortMessage instance) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
