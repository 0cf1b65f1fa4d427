/*
 * Entity with no slots. read ignores both the JSON node and the prefix and returns a fresh
 * instance, write returns an empty object node, and entityValue returns a new general cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FitnessReport<T extends EntityType> extends IntentionEntity<T, general>{

    public FitnessReport() {
    }

    public static FitnessReport read(JsonNode jsonNode, Optional<String> prefix) {
        FitnessReport fitnessReport = new FitnessReport();
        return fitnessReport;
    }

    /**
     * The argument is not read, so any FitnessReport, including null, yields the same empty node.
     */
    public static JsonNode write(FitnessReport value) {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
