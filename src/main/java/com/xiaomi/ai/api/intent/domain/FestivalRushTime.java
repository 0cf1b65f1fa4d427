package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 *<b>Festival rush time</b>
 *
 *
 */
public class FestivalRushTime<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Instantiates a new Festival rush time.
     */
    public FestivalRushTime() {
    }

    /**
     * There are no slots and no entity type. read ignores root and entityName, and write returns a
     * fresh objectMapper.k() node.
     */
    public static FestivalRushTime read(k_2 root, a_2<String> entityName) {
        FestivalRushTime ret = new FestivalRushTime<>();

        return ret;
    }

    public static k_2 write(FestivalRushTime v) {
        r_2 ret = IntentUtils.objectMapper.k();

        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T.
     */
    @Override
    public T __1() {
        return (T) new general();
    }
}
