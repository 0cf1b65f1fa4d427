package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class TicketGrabbingBall<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Ignores node and typeName, so every result is identical.
     */
    public static TicketGrabbingBall read(k_2 node, a_2<String> typeName) {
        return new TicketGrabbingBall();
    }

    /**
     * The argument is ignored; the output depends only on objectMapper.k().
     */
    public static k_2 write(TicketGrabbingBall ball) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T __1() {
        return (T) new general();
    }
}
