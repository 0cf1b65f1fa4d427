package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import jsonobject.JsonObjectNode;

import optional.OptionalValue;

/**
 * Intent with no slots: read ignores both the JSON and entity_value, and write always emits an
 * empty object.
 */
public class WebPage<T extends EntityType> extends IntentionEntity<T, general> {
    public WebPage() {
    }

    public static WebPage read(JsonNode __json, OptionalValue<String> entity_value) {
        WebPage __o = new WebPage();
        return __o;
    }

    public static JsonNode write(final WebPage __o) {
        JsonObjectNode __json = IntentUtils.objectMapper.createObjectNode();
        return __json;
    }

    /**
     * Returns a new general on every call through an unchecked cast; a T other than general fails
     * with ClassCastException at the caller.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }
}
