package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Has no slots. read ignores both arguments, and write adds nothing to the objectMapper.k()
 * result.
 */
public class AudioEffects<T extends EntityType> extends IntentionEntity<T, general> {
    // 音效挂载



    public static AudioEffects read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) {
        return new AudioEffects(
                
        )
;
    }

    public static k_2 write(AudioEffects entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call.
        return (T)new general();
    }

}
