/*
 * Maps a RetractIntent intent with no slots. read ignores its node and debug message and returns a
 * new instance, and write ignores its argument and returns an empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * RetractIntent 的specification实体类
 */
public class RetractIntent<T extends EntityType>
        extends IntentionEntity<T, general> {

    @Override
    public T entityValue() {
        // Unchecked cast: a new general is made on every call, whatever T is.
        return (T) new general();
    }

    public RetractIntent() {
    }

    public static RetractIntent read(JsonNode node, Optional<String> debug) {
        return new RetractIntent();
    }

    public static JsonNode write(RetractIntent value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
