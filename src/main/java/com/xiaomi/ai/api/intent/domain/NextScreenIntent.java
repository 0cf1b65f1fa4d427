/*
 * Models a next-screen intent with no slots and no entity type: reading any JSON yields an empty
 * instance, writing yields an empty object, and entityValue returns a general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Slotless entity. read ignores both arguments, and write returns a fresh objectMapper.createObjectNode() result
 * whatever the instance holds.
 */
public class NextScreenIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static NextScreenIntent read(JsonNode value, Optional<String> entityType) {
        NextScreenIntent result = new NextScreenIntent();
        return result;
    }

    public static JsonNode write(NextScreenIntent value) {
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        return result;
    }

    @Override
    public T entityValue() {
        // Creates a new general on every call; the cast to T is unchecked, so no type check runs
        // here.
        return (T) new general();
    }

    public NextScreenIntent() {
    }
}
