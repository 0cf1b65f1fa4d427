/*
 * Maps a RotateOff intent with no slots. read ignores its inputs and returns a new instance, write
 * returns an empty ObjectNode, and entityValue builds a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * RotateOff 的specification实体类
 */
public class RotateOff<T extends EntityType>
        extends IntentionEntity<T, general> {

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public RotateOff() {
    }

    public static RotateOff read(JsonNode node, Optional<String> debug) {
        return new RotateOff();
    }

    public static JsonNode write(RotateOff value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
