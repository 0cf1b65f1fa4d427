/*
 * Carries no slots and no entity-type field. read returns a fresh MiTransmission whatever the node
 * holds, and write returns a fresh empty ObjectNode whatever obj holds.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class MiTransmission<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiTransmission read(JsonNode jsonObjectNode, Optional<String> ref) {
        MiTransmission<?> mitransmission = new MiTransmission<>();
        return mitransmission;
    }

    public static JsonNode write(MiTransmission obj) {
        JsonNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        return jsonObjectNode;
    }

    /**
     * The value is not stored: every call makes a new general instance, cast to T.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiTransmission() {
    }

}
