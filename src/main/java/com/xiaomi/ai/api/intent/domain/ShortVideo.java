/*
 * Models a short-video playback intent with an entity type and four optional slots: trunk query
 * text, a keyword tag, a Miai.ContentProvider value and a VideoFeature value. The static read gets
 * the entity type from IntentUtils.readEntityType under "ShortVideo" and then sets each slot whose
 * key the node has. The static write starts from writeEntityType's node and adds each slot that is
 * present. The nested content type uses the same optional-key pattern for four string slots but
 * builds its own empty node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * 播放短视频。
 */
public class ShortVideo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All four optional fields start EMPTY, so a fresh instance with only an entity type writes
     * just the entity type's node.
     */
    private Optional<Slot<String>> trunk_query = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> keyword_tag = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.ContentProvider>> content_provider = (Optional<Slot<Miai.ContentProvider>>) Optional.EMPTY;
    private Optional<Slot<VideoFeature>> features = (Optional<Slot<VideoFeature>>) Optional.EMPTY;
    @Required()
    private T entity_type;

    public ShortVideo() {}

    public ShortVideo(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Each optional slot is read only when the node's has() check passes for its key. An absent key
     * leaves the field EMPTY rather than holding a null slot. Read and write handle the keys in
     * the same order: trunk_query, keyword_tag, content_provider, features.
     */
    public static ShortVideo read(JsonNode node, Optional<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor needs it.
        ShortVideo instance = new ShortVideo(IntentUtils.readEntityType(node, "ShortVideo", resolution));
        if (node.has("trunk_query")) {
            instance.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
        }
        if (node.has("keyword_tag")) {
            instance.setKeywordTag(IntentUtils.readSlot(node.get("keyword_tag"), String.class));
        }
        if (node.has("content_provider")) {
            // readSlot gets the target class for each key, so content_provider is decoded as
            // Miai.ContentProvider, features as VideoFeature, and the other two keys as String.
            instance.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
        }
        if (node.has("features")) {
            instance.setFeatures(IntentUtils.readSlot(node.get("features"), VideoFeature.class));
        }
        return instance;
    }

    public static JsonNode write(ShortVideo instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns another node kind.
        // The present slots are then added to that same node.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        if (instance.trunk_query.isPresent()) {
            // The cast to a raw Slot is needed because instance is a raw ShortVideo, so get() is
            // typed as Object.
            node.set("trunk_query", IntentUtils.writeSlot((Slot) instance.trunk_query.get()));
        }
        if (instance.keyword_tag.isPresent()) {
            node.set("keyword_tag", IntentUtils.writeSlot((Slot) instance.keyword_tag.get()));
        }
        if (instance.content_provider.isPresent()) {
            node.set("content_provider", IntentUtils.writeSlot((Slot) instance.content_provider.get()));
        }
        if (instance.features.isPresent()) {
            node.set("features", IntentUtils.writeSlot((Slot) instance.features.get()));
        }
        return node;
    }

    /**
     * Returns the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    @Required()
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<VideoFeature>> getFeatures() {
        return features;
    }

    public Optional<Slot<String>> getKeywordTag() {
        return keyword_tag;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Each setter replaces the previous value, so calling one twice keeps only the last slot.
     */
    public ShortVideo setContentProvider(Slot<Miai.ContentProvider> contentProvider) {
        this.content_provider = Optional.of(contentProvider);
        return this;
    }

    @Required()
    public ShortVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public ShortVideo setFeatures(Slot<VideoFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public ShortVideo setKeywordTag(Slot<String> keywordTag) {
        this.keyword_tag = Optional.of(keywordTag);
        return this;
    }

    public ShortVideo setTrunkQuery(Slot<String> trunkQuery) {
        this.trunk_query = Optional.of(trunkQuery);
        return this;
    }

    /**
     * An entity type with four optional string slots, each written under the same name as its
     * field.
     */
    public static class content implements EntityType {
        private Optional<Slot<String>> category = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

        public content() {}

        /**
         * Each key is checked with has() before it is read. For example, a node with only "tag"
         * and "type" gives an instance where those two are present and category and keyword stay
         * EMPTY.
         */
        public static content read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            content instance = new content();
            if (node.has("category")) {
                instance.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("tag")) {
                instance.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("keyword")) {
                instance.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            if (node.has("type")) {
                instance.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            return instance;
        }

        public static ObjectNode write(content instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // This starts from objectMapper.createObjectNode() instead of writeEntityType, so the node holds only
            // the present keys among these four.
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (instance.category.isPresent()) {
                // No raw cast is needed here because content is not generic, so get() already
                // yields Slot<String>.
                node.set("category", IntentUtils.writeSlot(instance.category.get()));
            }
            if (instance.tag.isPresent()) {
                node.set("tag", IntentUtils.writeSlot(instance.tag.get()));
            }
            if (instance.keyword.isPresent()) {
                node.set("keyword", IntentUtils.writeSlot(instance.keyword.get()));
            }
            if (instance.type.isPresent()) {
                node.set("type", IntentUtils.writeSlot(instance.type.get()));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Setters return this so that read, or a caller, can chain them.
         */
        public content setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public content setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public content setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public content setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }
}
