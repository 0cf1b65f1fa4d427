/*
 * Stands for an intent entity that carries no slots: read ignores both its JSON node and its
 * schema and returns a fresh instance, write emits an empty JSON object, and entityValue hands
 * back a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SystemLanguage<T extends EntityType> extends IntentionEntity<T, general> {

    public static SystemLanguage read(JsonNode jsonNode, Optional<String> schema) {
        SystemLanguage ins = new SystemLanguage();
        return ins;
    }

    public static JsonNode write(SystemLanguage ins) {
        JsonNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
