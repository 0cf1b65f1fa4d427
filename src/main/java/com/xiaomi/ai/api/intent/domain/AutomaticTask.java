/*
 * Models a data-free intent entity: read discards its node and entity-type name, write returns {}
 * whatever it is given, and entityValue creates a fresh general each time.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class AutomaticTask<T extends EntityType> extends IntentionEntity<T, general> {

    @Override
    public T entityValue() {
        // Unchecked cast to T, so a caller with any T other than general fails with
        // ClassCastException when it uses the result.
        return (T)new general();
    }

    public static AutomaticTask read(JsonNode jsonNode, Optional<String> entityType) {
        return new AutomaticTask();
    }

    public static JsonNode write(AutomaticTask obj) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
