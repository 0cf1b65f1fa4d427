package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

import z5.i_2;

public class PlayIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Ids start at 1 here. Only the name is used by read and write.
     */
    public static enum AudioSourceType {
        @i_2 UNKNOWN(1, "UNKNOWN"),
        LOCAL(2, "LOCAL"),
        NETWORK(3, "NETWORK"),
        BLUETOOTH(4, "BLUETOOTH"),
        USB(5, "USB");
        
        /**
         * An unrecognized or null name falls back to UNKNOWN, the first constant. values() is
         * never empty, so null is never returned.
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


    private OptionalValue<Slot<AudioSourceType>> audio_source_type;

    /**
     * Prefixed because continue is a Java keyword. The serialized key is still "continue".
     */
    private OptionalValue<Slot<Boolean>> __continue;

    private OptionalValue<Slot<String>> position;

    public PlayIntent() {
        super();
        this.audio_source_type = (OptionalValue<Slot<AudioSourceType>>) OptionalValue.EMPTY;
        this.__continue = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
        this.position = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    }

    public static PlayIntent read(k_2 root, OptionalValue<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // All three slots are optional, and any absent key leaves its slot EMPTY.
        final PlayIntent entityObject = new PlayIntent();
        if(root.w("audio_source_type")) {
            entityObject.setAudioSourceType(IntentUtils.readSlot(root.u("audio_source_type"), AudioSourceType.class));
        }
        // The key is "continue", not the field name __continue. read and write must both keep this
        // spelling.
        if(root.w("continue")) {
            entityObject.setContinue(IntentUtils.readSlot(root.u("continue"), Boolean.class));
        }
        if(root.w("position")) {
            entityObject.setPosition(IntentUtils.readSlot(root.u("position"), String.class));
        }
        return entityObject;
    }

    public static k_2 write(PlayIntent entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Keys are written only for present slots, under the same names read looks for.
        final r_2 ret = IntentUtils.objectMapper.k();
        if(entityObject.audio_source_type.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.audio_source_type.get()), "audio_source_type");
        }
        if(entityObject.__continue.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.__continue.get()), "continue");
        }
        if(entityObject.position.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.position.get()), "position");
        }
        return ret;
    }

    public PlayIntent setAudioSourceType(Slot<AudioSourceType> v) {
        this.audio_source_type = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<AudioSourceType>> getAudioSourceType() {
        return this.audio_source_type;
    }

    public PlayIntent setContinue(Slot<Boolean> v) {
        this.__continue = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<Boolean>> getContinue() {
        return this.__continue;
    }

    public PlayIntent setPosition(Slot<String> v) {
        this.position = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getPosition() {
        return this.position;
    }

    @Override
    public T entityValue() {
        // There is no entity_type, so a new general is returned on each call through an unchecked
        // cast to T.
        return (T)new general();
    }

}
