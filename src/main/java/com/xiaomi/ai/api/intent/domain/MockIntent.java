package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

public class MockIntent<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    public MockIntent() {
    }

    public MockIntent(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public MockIntent setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The entity type comes from readEntityType with "MockIntent" and subType. There are no slots
     * to read.
     */
    public static MockIntent read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MockIntent entity =  new MockIntent(IntentUtils.readEntityType(data, "MockIntent", subType));
        return entity;
    }

    public static k_2 write(MockIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 data = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        return data;
    }

    /**
     * iot has no slots. read ignores data, and write returns a fresh object from objectMapper.k()
     * with nothing added.
     */
    public static class iot implements EntityType {

        public iot() {
        }

        public static iot read(k_2 data) {
            iot entity = new iot();
            return entity;
        }

        public static r_2 write(iot entity) {
            r_2 data = IntentUtils.objectMapper.k();
            return data;
        }
    }
}
