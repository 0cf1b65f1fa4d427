/*
 * Models a general-domain intent entity that has a required entity type value and no slots. read
 * builds it from IntentUtils.readEntityType with the name "ImageCaption" and reads no other key,
 * and write returns the node from IntentUtils.writeEntityType with nothing added.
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

public class ImageCaption <T extends EntityType>
        extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * Leaves entity_type null; set it before write, which hands the value to writeEntityType
     * unchanged.
     */
    public ImageCaption() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public ImageCaption setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public ImageCaption(T entity_type) {
        this.entity_type = entity_type;
    }

    public static ImageCaption read(JsonNode in, Optional<String> special_field_name) 
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        JsonNode node = in;
        ImageCaption<EntityType> entity_instance
            =  new ImageCaption<>(IntentUtils.<EntityType>readEntityType(node, "ImageCaption", special_field_name));
        return entity_instance;
    }

    public static JsonNode write(ImageCaption entity)
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        // The cast expects writeEntityType to return an ObjectNode and throws ClassCastException
        // otherwise.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);


        return node;
    }
}
