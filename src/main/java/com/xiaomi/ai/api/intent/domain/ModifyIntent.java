package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

public class ModifyIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private a_2<Slot<String>> keyword = (a_2<Slot<String>>) a_2.b;

    public ModifyIntent() {
    }

    /**
     * There is no entity_type field, so every call returns a new general cast to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    public ModifyIntent setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }

    /**
     * subType is ignored and readEntityType is never called. Only keyword is read, and only when
     * data.w reports it.
     */
    public static ModifyIntent read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ModifyIntent entity =  new ModifyIntent();
        if (data.w("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(data.u("keyword"), String.class));
        }
        return entity;
    }

    public static k_2 write(ModifyIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output starts from objectMapper.k() rather than writeEntityType, so no entity type is
        // written.
        r_2 data = IntentUtils.objectMapper.k();
        if (entity.keyword.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.keyword.a()), "keyword");
        }
        return data;
    }

}
