/*
 * Maps a vehicle travel-restriction intent between Jackson JSON trees and a typed object. The
 * static read works in a fixed order: it first resolves the entity type through
 * IntentUtils.readEntityType under the name "TravelRestriction", then reads the location, datetime
 * and plate_number keys into slots. write reverses this by starting from the entity type node and
 * adding the three slots under the same keys. The nested classes implement EntityType and so can
 * serve as T. Apart from restrictNumber, which carries one integer slot, each of them reads to a
 * fresh empty instance and writes an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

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
         * The node is never inspected: city has no fields, so any input, including an empty
         * object, yields a new empty instance.
         */
        public static city read(JsonNode __root) {
            /* 描述“city”的意图所需填充的数据模型 */
            return new city();
        }

        /**
         * 车辆限行城市的数据序列化
         */
        public static ObjectNode write(city __entity) {
            // Returns an empty object whatever __entity holds, so a city round trip goes {} to
            // city to {}.
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * Like city, outer carries no data: read ignores its node and write emits an empty object.
     */
    public static class outer implements EntityType {
        public outer() {
        }

        public static outer read(JsonNode __root) {
            /* 描述“outer”的意图所需填充的数据模型 */
            return new outer();
        }

        public static ObjectNode write(outer __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class region implements EntityType {
        public region() {
        }

        public static region read(JsonNode __root) {
            /* 描述“region”的意图所需填充的数据模型 */
            return new region();
        }

        public static ObjectNode write(region __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * The one nested type here with a payload, a single required integer slot stored under the
     * "name" key.
     */
    public static class restrictNumber implements EntityType {
        @Required
        private Slot<Integer> name;

        public restrictNumber() {
        }

        /**
         * Builds the instance with the no-arg constructor, then fills name through the chained
         * setter.
         */
        public static restrictNumber read(JsonNode __root)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            /* 描述“restrictNumber”的意图所需填充的数据模型 */
            restrictNumber entity = new restrictNumber();
            // The key is read without a has() check; for a missing key, JsonNode.get returns null
            // and that null is passed to readSlot as is.
            entity.setName(IntentUtils.readSlot(__root.get("name"), Integer.class));
            return entity;
        }

        /**
         * Mirrors read: the single "name" key is always set from the field, not through getName.
         */
        public static ObjectNode write(restrictNumber __entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            __root.set("name", IntentUtils.writeSlot(__entity.name));
            return __root;
        }

        @Required
        public Slot<Integer> getName() {
            return name;
        }

        /**
         * Returns this so calls can be chained, as read does right after construction.
         */
        @Required
        public restrictNumber setName(Slot<Integer> name) {
            this.name = name;
            return this;
        }

        /**
         * Sets name directly, as an alternative to the no-arg constructor followed by setName.
         */
        public restrictNumber(Slot<Integer> name) {
            this.name = name;
        }
    }

    /**
     * Carries no data, like city: read ignores its node and write returns an empty object.
     */
    public static class deduction implements EntityType {
        public deduction() {
        }

        public static deduction read(JsonNode __root) {
            /* 描述“deduction”的意图所需填充的数据模型 */
            return new deduction();
        }

        public static ObjectNode write(deduction __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class whenRestrict implements EntityType {
        public whenRestrict() {
        }

        public static whenRestrict read(JsonNode __root) {
            /* 描述“whenRestrict”的意图所需填充的数据模型 */
            return new whenRestrict();
        }

        public static ObjectNode write(whenRestrict __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class whyNot implements EntityType {
        public whyNot() {
        }

        public static whyNot read(JsonNode __root) {
            /* 描述“whyNot”的意图所需填充的数据模型 */
            return new whyNot();
        }

        public static ObjectNode write(whyNot __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class whichCity implements EntityType {
        public whichCity() {
        }

        public static whichCity read(JsonNode __root) {
            /* 描述“whichCity”的意图所需填充的数据模型 */
            return new whichCity();
        }

        public static ObjectNode write(whichCity __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class writeNumber implements EntityType {
        public writeNumber() {
        }

        public static writeNumber read(JsonNode __root) {
            /* 描述“writeNumber”的意图所需填充的数据模型 */
            return new writeNumber();
        }

        public static ObjectNode write(writeNumber __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    public static class plateNumber implements EntityType {
        public plateNumber() {
        }

        public static plateNumber read(JsonNode __root) {
            /* 描述“plateNumber”的意图所需填充的数据模型 */
            return new plateNumber();
        }

        public static ObjectNode write(plateNumber __entity) {
            ObjectNode __root = IntentUtils.objectMapper.createObjectNode();
            return __root;
        }
    }

    /**
     * Leaves entity_type and all three slots null until the setters run.
     */
    public TravelRestriction() {
    }

    /**
     * __entityName is forwarded to readEntityType together with the fixed intent name. The
     * resulting T goes into the one-argument constructor before any slot is set.
     */
    public static TravelRestriction read(JsonNode __root, Optional<String> __entityName)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TravelRestriction __intention = new TravelRestriction(
            IntentUtils.readEntityType(__root, "TravelRestriction", __entityName));
        // Each of the three @Required keys is read without a presence check, unlike the optional
        // keys of Treadmill. A missing key hands readSlot the null that JsonNode.get returns.
        __intention.setLocation(
            IntentUtils.readSlot(__root.get("location"), Miai.Location.class));
        __intention.setDatetime(
            IntentUtils.readSlot(__root.get("datetime"), Miai.Datetime.class));
        __intention.setPlateNumber(
            IntentUtils.readSlot(__root.get("plate_number"), String.class));
        return __intention;
    }

    public static JsonNode write(TravelRestriction __intention)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result of writeEntityType is cast to ObjectNode so the slots can be added to it. The cast
        // throws ClassCastException if the returned node is not an ObjectNode.
        final ObjectNode __intent = (ObjectNode) IntentUtils
            .writeEntityType(__intention.entity_type);
        // The slots are added after the entity type content, under the same keys that read uses,
        // so write(read(x)) keeps the key names of x.
        __intent.set("location", IntentUtils.writeSlot(__intention.location));
        __intent.set("datetime", IntentUtils.writeSlot(__intention.datetime));
        // The field is plate_number in JSON and in this class, while the accessors are named
        // getPlateNumber and setPlateNumber.
        __intent.set("plate_number", IntentUtils.writeSlot(__intention.plate_number));
        return __intent;
    }

    /**
     * Returns the same field as getEntityType.
     */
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
        // Replaces the type in place; write reads the field directly, so the new value is what
        // gets serialised.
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
        this.plate_number = plateNumber;
        return this;
    }

    /**
     * @param entityType 数据模型信息
     */
    public TravelRestriction(T entityType) {
        // Used by read. The three slots stay null here and are filled by the setter calls that
        // follow it there.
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
        // Sets every field at once, giving the same state that read reaches through the
        // one-argument constructor plus the three setters.
        this.entity_type = entityType;
        this.location = location;
        this.datetime = datetime;
        this.plate_number = plateNumber;
    }
}
