package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.OptionalValue;

/**
 * Carries no slots. read ignores both arguments and returns a new instance, and write always
 * returns a fresh node from objectMapper.k().
 */
public class PrivacyManagement<T extends EntityType> extends IntentionEntity<T, general> {
    public PrivacyManagement() {
    }

    public static PrivacyManagement read(k_2 intent, OptionalValue<String> intentName) {
        return new PrivacyManagement();
    }

    public static k_2 write(PrivacyManagement value) {
        return IntentUtils.objectMapper.k();
    }

    @Override
    public T entityValue() {
        // Unchecked cast: if T is not general, the ClassCastException appears where the caller
        // uses the result, not here.
        return (T) new general() ;
    }
}
