/*
 * Converts the voice-assistant intent between JSON and Java, holding a variant of type T in
 * entity_type; the only variant declared here, setting, has no data. read delegates to
 * IntentUtils.readEntityType with the name "Assistant", and write delegates to
 * IntentUtils.writeEntityType.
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

public class Assistant<T extends EntityType> extends IntentionEntity<T, general> {
    // 语音助手
    public static class setting implements EntityType {




        /**
         * Ignores its node, so a setting read from any JSON is the same kind of empty object.
         */
        public static setting read(
                final JsonNode __jsonNode
        ) {
            return new setting(

            )
                    ;
        }

        public static ObjectNode write(setting entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    // 语音助手
    public static Assistant read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return new Assistant(
                IntentUtils.readEntityType(__jsonNode, "Assistant", __emptySlotAsError));
    }

    /**
     * The ObjectNode cast only checks the runtime type and throws ClassCastException on any other
     * node kind; the declared return type is still JsonNode.
     */
    public static JsonNode write(Assistant entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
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
    public Assistant setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Assistant(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType runs; read uses the one-argument constructor
     * instead.
     */
    public Assistant() {
    }
}
