/*
 * Serializes a wake-up-nearby intent that carries no slots: write returns an empty JSON object,
 * and read ignores both node and json.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class WakeUpNearby<T extends EntityType> extends IntentionEntity<T, general> {

    public static JsonNode write(WakeUpNearby value) {

        return IntentUtils.objectMapper.createObjectNode();
    }

    public static WakeUpNearby read(JsonNode node, Optional<String> json) {

        return new WakeUpNearby();
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked and erased, so each call returns a new general whatever T is.
        return (T) new general();
    }
}
