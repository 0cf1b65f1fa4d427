package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Entity with no slots: read ignores the node and prefix, and write returns a new empty object
 * node each time.
 */
public class FocusMode<T extends EntityType> extends IntentionEntity<T, general>{

    public FocusMode() {
    }

    public static FocusMode read(k_2 jsonNode, a_2<String> prefix) {
        FocusMode focusMode = new FocusMode();
        return focusMode;
    }

    public static k_2 write(FocusMode value) {
        r_2 objectNode = IntentUtils.objectMapper.k();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
