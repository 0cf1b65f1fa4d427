/*
 * Domain with no slots: read ignores both arguments and returns a new MiCoin, and no field holds
 * an entity type.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class MiCoin<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiCoin read(JsonNode jsonObjectNode, Optional<String> ref) {
        MiCoin<?> micoin = new MiCoin<>();
        return micoin;
    }

    /**
     * Emits IntentUtils.objectMapper.createObjectNode() with nothing added from obj.
     */
    public static JsonNode write(MiCoin obj) {
        JsonNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        return jsonObjectNode;
    }

    /**
     * Builds a new general on every call and casts it to T, so two calls never return the same
     * object.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiCoin() {
    }

}
