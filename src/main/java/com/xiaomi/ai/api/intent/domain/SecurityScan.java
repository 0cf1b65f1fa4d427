/*
 * Carries no slot data. read builds an empty SecurityScan without looking at node or required,
 * write returns an empty ObjectNode from the shared IntentUtils mapper, and entityValue returns a
 * new general as T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SecurityScan<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SecurityScan read(JsonNode node, Optional<String> required) {
        return new SecurityScan();
    }

    public static JsonNode write(SecurityScan value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
