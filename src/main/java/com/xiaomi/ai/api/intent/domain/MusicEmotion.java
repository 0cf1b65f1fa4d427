/*
 * Lists emotion labels, each with an id and a wire name. It maps names to constants for reading
 * and constants back to names for writing.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MusicEmotion {
    @JsonEnumDefaultValue
    DEFAULT(0, "DEFAULT"), NEGATIVE(1, "NEGATIVE"), SAD(2, "SAD"), IRRITATING(3, "IRRITATING"), ANXIOUS(4, "ANXIOUS"), TIRED(5, "TIRED"), ILLNESS(6, "ILLNESS"), ANNOYED(7, "ANNOYED"), DELIGHTED(8, "DELIGHTED"), AWKWARD(9, "AWKWARD"), SLEEPY(10, "SLEEPY"), EXCITED(11, "EXCITED"), INLOVE(12, "INLOVE"), BROKEUP(13, "BROKEUP"), POSITIVE(14, "POSITIVE"), RELAXED(15, "RELAXED"), HAPPY(16, "HAPPY"), UNTIRED(17, "UNTIRED"), COMFORTABLE(18, "COMFORTABLE"), FEARLESS(19, "FEARLESS"), UNANNOYED(20, "UNANNOYED"), UNLONELY(21, "UNLONELY"), UNAWKWARD(22, "UNAWKWARD"), FAVOURITE(23, "FAVOURITE"), TEMPERAMENTAL(24, "TEMPERAMENTAL"), POLITE(25, "POLITE"), UPSET(26, "UPSET"), FEARFUL(27, "FEARFUL"), LONELY(28, "LONELY"), DISGUSTING(29, "DISGUSTING");

    private int id;
    private String name;

    private MusicEmotion(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Each wire name equals its constant name, and each id equals the constant's position. So
     * find("SAD") returns SAD with id 2, while an unmatched or null name yields DEFAULT instead of
     * throwing as valueOf would.
     */
    public static MusicEmotion find(String name) {
        for(MusicEmotion e : MusicEmotion.values()) {
            if (e.name.equals(name)) {
                return e;
            }
        }

        // Unknown names fall back to the first constant
        return MusicEmotion.values().length > 0 ? MusicEmotion.values()[0] : null;
    }

    public static MusicEmotion read(String name) {
        return find(name);
    }

    /**
     * For every constant, find maps the returned name back to that same constant; a null value
     * throws NullPointerException.
     */
    public static String write(MusicEmotion value) {
        return value.getName();
    }

    public int getId () {
        return this.id;
    }
    public String getName () {
        return this.name;
    }
}
