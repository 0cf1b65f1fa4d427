package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * Entity with no slots: read builds an empty instance whatever the node holds, and write always
 * returns a new empty object node.
 */
public class FitnessReport<T extends EntityType> extends IntentionEntity<T, general>{

    public FitnessReport() {
    }

    public static FitnessReport read(k_2 jsonNode, a_2<String> prefix) {
        FitnessReport fitnessReport = new FitnessReport();
        return fitnessReport;
    }

    public static k_2 write(FitnessReport value) {
        r_2 objectNode = IntentUtils.objectMapper.k();
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

}
