package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import util.OptionalValue;

/**
 * Domain with no entity type and no slots. read ignores both arguments, and write takes nothing
 * from the entity.
 */
public class DualApps<T extends EntityType> extends IntentionEntity<T, general> {
    public static DualApps read(k_2 jsonNode, OptionalValue<String> entityTypeName) {
        return new DualApps();
    }

    public static k_2 write(DualApps entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Creates a new general on each call. The cast to T is unchecked, so a T other than
        // general fails only where the caller uses the result.
        return (T) new general();
    }

    public DualApps() {
    }
}
