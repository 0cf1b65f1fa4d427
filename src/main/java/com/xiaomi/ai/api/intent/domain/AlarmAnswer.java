/*
 * Groups two enums, QuestionType and AnswerType, that convert between constants and their name
 * strings; the AlarmAnswer class itself has no fields or methods. In each enum find matches a name
 * exactly and otherwise falls back to the first constant, which is also the one marked
 * @JsonEnumDefaultValue.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class AlarmAnswer {
    /**
     * 问题类型
     */
    public enum QuestionType {
        /**
         * 是否类问题(是不是...？)
         */
        @JsonEnumDefaultValue
        YesOrNo(1, "YesOrNo"),

        /**
         * 指定某一个(你要A还是B)
         */
        WhichOne(2, "WhichOne"),

        /**
         * 再次提醒询问(一次还是每天)
         */
        OnceOrAlways(3, "OnceOrAlways"),

        /**
         * 全选类(全部还是部分)
         */
        AllOrNot(4, "AllOrNot"),

        /**
         * 全选指令(一键开启，全部打开)
         */
        AllOperateInstruct(5, "AllOperateInstruct"),

        /**
         * 部分选(打开部分的灯)
         */
        Some(8, "Some"), ;

        /**
         * ids are not ordinals: Some is the sixth constant but carries id 8.
         */
        private int id;

        private String name;

        QuestionType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Case-sensitive linear scan of names; find("WhichOne") returns WhichOne, while
         * find("whichone") or find(null) return YesOrNo.
         */
        public static QuestionType find(String name) {
            for (QuestionType item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            // Six constants exist, so this always yields values()[0], YesOrNo; keep the default
            // constant first.
            return values().length > 0 ? values()[0] : null;
        }

        public static QuestionType read(String content) {
            return find(content);
        }

        public static String write(QuestionType entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Here Some's id 8 matches its position, unlike QuestionType.Some.
     */
    public enum AnswerType {
        /**
         * 确认(是,不错)
         */
        @JsonEnumDefaultValue
        Confirm(1, "Confirm"),

        /**
         * 否定(不是,太贵了)
         */
        Cancel(2, "Cancel"),

        /**
         * 序号(第一个,第四个)
         */
        Index(3, "Index"),

        /**
         * 所有(所有)
         */
        All(4, "All"),

        /**
         * 一次(一次)
         */
        Once(5, "Once"),

        /**
         * 总是(总是,每一次)
         */
        Always(6, "Always"),

        /**
         * 特殊情况(明天，一会，不记得,别吵我)
         */
        Special(7, "Special"),

        /**
         * 部分(部分)
         */
        Some(8, "Some"), ;

        private int id;

        private String name;

        AnswerType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * An unmatched or null name returns Confirm, the first constant; lookup uses names only,
         * never ids.
         */
        public static AnswerType find(String name) {
            for (AnswerType item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static AnswerType read(String content) {
            return find(content);
        }

        public static String write(AnswerType entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
