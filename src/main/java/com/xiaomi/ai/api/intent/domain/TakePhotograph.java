/*
 * Converts an intent entity between JSON and objects; the entity has two optional enum slots,
 * "mode" and "setting". Each slot is read only when its key exists and written only when it is
 * present. read ignores its schema, and entityValue returns a new general. In each nested enum,
 * every constant carries a numeric id and a name equal to its identifier. find does an exact,
 * case-sensitive match on that name and falls back to the first constant when nothing matches, and
 * read and write convert by name.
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

public class TakePhotograph<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots start EMPTY, so keys left out of the input stay out after a round trip.
     */
    private Optional<Slot<PhotoMode>> mode = (Optional<Slot<PhotoMode>>) Optional.EMPTY;

    private Optional<Slot<PhotoSetting>> setting = (Optional<Slot<PhotoSetting>>) Optional.EMPTY;

    public Optional<Slot<PhotoMode>> getMode() {
        return mode;
    }
    public Optional<Slot<PhotoSetting>> getSetting() {
        return setting;
    }
    public TakePhotograph setMode(Slot<PhotoMode> mode) {
        this.mode = Optional.of(mode);
        return this;
    }
    public TakePhotograph setSetting(Slot<PhotoSetting> setting) {
        this.setting = Optional.of(setting);
        return this;
    }

    public static TakePhotograph read(JsonNode jsonNode, Optional<String> schema) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TakePhotograph ins = new TakePhotograph();
        if (jsonNode.has("mode")) {
            ins.setMode(IntentUtils.readSlot(jsonNode.get("mode"), PhotoMode.class));
        }
        if (jsonNode.has("setting")) {
            ins.setSetting(IntentUtils.readSlot(jsonNode.get("setting"), PhotoSetting.class));
        }
        return ins;
    }

    public static JsonNode write(TakePhotograph ins) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        // mode is written before setting, the same order in which read checks them.
        if (ins.mode.isPresent()) {
            objectNode.set("mode", IntentUtils.writeSlot((Slot<PhotoMode>) ins.mode.get()));
        }
        if (ins.setting.isPresent()) {
            objectNode.set("setting", IntentUtils.writeSlot((Slot<PhotoSetting>) ins.setting.get()));
        }
        return objectNode;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

    /**
     * Ids run from 1 to 11 in declaration order, one above each constant's ordinal. Portrait is
     * Jackson's default for unknown values when that Jackson feature is enabled, and it is also
     * what find falls back to.
     */
    public enum PhotoMode {
        @JsonEnumDefaultValue
        Portrait(1, "Portrait"),
        Square(2, "Square"),
        Panoramic(3, "Panoramic"),
        Night(4, "Night"),
        Manual(5, "Manual"),
        Selfie(6, "Selfie"),
        Back(7, "Back"),
        Document(8, "Document"),
        Professional(9, "Professional"),
        Film(10, "Film"),
        Street(11, "Street");

        private int id;

        private String name;

        PhotoMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Example: find("Night") returns Night, but find("night") and find(null) return Portrait,
         * because equals is case-sensitive and returns false for null. When no name matches, the
         * values()[0] branch returns Portrait.
         */
        public static PhotoMode find(String str) {
            for (PhotoMode value : PhotoMode.values()) {
                if (value.name.equals(str)) {
                    return value;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static PhotoMode read(String str) {
            return find(str);
        }

        /**
         * Returns the constant's name, which matches its identifier; a null type throws
         * NullPointerException.
         */
        public static String write(PhotoMode type) {
            return type.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * Ids run from 1 to 15 in declaration order; RightNow is both Jackson's default for unknown
     * values and the constant find falls back to.
     */
    public enum PhotoSetting {
        @JsonEnumDefaultValue
        RightNow(1, "RightNow"),
        CountDown3s(2, "CountDown3s"),
        CountDown5s(3, "CountDown5s"),
        BackPhoto(4, "BackPhoto"),
        FrontPhoto(5, "FrontPhoto"),
        InSideCountDown5s(6, "InSideCountDown5s"),
        OutSideCountDown5s(7, "OutSideCountDown5s"),
        InSideRightNow(8, "InSideRightNow"),
        OutSideRightNow(9, "OutSideRightNow"),
        FrontOutSideRightNow(10, "FrontOutSideRightNow"),
        BackOutSideCountDown3s(11, "BackOutSideCountDown3s"),
        FrontOutSideCountDown3s(12, "FrontOutSideCountDown3s"),
        FrontPhotoRightNow(13, "FrontPhotoRightNow"),
        FrontCountDown3s(14, "FrontCountDown3s"),
        FrontCountDown5s(15, "FrontCountDown5s");

        private int id;

        private String name;

        PhotoSetting(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * An unmatched or null string yields RightNow rather than an error, e.g.
         * find("CountDown10s") returns RightNow.
         */
        public static PhotoSetting find(String str) {
            for (PhotoSetting value : PhotoSetting.values()) {
                if (value.name.equals(str)) {
                    return value;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static PhotoSetting read(String str) {
            return find(str);
        }

        public static String write(PhotoSetting type) {
            return type.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
