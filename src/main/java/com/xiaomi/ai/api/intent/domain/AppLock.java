package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * Has no slots. read ignores its node and __emptySlotAsError, and write adds nothing to the
 * objectMapper.createObjectNode() result.
 */
public class AppLock<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用加锁



    public static AppLock read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) {
        return new AppLock(
                
        )
;
    }

    public static JsonNode write(AppLock entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
