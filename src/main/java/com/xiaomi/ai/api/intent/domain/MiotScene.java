package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * IOT场景
 **/
public class MiotScene<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Optional. It starts as a_2.b and only setName replaces it.
     */
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;

    public MiotScene() {
    }

    public MiotScene(T entity_type) {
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

    public a_2<Slot<String>> getName() {
        return name;
    }

    @Required
    public MiotScene setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MiotScene setName(Slot<String> name) {
        this.name = a_2.c(name);
        return this;
    }

    /**
     * "MiotScene" and subType pick the entity type. name is read only when data.w reports it;
     * otherwise it stays a_2.b.
     */
    public static MiotScene read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiotScene entity =  new MiotScene(IntentUtils.readEntityType(data, "MiotScene", subType));
        if (data.w("name")) {
            entity.setName(IntentUtils.readSlot(data.u("name"), String.class));
        }
        return entity;
    }

    /**
     * name is written only when b() is true on it, under the same key read uses.
     */
    public static k_2 write(MiotScene entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 data = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.name.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.name.a()), "name");
        }
        return data;
    }

}
