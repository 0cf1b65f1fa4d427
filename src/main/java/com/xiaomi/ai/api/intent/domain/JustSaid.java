/*
 * Models the JustSaid intent, which has no slots and no stored entity type. read ignores its
 * arguments and returns a new instance, write returns an empty JSON object, and entityValue
 * creates a new general on each call, cast to T.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class JustSaid<T extends EntityType> extends IntentionEntity<T, general>
{
    public static JustSaid read(final JsonNode intentionNode, final Optional<String> keyEntityType) {
        final JustSaid<EntityType> intent = new JustSaid<EntityType>();
        return intent;
    }

    public static JsonNode write(final JustSaid intent) {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }
}
