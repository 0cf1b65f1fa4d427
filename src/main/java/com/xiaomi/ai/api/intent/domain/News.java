package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * News-domain intent entity. T selects the sub-intent; is_hot and is_new are optional boolean
 * slots.
 */
public class News<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<Boolean>> is_hot = (a_2) a_2.b;
    private a_2<Slot<Boolean>> is_new = (a_2) a_2.b;

    @Required
    private T entity_type;

    /**
     * Sub-intent with a required name slot. Unlike the optional slots, read calls value.u("name")
     * without checking value.w first, so input missing the key is not skipped. area, datetime and
     * keyword below behave the same way.
     */
    public static class newsType implements EntityType {
        @Required
        private Slot<String> name;

        public static newsType read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            newsType result = new newsType();
            result.setName(IntentUtils.readSlot(value.u("name"), String.class));
            return result;
        }

        /**
         * name is written unconditionally. If setName was never called, writeSlot receives null.
         */
        public static r_2 write(newsType value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(value.name), "name");
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public newsType setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public newsType() {
        }

        public newsType(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * Same shape as newsType with a String name. It is a separate type from the area slot that
     * morningPost, eveningPost and combination carry.
     */
    public static class area implements EntityType {
        @Required
        private Slot<String> name;

        public static area read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            area result = new area();
            result.setName(IntentUtils.readSlot(value.u("name"), String.class));
            return result;
        }

        public static r_2 write(area value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(value.name), "name");
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public area setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public area() {
        }

        public area(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * Like newsType, but the required name slot holds a Miai.Datetime instead of a String.
     */
    public static class datetime implements EntityType {
        @Required
        private Slot<Miai.Datetime> name;

        public static datetime read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            datetime result = new datetime();
            result.setName(IntentUtils.readSlot(value.u("name"), Miai.Datetime.class));
            return result;
        }

        public static r_2 write(datetime value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(value.name), "name");
            return result;
        }

        @Required
        public Slot<Miai.Datetime> getName() {
            return this.name;
        }

        @Required
        public datetime setName(Slot<Miai.Datetime> value) {
            this.name = value;
            return this;
        }

        public datetime() {
        }

        public datetime(Slot<Miai.Datetime> _name) {
            this.name = _name;
        }
    }

    public static class keyword implements EntityType {
        @Required
        private Slot<String> name;

        public static keyword read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            keyword result = new keyword();
            result.setName(IntentUtils.readSlot(value.u("name"), String.class));
            return result;
        }

        public static r_2 write(keyword value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            result.J(IntentUtils.writeSlot(value.name), "name");
            return result;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public keyword setName(Slot<String> value) {
            this.name = value;
            return this;
        }

        public keyword() {
        }

        public keyword(Slot<String> _name) {
            this.name = _name;
        }
    }

    /**
     * area is optional. read sets it only when value.w("area") holds, and write emits it only when
     * area.b() holds, so an absent area stays absent after a round trip. eveningPost has the same
     * shape.
     */
    public static class morningPost implements EntityType {
        private a_2<Slot<String>> area = (a_2) a_2.b;

        public static morningPost read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            morningPost result = new morningPost();
            if (value.w("area")) {
                result.setArea(IntentUtils.readSlot(value.u("area"), String.class));
            }
            return result;
        }

        public static r_2 write(morningPost value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            if (value.area.b()) {
                result.J(IntentUtils.writeSlot(value.area.a()), "area");
            }
            return result;
        }

        public a_2<Slot<String>> getArea() {
            return this.area;
        }

        public morningPost setArea(Slot<String> value) {
            this.area = a_2.c(value);
            return this;
        }

        public morningPost() {
        }
    }

    public static class eveningPost implements EntityType {
        private a_2<Slot<String>> area = (a_2) a_2.b;

        public static eveningPost read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            eveningPost result = new eveningPost();
            if (value.w("area")) {
                result.setArea(IntentUtils.readSlot(value.u("area"), String.class));
            }
            return result;
        }

        public static r_2 write(eveningPost value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            if (value.area.b()) {
                result.J(IntentUtils.writeSlot(value.area.a()), "area");
            }
            return result;
        }

        public a_2<Slot<String>> getArea() {
            return this.area;
        }

        public eveningPost setArea(Slot<String> value) {
            this.area = a_2.c(value);
            return this;
        }

        public eveningPost() {
        }
    }

    /**
     * Every slot is optional and read on its own, so any subset may be present. read and write
     * both use the order type, area, datetime, keyword, publisher, program, which differs from the
     * field order. Renaming a key means changing both methods.
     */
    public static class combination implements EntityType {
        private a_2<Slot<String>> area = (a_2) a_2.b;
        private a_2<Slot<Miai.Datetime>> datetime = (a_2) a_2.b;
        private a_2<Slot<String>> keyword = (a_2) a_2.b;
        private a_2<Slot<String>> program = (a_2) a_2.b;
        private a_2<Slot<String>> publisher = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

        public static combination read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination result = new combination();
            if (value.w("type")) {
                result.setType(IntentUtils.readSlot(value.u("type"), String.class));
            }
            if (value.w("area")) {
                result.setArea(IntentUtils.readSlot(value.u("area"), String.class));
            }
            if (value.w("datetime")) {
                result.setDatetime(IntentUtils.readSlot(value.u("datetime"), Miai.Datetime.class));
            }
            if (value.w("keyword")) {
                result.setKeyword(IntentUtils.readSlot(value.u("keyword"), String.class));
            }
            if (value.w("publisher")) {
                result.setPublisher(IntentUtils.readSlot(value.u("publisher"), String.class));
            }
            if (value.w("program")) {
                result.setProgram(IntentUtils.readSlot(value.u("program"), String.class));
            }
            return result;
        }

        public static r_2 write(combination value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 result = IntentUtils.objectMapper.k();
            if (value.type.b()) {
                result.J(IntentUtils.writeSlot(value.type.a()), "type");
            }
            if (value.area.b()) {
                result.J(IntentUtils.writeSlot(value.area.a()), "area");
            }
            if (value.datetime.b()) {
                result.J(IntentUtils.writeSlot(value.datetime.a()), "datetime");
            }
            if (value.keyword.b()) {
                result.J(IntentUtils.writeSlot(value.keyword.a()), "keyword");
            }
            if (value.publisher.b()) {
                result.J(IntentUtils.writeSlot(value.publisher.a()), "publisher");
            }
            if (value.program.b()) {
                result.J(IntentUtils.writeSlot(value.program.a()), "program");
            }
            return result;
        }

        public a_2<Slot<String>> getArea() {
            return this.area;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public a_2<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public a_2<Slot<String>> getProgram() {
            return this.program;
        }

        public a_2<Slot<String>> getPublisher() {
            return this.publisher;
        }

        public a_2<Slot<String>> getType() {
            return this.type;
        }

        public combination setArea(Slot<String> value) {
            this.area = a_2.c(value);
            return this;
        }

        public combination setDatetime(Slot<Miai.Datetime> value) {
            this.datetime = a_2.c(value);
            return this;
        }

        public combination setKeyword(Slot<String> value) {
            this.keyword = a_2.c(value);
            return this;
        }

        public combination setProgram(Slot<String> value) {
            this.program = a_2.c(value);
            return this;
        }

        public combination setPublisher(Slot<String> value) {
            this.publisher = a_2.c(value);
            return this;
        }

        public combination setType(Slot<String> value) {
            this.type = a_2.c(value);
            return this;
        }

        public combination() {
        }
    }

    /**
     * The entity type is resolved under the "News" domain name before the slots, because
     * entity_type is required.
     */
    public static News read(k_2 value, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        News result = new News(IntentUtils.readEntityType(value, "News", entityType));
        if (value.w("is_hot")) {
            result.setIsHot(IntentUtils.readSlot(value.u("is_hot"), Boolean.class));
        }
        if (value.w("is_new")) {
            result.setIsNew(IntentUtils.readSlot(value.u("is_new"), Boolean.class));
        }
        return result;
    }

    /**
     * The optional slots are appended to the writeEntityType result, which must be an r_2 for the
     * cast to hold.
     */
    public static k_2 write(News value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 result = (r_2) IntentUtils.writeEntityType(value.entity_type);
        if (value.is_hot.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.is_hot.a()), "is_hot");
        }
        if (value.is_new.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.is_new.a()), "is_new");
        }
        return result;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public a_2<Slot<Boolean>> getIsHot() {
        return this.is_hot;
    }

    public a_2<Slot<Boolean>> getIsNew() {
        return this.is_new;
    }

    @Required
    public News setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public News setIsHot(Slot<Boolean> value) {
        this.is_hot = a_2.c(value);
        return this;
    }

    public News setIsNew(Slot<Boolean> value) {
        this.is_new = a_2.c(value);
        return this;
    }

    /**
     * Returns the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public News() {
    }

    public News(T _entityType) {
        this.entity_type = _entityType;
    }
}
