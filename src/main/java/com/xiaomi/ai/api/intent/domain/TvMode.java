/*
 * Models a TV viewing-mode intent with no slots and no stored entity type. read ignores its input,
 * write returns an empty JSON object, and entityValue builds a new general on each call.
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
 * 电视的观影模式
 */
@SuppressWarnings("JavadocReference")
public class TvMode<T extends EntityType> extends IntentionEntity<T, general> {

    public static TvMode read(JsonNode __root, Optional<String> __entityName) {
        TvMode __intention = new TvMode();
        return __intention;
    }

    public static JsonNode write(TvMode __intention) {
        final ObjectNode __intent = IntentUtils.objectMapper.createObjectNode();
        return __intent;
    }

    @Override
    public T entityValue() {
        // A new general is created and cast to T on every call, so no value is kept between calls.
        return (T) new general();
    }

    public TvMode() {
    }
}
