/*
 * Represents a SaveAsIntent intent that has no fields: read ignores the node and the instance name
 * and returns a new instance, write returns a new empty ObjectNode from IntentUtils.objectMapper,
 * and entityValue builds a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SaveAsIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * general Constructor of SaveAsIntent
     */
    public SaveAsIntent() {
    }

    public static SaveAsIntent read(JsonNode jsonNode, Optional<String> instanceName) {
        SaveAsIntent instance = new SaveAsIntent();
        return instance;
    }

    public static JsonNode write(SaveAsIntent instance) {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    public T entityValue() {
        // T is erased, so this cast is not checked here; the result is only checked where a caller
        // stores it as a concrete type.
        return (T) new general();
    }
}
