/*
 * Models a Plan entity that holds only its required entity type and no slots. read gets that type
 * from IntentUtils.readEntityType, passing the label Plan and slotName. write returns the type's
 * own JSON, and entityValue returns the stored type.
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

public class Plan<T extends EntityType> extends IntentionEntity<T, general>{
    @Required
    private T entity_type;

    /**
     * With no optional slots to set up, entity_type is the only state and stays null until
     * setEntityType or the one-argument constructor stores it.
     */
    public Plan() {
        super();
    }

    public Plan(T value) {
        this();
        this.entity_type = value;
    }

    public static Plan read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Nothing beyond the entity type is read, so other keys in root are left alone here.
        final Plan<?> entityObject = new Plan(IntentUtils.readEntityType(root, "Plan", slotName));
        return entityObject;
    }

    public static JsonNode write(Plan entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The output is exactly what writeEntityType returns, cast to ObjectNode.
        final ObjectNode ret = (ObjectNode)IntentUtils.writeEntityType(entityObject.entity_type);
        return ret;
    }

    @Required
    public Plan setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

}
