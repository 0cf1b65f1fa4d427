/*
 * Maps a ReportPunctually intent with no slots. read ignores its node and debug message and
 * returns a new instance, and write ignores its argument and returns an empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * ReportPunctually 的specification实体类
 */
public class ReportPunctually<T extends EntityType>
        extends IntentionEntity<T, general> {

    @Override
    public T entityValue() {
        // Unchecked cast: a new general is made on every call, whatever T is.
        return (T) new general();
    }

    public ReportPunctually() {
    }

    public static ReportPunctually read(JsonNode node, Optional<String> debug) {
        return new ReportPunctually();
    }

    public static JsonNode write(ReportPunctually value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
