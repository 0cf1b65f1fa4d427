/*
 * Wraps a single required entity-type value of type T as an intention entity, with general as the
 * second type argument of IntentionEntity. read builds the instance by passing the whole JSON node
 * to IntentUtils.readEntityType under the tag "Polish". write turns the stored entity type back
 * into JSON through IntentUtils.writeEntityType. No other keys are read or written here.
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

public class Polish<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    public static Polish read(JsonNode jsonNode, Optional<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Polish content = new Polish(IntentUtils.<EntityType>readEntityType(jsonNode, "Polish", literalIdentifier));
        return content;
    }

    
    public static JsonNode write(Polish payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = ((ObjectNode) IntentUtils.writeEntityType(payload.entity_type));
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Required
    public Polish setEntityType(T entityType) {
        this.entity_type = (T) entityType;
        return this;
    }

    /**
     * Leaves entity_type null, so entityValue and getEntityType return null until setEntityType is
     * called; read uses the one-argument constructor instead.
     */
    public Polish () {
        super();
    }

    public Polish (T entityType) {
        super();
        this.entity_type = entityType;
    }
}
