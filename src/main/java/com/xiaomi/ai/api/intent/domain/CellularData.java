/*
 * Intent entity with no slots. read ignores node and format and returns a new instance. write
 * returns a new empty object node whatever the entity holds. entityValue builds a new general on
 * each call, cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * CellularData Intention Entity
 */
public class CellularData<T extends EntityType> extends IntentionEntity<T, general> {

    public CellularData() {
    }

    public static CellularData read(JsonNode node, Optional<String> format) {
        CellularData obj = new CellularData();

        return obj;
    }

    public static JsonNode write(CellularData entity) {
        final JsonNode node = IntentUtils.objectMapper.createObjectNode();

        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
