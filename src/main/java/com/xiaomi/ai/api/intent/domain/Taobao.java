/*
 * Converts a Taobao intent entity between JSON trees and objects. It holds a typed entity_type,
 * either search with a required keyword or page with an optional name, and a required package_name
 * slot. read resolves the type via IntentUtils.readEntityType under the "Taobao" key with the
 * prefetch hint, then reads package_name. write starts from the node writeEntityType builds and
 * always adds package_name, so the two methods handle the same keys.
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

public class Taobao<T extends EntityType> extends IntentionEntity<T, general> {
    public static class search implements EntityType {
        /**
         * keyword is required, so it is read with no entity.has check. A missing key passes the
         * null from entity.get into readSlot.
         */
        public static search read(JsonNode entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


            search entity_instance = new search();
            entity_instance.setKeyword(IntentUtils.readSlot(entity.get("keyword"), String.class));
            return entity_instance;
        }

        public static ObjectNode write(search entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entity_node = IntentUtils.objectMapper.createObjectNode();

            // keyword is written unconditionally, matching read. If it was never set, the null
            // field is what writeSlot receives.
            entity_node.set("keyword", IntentUtils.writeSlot(entity.keyword));
            return entity_node;
        }

        @Required
        private Slot<String> keyword;

        public search() {}
        public search(Slot<String> keyword) {
            this.keyword = keyword;
        }

        @Required
        public Slot<String> getKeyword() {
            return keyword;
        }

        @Required
        public search setKeyword(Slot<String> keyword) {
            this.keyword = keyword;
            return this;
        }
    }

    /**
     * Entity type whose only slot, name, is optional. It is read only when entity.has holds for it
     * and written only when set.
     */
    public static class page implements EntityType {
        public static page read(JsonNode entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


            page entity_instance = new page();
            if (entity.has("name")) {
                entity_instance.setName(IntentUtils.readSlot(entity.get("name"), String.class));
            }
            return entity_instance;
        }

        public static ObjectNode write(page entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entity_node = IntentUtils.objectMapper.createObjectNode();

            // page is not generic, so name.get() already has the type Slot<String> and needs no
            // cast, unlike the raw-typed top-level write.
            if (entity.name.isPresent()) {
                entity_node.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return entity_node;
        }


        /**
         * Starts as the shared EMPTY value. setName wraps with Optional.of, so setName(null)
         * puts it back to EMPTY.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() {
            return name;
        }

        /**
         * Returns this so a page can be built with chained calls.
         */
        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static Taobao read(JsonNode entity, Optional<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        // The type is resolved before the instance exists because the constructor takes it.
        Taobao instance = new Taobao(IntentUtils.readEntityType(entity, "Taobao", prefetch));
        // package_name is required, so it is passed to readSlot with no entity.has check, unlike the
        // optional slots elsewhere.
        instance.setPackageName(IntentUtils.readSlot(entity.get("package_name"), String.class));
        return instance;
    }

    public static JsonNode write(Taobao instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonNode result = IntentUtils.writeEntityType(instance.entity_type);

        // The cast assumes writeEntityType returned an ObjectNode. Any other JsonNode fails here with
        // ClassCastException.
        ObjectNode entity = (ObjectNode) result;
        // package_name is set even if it was never assigned, in which case writeSlot receives
        // null. A key of the same name from the type node would be replaced.
        entity.set("package_name", IntentUtils.writeSlot(instance.package_name));
        return entity;
    }

    @Required
    private T entity_type;
    /**
     * Required like entity_type. Both read and write handle it with no presence check.
     */
    @Required
    private Slot<String> package_name;

    public Taobao() {}
    /**
     * Leaves package_name null, so it must be set through setPackageName before write if the slot
     * is to carry a value.
     */
    public Taobao(T entity_type) {
        this.entity_type = entity_type;
    }
    /**
     * Sets both required fields at once.
     */
    public Taobao(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * Returns the stored entity_type, the same value as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Taobao setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public Taobao setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

}
