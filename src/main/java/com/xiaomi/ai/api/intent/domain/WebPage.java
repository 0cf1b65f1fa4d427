/*
 * Defines an intent entity with no slots: read ignores both its JSON and entity_value and returns
 * a new WebPage, write always returns a new empty JSON object, and entityValue builds a fresh
 * general instance on every call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class WebPage<T extends EntityType> extends IntentionEntity<T, general> {
    public WebPage() {
    }

    public static WebPage read(JsonNode __json, Optional<String> entity_value) {
        WebPage __o = new WebPage();
        return __o;
    }

    public static JsonNode write(final WebPage __o) {
        ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
        return __json;
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked, so the result is a general whatever T the caller declared.
        return (T)new general();
    }
}
