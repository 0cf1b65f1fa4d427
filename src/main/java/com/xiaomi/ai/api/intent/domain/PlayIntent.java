/*
 * Models a play intent with three optional slots: an AudioSourceType, a continue flag and a String
 * position. It stores no entity type, so entityValue returns a new general. read fills each slot
 * whose key is present, and write adds only the present slots to a fresh object. AudioSourceType
 * converts between its name strings and its constants, falling back to UNKNOWN for text it does
 * not know.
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

public class PlayIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Ids run from 1 to 5 in declaration order. UNKNOWN carries Jackson's default marker and is
     * also the first constant, so it is what find returns for unmatched text.
     */
    public static enum AudioSourceType {
        @JsonEnumDefaultValue UNKNOWN(1, "UNKNOWN"),
        LOCAL(2, "LOCAL"),
        NETWORK(3, "NETWORK"),
        BLUETOOTH(4, "BLUETOOTH"),
        USB(5, "USB");
        
        /**
         * The match on the name field is case-sensitive, so find("USB") yields USB while
         * find("usb") finds nothing and yields UNKNOWN; null also yields UNKNOWN.
         */
        public static AudioSourceType find(final String name) {
            for (AudioSourceType e : AudioSourceType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return AudioSourceType.values().length > 0 ? AudioSourceType.values()[0] : null;
        }

        public static AudioSourceType read(String enumString) {
            return AudioSourceType.find(enumString);
        }

        /**
         * Calls getName, so a null argument throws NullPointerException.
         */
        public static String write(AudioSourceType e) {
            return e.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private AudioSourceType(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;
    }


    private Optional<Slot<AudioSourceType>> audio_source_type;

    /**
     * continue is a reserved word in Java, so the field is named __continue. read and write use
     * the JSON key continue, and the accessors use the name Continue.
     */
    private Optional<Slot<Boolean>> __continue;

    private Optional<Slot<String>> position;

    public PlayIntent() {
        super();
        this.audio_source_type = (Optional<Slot<AudioSourceType>>) Optional.EMPTY;
        this.__continue = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.position = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public static PlayIntent read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final PlayIntent entityObject = new PlayIntent();
        if(root.has("audio_source_type")) {
            entityObject.setAudioSourceType(IntentUtils.readSlot(root.get("audio_source_type"), AudioSourceType.class));
        }
        // The key is continue without underscores; a key spelled __continue is not read.
        if(root.has("continue")) {
            entityObject.setContinue(IntentUtils.readSlot(root.get("continue"), Boolean.class));
        }
        if(root.has("position")) {
            entityObject.setPosition(IntentUtils.readSlot(root.get("position"), String.class));
        }
        return entityObject;
    }

    public static JsonNode write(PlayIntent entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if(entityObject.audio_source_type.isPresent()) {
            ret.set("audio_source_type", IntentUtils.writeSlot((Slot) entityObject.audio_source_type.get()));
        }
        // Written back under continue, the same key read uses, so the flag survives a round trip.
        if(entityObject.__continue.isPresent()) {
            ret.set("continue", IntentUtils.writeSlot((Slot) entityObject.__continue.get()));
        }
        if(entityObject.position.isPresent()) {
            ret.set("position", IntentUtils.writeSlot((Slot) entityObject.position.get()));
        }
        return ret;
    }

    public PlayIntent setAudioSourceType(Slot<AudioSourceType> v) {
        this.audio_source_type = Optional.of(v);
        return this;
    }

    public Optional<Slot<AudioSourceType>> getAudioSourceType() {
        return this.audio_source_type;
    }

    /**
     * Replaces any earlier flag and returns this for chaining.
     */
    public PlayIntent setContinue(Slot<Boolean> v) {
        this.__continue = Optional.of(v);
        return this;
    }

    public Optional<Slot<Boolean>> getContinue() {
        return this.__continue;
    }

    public PlayIntent setPosition(Slot<String> v) {
        this.position = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getPosition() {
        return this.position;
    }

    @Override
    public T entityValue() {
        // A fresh general on every call, cast to T without a run-time check.
        return (T)new general();
    }

}
