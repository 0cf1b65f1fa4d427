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
 * Holds one of two field-less variants, __default or permission. readEntityType picks it under the
 * "AppManagement" name.
 */
public class AppManagement<T extends EntityType> extends IntentionEntity<T, general> {
    // app管理功能
    public static class __default implements EntityType {




        public static __default read(
                final k_2 __jsonNode
        ) {
            return new __default(

            )
                    ;
        }

        public static r_2 write(__default entity) {
            return IntentUtils.objectMapper.k();
        }

    }

    /**
     * Same empty shape as __default. Only the class differs.
     */
    public static class permission implements EntityType {




        public static permission read(
                final k_2 __jsonNode
        ) {
            return new permission(

            )
                    ;
        }

        public static r_2 write(permission entity) {
            return IntentUtils.objectMapper.k();
        }

    }

    // app管理功能
    public static AppManagement read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return new AppManagement(
                IntentUtils.readEntityType(__jsonNode, "AppManagement", __emptySlotAsError));
    }

    public static k_2 write(AppManagement entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (r_2) IntentUtils.writeEntityType(entity.entity_type);
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public AppManagement setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AppManagement(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null, so set it before write or entityValue.
     */
    public AppManagement() {
    }
}
