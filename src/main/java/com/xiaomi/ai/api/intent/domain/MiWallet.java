package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Domain with no slots. read ignores its arguments, and write returns IntentUtils.objectMapper.k()
 * whatever obj holds.
 */
public class MiWallet<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiWallet read(k_2 jsonObjectNode, a_2<String> ref) {
        MiWallet<?> miwallet = new MiWallet<>();
        return miwallet;
    }

    public static k_2 write(MiWallet obj) {
        k_2 jsonObjectNode = IntentUtils.objectMapper.k();
        return jsonObjectNode;
    }

    @Override public T entityValue() {
        return (T) new general();
    }


    public MiWallet() {
    }

}
