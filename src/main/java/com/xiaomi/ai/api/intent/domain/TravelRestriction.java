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
 * 判断用户车辆是否限行
 */
@SuppressWarnings("JavadocReference")
public class TravelRestriction<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 数据模型相关的字段
     */
    @Required
    private T entity_type;

    /**
     * 限行城市
     */
    @Required
    private Slot<Miai.Location> location;

    /**
     * 限行时间
     */
    @Required
    private Slot<Miai.Datetime> datetime;

    /**
     * 车牌号
     */
    @Required
    private Slot<String> plate_number;

    /**
     * 以下为内部数据模型
     */

    /**
     * 车辆限行城市
     */
    public static class city implements EntityType {
        public city() {
        }

        /**
         * A marker entity with no fields. read ignores its input and write returns a node with
         * nothing added, so only the class itself tells city apart from the other marker types
         * below. outer, region, deduction, whenRestrict, whyNot, whichCity, writeNumber and
         * plateNumber follow the same pattern.
         */
        public static city read(k_2 __root) {
            /* 描述“city”的意图所需填充的数据模型 */
            return new city();
        }

        /**
         * 车辆限行城市的数据序列化
         */
        public static r_2 write(city __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class outer implements EntityType {
        public outer() {
        }

        public static outer read(k_2 __root) {
            /* 描述“outer”的意图所需填充的数据模型 */
            return new outer();
        }

        public static r_2 write(outer __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class region implements EntityType {
        public region() {
        }

        public static region read(k_2 __root) {
            /* 描述“region”的意图所需填充的数据模型 */
            return new region();
        }

        public static r_2 write(region __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * The only nested entity type in this file that carries data: a single Required integer slot
     * under the key "name".
     */
    public static class restrictNumber implements EntityType {
        @Required
        private Slot<Integer> name;

        public restrictNumber() {
        }

        public static restrictNumber read(k_2 __root)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            /* 描述“restrictNumber”的意图所需填充的数据模型 */
            restrictNumber entity = new restrictNumber();
            // The "name" key is read without a presence check. The key string must stay identical
            // to the one used in write.
            entity.setName(IntentUtils.readSlot(__root.u("name"), Integer.class));
            return entity;
        }

        public static r_2 write(restrictNumber __entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 __root = IntentUtils.objectMapper.k();
            // Writes under the same "name" key that read expects, so a value written here reads
            // back into the same field.
            __root.J(IntentUtils.writeSlot(__entity.name), "name");
            return __root;
        }

        @Required
        public Slot<Integer> getName() {
            return name;
        }

        @Required
        public restrictNumber setName(Slot<Integer> name) {
            this.name = name;
            return this;
        }

        /**
         * Lets the Required name slot be supplied at construction instead of through setName.
         */
        public restrictNumber(Slot<Integer> name) {
            this.name = name;
        }
    }

    public static class deduction implements EntityType {
        public deduction() {
        }

        public static deduction read(k_2 __root) {
            /* 描述“deduction”的意图所需填充的数据模型 */
            return new deduction();
        }

        public static r_2 write(deduction __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class whenRestrict implements EntityType {
        public whenRestrict() {
        }

        public static whenRestrict read(k_2 __root) {
            /* 描述“whenRestrict”的意图所需填充的数据模型 */
            return new whenRestrict();
        }

        public static r_2 write(whenRestrict __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class whyNot implements EntityType {
        public whyNot() {
        }

        public static whyNot read(k_2 __root) {
            /* 描述“whyNot”的意图所需填充的数据模型 */
            return new whyNot();
        }

        public static r_2 write(whyNot __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class whichCity implements EntityType {
        public whichCity() {
        }

        public static whichCity read(k_2 __root) {
            /* 描述“whichCity”的意图所需填充的数据模型 */
            return new whichCity();
        }

        public static r_2 write(whichCity __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class writeNumber implements EntityType {
        public writeNumber() {
        }

        public static writeNumber read(k_2 __root) {
            /* 描述“writeNumber”的意图所需填充的数据模型 */
            return new writeNumber();
        }

        public static r_2 write(writeNumber __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    public static class plateNumber implements EntityType {
        public plateNumber() {
        }

        public static plateNumber read(k_2 __root) {
            /* 描述“plateNumber”的意图所需填充的数据模型 */
            return new plateNumber();
        }

        public static r_2 write(plateNumber __entity) {
            r_2 __root = IntentUtils.objectMapper.k();
            return __root;
        }
    }

    /**
     * Leaves all four fields null. write then passes those nulls straight to writeSlot.
     */
    public TravelRestriction() {
    }

    /**
     * Reads the entity type first under the intent name "TravelRestriction", then the three slots.
     * None of the keys is checked for presence, matching their Required marking.
     */
    public static TravelRestriction read(k_2 __root, a_2<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TravelRestriction __intention = new TravelRestriction(
            IntentUtils.readEntityType(__root, "TravelRestriction", __entityName));
        __intention.setLocation(
            IntentUtils.readSlot(__root.u("location"), Miai.Location.class));
        __intention.setDatetime(
            IntentUtils.readSlot(__root.u("datetime"), Miai.Datetime.class));
        __intention.setPlateNumber(
            IntentUtils.readSlot(__root.u("plate_number"), String.class));
        return __intention;
    }

    public static k_2 write(TravelRestriction __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result of writeEntityType is cast to r_2 so the slots can be added to it. The cast
        // throws ClassCastException if the returned node is not an r_2.
        final r_2 __intent = (r_2) IntentUtils
            .writeEntityType(__intention.entity_type);
        // The key strings here must match those in read ("location", "datetime", "plate_number"),
        // or a written intent will not read back.
        __intent.J(IntentUtils.writeSlot(__intention.location), "location");
        __intent.J(IntentUtils.writeSlot(__intention.datetime), "datetime");
        __intent.J(IntentUtils.writeSlot(__intention.plate_number), "plate_number");
        return __intent;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 限行时间
     */
    @Required
    public Slot<Miai.Datetime> getDatetime() {
        return datetime;
    }

    /**
     * 数据模型信息
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * 限行城市
     */
    @Required
    public Slot<Miai.Location> getLocation() {
        return location;
    }

    /**
     * 车牌号
     */
    @Required
    public Slot<String> getPlateNumber() {
        return plate_number;
    }

    /**
     * 限行时间
     */
    @Required
    public TravelRestriction setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = datetime;
        return this;
    }

    /**
     * 数据模型信息
     */
    @Required
    public TravelRestriction setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * 限行城市
     */
    @Required
    public TravelRestriction setLocation(Slot<Miai.Location> location) {
        this.location = location;
        return this;
    }

    /**
     * 车牌号
     */
    @Required
    public TravelRestriction setPlateNumber(Slot<String> plateNumber) {
        // The setter is camelCase, but the field and the serialised key keep the snake_case name
        // plate_number.
        this.plate_number = plateNumber;
        return this;
    }

    /**
     * @param entityType 数据模型信息
     */
    public TravelRestriction(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * @param entityType 数据模型信息
     * @param location 限行城市
     * @param datetime 限行时间
     * @param plateNumber 车牌号
     */
    public TravelRestriction(
        T entityType,
        Slot<Miai.Location> location,
        Slot<Miai.Datetime> datetime,
        Slot<String> plateNumber) {
        this.entity_type = entityType;
        this.location = location;
        this.datetime = datetime;
        this.plate_number = plateNumber;
    }
}
