/*
 * A shopping-cart intent that carries no data. read ignores its input and returns an empty
 * ShoppingCart, write gives {} from the IntentUtils mapper, and entityValue builds a new general
 * as T on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

/**
 * 查看购物车
 **/
public class ShoppingCart<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static ShoppingCart read(JsonNode node, Optional<String> required) {
        return new ShoppingCart();
    }

    public static JsonNode write(ShoppingCart value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
