/*
 * Models a shortcut intent whose only data is its entity type, either of the two field-less nested
 * button types. The static read passes the node and resolution to IntentUtils.readEntityType under
 * "Shortcut". The static write returns the node that writeEntityType builds for that type, with
 * nothing added to it.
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

public class Shortcut<T extends EntityType> extends IntentionEntity<T, general> {
    @Required()
    private T entity_type;

    public Shortcut() {}

    public Shortcut(T entityType) {
        this.entity_type = entityType;
    }

    public static Shortcut read(JsonNode node, Optional<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // No slots are read, so any other keys in node are ignored here.
        return new Shortcut(IntentUtils.readEntityType(node, "Shortcut", resolution));
    }

    public static JsonNode write(Shortcut instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns another node kind.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        return node;
    }

    /**
     * Returns the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required()
    public T getEntityType() {
        return entity_type;
    }

    @Required()
    public Shortcut setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 按键_控台音量按钮
     */
    public static class volButton implements EntityType {
        /**
         * Ignores its node, and write returns an empty object, so a round trip keeps only which
         * type it was.
         */
        public static volButton read(JsonNode node) {
            return new volButton();
        }

        public static ObjectNode write(volButton instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 按键_控台按钮
     */
    public static class button implements EntityType {
        /**
         * Same as volButton: no fields, an empty node on write, and a new instance on read.
         */
        public static button read(JsonNode node) {
            return new button();
        }

        public static ObjectNode write(button instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
