package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * Carries no slots. read ignores both arguments and returns a new instance, and write always
 * returns a fresh node from objectMapper.createObjectNode().
 */
public class PrivacyManagement<T extends EntityType> extends IntentionEntity<T, general> {
    public PrivacyManagement() {
    }

    public static PrivacyManagement read(JsonNode intent, Optional<String> intentName) {
        return new PrivacyManagement();
    }

    public static JsonNode write(PrivacyManagement value) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        // Unchecked cast: if T is not general, the ClassCastException appears where the caller
        // uses the result, not here.
        return (T) new general() ;
    }
}
