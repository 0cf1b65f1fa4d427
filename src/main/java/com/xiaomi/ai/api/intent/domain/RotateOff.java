package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * RotateOff 的specification实体类
 */
public class RotateOff<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * No entity type field. Each call returns a new general cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public RotateOff() {
    }

    /**
     * Node and debug are ignored, so every input yields the same entity with nothing set.
     */
    public static RotateOff read(k_2 node, a_2<String> debug) {
        return new RotateOff();
    }

    public static k_2 write(RotateOff value) {
        return IntentUtils.objectMapper.k();
    }
}
