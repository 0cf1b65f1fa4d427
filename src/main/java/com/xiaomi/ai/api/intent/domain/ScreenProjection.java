/*
 * Converts a ScreenProjection intent whose only content is an entity type of type T. Three nested
 * EntityType classes are declared, privacyProtection, restScreen and smallWindow, none of which
 * has fields: each read ignores the node, and each write returns a new empty ObjectNode. The outer
 * read passes the whole node, the name "ScreenProjection" and instanceName to
 * IntentUtils.readEntityType and wraps the result. The outer write returns the node
 * IntentUtils.writeEntityType builds for the stored value.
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

public class ScreenProjection<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Field-less variant; its read and write do not depend on their arguments' contents, just like
     * restScreen and smallWindow.
     */
    public static class privacyProtection implements EntityType{

        /**
         * general Constructor of privacyProtection
         */
        public privacyProtection() {
        }

        public static privacyProtection read(JsonNode jsonNode) {
            privacyProtection instance = new privacyProtection();
            return instance;
        }

        public static ObjectNode write(privacyProtection instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class restScreen implements EntityType{

        /**
         * general Constructor of restScreen
         */
        public restScreen() {
        }

        public static restScreen read(JsonNode jsonNode) {
            restScreen instance = new restScreen();
            return instance;
        }

        public static ObjectNode write(restScreen instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class smallWindow implements EntityType{

        /**
         * general Constructor of smallWindow
         */
        public smallWindow() {
        }

        public static smallWindow read(JsonNode jsonNode) {
            smallWindow instance = new smallWindow();
            return instance;
        }

        public static ObjectNode write(smallWindow instance) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Set by read through the one-argument constructor, or by setEntityType; the no-argument
     * constructor leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * general Constructor of ScreenProjection
     */
    public ScreenProjection(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * general Constructor of ScreenProjection
     */
    public ScreenProjection() {
    }

    /**
     * The outer class reads no keys of its own; the node, the name and instanceName all go to
     * readEntityType.
     */
    public static ScreenProjection read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new ScreenProjection(IntentUtils.readEntityType(jsonNode, "ScreenProjection", instanceName));
    }

    /**
     * No slot keys are added here, so the output is exactly what writeEntityType returns for
     * entity_type.
     */
    public static JsonNode write(ScreenProjection instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns anything other than an
        // ObjectNode.
        return (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
    }

    /**
     * Returns the stored entity type, the same object getEntityType gives, so it is null until one
     * is set.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Replaces the entity type in place and returns this so calls can be chained.
     */
    @Required
    public ScreenProjection setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
