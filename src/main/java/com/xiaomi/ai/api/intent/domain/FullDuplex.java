package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class FullDuplex<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Ignores both node and name and returns an instance with no data.
     */
    public static FullDuplex read(k_2 node, a_2<String> name) {
        return new FullDuplex();
    }

    public static k_2 write(FullDuplex duplex) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T __1() {
        // Builds a new general on every call instead of holding an entity type.
        return (T) new general();
    }
}
