/*
 * Four keyword constants, each with a numeric id and a lowercase text name. read and write convert
 * between that name and the constant.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MichatAlarmKeywordType {
    @JsonEnumDefaultValue Exam_special(1, "exam_special"), 
    Birthday(2, "birthday"), 
    Loveday(3, "loveday"), 
    Weddingday(4, "weddingday"), 
    ;

    private String name;

    private int id;

    /**
     * Matches the name field exactly, not the constant identifier. find("birthday") gives
     * Birthday, while "Birthday" or null matches nothing and falls back to the first constant,
     * Exam_special.
     */
    public static MichatAlarmKeywordType find(String value) {
        for (MichatAlarmKeywordType enumValue : MichatAlarmKeywordType.values()) {
            if (enumValue.name.equals(value)) {
                return enumValue;
            }
        }
        return MichatAlarmKeywordType.values().length > 0 ? MichatAlarmKeywordType.values()[0] : null;
    }

    public static MichatAlarmKeywordType read(String obj) {
        return find(obj);
    }

    public static String write(MichatAlarmKeywordType obj) {
        return obj.getName();
    }

    private MichatAlarmKeywordType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
