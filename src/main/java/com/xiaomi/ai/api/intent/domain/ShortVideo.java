package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * 播放短视频。
 */
public class ShortVideo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All four slots are optional and start EMPTY; only entity_type is required. Each setter marks
     * its slot present, and write emits exactly the present ones.
     */
    private OptionalValue<Slot<String>> trunk_query = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> keyword_tag = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.ContentProvider>> content_provider = (OptionalValue<Slot<Miai.ContentProvider>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<VideoFeature>> features = (OptionalValue<Slot<VideoFeature>>) OptionalValue.EMPTY;
    @Required()
    private T entity_type;

    public ShortVideo() {}

    public ShortVideo(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Each optional slot is read only when the node's w check passes for its key. An absent key
     * leaves the field EMPTY rather than holding a null slot. Read and write handle the keys in
     * the same order: trunk_query, keyword_tag, content_provider, features.
     */
    public static ShortVideo read(k_2 node, OptionalValue<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ShortVideo instance = new ShortVideo(IntentUtils.readEntityType(node, "ShortVideo", resolution));
        if (node.w("trunk_query")) {
            instance.setTrunkQuery(IntentUtils.readSlot(node.u("trunk_query"), String.class));
        }
        if (node.w("keyword_tag")) {
            instance.setKeywordTag(IntentUtils.readSlot(node.u("keyword_tag"), String.class));
        }
        if (node.w("content_provider")) {
            // content_provider and features hold enum-typed slots, Miai.ContentProvider and
            // VideoFeature. The class passed to readSlot must match the field's slot type.
            instance.setContentProvider(IntentUtils.readSlot(node.u("content_provider"), Miai.ContentProvider.class));
        }
        if (node.w("features")) {
            instance.setFeatures(IntentUtils.readSlot(node.u("features"), VideoFeature.class));
        }
        return instance;
    }

    public static k_2 write(ShortVideo instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to r_2 throws ClassCastException if writeEntityType returns another node kind.
        // The present slots are then added to that same node.
        r_2 node = (r_2) IntentUtils.writeEntityType(instance.entity_type);
        if (instance.trunk_query.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) instance.trunk_query.get()), "trunk_query");
        }
        if (instance.keyword_tag.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) instance.keyword_tag.get()), "keyword_tag");
        }
        if (instance.content_provider.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) instance.content_provider.get()), "content_provider");
        }
        if (instance.features.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) instance.features.get()), "features");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public OptionalValue<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    @Required()
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<VideoFeature>> getFeatures() {
        return features;
    }

    public OptionalValue<Slot<String>> getKeywordTag() {
        return keyword_tag;
    }

    public OptionalValue<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    public ShortVideo setContentProvider(Slot<Miai.ContentProvider> contentProvider) {
        this.content_provider = OptionalValue.of(contentProvider);
        return this;
    }

    @Required()
    public ShortVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public ShortVideo setFeatures(Slot<VideoFeature> features) {
        this.features = OptionalValue.of(features);
        return this;
    }

    public ShortVideo setKeywordTag(Slot<String> keywordTag) {
        this.keyword_tag = OptionalValue.of(keywordTag);
        return this;
    }

    public ShortVideo setTrunkQuery(Slot<String> trunkQuery) {
        this.trunk_query = OptionalValue.of(trunkQuery);
        return this;
    }

    /**
     * Every slot of this entity type is optional. An empty node reads as a content with all four
     * fields EMPTY, and writing that instance back adds no keys.
     */
    public static class content implements EntityType {
        private OptionalValue<Slot<String>> category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        private OptionalValue<Slot<String>> tag = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        private OptionalValue<Slot<String>> keyword = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        private OptionalValue<Slot<String>> type = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        public content() {}

        public static content read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            content instance = new content();
            if (node.w("category")) {
                instance.setCategory(IntentUtils.readSlot(node.u("category"), String.class));
            }
            if (node.w("tag")) {
                instance.setTag(IntentUtils.readSlot(node.u("tag"), String.class));
            }
            if (node.w("keyword")) {
                instance.setKeyword(IntentUtils.readSlot(node.u("keyword"), String.class));
            }
            if (node.w("type")) {
                instance.setType(IntentUtils.readSlot(node.u("type"), String.class));
            }
            return instance;
        }

        public static r_2 write(content instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // This starts from objectMapper.k() instead of writeEntityType, so the node holds only
            // the present keys among these four.
            r_2 node = IntentUtils.objectMapper.k();
            if (instance.category.isPresent()) {
                node.J(IntentUtils.writeSlot(instance.category.get()), "category");
            }
            if (instance.tag.isPresent()) {
                node.J(IntentUtils.writeSlot(instance.tag.get()), "tag");
            }
            if (instance.keyword.isPresent()) {
                node.J(IntentUtils.writeSlot(instance.keyword.get()), "keyword");
            }
            if (instance.type.isPresent()) {
                node.J(IntentUtils.writeSlot(instance.type.get()), "type");
            }
            return node;
        }

        public OptionalValue<Slot<String>> getCategory() {
            return category;
        }

        public OptionalValue<Slot<String>> getKeyword() {
            return keyword;
        }

        public OptionalValue<Slot<String>> getTag() {
            return tag;
        }

        public OptionalValue<Slot<String>> getType() {
            return type;
        }

        public content setCategory(Slot<String> category) {
            this.category = OptionalValue.of(category);
            return this;
        }

        public content setKeyword(Slot<String> keyword) {
            this.keyword = OptionalValue.of(keyword);
            return this;
        }

        public content setTag(Slot<String> tag) {
            this.tag = OptionalValue.of(tag);
            return this;
        }

        public content setType(Slot<String> type) {
            this.type = OptionalValue.of(type);
            return this;
        }
    }
}
