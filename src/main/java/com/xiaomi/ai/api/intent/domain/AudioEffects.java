/*
 * Converts a slot-free intent between JSON and a Java object; it holds no fields of its own, and
 * its methods declare no checked exceptions.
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
public class AudioEffects<T extends EntityType> extends IntentionEntity<T, general> {
    // 音效挂载



    public static AudioEffects read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) {
        return new AudioEffects(
                
        )
;
    }

    public static JsonNode write(AudioEffects entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    /**
     * Returns a new general on every call instead of stored state; the unchecked cast means the
     * result is a general whatever T is.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

}
