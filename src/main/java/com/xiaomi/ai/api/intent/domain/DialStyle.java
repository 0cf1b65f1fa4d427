/*
 * A slot-free dial-style intent: read ignores its JSON node and optional name and returns a new
 * instance, write always returns a new empty ObjectNode, and entityValue hands back a new general
 * each call, cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DialStyle<T extends EntityType>
    extends IntentionEntity<T, general>
{

    public static DialStyle read(JsonNode collector, Optional<String> name) {
        DialStyle obj = new DialStyle();
        return obj;
    }

    public static JsonNode write(DialStyle obj) {
        ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
