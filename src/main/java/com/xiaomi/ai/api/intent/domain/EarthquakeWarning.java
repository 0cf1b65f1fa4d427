package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import util.OptionalValue;

/**
 * Domain with no fields. read ignores the node and entityTypeName, and write takes nothing from
 * the entity.
 */
public class EarthquakeWarning<T extends EntityType> extends IntentionEntity<T, general> {
    public static EarthquakeWarning read(k_2 jsonNode, OptionalValue<String> entityTypeName) {
        return new EarthquakeWarning();
    }

    public static k_2 write(EarthquakeWarning entity) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Creates a new general on each call. The unchecked cast to T fails only at the caller's
        // use if T is some other type.
        return (T) new general();
    }

    public EarthquakeWarning() {
    }
}
