/*
 * Converts the Video intent domain between Jackson JSON trees and typed objects. Video pairs a
 * required entity type T with optional top-level slots, and each nested EntityType class and both
 * enums carry their own static read and write, so a tree decoded by read is rebuilt by write under
 * the same key strings. In the nested classes, optional slots are looked up with has and emitted
 * only when present, while required slots are read with get alone and written unconditionally.
 * IntentUtils converts every slot and dispatches the entity type. The enums map name strings to
 * constants and fall back to their first constant when nothing matches.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * T fixes which EntityType the entity_type field holds, but the static read and write work on raw
 * Video, so T is never checked there. entityValue, the IntentionEntity override, and getEntityType
 * both return that one field.
 */
public class Video<T extends  EntityType> extends IntentionEntity<T, general> {
    /**
     * entity_type is the one Video field kept outside Optional. It stays null after the no-arg
     * constructor until setEntityType runs, and write passes it to writeEntityType without a
     * check.
     */
    @Required
    private T entity_type;
    /**
     * Optional slots start as Optional.EMPTY rather than null, so write can test isPresent
     * without a null check. A setter given null puts its field back to EMPTY, since Optional.of
     * maps null to EMPTY.
     */
    private Optional<Slot<String>> trunk_query = Optional.EMPTY;
    private Optional<Slot<String>> keyword_tag = Optional.EMPTY;
    private Optional<Slot<Miai.ContentProvider>> content_provider = Optional.EMPTY;
    private Optional<Slot<String>> keyword = Optional.EMPTY;
    /**
     * features is decoded as VideoFeature. That type is neither imported nor nested here, so it
     * comes from this same package; read passes VideoFeature.class so readSlot knows the target
     * type.
     */
    private Optional<Slot<VideoFeature>> features = Optional.EMPTY;

    /**
     * Leaves entity_type null and every slot EMPTY. read does not use this constructor; it uses
     * the one-arg form with the resolved type. Code that builds a Video this way must call
     * setEntityType before write, or write passes null to writeEntityType.
     */
    public Video() {}

