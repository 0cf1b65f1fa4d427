/*
 * Models an alarm request with no data: read ignores both arguments and returns a new Alarm, and
 * write always returns an empty JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Alarm<T extends EntityType> extends IntentionEntity<T, general> {
    public static Alarm read(final JsonNode node, final Optional<String> entityTypeString) {
        return new Alarm();
    }

    public static JsonNode write(Alarm entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
