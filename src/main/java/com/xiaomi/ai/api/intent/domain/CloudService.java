package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Intent with no slots and no entity type field. read ignores node and id, and write always
 * produces an empty node.
 */
public class CloudService<T extends EntityType> extends IntentionEntity<T, general>
{

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // A new general is built on every call. Under erasure the cast to T is unchecked, so the
        // result is a general whatever T is bound to.
        return (T) new general();
    }

    @SuppressWarnings("rawtypes")
    public static CloudService read(k_2 node, a_2<String> id) {
        CloudService intentionEntity = new CloudService();
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static k_2 write(CloudService data) {
        r_2 objectNode = IntentUtils.objectMapper.k();
        return objectNode;
    }

}
