package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Slotless entity. read ignores both arguments, and write returns a fresh objectMapper.k() result
 * whatever the instance holds.
 */
public class NextScreenIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static NextScreenIntent read(k_2 value, a_2<String> entityType) {
        NextScreenIntent result = new NextScreenIntent();
        return result;
    }

    public static k_2 write(NextScreenIntent value) {
        r_2 result = IntentUtils.objectMapper.k();
        return result;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public NextScreenIntent() {
    }
}
