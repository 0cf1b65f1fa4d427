/*
 * Maps an intent that carries only an entity type and no slots to and from JSON: read builds it
 * from IntentUtils.readEntityType with the name "Coding" and the given id, and write returns
 * writeEntityType's node for that entity type.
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

public class Coding<T extends EntityType> extends IntentionEntity<T, general>
{

    @Required
    private T entity_type;

    /**
     * Leaves entity_type null; the one-argument constructor or setEntityType must set it.
     */
    public Coding() {
    }

    public Coding(T entity_type) {
        this();
        this.entity_type = entity_type;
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
    public Coding setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Coding read(JsonNode node, Optional<String> id) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Coding intentionEntity = new Coding(IntentUtils.readEntityType(node, "Coding", id));
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static JsonNode write(Coding data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // No keys are added, so the output is the entity type's node alone; the cast throws
        // ClassCastException if a non-object node comes back.
        ObjectNode objectNode = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        return objectNode;
    }

}
