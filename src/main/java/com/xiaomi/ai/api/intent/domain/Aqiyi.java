/*
 * Converts the Aqiyi intent between JSON and Java, pairing a variant of type T in entity_type with
 * a package_name slot read from the same top-level node. The variants fall into three groups:
 * channel with a @Required "name" slot, page and videoName with an optional one, and danmu,
 * fullScreen and screenProjection with none. The outer read and write hand the variant to
 * IntentUtils under the name "Aqiyi" and handle package_name themselves.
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
 * Besides the variant in entity_type, it always carries a required package_name slot. write adds
 * package_name to the same ObjectNode the variant was written into.
 */
public class Aqiyi<T extends EntityType> extends IntentionEntity<T, general> {
    // 爱奇艺


    public static class channel implements EntityType {
        @Required
        private Slot<String>  name;

        public channel() {
        }

        /**
         * Uses node.get with no has() check, unlike page and videoName, so a missing "name"
         * reaches readSlot as null.
         */
        public static channel read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            channel entity = new channel();
            entity.setName(
                    IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        /**
         * Always sets "name", passing the field even when it was never assigned.
         */
        public static ObjectNode write(channel entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            res.set("name", IntentUtils.writeSlot(entity.name));
            return res;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public channel setName(Slot<String>  name) {
            this.name = name;
            return this;
        }

        public channel(Slot<String>  name) {
            this.name = name;
        }
    }

    /**
     * Variant with no slots; its read and write move no data, so the variant's class is its only
     * content.
     */
    public static class danmu implements EntityType {





        public static danmu read(
                final JsonNode __jsonNode
        ) {
            return new danmu(

            )
                    ;
        }

        public static ObjectNode write(danmu entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * Same empty shape as danmu: read ignores the node and write returns a new empty ObjectNode
     * for any entity.
     */
    public static class fullScreen implements EntityType {





        public static fullScreen read(
                final JsonNode __jsonNode
        ) {
            return new fullScreen(

            )
                    ;
        }

        public static ObjectNode write(fullScreen entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * page and videoName keep name wrapped in Optional so that "name" may be absent on both read and
     * write.
     */
    public static class page implements EntityType {


        /**
         * Starts as Optional.EMPTY so that write can skip the key when no name was ever set.
         */
        private Optional<Slot<String>>  name = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * page has no constructor taking a slot, unlike channel; read builds it empty and sets
         * name only when the key is present.
         */
        public page() {
        }

        public static page read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            page entity = new page();
            // Reads "name" only when the node passes has("name"). Otherwise name stays Optional.EMPTY.
            if (node.has("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(page entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // Writes "name" only when name.isPresent() holds, so an entity read without "name" is also
            // written without it.
            if (entity.name.isPresent()) {
                res.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return res;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        /**
         * Takes a bare Slot and wraps it with Optional.of, so setName(null) clears name.
         */
        public page setName(Slot<String>  name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Another slot-free variant; like danmu and fullScreen it has no fields, getters or setters.
     */
    public static class screenProjection implements EntityType {




        public static screenProjection read(
                final JsonNode __jsonNode
        ) {
            return new screenProjection(

            )
                    ;
        }

        public static ObjectNode write(screenProjection entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class videoName implements EntityType {


        private Optional<Slot<String>>  name = (Optional<Slot<String>>) Optional.EMPTY;

        public videoName() {
        }

        /**
         * Trace: for {"name": x}, has() is true and name becomes Optional.of(readSlot(x)); for {},
         * name keeps Optional.EMPTY and write then returns {}.
         */
        public static videoName read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            videoName entity = new videoName();
            if (node.has("name")) {
                entity.setName(
                        IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(videoName entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                res.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return res;
        }

        /**
         * Returns the Optional itself, so callers must test isPresent before calling get.
         */
        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public videoName setName(Slot<String>  name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    // 爱奇艺
    public static Aqiyi read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Reads both the variant and package_name from the same node. package_name is read with no
        // has() check.
        return new Aqiyi(
                IntentUtils.readEntityType(__jsonNode, "Aqiyi", __emptySlotAsError),
                IntentUtils.readSlot(__jsonNode.get("package_name"), String.class));
    }

    /**
     * package_name is set after the variant's keys, and ObjectNode.set replaces an existing entry,
     * so a variant key named "package_name" would be overwritten; the variants here write only
     * "name" or nothing, so no clash arises.
     */
    public static JsonNode write(Aqiyi entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Cast to ObjectNode because set is called on the result.
        final ObjectNode res = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        res.set("package_name", IntentUtils.writeSlot(entity.package_name));
        return res;
    }

    /**
     * Returns the variant only; package_name is reachable solely through getPackageName.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Aqiyi setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Aqiyi setPackageName(Slot<String>  package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Leaves both entity_type and package_name null until their setters run.
     */
    public Aqiyi() {
    }

    /**
     * Sets the variant only, leaving package_name null until setPackageName is called.
     */
    public Aqiyi(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Assigned only by the two-argument constructor and setPackageName.
     */
    @Required
    private Slot<String>  package_name;

    public Aqiyi(T entity_type, Slot<String>  package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }
}
