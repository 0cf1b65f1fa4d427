package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class ShutUpIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static ShutUpIntent read(JsonNode node, Optional<String> resolution) {
        return new ShutUpIntent();
    }

    public static JsonNode write(ShutUpIntent instance) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        // Returns a new general on each call, cast unchecked to T. read and write ignore their
        // arguments entirely.
        return (T) new general();
    }
}
