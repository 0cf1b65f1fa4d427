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
 * WirelessReverseCharging holds only a required entity_type, read under the name
 * "WirelessReverseCharging". write emits just the node that writeEntityType builds for it.
 */
public class WirelessReverseCharging<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static WirelessReverseCharging read(k_2 node, a_2<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WirelessReverseCharging entity = new WirelessReverseCharging(IntentUtils.readEntityType(node, "WirelessReverseCharging", defaultValue));
        return entity;
    }

    public static k_2 write(WirelessReverseCharging entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
    public WirelessReverseCharging setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * This constructor leaves entity_type null. read uses the one-argument form.
     */
    public WirelessReverseCharging() {
    }

    public WirelessReverseCharging(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * setting has no slots. read keeps nothing from node, and write gives an empty object.
     */
    public static class setting implements EntityType {
        public static setting read(k_2 node) {
            setting entity = new setting();
            return entity;
        }

        public static r_2 write(setting entity) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }
}
