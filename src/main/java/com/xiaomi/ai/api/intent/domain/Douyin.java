/*
 * Converts an intent entity between JSON and Java fields, holding a required entity type and a
 * required package_name slot of String. read builds the instance from the type
 * IntentUtils.readEntityType returns and then reads package_name. write starts from the
 * entity-type node and adds package_name to it. The nested page type is an entity type with a
 * single optional name slot, which it reads and writes on its own in the same way.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.xiaomi.common.Optional;

public class Douyin<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    @Required
    private Slot<String> package_name;

    /**
     * This entity type has one optional String slot, name. read sets it only when the key exists,
     * and write adds it only when present, so a page read from an empty object writes back as an
     * empty object.
     */
    public static class page implements EntityType {
        public static page read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page entity = new page();
            if (jsonNode.has("name")) {
                entity.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            }

            return entity;
        }

        public static ObjectNode write(page entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                // page is not generic, so entity.name.get() is already typed as Slot<String> and
                // needs no cast, unlike the raw-typed outer write.
                objectNode.set("name", IntentUtils.writeSlot(entity.name.get()));
            }

            return objectNode;
        }

        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public page() {
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    public Douyin() {
    }

    public static Douyin read(JsonNode jsonNode, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Douyin entity = new Douyin(IntentUtils.readEntityType(jsonNode, "Douyin", entityTypeName));
        // There is no has check here. If package_name is missing, JsonNode.get returns null, and
        // readSlot receives that null.
        entity.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));
        return entity;
    }

    public static JsonNode write(Douyin entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        // Written unconditionally, because package_name is a plain required field rather than an
        // Optional.
        objectNode.set("package_name", IntentUtils.writeSlot(entity.package_name));
        return objectNode;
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
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Douyin setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public Douyin setPackageName(Slot<String> packageName) {
        this.package_name = packageName;
        return this;
    }

    public Douyin(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Sets both required fields at once. The one-argument constructor leaves package_name null.
     */
    public Douyin(T entityType, Slot<String> packageName) {
        this.entity_type = entityType;
        this.package_name = packageName;
    }
}
