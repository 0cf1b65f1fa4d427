/*
 * Holds a single required entity type value for a general-domain intent, with no slots of its own.
 * Conversion is a thin wrapper: read passes the node to IntentUtils.readEntityType under the name
 * "ImageOnly", and write returns what IntentUtils.writeEntityType produces without adding keys.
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

public class ImageOnly <T extends EntityType>
        extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * entity_type stays null here until setEntityType is called, and write passes that value
     * straight to writeEntityType.
     */
    public ImageOnly() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public ImageOnly setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public ImageOnly(T entity_type) {
        this.entity_type = entity_type;
    }

    public static ImageOnly read(JsonNode in, Optional<String> special_field_name) 
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        JsonNode node = in;
        ImageOnly<EntityType> entity_instance
            =  new ImageOnly<>(IntentUtils.<EntityType>readEntityType(node, "ImageOnly", special_field_name));
        return entity_instance;
    }

    public static JsonNode write(ImageOnly entity)
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        // Throws ClassCastException if writeEntityType returns anything other than an ObjectNode;
        // nothing is added afterwards.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);


        return node;
    }
}
