/*
 * Carries a required entity_type variant and a required package_name string slot, read and written
 * the same way as in Weibo. read resolves entity_type through IntentUtils.readEntityType under the
 * name "XiGuaVideo", then reads package_name without a presence check. write adds package_name to
 * the node that writeEntityType produces for entity_type. One variant, page, is nested here; it
 * has an optional name slot.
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

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class XiGuaVideo<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public static XiGuaVideo read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        XiGuaVideo entity = new XiGuaVideo(IntentUtils.readEntityType(node, "XiGuaVideo", defaultValue));
        // There is no presence check here because package_name is required. readSlot gets whatever
        // get() returns for the key.
        entity.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return entity;
    }

    public static JsonNode write(XiGuaVideo entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast expects writeEntityType to return an ObjectNode. package_name is set on that
        // node every time, even if the field is still null.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        node.set("package_name", IntentUtils.writeSlot(entity.package_name));
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored variant, so an entity built with the no-argument constructor returns
        // null until setEntityType runs.
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public XiGuaVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public XiGuaVideo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Leaves both required fields null. The one- and two-argument constructors or the chained
     * setters fill them.
     */
    public XiGuaVideo() {
    }

    public XiGuaVideo(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once, so every field that write reads is already assigned.
     */
    public XiGuaVideo(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * page holds one optional name. A node without "name" leaves the field at Optional.EMPTY, and write
     * then emits no name key.
     */
    public static class page implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static page read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page entity = new page();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(page entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) node.set("name", IntentUtils.writeSlot(entity.name.get()));
            return node;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }
}
