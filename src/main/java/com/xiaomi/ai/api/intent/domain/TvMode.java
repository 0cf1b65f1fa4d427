package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * 电视的观影模式
 */
@SuppressWarnings("JavadocReference")
public class TvMode<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Ignores both arguments, including the entity name. Every read yields a bare TvMode.
     */
    public static TvMode read(k_2 __root, a_2<String> __entityName) {
        TvMode __intention = new TvMode();
        return __intention;
    }

    public static k_2 write(TvMode __intention) {
        final r_2 __intent = IntentUtils.objectMapper.k();
        return __intent;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call, so two calls never return the same object.
        return (T) new general();
    }

    public TvMode() {
    }
}
