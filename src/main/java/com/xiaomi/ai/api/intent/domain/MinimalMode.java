package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * 极简模式
 **/
public class MinimalMode<T extends EntityType> extends IntentionEntity<T, general> {


    public MinimalMode() {
    }

    /**
     * No entity type is stored, so each call returns a new general cast to T. Two calls never
     * return the same object.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public static MinimalMode read(k_2 data, a_2<String> subType) {
        MinimalMode entity =  new MinimalMode();
        return entity;
    }

    public static k_2 write(MinimalMode entity) {
        r_2 data = IntentUtils.objectMapper.k();
        return data;
    }

}
