/*
 * Converts a slot-free intent between JSON and a Java object, carrying no fields of its own and
 * declaring no checked exceptions.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * Has no slots. read ignores both arguments, and write adds nothing to the objectMapper.createObjectNode()
 * result.
 */
public class ApplicationNetwork<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用设置_应用联网



    public static ApplicationNetwork read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) {
        return new ApplicationNetwork(
                
        )
;
    }

    public static JsonNode write(ApplicationNetwork entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * Creates a new general on each call; the cast to T is unchecked under erasure, so the object
     * is a general whatever T a caller names.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

}
