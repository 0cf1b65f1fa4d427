/*
 * Models the Keyboard intent, which holds only a required entity type and no slots. read takes
 * entity_type from IntentUtils.readEntityType under the domain name "Keyboard". write returns the
 * node IntentUtils.writeEntityType makes for it, cast to ObjectNode, and adds nothing else. The
 * nested virtual type has no fields and writes as an empty object.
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

public class Keyboard<T extends EntityType> extends IntentionEntity<T, general>
{
    @Required
    private T entity_type;

    public Keyboard() {
    }

    public static Keyboard read(final JsonNode intentionNode, final Optional<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Keyboard<EntityType> intent = new Keyboard<>(IntentUtils.readEntityType(intentionNode, "Keyboard", keyEntityType));
        return intent;
    }

    public static JsonNode write(final Keyboard intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a node that is not an
        // object. entity_type must be set first, because the no-argument constructor leaves it
        // null.
        final ObjectNode intentNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);
        return intentNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Keyboard setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Keyboard(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type with no fields: read ignores the node, and write returns a new empty ObjectNode.
     */
    public static class virtual implements EntityType
    {
        public static virtual read(final JsonNode node) {
            final virtual result = new virtual();
            return result;
        }

        public static ObjectNode write(virtual value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
}
