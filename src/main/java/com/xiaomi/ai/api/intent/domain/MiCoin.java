package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Domain with no slots. read returns an empty MiCoin and looks at neither the node nor ref.
 */
public class MiCoin<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiCoin read(k_2 jsonObjectNode, a_2<String> ref) {
        MiCoin<?> micoin = new MiCoin<>();
        return micoin;
    }

    /**
     * Emits IntentUtils.objectMapper.k() with nothing added from obj.
     */
    public static k_2 write(MiCoin obj) {
        k_2 jsonObjectNode = IntentUtils.objectMapper.k();
        return jsonObjectNode;
    }

    /**
     * Builds a new general on each call. The cast to T is unchecked.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiCoin() {
    }

}
