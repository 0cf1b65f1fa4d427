package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

/**
 * Domain with no slots. read builds an empty MiListening and consults neither jsonObjectNode nor
 * ref.
 */
public class MiListening<T extends EntityType> extends IntentionEntity<T, general> {
    public static MiListening read(k_2 jsonObjectNode, a_2<String> ref) {
        MiListening<?> milistening = new MiListening<>();
        return milistening;
    }

    public static k_2 write(MiListening obj) {
        k_2 jsonObjectNode = IntentUtils.objectMapper.k();
        return jsonObjectNode;
    }

    /**
     * Returns a new general each call. The cast to T is unchecked.
     */
    @Override public T entityValue() {
        return (T) new general();
    }


    public MiListening() {
    }

}
