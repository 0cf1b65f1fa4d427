package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Domain with no slots. read builds an empty MiTransmission and ignores both jsonObjectNode and
 * ref.
 */
public class MiTransmission<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiTransmission read(k_2 jsonObjectNode, a_2<String> ref) {
        MiTransmission<?> mitransmission = new MiTransmission<>();
        return mitransmission;
    }

    public static k_2 write(MiTransmission obj) {
        k_2 jsonObjectNode = IntentUtils.objectMapper.k();
        return jsonObjectNode;
    }

    /**
     * Returns a new general each call. The cast to T is unchecked.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiTransmission() {
    }

}
