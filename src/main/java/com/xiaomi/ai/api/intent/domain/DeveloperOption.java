/*
 * Represents a developer-option intent that carries no slots, so conversion is trivial: read
 * discards both the JSON node and the name and returns a new instance, write returns an empty
 * object, and entityValue yields a freshly created general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DeveloperOption<T extends EntityType>
    extends IntentionEntity<T, general>
{

    public static DeveloperOption read(JsonNode collector, Optional<String> name) {
        DeveloperOption obj = new DeveloperOption();
        return obj;
    }

    public static JsonNode write(DeveloperOption obj) {
        ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
        return collector;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
