/*
 * A search intent that carries no slots. read ignores both the node and required and returns an
 * empty SearchIntent, write gives an empty object node, and entityValue builds a new general each
 * call, cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class SearchIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static SearchIntent read(JsonNode node, Optional<String> required) {
        return new SearchIntent();
    }

    public static JsonNode write(SearchIntent value) {
        return IntentUtils.objectMapper.createObjectNode();
    }
}
