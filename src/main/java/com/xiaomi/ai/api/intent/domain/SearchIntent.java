package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class SearchIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Carries no slots: read ignores both node and required, and write adds no fields to the node
     * it returns.
     */
    public static SearchIntent read(k_2 node, a_2<String> required) {
        return new SearchIntent();
    }

    public static k_2 write(SearchIntent value) {
        return IntentUtils.objectMapper.k();
    }
}
