/*
 * Stands for an intent with no slots. read ignores both the node and the prefix and returns a new
 * instance, and write returns an empty JSON object, so a round trip keeps nothing.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class CorrectIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static CorrectIntent read(JsonNode node, Optional<String> prefix) {
        CorrectIntent correctIntent = new CorrectIntent();

        return correctIntent;
    }

    public static JsonNode write(CorrectIntent correctIntent) {
        ObjectNode root = IntentUtils.objectMapper.createObjectNode();

        return root;
    }

    /**
     * Builds a new general on every call; the unchecked cast fails wherever a caller binds T to a
     * type other than general.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }
}
