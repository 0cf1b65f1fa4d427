/*
 * Slotless intent entity. read ignores its arguments and returns a new instance. write always
 * produces a new empty ObjectNode. entityValue returns a newly created general on each call, cast
 * to T without a runtime check.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * ChildSpace Intention Entity
 */
public class ChildSpace<T extends EntityType> extends IntentionEntity<T, general> {

    public ChildSpace() {
    }

    public static ChildSpace read(JsonNode node, Optional<String> format) {
        ChildSpace obj = new ChildSpace();

        return obj;
    }

    public static JsonNode write(ChildSpace entity) {
        final JsonNode node = IntentUtils.objectMapper.createObjectNode();

        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
