/*
 * Stands for a FreeWindow intent entity that carries no data. read ignores node and name and
 * returns a new instance, write returns a fresh empty ObjectNode, and entityValue builds a new
 * general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class FreeWindow<T extends EntityType> extends IntentionEntity<T, general> {
    public static FreeWindow read(JsonNode node, Optional<String> name) {
        return new FreeWindow();
    }

    public static JsonNode write(FreeWindow window) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        // The result is cast unchecked to T, so it is a new general instance whatever T is; each
        // call returns a distinct object.
        return (T) new general();
    }
}
