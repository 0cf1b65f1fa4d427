/*
 * A Taplus entity with no fields. read ignores its JSON and prefetch arguments and returns a blank
 * instance, write always returns a new empty ObjectNode, and entityValue returns a fresh general
 * cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Taplus<T extends EntityType> extends IntentionEntity<T, general> {

    public static Taplus read(JsonNode entity, Optional<String> prefetch) {


        Taplus instance = new Taplus();
        return instance;
    }

    public static JsonNode write(Taplus instance) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    public Taplus() {}

    @Override
    public T entityValue() {
        return (T)(new general());
    }

}
