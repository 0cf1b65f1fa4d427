package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import option.OptionalValue;

import jsonnode.JsonObjectNode;

/**
 * Intent entity with one optional free-text type slot. The entity type parameter is resolved by
 * IntentUtils.readEntityType under the name "Book". Each nested class below is one such entity
 * type.
 */
public class Book<T extends EntityType> extends IntentionEntity<T, general> {
    public static Book read(JsonNode node, OptionalValue<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Book entity = new Book(IntentUtils.readEntityType(node, "Book", entityTypeName));
        // Type is optional. A missing key leaves it EMPTY, and write then omits it, so a read and
        // write round trip keeps the key absent.
        if (node.has("type")) {
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }

        return entity;
    }

    public static JsonNode write(Book entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slots are added onto the object produced for the entity type, so both share one JSON
        // object.
        JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.type.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot)entity.type.get()), "type");
        }

        return node;
    }

    private OptionalValue<Slot<String>> type;
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null. It is marked required and must be set before write passes it to
     * writeEntityType.
     */
    public Book() {
        this.type = OptionalValue.EMPTY;
    }

    public Book(T entityType) {
        this.type = OptionalValue.EMPTY;
        this.entity_type = entityType;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getType() {
        return this.type;
    }

    @Required
    public Book setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Book setType(Slot<String> type) {
        this.type = OptionalValue.of(type);
        return this;
    }

    /**
     * Entity type identified by a single required name slot.
     */
    public static class author implements EntityType {
        public static Book.author read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.author entity = new Book.author();
            // Name is required, so it is read with no presence check, unlike the optional fields
            // of combination.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(Book.author entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Written unconditionally. An author built with the no-arg constructor still passes a
            // null name to writeSlot here.
            node.set(IntentUtils.writeSlot((Slot)entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public author() {
        }

        public author(Slot<String> name) {
            this.name = name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public Book.author setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Entity type whose five string slots are all optional. Any subset may appear, and an instance
     * with none set writes as an empty object.
     */
    public static class combination implements EntityType {
        public static Book.combination read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.combination entity = new Book.combination();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }

            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }

            if (node.has("author")) {
                entity.setAuthor(IntentUtils.readSlot(node.get("author"), String.class));
            }

            if (node.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(node.get("character"), String.class));
            }

            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }

            return entity;
        }

        public static JsonObjectNode write(Book.combination entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.set(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
            }

            if (entity.tag.isPresent()) {
                node.set(IntentUtils.writeSlot((Slot)entity.tag.get()), "tag");
            }

            if (entity.author.isPresent()) {
                node.set(IntentUtils.writeSlot((Slot)entity.author.get()), "author");
            }

            if (entity.character.isPresent()) {
                node.set(IntentUtils.writeSlot((Slot)entity.character.get()), "character");
            }

            if (entity.keyword.isPresent()) {
                node.set(IntentUtils.writeSlot((Slot)entity.keyword.get()), "keyword");
            }

            return node;
        }

        private OptionalValue<Slot<String>> name;
        private OptionalValue<Slot<String>> tag;
        private OptionalValue<Slot<String>> author;
        private OptionalValue<Slot<String>> character;
        private OptionalValue<Slot<String>> keyword;

        /**
         * All five fields start EMPTY, so the isPresent checks in write never see null.
         */
        public combination() {
            this.name = OptionalValue.EMPTY;
            this.tag = OptionalValue.EMPTY;
            this.author = OptionalValue.EMPTY;
            this.character = OptionalValue.EMPTY;
            this.keyword = OptionalValue.EMPTY;
        }

        public OptionalValue<Slot<String>> getAuthor() {
            return this.author;
        }

        public OptionalValue<Slot<String>> getCharacter() {
            return this.character;
        }

        public OptionalValue<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public OptionalValue<Slot<String>> getName() {
            return this.name;
        }

        public OptionalValue<Slot<String>> getTag() {
            return this.tag;
        }

        public Book.combination setAuthor(Slot<String> author) {
            this.author = OptionalValue.of(author);
            return this;
        }

        public Book.combination setCharacter(Slot<String> character) {
            this.character = OptionalValue.of(character);
            return this;
        }

        public Book.combination setKeyword(Slot<String> keyword) {
            this.keyword = OptionalValue.of(keyword);
            return this;
        }

        public Book.combination setName(Slot<String> name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        public Book.combination setTag(Slot<String> tag) {
            this.tag = OptionalValue.of(tag);
            return this;
        }
    }

    /**
     * Same shape as author: one required name slot that is read and written unconditionally.
     */
    public static class name implements EntityType {
        public static Book.name read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.name entity = new Book.name();
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(Book.name entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot((Slot)entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public name() {
        }

        public name(Slot<String> name) {
            this.name = name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public Book.name setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Same shape as author and name. The JSON key here is still "name", not "tag".
     */
    public static class tag implements EntityType {
        public static Book.tag read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.tag entity = new Book.tag();
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(Book.tag entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot((Slot)entity.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        public tag() {
        }

        public tag(Slot<String> name) {
            this.name = name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public Book.tag setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }
}
