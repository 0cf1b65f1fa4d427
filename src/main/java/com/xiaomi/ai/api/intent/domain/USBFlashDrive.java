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
 * Carries only the entity type; there are no slots to read or write.
 */
public class USBFlashDrive<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 数据模型相关的字段
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null, and write passes it unchanged to writeEntityType.
     */
    public USBFlashDrive() {
    }

    public static USBFlashDrive read(k_2 __root, a_2<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The intent name "USBFlashDrive" passed here must match the name this intent is
        // registered under, since readEntityType receives it together with the entity name.
        USBFlashDrive __intention = new USBFlashDrive(
            IntentUtils.readEntityType(__root, "USBFlashDrive", __entityName));
        return __intention;
    }

    public static k_2 write(USBFlashDrive __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The serialised intent is just the entity type node. The cast to r_2 throws
        // ClassCastException if writeEntityType returns another node type.
        final r_2 __intent = (r_2) IntentUtils
            .writeEntityType(__intention.entity_type);
        return __intent;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 以下为内部数据模型
     */
    public static class installation implements EntityType {
        public installation() {
        }

        public static installation read(k_2 __root) {
            /* 描述“installation”的意图所需填充的数据模型 */
            return new installation();
        }

        public static r_2 write(installation __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * 数据模型信息
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * 数据模型信息
     */
    @Required
    public USBFlashDrive setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * @param entityType 数据模型信息
     */
    public USBFlashDrive(T entityType) {
        this.entity_type = entityType;
    }
}
