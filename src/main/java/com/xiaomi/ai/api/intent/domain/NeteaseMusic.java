/*
 * Models a music-app intent entity whose kind is fixed by the type parameter T, normally one of
 * the nested EntityType classes, with package_name as a required String slot. The static read
 * builds the instance from the entity object that IntentUtils.readEntityType returns for the
 * domain name NeteaseMusic, then reads package_name. The static write starts from the node that
 * writeEntityType produces for entity_type and adds package_name to that node. Each nested entity
 * class has its own static read and write, which copy only its own optional slot; the field-less
 * classes read nothing and write an empty object.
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
 * All per-intent data other than package_name lives in the nested entity class, not in fields at
 * this level.
 */
public class NeteaseMusic<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * package_name is a Slot<String>, so it goes through readSlot and writeSlot like any other
     * slot rather than being stored as a plain string.
     */
    @Required
    private Slot<String> package_name;

    /**
     * openRecentMusic and the other field-less classes (playCollection, playLocalMusic, radio)
     * ignore the node on read and write an empty object node.
     */
    public static class openRecentMusic implements EntityType {
        public static openRecentMusic read(JsonNode node) {
            return new openRecentMusic();
        }

        public static ObjectNode write(openRecentMusic obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Keeps one optional String slot under the key name; a node without that key gives a page
     * whose getName() returns Optional.EMPTY, and writing that page gives {}.
     */
    public static class page implements EntityType {
        private Optional<Slot<String>> name = Optional.EMPTY;

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> arg) {
            this.name = Optional.of(arg);
            return this;
        }

        public static page read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page ret = new page();
            if (node.has("name")) {
                ret.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return ret;
        }

        public static ObjectNode write(page obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(obj.name.get()));
            }
            return ret;
        }
    }

    public static class playCollection implements EntityType {
        public static playCollection read(JsonNode node) {
            return new playCollection();
        }

        public static ObjectNode write(playCollection obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class playLocalMusic implements EntityType {
        public static playLocalMusic read(JsonNode node) {
            return new playLocalMusic();
        }

        public static ObjectNode write(playLocalMusic obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Uses PlaybackMode.PlayMode as its slot value type, stored under the key mode.
     */
    public static class playMode implements EntityType {
        private Optional<Slot<PlaybackMode.PlayMode>> mode = Optional.EMPTY;

        public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
            return mode;
        }

        public playMode setMode(Slot<PlaybackMode.PlayMode> arg) {
            this.mode = Optional.of(arg);
            return this;
        }

        public static playMode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            playMode ret = new playMode();
            if (node.has("mode")) {
                ret.setMode(IntentUtils.readSlot(node.get("mode"), PlaybackMode.PlayMode.class));
            }
            return ret;
        }

        public static ObjectNode write(playMode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.mode.isPresent()) {
                ret.set("mode", IntentUtils.writeSlot(obj.mode.get()));
            }
            return ret;
        }
    }

    /**
     * playSpecificMusic and searchMusic share the same shape and the same key, song_name; only the
     * class, and therefore the entity kind, tells them apart.
     */
    public static class playSpecificMusic implements EntityType {
        private Optional<Slot<String>> song_name = Optional.EMPTY;

        public Optional<Slot<String>> getSongName() {
            return song_name;
        }

        /**
         * A second call replaces the earlier slot; no method clears it back to Optional.EMPTY.
         */
        public playSpecificMusic setSongName(Slot<String> arg) {
            this.song_name = Optional.of(arg);
            return this;
        }

        public static playSpecificMusic read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            playSpecificMusic ret = new playSpecificMusic();
            if (node.has("song_name")) {
                ret.setSongName(IntentUtils.readSlot(node.get("song_name"), String.class));
            }
            return ret;
        }

        public static ObjectNode write(playSpecificMusic obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.song_name.isPresent()) {
                ret.set("song_name", IntentUtils.writeSlot(obj.song_name.get()));
            }
            return ret;
        }
    }

    public static class radio implements EntityType {
        public static radio read(JsonNode node) {
            return new radio();
        }

        public static ObjectNode write(radio obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class searchMusic implements EntityType {
        private Optional<Slot<String>> song_name = Optional.EMPTY;

        public Optional<Slot<String>> getSongName() {
            return song_name;
        }

        public searchMusic setSongName(Slot<String> arg) {
            this.song_name = Optional.of(arg);
            return this;
        }

        public static searchMusic read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            searchMusic ret = new searchMusic();
            if (node.has("song_name")) {
                ret.setSongName(IntentUtils.readSlot(node.get("song_name"), String.class));
            }
            return ret;
        }

        public static ObjectNode write(searchMusic obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.song_name.isPresent()) {
                ret.set("song_name", IntentUtils.writeSlot(obj.song_name.get()));
            }
            return ret;
        }
    }

    /**
     * Leaves both required fields null until the setters fill them; write passes them on without a
     * null check.
     */
    public NeteaseMusic() {
    }

    public NeteaseMusic(T entityType) {
        this.entity_type = entityType;
    }

    public NeteaseMusic(T entityType, Slot<String> pkgName) {
        this.entity_type = entityType;
        this.package_name = pkgName;
    }

    /**
     * package_name is read without a has() check, so a missing key sends the null returned by
     * node.get on to readSlot. The raw return type lets one method return whichever entity type
     * readEntityType produced.
     */
    public static NeteaseMusic read(JsonNode node, Optional<String> flag) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NeteaseMusic ret = new NeteaseMusic(IntentUtils.readEntityType(node, "NeteaseMusic", flag));
        ret.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return ret;
    }

    /**
     * The cast requires writeEntityType to return an ObjectNode. package_name is then set on that
     * same node, so it sits beside the entity's own keys.
     */
    public static JsonNode write(NeteaseMusic obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode ret = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        ret.set("package_name", IntentUtils.writeSlot(obj.package_name));
        return ret;
    }

    /**
     * Returns the same field as getEntityType, so setEntityType changes both results.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public NeteaseMusic setEntityType(T arg) {
        this.entity_type = arg;
        return this;
    }

    /**
     * Stores the slot directly, not wrapped in Optional, so each call replaces the value and a
     * null argument is kept as null.
     */
    @Required
    public NeteaseMusic setPackageName(Slot<String> arg) {
        this.package_name = arg;
        return this;
    }
}
