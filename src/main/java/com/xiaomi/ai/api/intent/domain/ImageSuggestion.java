/*
 * Wraps a required entity type value for a general-domain intent and adds no slots. read delegates
 * entirely to IntentUtils.readEntityType, passing the name "ImageSuggestion" and
 * special_field_name, and write returns the IntentUtils.writeEntityType node as is.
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

public class ImageSuggestion <T extends EntityType>
        extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * The no-argument constructor leaves entity_type null, so setEntityType must run before write
     * uses it.
     */
    public ImageSuggestion() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public ImageSuggestion setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public ImageSuggestion(T entity_type) {
        this.entity_type = entity_type;
    }

    public static ImageSuggestion read(JsonNode in, Optional<String> special_field_name) 
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        JsonNode node = in;
        ImageSuggestion<EntityType> entity_instance
            =  new ImageSuggestion<>(IntentUtils.<EntityType>readEntityType(node, "ImageSuggestion", special_field_name));
        return entity_instance;
    }

    public static JsonNode write(ImageSuggestion entity)
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        // If writeEntityType returns a node that is not an ObjectNode, this cast throws
        // ClassCastException.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);


        return node;
    }
}
