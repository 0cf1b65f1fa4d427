/*
 * Defines a slot-free intention entity whose JSON form is always an empty object. read ignores the
 * node and returns a new instance, write returns a new empty ObjectNode, and entityValue builds a
 * new general on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class PrintIntent<T extends EntityType> extends IntentionEntity<T, general> {

    public static PrintIntent read(JsonNode jsonNode, Optional<String> literalIdentifier) {
        PrintIntent content = new PrintIntent();
        return content;
    }

    
    public static JsonNode write(PrintIntent payload) {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // The cast to T is unchecked; because T is erased, it never fails inside this method.
        return (T) new general();
    }
}
