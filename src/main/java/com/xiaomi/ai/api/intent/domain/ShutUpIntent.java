package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

public class ShutUpIntent<T extends EntityType> extends IntentionEntity<T, general> {
    public static ShutUpIntent read(k_2 node, OptionalValue<String> resolution) {
        return new ShutUpIntent();
    }

    public static k_2 write(ShutUpIntent instance) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Returns a new general on each call, cast unchecked to T. read and write ignore their
        // arguments entirely.
        return (T) new general();
    }
}
