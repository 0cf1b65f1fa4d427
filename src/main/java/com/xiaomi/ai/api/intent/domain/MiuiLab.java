/*
 * Represents an intent with no entity type and no slots. read returns a new empty instance
 * whatever data and subType hold, and write returns an empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class MiuiLab<T extends EntityType> extends IntentionEntity<T, general> {


    public MiuiLab() {
    }

    @Override
    public T entityValue() {
        // A new general is created and cast unchecked to T on each call.
        return (T) new general();
    }

    public static MiuiLab read(JsonNode data, Optional<String> subType) {
        MiuiLab entity =  new MiuiLab();
        return entity;
    }

    public static JsonNode write(MiuiLab entity) {
        ObjectNode data = IntentUtils.objectMapper.createObjectNode();
        return data;
    }

}
