/*
 * Entity with no fields. read() ignores its node and preset value and returns an empty instance,
 * and write() always returns an empty JSON object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class OpenSourceLicense<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Builds a new general on each call and casts it to T unchecked.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }

    public static OpenSourceLicense read(JsonNode node, Optional<String> presetValue) {
        OpenSourceLicense obj = new OpenSourceLicense<>();
        return obj;
    }

    public static JsonNode write(OpenSourceLicense obj) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
