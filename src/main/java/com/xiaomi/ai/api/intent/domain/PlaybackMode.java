/*
 * Converts a playback-mode entity to and from JSON. read fills the single required name slot from
 * the "name" key as a PlayMode, and write emits an object holding only that key. PlayMode's read
 * and write turn a constant into its string name and back, with find doing the lookup. The entity
 * type is not read from input: entityValue always builds a fresh general.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class PlaybackMode<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<PlayMode> name;

    public PlaybackMode() {
    }

    public static PlaybackMode read(JsonNode node, Optional<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PlaybackMode entity = new PlaybackMode();
        // There is no has() check because name is required, so the slot is read whether or not the
        // key exists.
        entity.setName(IntentUtils.readSlot(node.get("name"), PlayMode.class));

        return entity;
    }

    public static JsonNode write(PlaybackMode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode out = IntentUtils.objectMapper.createObjectNode();
        out.set("name", IntentUtils.writeSlot(value.name));

        return out;
    }

    @Override
    public T entityValue() {
        // Each call returns a new general instance, and the cast to T is unchecked.
        return (T) new general();
    }

    @Required
    public Slot<PlayMode> getName() {
        return this.name;
    }

    @Required
    public PlaybackMode setName(Slot<PlayMode> name) {
        this.name = name;
        return this;
    }

    public PlaybackMode(Slot<PlayMode> name) {
        this.name = name;
    }

    public enum PlayMode {
        /**
         * For Jackson-bound enum input, this constant is used for unknown values when the mapper
         * enables the default-value feature, which matches what find falls back to.
         */
        @JsonEnumDefaultValue
        Normal(0, "Normal"),
        RepeatAll(1, "RepeatAll"),
        RepeatShuffle(2, "RepeatShuffle"),
        RepeatOne(3, "RepeatOne");

        private int id;
        private String name;

        PlayMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        // Unknown names fall back to the first constant
        public static PlayMode find(String name) {
            PlayMode[] modes = values();
            for (PlayMode mode : modes) {
                // Matching is exact and case-sensitive against each stored name, so "repeatone"
                // resolves to Normal. A null argument also falls through, because equals(null) is
                // false.
                if (mode.name.equals(name)) {
                    return mode;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static PlayMode read(String value) {
            return find(value);
        }

        public static String write(PlayMode v) {
            // v must be non-null. Each stored name is distinct, so read(write(m)) returns m for
            // every constant.
            return v.getName();
        }
    }
}
