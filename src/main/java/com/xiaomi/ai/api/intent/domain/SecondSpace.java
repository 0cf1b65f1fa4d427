package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class SecondSpace<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Slot-less intent; read never looks at node or required, and write returns the mapper's node
     * without adding any fields.
     */
    public static SecondSpace read(k_2 node, a_2<String> required) {
        return new SecondSpace();
    }

    public static k_2 write(SecondSpace value) {
        return IntentUtils.objectMapper.k();
    }
}
