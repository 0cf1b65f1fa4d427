/*
 * Holds no fields, so reading and then writing any node yields an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * Domain with no slots. read ignores its arguments, and write returns IntentUtils.objectMapper.createObjectNode()
 * whatever obj holds.
 */
public class MiWallet<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiWallet read(JsonNode jsonObjectNode, Optional<String> ref) {
        MiWallet<?> miwallet = new MiWallet<>();
        return miwallet;
    }

    public static JsonNode write(MiWallet obj) {
        JsonNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        return jsonObjectNode;
    }

    /**
     * Nothing is stored for the entity value, and each call returns a new general, cast to T
     * without a check.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    /**
     * The only constructor, with nothing to set.
     */
    public MiWallet() {
    }

}
