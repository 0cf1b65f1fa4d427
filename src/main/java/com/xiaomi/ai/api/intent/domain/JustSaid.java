package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

/**
 * Intent with no slots and no stored entity type. read ignores both arguments and write always
 * returns an empty node.
 */
public class JustSaid<T extends EntityType> extends IntentionEntity<T, general>
{
    public static JustSaid read(final k_2 intentionNode, final OptionalValue<String> keyEntityType) {
        final JustSaid<EntityType> intent = new JustSaid<EntityType>();
        return intent;
    }

    public static k_2 write(final JustSaid intent) {
        return IntentUtils.objectMapper.k();
    }

    /**
     * Returns a new general instance on every call.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }
}
