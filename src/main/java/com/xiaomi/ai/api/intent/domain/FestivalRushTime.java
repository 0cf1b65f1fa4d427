package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 *<b>Festival rush time</b>
 *
 *
 */
public class FestivalRushTime<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Instantiates a new Festival rush time.
     */
    public FestivalRushTime() {
    }

    /**
     * There are no slots and no entity type. read ignores root and entityName, and write returns a
     * fresh objectMapper.createObjectNode() node.
     */
    public static FestivalRushTime read(JsonNode root, Optional<String> entityName) {
        FestivalRushTime ret = new FestivalRushTime<>();

        return ret;
    }

    public static JsonNode write(FestivalRushTime v) {
        ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }
}
