/*
 * Converts a USB flash drive intent between JSON and an object whose only state is its entity type
 * T. read resolves that type through IntentUtils.readEntityType under the name "USBFlashDrive" and
 * wraps it. write returns the node that IntentUtils.writeEntityType produces for it, adding
 * nothing. The nested installation class implements EntityType and has no fields.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class USBFlashDrive<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 数据模型相关的字段
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public USBFlashDrive() {
    }

    /**
     * __entityName is forwarded unchanged, and no other key of __root is read here.
     */
    public static USBFlashDrive read(JsonNode __root, Optional<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        USBFlashDrive __intention = new USBFlashDrive(
            IntentUtils.readEntityType(__root, "USBFlashDrive", __entityName));
        return __intention;
    }

    public static JsonNode write(USBFlashDrive __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The serialised intent is just the entity type node. The cast to ObjectNode throws
        // ClassCastException if writeEntityType returns another node type.
        final ObjectNode __intent = (ObjectNode) IntentUtils
            .writeEntityType(__intention.entity_type);
        return __intent;
    }

    /**
     * Returns the same field as getEntityType.
     */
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

        /**
         * Ignores __root and returns an empty instance, since installation has no fields.
         */
        public static installation read(JsonNode __root) {
            /* 描述“installation”的意图所需填充的数据模型 */
            return new installation();
        }

        /**
         * Returns an empty object regardless of __entity.
         */
        public static ObjectNode write(installation __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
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
        // Used by read to wrap the entity type resolved from the node.
        this.entity_type = entityType;
    }
}
