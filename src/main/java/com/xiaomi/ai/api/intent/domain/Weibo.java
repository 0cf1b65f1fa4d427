/*
 * Holds a variant object in entity_type, one of the EntityType classes nested here, plus a
 * required package_name string slot. read first resolves entity_type through
 * IntentUtils.readEntityType under the name "Weibo", then reads package_name. write reverses this
 * by starting from the node that IntentUtils.writeEntityType builds and adding package_name to it.
 * The nested page, search, image, moments and text types each read and write their own small JSON
 * object. Fields marked @Required are read and written unconditionally, while Optional fields are
 * handled only when their key or value is present.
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

public class Weibo<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    public static Weibo read(JsonNode node, Optional<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The variant is resolved before any slot is read, with defaultValue passed along. It
        // becomes entity_type through the one-argument constructor.
        Weibo entity = new Weibo(IntentUtils.readEntityType(node, "Weibo", defaultValue));
        // package_name is required, so unlike the optional slots there is no has() check. readSlot
        // is called with whatever get() returns for the key.
        entity.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return entity;
    }

    public static JsonNode write(Weibo entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // package_name is added onto the node written for entity_type, so both end up as keys of
        // one object. The cast assumes writeEntityType yields an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        node.set("package_name", IntentUtils.writeSlot(entity.package_name));
        return node;
    }

    @Override
    public T entityValue() {
        // Unlike Website, which builds a new general, this returns the stored entity_type. That is
        // null if the no-argument constructor was used and setEntityType was never called.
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
    public Weibo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Weibo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Leaves both fields null until the setters run; write uses both as they stand.
     */
    public Weibo() {
    }

    public Weibo(T entity_type) {
        this.entity_type = entity_type;
    }

    public Weibo(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * Variant whose only slot, name, is optional. When the key is absent the field stays
     * Optional.EMPTY, and write then returns an empty object.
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

    /**
     * Variant with a required keyword. read calls readSlot on node.get("keyword") without a has
     * check, and write always sets the key, even if keyword was never assigned.
     */
    public static class search implements EntityType {
        @Required
        private Slot<String> keyword;

        public static search read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            search entity = new search();
            entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            return entity;
        }

        public static ObjectNode write(search entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("keyword", IntentUtils.writeSlot(entity.keyword));
            return node;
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

        public search() {
        }

        public search(Slot<String> keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Same shape as page, but the optional slot is named keyword. image and text read and write
     * identically and differ only by class.
     */
    public static class image implements EntityType {
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public static image read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            image entity = new image();
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(image entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.keyword.isPresent()) node.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            return node;
        }

        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public image setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }
    }

    /**
     * Built like search: a required keyword, no presence check on read, and the key is always
     * written.
     */
    public static class moments implements EntityType {
        @Required
        private Slot<String> keyword;

        public static moments read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            moments entity = new moments();
            entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            return entity;
        }

        public static ObjectNode write(moments entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("keyword", IntentUtils.writeSlot(entity.keyword));
            return node;
        }

        @Required
        public Slot<String> getKeyword() {
            return keyword;
        }

        @Required
        public moments setKeyword(Slot<String> keyword) {
            this.keyword = keyword;
            return this;
        }

        public moments() {
        }

        public moments(Slot<String> keyword) {
            this.keyword = keyword;
        }
    }

    public static class text implements EntityType {
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public static text read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            text entity = new text();
            // The has check keeps a missing keyword at Optional.EMPTY, so write leaves the key out
            // again on a round trip.
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(text entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.keyword.isPresent()) node.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            return node;
        }

        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public text setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }
    }
}
