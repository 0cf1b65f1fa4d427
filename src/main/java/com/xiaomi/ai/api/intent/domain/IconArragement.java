/*
 * Converts an icon-arrangement intent entity that carries no slots. read wraps the entity type
 * that IntentUtils.readEntityType returns for the name "IconArragement", and write returns the
 * node writeEntityType builds from entity_type unchanged. The nested auto and currentScreen
 * classes are empty markers that ignore their input JSON and write a new, key-free node.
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

public class IconArragement<T extends EntityType> extends IntentionEntity<T,general> {

    public static IconArragement read(JsonNode json, Optional<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The literal repeats the class name exactly, spelling included. It is the name passed to
        // readEntityType alongside entity_type_name.
        IconArragement o = new IconArragement(IntentUtils.<EntityType>readEntityType(json, "IconArragement", entity_type_name));
        return o;
    }

    public static JsonNode write(IconArragement entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns anything other than an
        // ObjectNode. No keys are added afterwards, so the output is exactly the entity-type node.
        ObjectNode objectNode = (ObjectNode) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        return objectNode;
    }

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public IconArragement setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public IconArragement(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public IconArragement() {}

    //*************** Entity types ***************
    public static class auto implements EntityType {
        public static auto read(JsonNode json) {
            auto o = new auto();
            return o;
        }

        public static ObjectNode write(auto entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class currentScreen implements EntityType {
        public static currentScreen read(JsonNode json) {
            currentScreen o = new currentScreen();
            return o;
        }

        public static ObjectNode write(currentScreen entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

}
