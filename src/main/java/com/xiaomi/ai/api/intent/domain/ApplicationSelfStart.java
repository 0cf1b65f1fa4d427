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
public class ApplicationSelfStart<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用自启动



    public static ApplicationSelfStart read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) {
        return new ApplicationSelfStart(
                
        )
;
    }

    public static k_2 write(ApplicationSelfStart entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call.
        return (T)new general();
    }

}
