package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import optional.OptionalValue;

/**
 * Has no slots: read ignores both arguments, and write ignores the instance.
 */
public class BlackList<T extends EntityType> extends IntentionEntity<T, general> {
    public static BlackList read(k_2 __objectNode, OptionalValue<String> entityName) {
        return new BlackList();
    }

    public static k_2 write(BlackList __object) {
        return IntentUtils.objectMapper.k();
    }

    /**
     * The unchecked cast returns a fresh general each call.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }
}
