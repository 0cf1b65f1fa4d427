/*
 * Maps a slot-less intent entity to and from JSON: read builds a blank instance whatever node or
 * schema it gets, write returns an empty object, and entityValue creates a new general on every
 * call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SystemSecurity<T extends EntityType> extends IntentionEntity<T, general> {

    public static SystemSecurity read(JsonNode jsonNode, Optional<String> schema) {
        SystemSecurity ins = new SystemSecurity();
        return ins;
    }

    public static JsonNode write(SystemSecurity ins) {
        JsonNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
