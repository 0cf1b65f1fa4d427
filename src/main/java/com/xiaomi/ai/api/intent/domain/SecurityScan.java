package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

public class SecurityScan<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * No slots to carry, so read returns a blank instance whatever node holds, and write adds no
     * fields.
     */
    public static SecurityScan read(k_2 node, a_2<String> required) {
        return new SecurityScan();
    }

    public static k_2 write(SecurityScan value) {
        return IntentUtils.objectMapper.k();
    }
}
