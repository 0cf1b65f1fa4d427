package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import util.OptionalValue;

import s6.r_2;

/**
 * Intent with no slots and no entity type of its own. read ignores its input, and write adds
 * nothing to the node from the object mapper.
 */
public class ScreenSaver<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * general Constructor of ScreenSaver
     */
    public ScreenSaver() {
    }

    public static ScreenSaver read(k_2 jsonNode, OptionalValue<String> instanceName) {
        ScreenSaver instance = new ScreenSaver();
        return instance;
    }

    public static k_2 write(ScreenSaver instance) {
        r_2 jsonNode = IntentUtils.objectMapper.k();
        return jsonNode;
    }

    @Override
    public T entityValue() {
        // A new general is built on every call, so two calls never return the same object.
        return (T) new general();
    }
}
