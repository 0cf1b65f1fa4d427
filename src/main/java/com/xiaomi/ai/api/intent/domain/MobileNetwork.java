package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import ml.a_2;

import s6.r_2;

/**
 * 手机蜂窝网络
 **/
public class MobileNetwork<T extends EntityType> extends IntentionEntity<T, general> {


    public MobileNetwork() {
    }

    /**
     * Nothing is stored, so each call returns a new general cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * data and subType are ignored, and write yields an object with no fields added.
     */
    public static MobileNetwork read(k_2 data, a_2<String> subType) {
        MobileNetwork entity =  new MobileNetwork();
        return entity;
    }

    public static k_2 write(MobileNetwork entity) {
        r_2 data = IntentUtils.objectMapper.k();
        return data;
    }

}
