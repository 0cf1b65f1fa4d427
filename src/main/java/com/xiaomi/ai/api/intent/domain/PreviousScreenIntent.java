/*
 * Models an intention entity with no slots at all. read returns a new instance whatever the node
 * holds, write always yields an empty JSON object, and entityValue returns a new general cast to
 * T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class PreviousScreenIntent<T extends EntityType> extends IntentionEntity<T, general> {

    public static PreviousScreenIntent read(JsonNode jsonNode, Optional<String> literalIdentifier) {
        PreviousScreenIntent content = new PreviousScreenIntent();
        return content;
    }

    
    public static JsonNode write(PreviousScreenIntent payload) {
        // With no state to write, {} is the complete serialized form, and reading it back gives an
        // equivalent empty instance.
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        return (T) new general();
    }
}
