package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * WorkCard has no fields. read returns a bare WorkCard whatever node holds, write gives an empty
 * object, and entityValue returns a new general on each call.
 */
public class WorkCard<T extends EntityType> extends IntentionEntity<T, general> {
    public static WorkCard read(k_2 node, a_2<String> defaultValue) {
        WorkCard entity = new WorkCard();
        return entity;
    }

    public static k_2 write(WorkCard entity) {
        k_2 node = IntentUtils.objectMapper.k();
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
