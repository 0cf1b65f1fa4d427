/*
 * Converts the app-management intent between JSON and Java, holding a variant of type T in
 * entity_type; the nested __default and permission variants carry no data. The outer read passes
 * the node, the name "AppManagement" and the empty-slot flag to IntentUtils.readEntityType and
 * stores what it returns, and the outer write passes entity_type to IntentUtils.writeEntityType.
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

public class AppManagement<T extends EntityType> extends IntentionEntity<T, general> {
    // app管理功能
    public static class __default implements EntityType {




        /**
         * Ignores its node and builds a new empty variant, so any keys under that node are
         * dropped.
         */
        public static __default read(
                final JsonNode __jsonNode
        ) {
            return new __default(

            )
                    ;
        }

        /**
         * Returns a new empty ObjectNode regardless of entity, which is never dereferenced and so
         * may even be null.
         */
        public static ObjectNode write(__default entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class permission implements EntityType {




        public static permission read(
                final JsonNode __jsonNode
        ) {
            return new permission(

            )
                    ;
        }

        public static ObjectNode write(permission entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    // app管理功能
    public static AppManagement read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return new AppManagement(
                IntentUtils.readEntityType(__jsonNode, "AppManagement", __emptySlotAsError));
    }

    /**
     * Throws ClassCastException if writeEntityType returns a JsonNode that is not an ObjectNode.
     */
    public static JsonNode write(AppManagement entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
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
     * Leaves entity_type null, so entityValue returns null until setEntityType is called.
     */
    public AppManagement() {
    }
}
