package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.JsonNode;

import ml.OptionalValue;

import s6.JsonObjectNode;

/**
 * Has no slots: read ignores node and prefix, and write always produces an empty object.
 */
public class CoverScreen<T extends EntityType> extends IntentionEntity<T, general> {
    public static CoverScreen read(JsonNode node, OptionalValue<String> prefix) {
        CoverScreen coverScreen = new CoverScreen();

        return coverScreen;
    }

    public static JsonNode write(CoverScreen coverScreen) {
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

        return root;
    }

    @Override
    public T entityValue() {
        // Returns a new general each call, because no entity type is kept.
        return (T) new general();
    }
}
