/*
 * Maps a book intent between Jackson JSON trees and a typed entity whose only top-level slot is an
 * optional string type. The real payload lives in the entity type. author, name and tag each carry
 * one required name slot, while combination carries five optional string slots: name, tag, author,
 * character and keyword. Each class pairs a static read, which builds the object from a JsonNode,
 * with a static write, which produces the matching ObjectNode. Book.write merges its type slot
 * into the node returned for the entity type.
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

public class Book<T extends EntityType> extends IntentionEntity<T, general> {
    public static Book read(JsonNode node, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first, with the label "Book". type is then set only if its
        // key exists, so a node without it leaves type EMPTY.
        Book entity = new Book(IntentUtils.readEntityType(node, "Book", entityTypeName));
        if (node.has("type")) {
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }

        return entity;
    }

    public static JsonNode write(Book entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Casting to ObjectNode lets type be added alongside the entity-type fields. A different
        // node type from writeEntityType would throw ClassCastException.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        if (entity.type.isPresent()) {
            node.set("type", IntentUtils.writeSlot((Slot)entity.type.get()));
        }

        return node;
    }

    /**
     * Both constructors set this to EMPTY, never to null, which lets write call isPresent
     * directly.
     */
    private Optional<Slot<String>> type;
    @Required
    private T entity_type;

    public Book() {
        this.type = Optional.EMPTY;
    }

    public Book(T entityType) {
        this.type = Optional.EMPTY;
        this.entity_type = entityType;
    }

    @Override
    public T entityValue() {
        // Same value as getEntityType.
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    @Required
    public Book setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Book setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    /**
     * author, name and tag share one shape: a required name slot, read with no has check and
     * always written back under the key name.
     */
    public static class author implements EntityType {
        public static Book.author read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.author entity = new Book.author();
            // If the key is missing, Jackson's get returns null, and that null is handed to
            // readSlot unchanged.
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static ObjectNode write(Book.author entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // After the no-argument constructor, name stays null until setName is called, and it
            // is passed to writeSlot as is.
            node.set("name", IntentUtils.writeSlot((Slot)entity.name));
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
     * Every field here is optional. read copies only the keys that are present and write emits
     * only present slots, so {} reads to an all-EMPTY object and writes back to {}.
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

        public static ObjectNode write(Book.combination entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot((Slot)entity.name.get()));
            }

            if (entity.tag.isPresent()) {
                node.set("tag", IntentUtils.writeSlot((Slot)entity.tag.get()));
            }

            if (entity.author.isPresent()) {
                node.set("author", IntentUtils.writeSlot((Slot)entity.author.get()));
            }

            if (entity.character.isPresent()) {
                node.set("character", IntentUtils.writeSlot((Slot)entity.character.get()));
            }

            if (entity.keyword.isPresent()) {
                node.set("keyword", IntentUtils.writeSlot((Slot)entity.keyword.get()));
            }

            return node;
        }

        private Optional<Slot<String>> name;
        private Optional<Slot<String>> tag;
        private Optional<Slot<String>> author;
        private Optional<Slot<String>> character;
        private Optional<Slot<String>> keyword;

        /**
         * All five fields start as EMPTY, so write can call isPresent on each without a null
         * check.
         */
        public combination() {
            this.name = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.author = Optional.EMPTY;
            this.character = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
        }

        public Optional<Slot<String>> getAuthor() {
            return this.author;
        }

        public Optional<Slot<String>> getCharacter() {
            return this.character;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        /**
         * Each setter returns this so calls can be chained, for example new
         * combination().setName(n).setAuthor(a).
         */
        public Book.combination setAuthor(Slot<String> author) {
            this.author = Optional.of(author);
            return this;
        }

        public Book.combination setCharacter(Slot<String> character) {
            this.character = Optional.of(character);
            return this;
        }

        public Book.combination setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public Book.combination setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public Book.combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    /**
     * Same layout as author: a single required name slot stored under the key name.
     */
    public static class name implements EntityType {
        public static Book.name read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.name entity = new Book.name();
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static ObjectNode write(Book.name entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot((Slot)entity.name));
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
     * Same fields as author and name; only the class itself tells the three apart.
     */
    public static class tag implements EntityType {
        public static Book.tag read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Book.tag entity = new Book.tag();
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return entity;
        }

        public static ObjectNode write(Book.tag entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot((Slot)entity.name));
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
