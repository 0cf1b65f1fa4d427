/*
 * A field-free intent. Any JSON given to read, even one with keys, yields an empty
 * SelectAllIntent; write always returns a new empty object node; and entityValue returns a fresh
 * general cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SelectAllIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SelectAllIntent read(JsonNode node, Optional<String> required) {
        return new SelectAllIntent();
    }

    public static JsonNode write(SelectAllIntent value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
