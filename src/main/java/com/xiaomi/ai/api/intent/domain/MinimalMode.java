/*
 * Represents a minimal-mode intent that carries no entity type and no slots. read ignores both its
 * arguments and write ignores its argument, producing an empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 极简模式
 **/
public class MinimalMode<T extends EntityType> extends IntentionEntity<T, general> {


    public MinimalMode() {
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call and casts it unchecked to T, so two calls return
        // distinct objects.
        return (T) new general();
    }

    public static MinimalMode read(JsonNode data, Optional<String> subType) {
        MinimalMode entity =  new MinimalMode();
        return entity;
    }

    public static JsonNode write(MinimalMode entity) {
        ObjectNode data = IntentUtils.objectMapper.createObjectNode();
        return data;
    }

}
