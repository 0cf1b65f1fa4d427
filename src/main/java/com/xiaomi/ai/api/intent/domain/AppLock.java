package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Has no slots. read ignores its node and __emptySlotAsError, and write adds nothing to the
 * objectMapper.k() result.
 */
public class AppLock<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用加锁



    public static AppLock read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) {
        return new AppLock(
                
        )
;
    }

    public static k_2 write(AppLock entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
