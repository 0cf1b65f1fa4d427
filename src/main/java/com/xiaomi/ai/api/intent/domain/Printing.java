/*
 * Has the same empty shape as PrintIntent: no fields and no slots. read returns a new instance
 * whatever the node holds, write returns {} built from IntentUtils.objectMapper, and entityValue
 * returns a new general cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class Printing<T extends EntityType> extends IntentionEntity<T, general> {

    public static Printing read(JsonNode jsonNode, Optional<String> literalIdentifier) {
        Printing content = new Printing();
        return content;
    }

    
    public static JsonNode write(Printing payload) {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        return jsonNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        return (T) new general();
    }
}
