package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Has no slots. read ignores both arguments, and write adds nothing to the
 * IntentUtils.objectMapper.k() result.
 */
public class AntiMissingMode<T extends EntityType> extends IntentionEntity<T, general> {
    // 手机防丢防盗



    public static AntiMissingMode read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) {
        return new AntiMissingMode(
                
        )
;
    }

    public static k_2 write(AntiMissingMode entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call instead of storing one.
        return (T)new general();
    }

}
