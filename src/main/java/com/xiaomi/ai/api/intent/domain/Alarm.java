package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Carries no slots. read ignores both arguments, write adds no keys, and entityValue returns a new
 * general on every call.
 */
public class Alarm<T extends EntityType> extends IntentionEntity<T, general> {
    public static Alarm read(final k_2 node, final a_2<String> entityTypeString) {
        return new Alarm();
    }

    public static k_2 write(Alarm entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
