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
public class MiaiLab<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiaiLab read(k_2 jsonObjectNode, a_2<String> ref) {
        MiaiLab<?> miailab = new MiaiLab<>();
        return miailab;
    }

    public static k_2 write(MiaiLab obj) {
        k_2 jsonObjectNode = IntentUtils.objectMapper.k();
        return jsonObjectNode;
    }

    @Override public T entityValue() {
        return (T) new general();
    }


    public MiaiLab() {
    }

}
