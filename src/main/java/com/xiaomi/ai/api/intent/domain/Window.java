package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Window has no fields. read returns a bare Window whatever node holds, and write gives an empty
 * object.
 */
public class Window<T extends EntityType> extends IntentionEntity<T, general> {
    public static Window read(k_2 node, a_2<String> defaultValue) {
        Window entity = new Window();
        return entity;
    }

    public static k_2 write(Window entity) {
        k_2 node = IntentUtils.objectMapper.k();
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }
}
