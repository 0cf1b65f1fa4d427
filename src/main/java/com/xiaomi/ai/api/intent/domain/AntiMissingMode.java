/*
 * Maps a slot-free intent to and from JSON without keeping any state: there is no entity_type
 * field, so entityValue builds a new general on every call. Neither static method declares a
 * checked exception, and because read never touches its node, a null or malformed node has no
 * effect on it.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * Has no slots. read ignores both arguments, and write adds nothing to the
 * IntentUtils.objectMapper.createObjectNode() result.
 */
public class AntiMissingMode<T extends EntityType> extends IntentionEntity<T, general> {
    // 手机防丢防盗



    public static AntiMissingMode read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) {
        return new AntiMissingMode(
                
        )
;
    }

    public static JsonNode write(AntiMissingMode entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
