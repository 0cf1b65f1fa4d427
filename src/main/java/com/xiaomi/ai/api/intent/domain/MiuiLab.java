package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

public class MiuiLab<T extends EntityType> extends IntentionEntity<T, general> {


    public MiuiLab() {
    }

    /**
     * No state is kept, so each call returns a new general cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * data and subType are both ignored.
     */
    public static MiuiLab read(k_2 data, a_2<String> subType) {
        MiuiLab entity =  new MiuiLab();
        return entity;
    }

    public static k_2 write(MiuiLab entity) {
        r_2 data = IntentUtils.objectMapper.k();
        return data;
    }

}
