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

/**
 * Writing holds only a required entity_type, read under the name "Writing". write returns the node
 * that writeEntityType builds, with no extra keys.
 */
public class Writing<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static Writing read(k_2 node, a_2<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Writing entity = new Writing(IntentUtils.readEntityType(node, "Writing", defaultValue));
        return entity;
    }

    public static k_2 write(Writing entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        return node;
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
    public Writing setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * This leaves entity_type null until setEntityType is called.
     */
    public Writing() {
    }

    public Writing(T entity_type) {
        this.entity_type = entity_type;
    }
}
