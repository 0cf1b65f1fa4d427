/*
 * Holds no state. read ignores its arguments and write always gives {}, so a round trip always
 * ends in an empty instance, and entityValue returns a new general cast to T, whatever the
 * instance holds.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SedentaryReminder<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SedentaryReminder read(JsonNode node, Optional<String> required) {
        return new SedentaryReminder();
    }

    public static JsonNode write(SedentaryReminder value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
