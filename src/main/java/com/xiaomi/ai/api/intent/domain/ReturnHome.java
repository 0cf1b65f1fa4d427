package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * ReturnHome 的specification实体类
 */
public class ReturnHome<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * No entity type field. A new general is built and cast to T on each call.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public ReturnHome() {
    }

    public static ReturnHome read(k_2 node, a_2<String> debug) {
        return new ReturnHome();
    }

    /**
     * Ignores value. The result is objectMapper.k() with no keys.
     */
    public static k_2 write(ReturnHome value) {
        return IntentUtils.objectMapper.k();
    }
}
