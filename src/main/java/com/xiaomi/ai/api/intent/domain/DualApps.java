/*
 * A stateless intent entity with no entity type or slots. read ignores both arguments and returns
 * a new instance, and write returns an empty object node. entityValue builds a fresh general on
 * each call, cast unchecked to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class DualApps<T extends EntityType> extends IntentionEntity<T, general> {
    public static DualApps read(JsonNode jsonNode, Optional<String> entityTypeName) {
        return new DualApps();
    }

    public static JsonNode write(DualApps entity) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public DualApps() {
    }
}
