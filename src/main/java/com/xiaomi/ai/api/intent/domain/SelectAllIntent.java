package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class SelectAllIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Read ignores node and required entirely, and write returns the mapper's node with no fields;
     * there is no state to round-trip.
     */
    public static SelectAllIntent read(k_2 node, a_2<String> required) {
        return new SelectAllIntent();
    }

    public static k_2 write(SelectAllIntent value) {
        return IntentUtils.objectMapper.k();
    }
}
