package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * 查看购物车
 **/
public class ShoppingCart<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Same slot-less pattern: nothing is read from node, required goes unused, and write returns
     * the mapper's node untouched.
     */
    public static ShoppingCart read(k_2 node, a_2<String> required) {
        return new ShoppingCart();
    }

    public static k_2 write(ShoppingCart value) {
        return IntentUtils.objectMapper.k();
    }
}
