/*
 * Stands for a FullScreen intent entity that carries no data. read ignores node and name, write
 * ignores its argument and returns a new empty ObjectNode, and entityValue returns a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class FullScreen<T extends EntityType> extends IntentionEntity<T, general> {
    public static FullScreen read(JsonNode node, Optional<String> name) {
        return new FullScreen();
    }

    public static JsonNode write(FullScreen screen) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked, and every call creates a separate general object instead of
        // reusing one.
        return (T) new general();
    }
}
