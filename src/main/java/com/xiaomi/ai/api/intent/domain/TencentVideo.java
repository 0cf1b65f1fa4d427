/*
 * Converts a TencentVideo intent between Jackson JSON trees and Java objects. read takes the
 * entity type from IntentUtils.readEntityType and then reads the package_name slot
 * unconditionally. write starts from the node that IntentUtils.writeEntityType returns and always
 * adds package_name. The nested entity types differ in strictness: channel requires its name slot,
 * while page and videoName keep theirs optional.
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

/**
 * The only top-level slot is the required package_name. It is held directly, not wrapped in Optional,
 * unlike the optional slots of the device domains.
 */
public class TencentVideo<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set only by setPackageName or the two-argument constructor; the other constructors leave it
     * null. write passes it to writeSlot whether or not it was set.
     */
    @Required
    private Slot<String> package_name;

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Builds the object from the entity type first and then sets package_name. If the node lacks
     * "package_name", Jackson's get returns null, and readSlot receives that null.
     */
    public static TencentVideo read(JsonNode node, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TencentVideo result = new TencentVideo(IntentUtils.readEntityType(node, "TencentVideo", entityType));
        // Read without a node.has check, because package_name is required.
        result.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return result;
    }

    public static JsonNode write(TencentVideo obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast holds only if writeEntityType returns an ObjectNode; otherwise
        // ClassCastException is thrown before package_name is added.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(obj.entity_type);
        // No isPresent check here, because package_name is a plain required field, not an
        // Optional.
        node.set("package_name", IntentUtils.writeSlot(obj.package_name));
        return node;
    }

    @Required
    public Slot<String> getPackageName() { return this.package_name; }

    @Required
    public T getEntityType() { return this.entity_type; }

    /**
     * Leaves both package_name and entity_type null.
     */
    public TencentVideo() {
    }

    public TencentVideo(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public TencentVideo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Required
    public TencentVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Sets both required fields at once, so the object has everything write reads without calling
     * the setters.
     */
    public TencentVideo(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * name is required here. read fetches it without a node.has check, and write always emits the
     * "name" key, unlike the optional name in page and videoName.
     */
    public static class channel implements EntityType {
        @Required
        private Slot<String> name;

        @Required
        public Slot<String> getName() { return this.name; }

        public static channel read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            channel value = new channel();
            value.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return value;
        }

        public static ObjectNode write(channel obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot(obj.name));
            return node;
        }

        public channel() {
        }

        public channel(Slot<String> name) {
            this.name = name;
        }

        @Required
        public channel setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * name is optional: read sets it only when node.has reports it, and write emits it only when isPresent()
     * passes.
     */
    public static class page implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() { return this.name; }

        public static page read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page value = new page();
            if (node.has("name"))
                value.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return value;
        }

        public static ObjectNode write(page obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));
            return node;
        }

        public page setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    /**
     * Same shape as page: one optional text slot under "name", left out of the output when it was
     * never set.
     */
    public static class videoName implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() { return this.name; }

        public static videoName read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            videoName value = new videoName();
            if (node.has("name"))
                value.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return value;
        }

        public static ObjectNode write(videoName obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent())
                node.set("name", IntentUtils.writeSlot(obj.name.get()));
            return node;
        }

        public videoName setName(Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }
}
