/*
 * Represents a cellular-network intent with no entity type and no slots. read discards data and
 * subType and returns a new instance, and write returns an empty ObjectNode for any entity.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 手机蜂窝网络
 **/
public class MobileNetwork<T extends EntityType> extends IntentionEntity<T, general> {


    public MobileNetwork() {
    }

    @Override
    public T entityValue() {
        // Each call creates a new general and casts it unchecked to T.
        return (T) new general();
    }

    public static MobileNetwork read(JsonNode data, Optional<String> subType) {
        MobileNetwork entity =  new MobileNetwork();
        return entity;
    }

    public static JsonNode write(MobileNetwork entity) {
        ObjectNode data = IntentUtils.objectMapper.createObjectNode();
        return data;
    }

}
