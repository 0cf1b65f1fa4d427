/*
 * Slotless entity whose read returns a fresh instance without looking at the node, whose write
 * returns a new empty object node, and whose entityValue builds a new general and casts it,
 * unchecked, to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Flashlight<T extends EntityType> extends IntentionEntity<T, general>{

    public Flashlight() {
    }

    public static Flashlight read(JsonNode jsonNode, Optional<String> prefix) {
        Flashlight flashlight = new Flashlight();
        return flashlight;
    }

    /**
     * The value is never dereferenced, so the output is the same empty node for any argument.
     */
    public static JsonNode write(Flashlight value) {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
