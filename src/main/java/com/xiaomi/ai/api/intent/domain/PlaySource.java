/*
 * Models a play-source entity with two optional slots: an about_slot holding a ContentType and a
 * String keyword. read sets each slot whose key appears, and write adds only the present slots to
 * a fresh object under the same keys. ContentType converts between its name strings and its
 * constants, with Name as the fallback. No entity type is stored, so entityValue returns a new
 * general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class PlaySource<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Name carries Jackson's default marker and is also the first constant, the one find returns
     * when nothing matches.
     */
    public static enum ContentType {
        @JsonEnumDefaultValue Name(1, "Name"),
        Artist(2, "Artist"),
        Episode(3, "Episode");
        
        /**
         * Scans the three constants by their name field, so find("Episode") returns Episode, while
         * find("episode") or null falls back to Name.
         */
        public static ContentType find(final String name) {
            for (ContentType e : ContentType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return ContentType.values().length > 0 ? ContentType.values()[0] : null;
        }

        public static ContentType read(String enumString) {
            return ContentType.find(enumString);
        }

        /**
         * Needs a non-null constant, since it calls getName.
         */
        public static String write(ContentType e) {
            return e.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private ContentType(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;
    }


    /**
     * The field and the JSON key are both about_slot, while the accessors use AboutSlot. Both slot
     * fields start EMPTY in the constructor.
     */
    private Optional<Slot<ContentType>> about_slot;

    private Optional<Slot<String>> keyword;

    public PlaySource() {
        super();
        this.about_slot = (Optional<Slot<ContentType>>) Optional.EMPTY;
        this.keyword = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public static PlaySource read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final PlaySource entityObject = new PlaySource();
        if(root.has("about_slot")) {
            // A missing key leaves the slot EMPTY, while a key holding an explicit JSON null still
            // counts as present for has and goes to readSlot.
            entityObject.setAboutSlot(IntentUtils.readSlot(root.get("about_slot"), ContentType.class));
        }
        if(root.has("keyword")) {
            entityObject.setKeyword(IntentUtils.readSlot(root.get("keyword"), String.class));
        }
        return entityObject;
    }

    public static JsonNode write(PlaySource entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if(entityObject.about_slot.isPresent()) {
            ret.set("about_slot", IntentUtils.writeSlot((Slot) entityObject.about_slot.get()));
        }
        if(entityObject.keyword.isPresent()) {
            ret.set("keyword", IntentUtils.writeSlot((Slot) entityObject.keyword.get()));
        }
        return ret;
    }

    /**
     * Replaces any earlier value and returns this for chaining.
     */
    public PlaySource setAboutSlot(Slot<ContentType> v) {
        this.about_slot = Optional.of(v);
        return this;
    }

    public Optional<Slot<ContentType>> getAboutSlot() {
        return this.about_slot;
    }

    public PlaySource setKeyword(Slot<String> v) {
        this.keyword = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    @Override
    public T entityValue() {
        // A new general on every call, cast to T without a run-time check.
        return (T)new general();
    }

}
