/*
 * Slotless domain: read returns a new MiListening without looking at the node or ref, and write
 * emits a new empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class MiListening<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiListening read(JsonNode jsonObjectNode, Optional<String> ref) {
        MiListening<?> milistening = new MiListening<>();
        return milistening;
    }

    public static JsonNode write(MiListening obj) {
        JsonNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        return jsonObjectNode;
    }

    /**
     * No field stores the entity value, so each call constructs a fresh general and casts it to T.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiListening() {
    }

}
