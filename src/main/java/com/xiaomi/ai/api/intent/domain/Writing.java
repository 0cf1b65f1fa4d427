/*
 * Wraps one required entity_type and has no slots. read gets the variant from
 * IntentUtils.readEntityType under the name "Writing", passing defaultValue along. write returns
 * the node that writeEntityType makes for it, with nothing added.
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

public class Writing<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static Writing read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Writing entity = new Writing(IntentUtils.readEntityType(node, "Writing", defaultValue));
        return entity;
    }

    public static JsonNode write(Writing entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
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
     * Leaves entity_type null. entityValue then returns null, and write hands null to
     * writeEntityType.
     */
    public Writing() {
    }

    public Writing(T entity_type) {
        this.entity_type = entity_type;
    }
}
