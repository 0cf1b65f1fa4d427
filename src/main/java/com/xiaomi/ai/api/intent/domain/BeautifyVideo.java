package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import optional.OptionalValue;

/**
 * Has no slots: read ignores the node and entityName, and write ignores the instance.
 */
public class BeautifyVideo<T extends EntityType> extends IntentionEntity<T, general> {
    public static BeautifyVideo read(k_2 __objectNode, OptionalValue<String> entityName) {
        return new BeautifyVideo();
    }

    public static k_2 write(BeautifyVideo __object) {
        return IntentUtils.objectMapper.k();
    }

    /**
     * Returns a new general on each call; the cast to T is unchecked.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return (T) new general();
    }
}