    /**
     * Builds a Video from one JSON object. IntentUtils.readEntityType resolves the entity type
     * under the domain name "Video", and defaultEntityType is passed through unchanged. Each
     * optional slot is set only when its key is present. An absent key leaves the field at
     * Optional.EMPTY, so after reading, a missing key and a never-set field look the same.
     * The declared reflection exceptions are only propagated from the IntentUtils calls.
     */
    public static Video read(JsonNode node, Optional<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType is handed the whole node rather than a child picked out here, and the
        // five slot keys below are then looked up in that same node, after the entity type has
        // been resolved.
        Video object = new Video(IntentUtils.readEntityType(node, "Video", defaultEntityType));
        // Jackson's has is true for a key whose value is JSON null, so {"trunk_query": null} still
        // reaches readSlot, as a NullNode, and the setter stores whatever readSlot returns. A slot
        // stays EMPTY only when its key is missing.
        if (node.has("trunk_query")) {
            object.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
        }
        if (node.has("keyword_tag")) {
            object.setKeywordTag(IntentUtils.readSlot(node.get("keyword_tag"), String.class));
        }
        if (node.has("content_provider")) {
            // The class token tells readSlot the slot's value type. Here it is
            // Miai.ContentProvider, while the nested contentProvider class reads its own name key
            // as a plain String slot.
            object.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
        }
        if (node.has("keyword")) {
            object.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        if (node.has("features")) {
            object.setFeatures(IntentUtils.readSlot(node.get("features"), VideoFeature.class));
        }
        // Returns a raw Video, so the caller's T is not checked against the entity type
        // readEntityType produced; any mismatch only appears where the entity value is later used
        // as T.
        return object;
    }

    /**
     * The entity type is serialised first and then cast to ObjectNode.
     * IntentUtils.writeEntityType must therefore return an object node for every T stored here, or
     * this line throws ClassCastException. The optional slots below are added to that same node,
     * not to a fresh object. As a result, the entity type's fields and Video's own slots share one
     * JSON object, matching read, which takes both from one node.
     */
    public static JsonNode write(Video value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        if (value.trunk_query.isPresent()) {
            // value is a raw Video, so its Optional fields are raw too and get() returns
            // Object. The cast restores the slot type and is unchecked, and the same holds for the
            // four casts below. The nested classes are not generic, so their write methods need no
            // casts.
            Slot<String> slot = (Slot<String>) value.trunk_query.get();
            // ObjectNode.set takes the key first and the value second. Swapping the arguments
            // here would not match this signature.
            node.set("trunk_query", IntentUtils.writeSlot(slot));
        }
        // Keys are set in the same order that read looks them up, after the keys the entity type
        // already put into the node. Jackson's ObjectNode keeps insertion order, so the output
        // lists entity-type keys first and then these slots in field order.
        if (value.keyword_tag.isPresent()) {
            Slot<String> slot = (Slot<String>) value.keyword_tag.get();
            node.set("keyword_tag", IntentUtils.writeSlot(slot));
        }
        if (value.content_provider.isPresent()) {
            Slot<Miai.ContentProvider> slot = (Slot<Miai.ContentProvider>) value.content_provider.get();
            node.set("content_provider", IntentUtils.writeSlot(slot));
        }
        // ObjectNode.set replaces any value already under the same key, and keeps that key's
        // original position. combination has its own keyword and content_provider slots, so if
        // writeEntityType put keyword into this node, a present Video keyword overwrites it here,
        // and content_provider above behaves the same way.
        if (value.keyword.isPresent()) {
            Slot<String> slot = (Slot<String>) value.keyword.get();
            node.set("keyword", IntentUtils.writeSlot(slot));
        }
        if (value.features.isPresent()) {
            Slot<VideoFeature> slot = (Slot<VideoFeature>) value.features.get();
            node.set("features", IntentUtils.writeSlot(slot));
        }
        // The node returned is the same object writeEntityType produced, now extended with the
        // present slots, not a copy of it.
        return node;
    }

    /**
     * Reads the same field as getEntityType, so the two can never disagree.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Getters return the Optional wrapper itself, not its content, so callers must check
     * isPresent before get.
     */
    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<VideoFeature>> getFeatures() {
        return features;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public Optional<Slot<String>> getKeywordTag() {
        return keyword_tag;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Slot setters wrap the argument in Optional.of and return this for chaining. The return
     * type is raw Video, so a chain loses T after the first call.
     */
    public Video setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = Optional.of(content_provider);
        return this;
    }

    /**
     * Unlike the slot setters, the entity type is stored bare and is not wrapped in Optional.
     */
    @Required
    public Video setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Video setFeatures(Slot<VideoFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public Video setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public Video setKeywordTag(Slot<String> keyword_tag) {
        this.keyword_tag = Optional.of(keyword_tag);
        return this;
    }

    public Video setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * Used by read. The five slots keep their EMPTY initialisers, and read then fills only those
     * whose keys appear in the node.
     */
    public Video(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Every field of tag is an optional slot, so tag has no required data and keeps Java's
     * implicit no-arg constructor. Reading {} gives an instance with all seven slots EMPTY, and
     * writing that instance gives {} again.
     */
    public static class tag implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        /**
         * content_popularity, content_rating_order and content_publish_time are decoded as Order,
         * and content_rating is decoded as Miai.Rating. The content class holds slots of the same
         * four types under the unprefixed keys popularity, rating_order, rating and publish_time.
         */
        private Optional<Slot<Order>> content_popularity = Optional.EMPTY;
        private Optional<Slot<Order>> content_rating_order = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> content_rating = Optional.EMPTY;
        private Optional<Slot<Order>> content_publish_time = Optional.EMPTY;

        /**
         * Only these seven key names are ever looked up, so any other key in node is skipped. Each
         * present key is decoded by readSlot with the value class that matches its field, and the
         * setter stores the result; the first exception readSlot throws ends read.
         */
        public static tag read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tag object = new tag();
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("content_popularity")) {
                object.setContentPopularity(IntentUtils.readSlot(node.get("content_popularity"), Order.class));
            }
            if (node.has("content_rating_order")) {
                object.setContentRatingOrder(IntentUtils.readSlot(node.get("content_rating_order"), Order.class));
            }
            if (node.has("content_rating")) {
                object.setContentRating(IntentUtils.readSlot(node.get("content_rating"), Miai.Rating.class));
            }
            if (node.has("content_publish_time")) {
                object.setContentPublishTime(IntentUtils.readSlot(node.get("content_publish_time"), Order.class));
            }
            return object;
        }

        /**
         * Starts from a fresh empty object from the shared mapper and adds a key only for a
         * present slot, using the same names read checks, so read of this output sets the same
         * slots again. An EMPTY slot writes nothing, not even a JSON null.
         */
        public static ObjectNode write(tag value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.content_popularity.isPresent()) {
                Slot<Order> slot = value.content_popularity.get();
                node.set("content_popularity", IntentUtils.writeSlot(slot));
            }
            if (value.content_rating_order.isPresent()) {
                Slot<Order> slot = value.content_rating_order.get();
                node.set("content_rating_order", IntentUtils.writeSlot(slot));
            }
            if (value.content_rating.isPresent()) {
                Slot<Miai.Rating> slot = value.content_rating.get();
                node.set("content_rating", IntentUtils.writeSlot(slot));
            }
            if (value.content_publish_time.isPresent()) {
                Slot<Order> slot = value.content_publish_time.get();
                node.set("content_publish_time", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Order>> getContentPopularity() {
            return content_popularity;
        }

        public Optional<Slot<Order>> getContentPublishTime() {
            return content_publish_time;
        }

        public Optional<Slot<Miai.Rating>> getContentRating() {
            return content_rating;
        }

        public Optional<Slot<Order>> getContentRatingOrder() {
            return content_rating_order;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Nested setters return the nested class itself, which has no type parameter, so a chain
         * such as new tag().setType(a).setTag(b) keeps its full type, unlike the raw Video that
         * Video's setters return.
         */
        public tag setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public tag setContentPopularity(Slot<Order> content_popularity) {
            this.content_popularity = Optional.of(content_popularity);
            return this;
        }

        public tag setContentPublishTime(Slot<Order> content_publish_time) {
            this.content_publish_time = Optional.of(content_publish_time);
            return this;
        }

        public tag setContentRating(Slot<Miai.Rating> content_rating) {
            this.content_rating = Optional.of(content_rating);
            return this;
        }

        public tag setContentRatingOrder(Slot<Order> content_rating_order) {
            this.content_rating_order = Optional.of(content_rating_order);
            return this;
        }

        public tag setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public tag setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * summary carries three name slots, video_name, main_name and sub_name, all decoded as
     * Miai.MovieName, next to the type, tag and category strings. None is required, so the
     * implicit no-arg constructor is the only one and read may return an instance with every slot
     * EMPTY.
     */
    public static class summary implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;

        /**
         * Keys are checked in field order. Each setter writes a distinct field, so the order does
         * not change the result; it only decides which readSlot exception, if any, ends the method
         * first.
         */
        public static summary read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            summary object = new summary();
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                object.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return object;
        }

        /**
         * Mirrors read key for key: a slot set through setVideoName comes out under video_name,
         * and an EMPTY slot leaves its key out of the object.
         */
        public static ObjectNode write(summary value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.video_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.video_name.get();
                node.set("video_name", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return video_name;
        }

        public summary setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public summary setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        public summary setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public summary setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public summary setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public summary setVideoName(Slot<Miai.MovieName> video_name) {
            this.video_name = Optional.of(video_name);
            return this;
        }
    }

    /**
     * Here the field named value is an optional Miai.Datetime slot, unlike payment and contentAge,
     * where value is required and bare. publish_time_order is decoded as Order. With no required
     * field, the class relies on the implicit no-arg constructor.
     */
    public static class publishTime implements EntityType {
        private Optional<Slot<Miai.Datetime>> value = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time_order = Optional.EMPTY;

        /**
         * value is looked up first, then the four other keys. An absent key leaves its slot EMPTY,
         * so a node holding only type gives an instance whose getValue is EMPTY.
         */
        public static publishTime read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            publishTime object = new publishTime();
            if (node.has("value")) {
                object.setValue(IntentUtils.readSlot(node.get("value"), Miai.Datetime.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("publish_time_order")) {
                object.setPublishTimeOrder(IntentUtils.readSlot(node.get("publish_time_order"), Order.class));
            }
            return object;
        }

        /**
         * The parameter is itself named value, so value.value below is the parameter's Datetime
         * slot field, not a nested call.
         */
        public static ObjectNode write(publishTime value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                Slot<Miai.Datetime> slot = value.value.get();
                node.set("value", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.publish_time_order.isPresent()) {
                Slot<Order> slot = value.publish_time_order.get();
                node.set("publish_time_order", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Order>> getPublishTimeOrder() {
            return publish_time_order;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<Miai.Datetime>> getValue() {
            return value;
        }

        public publishTime setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public publishTime setPublishTimeOrder(Slot<Order> publish_time_order) {
            this.publish_time_order = Optional.of(publish_time_order);
            return this;
        }

        public publishTime setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public publishTime setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public publishTime setValue(Slot<Miai.Datetime> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * payment keeps value as a required Boolean slot next to six optional slots: type, tag and
     * category strings and three Miai.MovieName names. combination holds a Boolean slot of the
     * same type under the key payment, but there it is optional.
     */
    public static class payment implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        /**
         * Stored bare, not in Optional. It is null until the one-argument constructor or
         * setValue assigns it.
         */
        @Required
        private Slot<Boolean> value;

        /**
         * Must stay declared: the one-arg constructor below removes Java's implicit default, and
         * read calls new payment() before it calls setValue.
         */
        public payment() {}

        public static payment read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            payment object = new payment();
            // value is read with get and no has check. Jackson's get returns null for a missing
            // key, so a node without value passes null to readSlot, and whatever that returns goes
            // straight into the bare field. A key present with JSON null arrives as a NullNode
            // instead.
            object.setValue(IntentUtils.readSlot(node.get("value"), Boolean.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                object.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return object;
        }

        public static ObjectNode write(payment value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // value is set before the optional slots and without a presence check, so it is always
            // the first key of the output. A payment whose value was never assigned passes null to
            // writeSlot.
            node.set("value", IntentUtils.writeSlot(value.value));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.video_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.video_name.get();
                node.set("video_name", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Returns the bare slot, not an Optional. It is null if neither the one-argument
         * constructor nor setValue has run.
         */
        @Required
        public Slot<Boolean> getValue() {
            return value;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return video_name;
        }

        public payment setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public payment setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        public payment setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public payment setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public payment setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Stores the argument as is. Unlike the Optional setters, null here is not turned into
         * EMPTY; it makes value null again, and write then passes that null to writeSlot.
         */
        @Required
        public payment setValue(Slot<Boolean> value) {
            this.value = value;
            return this;
        }

        public payment setVideoName(Slot<Miai.MovieName> video_name) {
            this.video_name = Optional.of(video_name);
            return this;
        }

        /**
         * Leaves all six optional slots EMPTY. read does not use this constructor.
         */
        public payment(Slot<Boolean> value) {
            this.value = value;
        }
    }

    /**
     * nameTag has one required slot, name, decoded as Miai.MovieName, plus optional main_name and
     * sub_name and the type, tag and category strings. Where nameSpecific has season and episode,
     * this class has those three strings.
     */
    public static class nameTag implements EntityType {
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;

        /**
         * Needed for read, because the one-arg constructor removes the implicit default. name
         * stays null until setName runs.
         */
        public nameTag() {}

        public static nameTag read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            nameTag object = new nameTag();
            // The required name is taken with get and no has check, so a missing key passes null
            // to readSlot. The five optional keys follow, and each is skipped when absent.
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(nameTag value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written first and unconditionally, and the optional keys follow in field
            // order, each only when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public nameTag setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public nameTag setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        /**
         * Stores the slot bare, so null stays null here rather than becoming EMPTY as it does in
         * setMainName.
         */
        @Required
        public nameTag setName(Slot<Miai.MovieName> name) {
            this.name = name;
            return this;
        }

        public nameTag setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public nameTag setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public nameTag setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public nameTag(Slot<Miai.MovieName> name) {
            this.name = name;
        }
    }

    /**
     * nameSpecific keeps a required name plus optional main_name, sub_name, season and episode,
     * the last two decoded as Miai.Season and Miai.Episode. combination carries season and episode
     * under the same keys and types, but there name is optional as well.
     */
    public static class nameSpecific implements EntityType {
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;

        public nameSpecific() {}

        /**
         * name comes first without a has check, then each optional key is read only when present;
         * a node holding only name gives main_name, sub_name, season and episode all EMPTY.
         */
        public static nameSpecific read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            nameSpecific object = new nameSpecific();
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("season")) {
                object.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                object.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            return object;
        }

        /**
         * Output order is name, main_name, sub_name, season, episode, skipping absent optional
         * keys. For an instance with name and episode set, the object has exactly those two keys,
         * name first.
         */
        public static ObjectNode write(nameSpecific value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            if (value.season.isPresent()) {
                Slot<Miai.Season> slot = value.season.get();
                node.set("season", IntentUtils.writeSlot(slot));
            }
            if (value.episode.isPresent()) {
                Slot<Miai.Episode> slot = value.episode.get();
                node.set("episode", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public nameSpecific setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        public nameSpecific setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        @Required
        public nameSpecific setName(Slot<Miai.MovieName> name) {
            this.name = name;
            return this;
        }

        public nameSpecific setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public nameSpecific setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public nameSpecific(Slot<Miai.MovieName> name) {
            this.name = name;
        }
    }

    /**
     * nameCategory is the one nested class with two required slots, name and category, and
     * category here is a bare String slot while most classes in this file keep category optional.
     * After the no-arg constructor both required fields are null.
     */
    public static class nameCategory implements EntityType {
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;
        @Required
        private Slot<String> category;

        public nameCategory() {}

        /**
         * The no-arg constructor is used here; the two-arg form below removes the implicit
         * default, so the explicit one above is needed.
         */
        public static nameCategory read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            nameCategory object = new nameCategory();
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            // category is read last, after the optional name parts, and like name it is taken
            // without a has check. Each call sets its own field, so this order does not change the
            // result.
            object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            return object;
        }

        public static ObjectNode write(nameCategory value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            // category is written last and unconditionally, so the keys come out as name, then
            // main_name and sub_name when present, then category.
            node.set("category", IntentUtils.writeSlot(value.category));
            return node;
        }

        @Required
        public Slot<String> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        /**
         * Stores the bare slot. nameCategory and content are the two classes here whose
         * setCategory does not wrap in Optional, so null stays null.
         */
        @Required
        public nameCategory setCategory(Slot<String> category) {
            this.category = category;
            return this;
        }

        public nameCategory setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        @Required
        public nameCategory setName(Slot<Miai.MovieName> name) {
            this.name = name;
            return this;
        }

        public nameCategory setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        /**
         * Takes name first and category second; the optional name parts start EMPTY. read does not
         * call this constructor.
         */
        public nameCategory(Slot<Miai.MovieName> name, Slot<String> category) {
            this.name = name;
            this.category = category;
        }
    }

    /**
     * The class is called name and holds a required field also called name. Java keeps type and
     * field names apart, so new name() builds the class and setName stores the field. Besides that
     * MovieName slot it holds only optional main_name and sub_name.
     */
    public static class name implements EntityType {
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;

        public name() {}

        /**
         * name is fetched with get alone, then main_name and sub_name only if present; {"name": n}
         * by itself gives both parts EMPTY.
         */
        public static name read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            name object = new name();
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return object;
        }

        public static ObjectNode write(name value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name goes out first and unconditionally, then the present name parts, under the same
            // keys read checks, so the two round-trip.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public name setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        @Required
        public name setName(Slot<Miai.MovieName> name) {
            this.name = name;
            return this;
        }

        public name setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public name(Slot<Miai.MovieName> name) {
            this.name = name;
        }
    }

    /**
     * movieAward's required name slot is decoded as Miai.MovieAward, not MovieName; sub_award is a
     * plain String and award_year a Miai.Datetime. combination holds the same MovieAward type
     * under the key award rather than name.
     */
    public static class movieAward implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<String>> sub_award = Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> award_year = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieAward> name;

        public movieAward() {}

        public static movieAward read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            movieAward object = new movieAward();
            // The required name is read first with no has check; the five optional keys after it
            // are each read only when present.
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieAward.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("sub_award")) {
                object.setSubAward(IntentUtils.readSlot(node.get("sub_award"), String.class));
            }
            if (node.has("award_year")) {
                object.setAwardYear(IntentUtils.readSlot(node.get("award_year"), Miai.Datetime.class));
            }
            return object;
        }

        public static ObjectNode write(movieAward value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written first without a presence check, then type, tag, category, sub_award
            // and award_year when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.sub_award.isPresent()) {
                Slot<String> slot = value.sub_award.get();
                node.set("sub_award", IntentUtils.writeSlot(slot));
            }
            if (value.award_year.isPresent()) {
                Slot<Miai.Datetime> slot = value.award_year.get();
                node.set("award_year", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.Datetime>> getAwardYear() {
            return award_year;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        @Required
        public Slot<Miai.MovieAward> getName() {
            return name;
        }

        public Optional<Slot<String>> getSubAward() {
            return sub_award;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public movieAward setAwardYear(Slot<Miai.Datetime> award_year) {
            this.award_year = Optional.of(award_year);
            return this;
        }

        public movieAward setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public movieAward setName(Slot<Miai.MovieAward> name) {
            this.name = name;
            return this;
        }

        public movieAward setSubAward(Slot<String> sub_award) {
            this.sub_award = Optional.of(sub_award);
            return this;
        }

        public movieAward setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public movieAward setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public movieAward(Slot<Miai.MovieAward> name) {
            this.name = name;
        }
    }

    /**
     * language's required name slot is decoded as Miai.Language, and its six optional keys are the
     * same ones summary and payment use. combination stores a Language slot under the key language
     * instead of name.
     */
    public static class language implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        @Required
        private Slot<Miai.Language> name;

        public language() {}

        public static language read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            language object = new language();
            // name is fetched without a has check, so a missing key passes null to readSlot; the
            // six optional keys follow.
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.Language.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                object.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return object;
        }

        public static ObjectNode write(language value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is set first and unconditionally; the six optional keys follow in field order,
            // each only when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.video_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.video_name.get();
                node.set("video_name", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<Miai.Language> getName() {
            return name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return video_name;
        }

        public language setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public language setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        @Required
        public language setName(Slot<Miai.Language> name) {
            this.name = name;
            return this;
        }

        public language setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public language setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public language setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public language setVideoName(Slot<Miai.MovieName> video_name) {
            this.video_name = Optional.of(video_name);
            return this;
        }

        public language(Slot<Miai.Language> name) {
            this.name = name;
        }
    }

    /**
     * history adds an optional Miai.Duration slot, duration, to the six optional keys summary
     * uses. With nothing required it relies on the implicit constructor and can be read from {}.
     */
    public static class history implements EntityType {
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;

        public static history read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            history object = new history();
            // duration is checked first, matching field order; a node holding only duration gives
            // every other slot EMPTY.
            if (node.has("duration")) {
                object.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                object.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return object;
        }

        public static ObjectNode write(history value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // duration comes out first when present, then the remaining six keys in the order read
            // uses.
            if (value.duration.isPresent()) {
                Slot<Miai.Duration> slot = value.duration.get();
                node.set("duration", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.video_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.video_name.get();
                node.set("video_name", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return video_name;
        }

        public history setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public history setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public history setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        public history setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public history setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public history setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public history setVideoName(Slot<Miai.MovieName> video_name) {
            this.video_name = Optional.of(video_name);
            return this;
        }
    }

    /**
     * contentProvider's required name is a plain String slot, not the Miai.ContentProvider type
     * that Video and combination use for content_provider. Its optional video name uses the
     * camel-case key videoName, where summary, payment, language and history use video_name.
     */
    public static class contentProvider implements EntityType {
        private Optional<Slot<Miai.MovieName>> videoName = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<String> name;

        public contentProvider() {}

        public static contentProvider read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            contentProvider object = new contentProvider();
            object.setName(IntentUtils.readSlot(node.get("name"), String.class));
            // read and write both use videoName, so round trips agree, but a video_name key in the
            // input is not looked at here: {"name": n, "video_name": v} reads with getVideoName
            // EMPTY.
            if (node.has("videoName")) {
                object.setVideoName(IntentUtils.readSlot(node.get("videoName"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(contentProvider value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written first and unconditionally, then videoName and the remaining optional
            // keys when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.videoName.isPresent()) {
                Slot<Miai.MovieName> slot = value.videoName.get();
                node.set("videoName", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return videoName;
        }

        public contentProvider setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public contentProvider setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        /**
         * Stores the String slot bare, so null is kept as null rather than turned into EMPTY.
         */
        @Required
        public contentProvider setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public contentProvider setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public contentProvider setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public contentProvider setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public contentProvider setVideoName(Slot<Miai.MovieName> videoName) {
            this.videoName = Optional.of(videoName);
            return this;
        }

        public contentProvider(Slot<String> name) {
            this.name = name;
        }
    }

    /**
     * contentAge keeps a required value slot decoded as Miai.Age plus optional type, tag and
     * category strings. combination carries the same Age type under the key age, and there it is
     * optional.
     */
    public static class contentAge implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.Age> value;

        public contentAge() {}

        public static contentAge read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            contentAge object = new contentAge();
            // value is read with get and no has check, so an absent key passes null to readSlot;
            // the three optional keys are then read only when present.
            object.setValue(IntentUtils.readSlot(node.get("value"), Miai.Age.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(contentAge value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // value is the first key and is written without a presence check; a value never
            // assigned reaches writeSlot as null.
            node.set("value", IntentUtils.writeSlot(value.value));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        @Required
        public Slot<Miai.Age> getValue() {
            return value;
        }

        public contentAge setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public contentAge setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public contentAge setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        @Required
        public contentAge setValue(Slot<Miai.Age> value) {
            this.value = value;
            return this;
        }

        public contentAge(Slot<Miai.Age> value) {
            this.value = value;
        }
    }

    /**
     * content has one required slot, category, stored bare, and four optional ones decoded as
     * Order or Miai.Rating. In combination the key publish_time is decoded as Miai.Datetime
     * instead of Order, so the same key means a different type depending on which class reads it.
     */
    public static class content implements EntityType {
        private Optional<Slot<Order>> popularity = Optional.EMPTY;
        private Optional<Slot<Order>> rating_order = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> rating = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time = Optional.EMPTY;
        @Required
        private Slot<String> category;

        public content() {}

        public static content read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            content object = new content();
            // category is read first with get alone, then popularity, rating_order, rating and
            // publish_time each only when present.
            object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            if (node.has("popularity")) {
                object.setPopularity(IntentUtils.readSlot(node.get("popularity"), Order.class));
            }
            if (node.has("rating_order")) {
                object.setRatingOrder(IntentUtils.readSlot(node.get("rating_order"), Order.class));
            }
            if (node.has("rating")) {
                object.setRating(IntentUtils.readSlot(node.get("rating"), Miai.Rating.class));
            }
            if (node.has("publish_time")) {
                object.setPublishTime(IntentUtils.readSlot(node.get("publish_time"), Order.class));
            }
            return object;
        }

        public static ObjectNode write(content value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // category is set first and unconditionally, so it always leads the output; the four
            // optional keys follow when present.
            node.set("category", IntentUtils.writeSlot(value.category));
            if (value.popularity.isPresent()) {
                Slot<Order> slot = value.popularity.get();
                node.set("popularity", IntentUtils.writeSlot(slot));
            }
            if (value.rating_order.isPresent()) {
                Slot<Order> slot = value.rating_order.get();
                node.set("rating_order", IntentUtils.writeSlot(slot));
            }
            if (value.rating.isPresent()) {
                Slot<Miai.Rating> slot = value.rating.get();
                node.set("rating", IntentUtils.writeSlot(slot));
            }
            if (value.publish_time.isPresent()) {
                Slot<Order> slot = value.publish_time.get();
                node.set("publish_time", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        @Required
        public Slot<String> getCategory() {
            return category;
        }

        public Optional<Slot<Order>> getPopularity() {
            return popularity;
        }

        public Optional<Slot<Order>> getPublishTime() {
            return publish_time;
        }

        public Optional<Slot<Miai.Rating>> getRating() {
            return rating;
        }

        public Optional<Slot<Order>> getRatingOrder() {
            return rating_order;
        }

        @Required
        public content setCategory(Slot<String> category) {
            this.category = category;
            return this;
        }

        public content setPopularity(Slot<Order> popularity) {
            this.popularity = Optional.of(popularity);
            return this;
        }

        public content setPublishTime(Slot<Order> publish_time) {
            this.publish_time = Optional.of(publish_time);
            return this;
        }

        public content setRating(Slot<Miai.Rating> rating) {
            this.rating = Optional.of(rating);
            return this;
        }

        public content setRatingOrder(Slot<Order> rating_order) {
            this.rating_order = Optional.of(rating_order);
            return this;
        }

        public content(Slot<String> category) {
            this.category = category;
        }
    }

    /**
     * combination brings together slot keys used by the other classes, all optional, including
     * name, which nameTag, name and several others require bare. With nothing required it keeps
     * the implicit constructor, and read and write each walk all fields in declaration order.
     */
    public static class combination implements EntityType {
        private Optional<Slot<Miai.Artist>> artist = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> actor = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> director = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> singer = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = Optional.EMPTY;
        private Optional<Slot<String>> v_type = Optional.EMPTY;
        private Optional<Slot<String>> keyword = Optional.EMPTY;
        private Optional<Slot<Boolean>> payment = Optional.EMPTY;
        private Optional<Slot<Miai.Language>> language = Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> publish_time = Optional.EMPTY;
        private Optional<Slot<ScreenResolution>> resolution = Optional.EMPTY;
        private Optional<Slot<Miai.ContentProvider>> content_provider = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> content_rating = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.Location>> area = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> sub_award = Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> award_year = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time_order = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<Miai.Age>> age = Optional.EMPTY;
        private Optional<Slot<Miai.FictionalCharacter>> character = Optional.EMPTY;
        private Optional<Slot<Order>> popularity = Optional.EMPTY;
        private Optional<Slot<Miai.MovieAward>> award = Optional.EMPTY;
        private Optional<Slot<Order>> rating_order = Optional.EMPTY;
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<String>> publisher = Optional.EMPTY;
        private Optional<Slot<String>> box = Optional.EMPTY;

        /**
         * Every field has its own has check, so an input with any subset of these keys decodes to
         * an instance with just those slots present; keys not named below are skipped.
         */
        public static combination read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination object = new combination();
            if (node.has("artist")) {
                object.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("actor")) {
                object.setActor(IntentUtils.readSlot(node.get("actor"), Miai.Artist.class));
            }
            if (node.has("director")) {
                object.setDirector(IntentUtils.readSlot(node.get("director"), Miai.Artist.class));
            }
            if (node.has("singer")) {
                object.setSinger(IntentUtils.readSlot(node.get("singer"), Miai.Artist.class));
            }
            if (node.has("name")) {
                object.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                object.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                object.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("season")) {
                object.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                object.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            if (node.has("v_type")) {
                object.setVType(IntentUtils.readSlot(node.get("v_type"), String.class));
            }
            if (node.has("keyword")) {
                object.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            if (node.has("payment")) {
                // payment here is optional and decoded as Boolean, the same type the payment class
                // requires under the key value.
                object.setPayment(IntentUtils.readSlot(node.get("payment"), Boolean.class));
            }
            if (node.has("language")) {
                object.setLanguage(IntentUtils.readSlot(node.get("language"), Miai.Language.class));
            }
            if (node.has("publish_time")) {
                // publish_time here is a Miai.Datetime slot; content decodes the same key as
                // Order, so moving JSON between the two classes changes how this key is read.
                object.setPublishTime(IntentUtils.readSlot(node.get("publish_time"), Miai.Datetime.class));
            }
            if (node.has("resolution")) {
                // resolution is decoded as the nested ScreenResolution enum; combination is the
                // only class in this file with a resolution slot.
                object.setResolution(IntentUtils.readSlot(node.get("resolution"), ScreenResolution.class));
            }
            if (node.has("content_provider")) {
                object.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
            }
            if (node.has("content_rating")) {
                object.setContentRating(IntentUtils.readSlot(node.get("content_rating"), Miai.Rating.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("area")) {
                object.setArea(IntentUtils.readSlot(node.get("area"), Miai.Location.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("sub_award")) {
                object.setSubAward(IntentUtils.readSlot(node.get("sub_award"), String.class));
            }
            if (node.has("award_year")) {
                object.setAwardYear(IntentUtils.readSlot(node.get("award_year"), Miai.Datetime.class));
            }
            if (node.has("publish_time_order")) {
                object.setPublishTimeOrder(IntentUtils.readSlot(node.get("publish_time_order"), Order.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("age")) {
                object.setAge(IntentUtils.readSlot(node.get("age"), Miai.Age.class));
            }
            if (node.has("character")) {
                object.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            if (node.has("popularity")) {
                object.setPopularity(IntentUtils.readSlot(node.get("popularity"), Order.class));
            }
            if (node.has("award")) {
                object.setAward(IntentUtils.readSlot(node.get("award"), Miai.MovieAward.class));
            }
            if (node.has("rating_order")) {
                object.setRatingOrder(IntentUtils.readSlot(node.get("rating_order"), Order.class));
            }
            if (node.has("duration")) {
                object.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            if (node.has("publisher")) {
                object.setPublisher(IntentUtils.readSlot(node.get("publisher"), String.class));
            }
            if (node.has("box")) {
                object.setBox(IntentUtils.readSlot(node.get("box"), String.class));
            }
            return object;
        }

        /**
         * Output keys follow field order and only present slots appear: a combination with just
         * actor and season set writes an object with exactly those two keys, actor first.
         */
        public static ObjectNode write(combination value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.artist.isPresent()) {
                Slot<Miai.Artist> slot = value.artist.get();
                node.set("artist", IntentUtils.writeSlot(slot));
            }
            if (value.actor.isPresent()) {
                Slot<Miai.Artist> slot = value.actor.get();
                node.set("actor", IntentUtils.writeSlot(slot));
            }
            if (value.director.isPresent()) {
                Slot<Miai.Artist> slot = value.director.get();
                node.set("director", IntentUtils.writeSlot(slot));
            }
            if (value.singer.isPresent()) {
                Slot<Miai.Artist> slot = value.singer.get();
                node.set("singer", IntentUtils.writeSlot(slot));
            }
            if (value.name.isPresent()) {
                Slot<Miai.MovieName> slot = value.name.get();
                node.set("name", IntentUtils.writeSlot(slot));
            }
            if (value.main_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.main_name.get();
                node.set("main_name", IntentUtils.writeSlot(slot));
            }
            if (value.sub_name.isPresent()) {
                Slot<Miai.MovieName> slot = value.sub_name.get();
                node.set("sub_name", IntentUtils.writeSlot(slot));
            }
            if (value.season.isPresent()) {
                Slot<Miai.Season> slot = value.season.get();
                node.set("season", IntentUtils.writeSlot(slot));
            }
            if (value.episode.isPresent()) {
                Slot<Miai.Episode> slot = value.episode.get();
                node.set("episode", IntentUtils.writeSlot(slot));
            }
            if (value.v_type.isPresent()) {
                Slot<String> slot = value.v_type.get();
                node.set("v_type", IntentUtils.writeSlot(slot));
            }
            if (value.keyword.isPresent()) {
                Slot<String> slot = value.keyword.get();
                node.set("keyword", IntentUtils.writeSlot(slot));
            }
            if (value.payment.isPresent()) {
                Slot<Boolean> slot = value.payment.get();
                node.set("payment", IntentUtils.writeSlot(slot));
            }
            if (value.language.isPresent()) {
                Slot<Miai.Language> slot = value.language.get();
                node.set("language", IntentUtils.writeSlot(slot));
            }
            if (value.publish_time.isPresent()) {
                Slot<Miai.Datetime> slot = value.publish_time.get();
                node.set("publish_time", IntentUtils.writeSlot(slot));
            }
            if (value.resolution.isPresent()) {
                Slot<ScreenResolution> slot = value.resolution.get();
                node.set("resolution", IntentUtils.writeSlot(slot));
            }
            if (value.content_provider.isPresent()) {
                Slot<Miai.ContentProvider> slot = value.content_provider.get();
                node.set("content_provider", IntentUtils.writeSlot(slot));
            }
            if (value.content_rating.isPresent()) {
                Slot<Miai.Rating> slot = value.content_rating.get();
                node.set("content_rating", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            if (value.area.isPresent()) {
                Slot<Miai.Location> slot = value.area.get();
                node.set("area", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.sub_award.isPresent()) {
                Slot<String> slot = value.sub_award.get();
                node.set("sub_award", IntentUtils.writeSlot(slot));
            }
            if (value.award_year.isPresent()) {
                Slot<Miai.Datetime> slot = value.award_year.get();
                node.set("award_year", IntentUtils.writeSlot(slot));
            }
            if (value.publish_time_order.isPresent()) {
                Slot<Order> slot = value.publish_time_order.get();
                node.set("publish_time_order", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.age.isPresent()) {
                Slot<Miai.Age> slot = value.age.get();
                node.set("age", IntentUtils.writeSlot(slot));
            }
            if (value.character.isPresent()) {
                Slot<Miai.FictionalCharacter> slot = value.character.get();
                node.set("character", IntentUtils.writeSlot(slot));
            }
            if (value.popularity.isPresent()) {
                Slot<Order> slot = value.popularity.get();
                node.set("popularity", IntentUtils.writeSlot(slot));
            }
            if (value.award.isPresent()) {
                Slot<Miai.MovieAward> slot = value.award.get();
                node.set("award", IntentUtils.writeSlot(slot));
            }
            if (value.rating_order.isPresent()) {
                Slot<Order> slot = value.rating_order.get();
                node.set("rating_order", IntentUtils.writeSlot(slot));
            }
            if (value.duration.isPresent()) {
                Slot<Miai.Duration> slot = value.duration.get();
                node.set("duration", IntentUtils.writeSlot(slot));
            }
            if (value.publisher.isPresent()) {
                Slot<String> slot = value.publisher.get();
                node.set("publisher", IntentUtils.writeSlot(slot));
            }
            if (value.box.isPresent()) {
                Slot<String> slot = value.box.get();
                node.set("box", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.Artist>> getActor() {
            return actor;
        }

        public Optional<Slot<Miai.Age>> getAge() {
            return age;
        }

        public Optional<Slot<Miai.Location>> getArea() {
            return area;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.MovieAward>> getAward() {
            return award;
        }

        public Optional<Slot<Miai.Datetime>> getAwardYear() {
            return award_year;
        }

        public Optional<Slot<String>> getBox() {
            return box;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
            return content_provider;
        }

        public Optional<Slot<Miai.Rating>> getContentRating() {
            return content_rating;
        }

        public Optional<Slot<Miai.Artist>> getDirector() {
            return director;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Miai.Language>> getLanguage() {
            return language;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return main_name;
        }

        /**
         * Unlike getName on the name class, this returns the Optional wrapper, because name is
         * optional in combination.
         */
        public Optional<Slot<Miai.MovieName>> getName() {
            return name;
        }

        public Optional<Slot<Boolean>> getPayment() {
            return payment;
        }

        public Optional<Slot<Order>> getPopularity() {
            return popularity;
        }

        public Optional<Slot<Miai.Datetime>> getPublishTime() {
            return publish_time;
        }

        public Optional<Slot<Order>> getPublishTimeOrder() {
            return publish_time_order;
        }

        public Optional<Slot<String>> getPublisher() {
            return publisher;
        }

        public Optional<Slot<Order>> getRatingOrder() {
            return rating_order;
        }

        public Optional<Slot<ScreenResolution>> getResolution() {
            return resolution;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public Optional<Slot<Miai.Artist>> getSinger() {
            return singer;
        }

        public Optional<Slot<String>> getSubAward() {
            return sub_award;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public Optional<Slot<String>> getVType() {
            return v_type;
        }

        public combination setActor(Slot<Miai.Artist> actor) {
            this.actor = Optional.of(actor);
            return this;
        }

        public combination setAge(Slot<Miai.Age> age) {
            this.age = Optional.of(age);
            return this;
        }

        public combination setArea(Slot<Miai.Location> area) {
            this.area = Optional.of(area);
            return this;
        }

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public combination setAward(Slot<Miai.MovieAward> award) {
            this.award = Optional.of(award);
            return this;
        }

        public combination setAwardYear(Slot<Miai.Datetime> award_year) {
            this.award_year = Optional.of(award_year);
            return this;
        }

        public combination setBox(Slot<String> box) {
            this.box = Optional.of(box);
            return this;
        }

        public combination setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        public combination setContentProvider(Slot<Miai.ContentProvider> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public combination setContentRating(Slot<Miai.Rating> content_rating) {
            this.content_rating = Optional.of(content_rating);
            return this;
        }

        public combination setDirector(Slot<Miai.Artist> director) {
            this.director = Optional.of(director);
            return this;
        }

        public combination setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        public combination setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public combination setLanguage(Slot<Miai.Language> language) {
            this.language = Optional.of(language);
            return this;
        }

        public combination setMainName(Slot<Miai.MovieName> main_name) {
            this.main_name = Optional.of(main_name);
            return this;
        }

        /**
         * Wraps the slot in Optional like every combination setter; combination has no bare field.
         */
        public combination setName(Slot<Miai.MovieName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public combination setPayment(Slot<Boolean> payment) {
            this.payment = Optional.of(payment);
            return this;
        }

        public combination setPopularity(Slot<Order> popularity) {
            this.popularity = Optional.of(popularity);
            return this;
        }

        public combination setPublishTime(Slot<Miai.Datetime> publish_time) {
            this.publish_time = Optional.of(publish_time);
            return this;
        }

        public combination setPublishTimeOrder(Slot<Order> publish_time_order) {
            this.publish_time_order = Optional.of(publish_time_order);
            return this;
        }

        public combination setPublisher(Slot<String> publisher) {
            this.publisher = Optional.of(publisher);
            return this;
        }

        public combination setRatingOrder(Slot<Order> rating_order) {
            this.rating_order = Optional.of(rating_order);
            return this;
        }

        public combination setResolution(Slot<ScreenResolution> resolution) {
            this.resolution = Optional.of(resolution);
            return this;
        }

        public combination setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public combination setSinger(Slot<Miai.Artist> singer) {
            this.singer = Optional.of(singer);
            return this;
        }

        public combination setSubAward(Slot<String> sub_award) {
            this.sub_award = Optional.of(sub_award);
            return this;
        }

        public combination setSubName(Slot<Miai.MovieName> sub_name) {
            this.sub_name = Optional.of(sub_name);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public combination setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public combination setVType(Slot<String> v_type) {
            this.v_type = Optional.of(v_type);
            return this;
        }
    }

    /**
     * character keeps a required name decoded as Miai.FictionalCharacter plus optional type, tag
     * and category strings. combination holds the same type under the key character, and there it
     * is optional.
     */
    public static class character implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.FictionalCharacter> name;

        public character() {}

        public static character read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            character object = new character();
            // name is fetched without a has check, so a missing key passes null to readSlot; the
            // three optional keys follow.
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.FictionalCharacter.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(character value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written first and unconditionally, then type, tag and category when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        @Required
        public Slot<Miai.FictionalCharacter> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public character setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public character setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public character setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public character(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
        }
    }

    /**
     * artist holds four Miai.Artist slots, name, actor, director and singer, all optional, so
     * unlike area or character its name may be EMPTY after read. combination uses the same four
     * keys and types.
     */
    public static class artist implements EntityType {
        private Optional<Slot<Miai.Artist>> name = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> actor = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> director = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> singer = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;

        /**
         * Each of the four Artist keys is read on its own: an input with only director gives
         * getDirector present and getName EMPTY, and no slot is copied into another.
         */
        public static artist read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            artist object = new artist();
            if (node.has("name")) {
                object.setName(IntentUtils.readSlot(node.get("name"), Miai.Artist.class));
            }
            if (node.has("actor")) {
                object.setActor(IntentUtils.readSlot(node.get("actor"), Miai.Artist.class));
            }
            if (node.has("director")) {
                object.setDirector(IntentUtils.readSlot(node.get("director"), Miai.Artist.class));
            }
            if (node.has("singer")) {
                object.setSinger(IntentUtils.readSlot(node.get("singer"), Miai.Artist.class));
            }
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(artist value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // With no required field, an artist read from {} writes back {}, and only present
            // slots add keys.
            if (value.name.isPresent()) {
                Slot<Miai.Artist> slot = value.name.get();
                node.set("name", IntentUtils.writeSlot(slot));
            }
            if (value.actor.isPresent()) {
                Slot<Miai.Artist> slot = value.actor.get();
                node.set("actor", IntentUtils.writeSlot(slot));
            }
            if (value.director.isPresent()) {
                Slot<Miai.Artist> slot = value.director.get();
                node.set("director", IntentUtils.writeSlot(slot));
            }
            if (value.singer.isPresent()) {
                Slot<Miai.Artist> slot = value.singer.get();
                node.set("singer", IntentUtils.writeSlot(slot));
            }
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<Miai.Artist>> getActor() {
            return actor;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        public Optional<Slot<Miai.Artist>> getDirector() {
            return director;
        }

        public Optional<Slot<Miai.Artist>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Artist>> getSinger() {
            return singer;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public artist setActor(Slot<Miai.Artist> actor) {
            this.actor = Optional.of(actor);
            return this;
        }

        public artist setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        public artist setDirector(Slot<Miai.Artist> director) {
            this.director = Optional.of(director);
            return this;
        }

        public artist setName(Slot<Miai.Artist> name) {
            this.name = Optional.of(name);
            return this;
        }

        public artist setSinger(Slot<Miai.Artist> singer) {
            this.singer = Optional.of(singer);
            return this;
        }

        public artist setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public artist setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * area's required name is decoded as Miai.Location; combination holds that type under the key
     * area instead of name.
     */
    public static class area implements EntityType {
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.Location> name;

        public area() {}

        public static area read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            area object = new area();
            // name is read with get alone, so a missing key passes null to readSlot; type, tag and
            // category follow only when present.
            object.setName(IntentUtils.readSlot(node.get("name"), Miai.Location.class));
            if (node.has("type")) {
                object.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                object.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                object.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return object;
        }

        public static ObjectNode write(area value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name leads the output and is written without a presence check; the three optional
            // strings follow when present.
            node.set("name", IntentUtils.writeSlot(value.name));
            if (value.type.isPresent()) {
                Slot<String> slot = value.type.get();
                node.set("type", IntentUtils.writeSlot(slot));
            }
            if (value.tag.isPresent()) {
                Slot<String> slot = value.tag.get();
                node.set("tag", IntentUtils.writeSlot(slot));
            }
            if (value.category.isPresent()) {
                Slot<String> slot = value.category.get();
                node.set("category", IntentUtils.writeSlot(slot));
            }
            return node;
        }

        public Optional<Slot<String>> getCategory() {
            return category;
        }

        @Required
        public Slot<Miai.Location> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public area setCategory(Slot<String> category) {
            this.category = Optional.of(category);
            return this;
        }

        @Required
        public area setName(Slot<Miai.Location> name) {
            this.name = name;
            return this;
        }

        public area setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public area setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        public area(Slot<Miai.Location> name) {
            this.name = name;
        }
    }

    /**
     * Maps the strings desc and asc to constants. find does the lookup, read delegates to it and
     * write returns the string; the numeric id plays no part in those three and is reachable only
     * through getId.
     */
    public enum Order {
        @JsonEnumDefaultValue
        Desc(1, "desc"), Asc(2, "asc"); 

        private int id;
        /**
         * This field differs from Enum.name(): Desc.name() is "Desc" while getName() is "desc",
         * and find and write both use the lowercase field.
         */
        private String name;
        private Order(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants and compares pattern to each name field with String.equals, which is
         * case-sensitive and false for null. find("asc") returns Asc, while find("ASC"),
         * find("up") and find(null) match nothing and fall through.
         */
        public static Order find(String pattern) {
            for (Order value : Order.values()) {
                if (value.name.equals(pattern)) {
                    return value;
                }
            }

            // Order has two constants, so this test is true and any unmatched pattern returns
            // values()[0], which is Desc. Each values() call builds a new array.
            if (Order.values().length > 0) {
                return Order.values()[0];
            } else {
                return null;
            }
        }

        /**
         * read is find with no other step: read("asc") gives Asc, and read("x") gives Desc through
         * the fallback.
         */
        public static Order read(String pattern) {
            return Order.find(pattern);
        }

        /**
         * Returns the lowercase name field, not Enum.name(), so write(Asc) is "asc" and read turns
         * it back into Asc; a null value throws NullPointerException at getName.
         */
        public static String write(Order value) {
            return value.getName();
        }

        /**
         * Returns the number given in the constant's declaration: 1 for Desc, 2 for Asc.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Maps eight resolution strings to constants, with ids 0 to 7 in declaration order. As in
     * Order, the id plays no part in find, read or write.
     */
    public enum ScreenResolution {
        @JsonEnumDefaultValue
        Fluent(0, "Fluent"), Speed(1, "Speed"), StandardDefinition(2, "StandardDefinition"), HighDefinition(3, "HighDefinition"), UltraHighDefinition(4, "UltraHighDefinition"), _720P(5, "720P"), _1080P(6, "1080P"), _4K(7, "4K"); 

        private int id;
        private String name;
        private ScreenResolution(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on the name field: find("4K") gives _4K and find("1080P")
         * gives _1080P, while find("_4K"), find("4k") and find(null) match nothing.
         */
        public static ScreenResolution find(String pattern) {
            for (ScreenResolution value : ScreenResolution.values()) {
                if (value.name.equals(pattern)) {
                    return value;
                }
            }

            // Any unmatched pattern falls back to values()[0], Fluent, so an unknown resolution
            // string decodes as Fluent instead of failing.
            if (ScreenResolution.values().length > 0) {
                return ScreenResolution.values()[0];
            } else {
                return null;
            }
        }

        public static ScreenResolution read(String pattern) {
            return ScreenResolution.find(pattern);
        }

        /**
         * write(_720P) returns "720P", which find maps back to _720P. All eight name strings are
         * distinct, so every constant round-trips through write and read.
         */
        public static String write(ScreenResolution value) {
            return value.getName();
        }

        /**
         * Returns the declared number, from 0 for Fluent up to 7 for _4K.
         */
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

}
