/*
 * Marks a deny intent that has no slots: read ignores its JSON node and name and returns a new,
 * empty instance, so any input maps to the same value; write always produces an empty JSON object,
 * and entityValue returns a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DenyIntent<T extends EntityType>
    extends IntentionEntity<T, general>
{

    public static DenyIntent read(JsonNode collector, Optional<String> name) {
        DenyIntent obj = new DenyIntent();
        return obj;
    }

    public static JsonNode write(DenyIntent obj) {
        ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
