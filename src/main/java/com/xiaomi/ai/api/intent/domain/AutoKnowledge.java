package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import jsontree.JsonTreeNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Intent entity for the AutoKnowledge domain. T is the concrete entity shape (legislation, entity
 * or autoPlate below), and the optional status slot sits beside it on this outer class.
 */
public class AutoKnowledge<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Ten optional slots. Each starts as OptionalValue.EMPTY rather than null, because write()
     * calls isPresent() on every field without a null check.
     */
    public static class legislation implements EntityType {

        /**
         * The unchecked cast lets the one shared EMPTY instance stand in for any slot type.
         */
        private OptionalValue<Slot<String>> car_type = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> car_status = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> seat = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> road_type = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> road_condition = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> illegal_action = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> punish_type = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> goods = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        private OptionalValue<Slot<String>> injury_degree = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        /**
         * degree is the only slot here that is not a String. read() passes Miai.Fraction.class for
         * it, so a type change must be made in the field, getter, setter and read() together.
         */
        private OptionalValue<Slot<Miai.Fraction>> degree = (OptionalValue<Slot<Miai.Fraction>>) OptionalValue.EMPTY;

        /**
         * Sets only the keys present in jsonNode. Absent keys stay EMPTY, and keys not listed here
         * are ignored. Exceptions from IntentUtils.readSlot propagate unchanged, leaving no
         * partial result.
         */
        public static legislation read(JsonTreeNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            legislation result = new legislation();
            if (jsonNode.has("car_type")) {
                result.setCarType(IntentUtils.readSlot(jsonNode.get("car_type"), String.class));
            }
            if (jsonNode.has("car_status")) {
                result.setCarStatus(IntentUtils.readSlot(jsonNode.get("car_status"), String.class));
            }
            if (jsonNode.has("seat")) {
                result.setSeat(IntentUtils.readSlot(jsonNode.get("seat"), String.class));
            }
            if (jsonNode.has("road_type")) {
                result.setRoadType(IntentUtils.readSlot(jsonNode.get("road_type"), String.class));
            }
            if (jsonNode.has("road_condition")) {
                result.setRoadCondition(IntentUtils.readSlot(jsonNode.get("road_condition"), String.class));
            }
            if (jsonNode.has("illegal_action")) {
                result.setIllegalAction(IntentUtils.readSlot(jsonNode.get("illegal_action"), String.class));
            }
            if (jsonNode.has("punish_type")) {
                result.setPunishType(IntentUtils.readSlot(jsonNode.get("punish_type"), String.class));
            }
            if (jsonNode.has("goods")) {
                result.setGoods(IntentUtils.readSlot(jsonNode.get("goods"), String.class));
            }
            if (jsonNode.has("injury_degree")) {
                result.setInjuryDegree(IntentUtils.readSlot(jsonNode.get("injury_degree"), String.class));
            }
            if (jsonNode.has("degree")) {
                result.setDegree(IntentUtils.readSlot(jsonNode.get("degree"), Miai.Fraction.class));
            }
            return result;
        }

        /**
         * Emits only present slots, so read(write(x)) keeps the same set of filled fields. The key
         * strings must match those in read() exactly, or a value written under one name is
         * silently dropped on the next read.
         */
        public static JsonObjectNode write(legislation result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            if ((result.car_type).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.car_type).get()), "car_type");
            }
            if ((result.car_status).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.car_status).get()), "car_status");
            }
            if ((result.seat).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.seat).get()), "seat");
            }
            if ((result.road_type).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.road_type).get()), "road_type");
            }
            if ((result.road_condition).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.road_condition).get()), "road_condition");
            }
            if ((result.illegal_action).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.illegal_action).get()), "illegal_action");
            }
            if ((result.punish_type).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.punish_type).get()), "punish_type");
            }
            if ((result.goods).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.goods).get()), "goods");
            }
            if ((result.injury_degree).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.injury_degree).get()), "injury_degree");
            }
            if ((result.degree).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.degree).get()), "degree");
            }
            return resultNode;
        }

        public OptionalValue<Slot<String>> getCarStatus() {
            return this.car_status;
        }

        public OptionalValue<Slot<String>> getCarType() {
            return this.car_type;
        }

        public OptionalValue<Slot<Miai.Fraction>> getDegree() {
            return this.degree;
        }

        public OptionalValue<Slot<String>> getGoods() {
            return this.goods;
        }

        public OptionalValue<Slot<String>> getIllegalAction() {
            return this.illegal_action;
        }

        public OptionalValue<Slot<String>> getInjuryDegree() {
            return this.injury_degree;
        }

        public OptionalValue<Slot<String>> getPunishType() {
            return this.punish_type;
        }

        public OptionalValue<Slot<String>> getRoadCondition() {
            return this.road_condition;
        }

        public OptionalValue<Slot<String>> getRoadType() {
            return this.road_type;
        }

        public OptionalValue<Slot<String>> getSeat() {
            return this.seat;
        }

        /**
         * Every setter wraps its argument with OptionalValue.of and returns this for chaining. No
         * setter puts a field back to EMPTY; to drop a slot, build a fresh instance.
         */
        public legislation setCarStatus(Slot<String> car_status) {
            this.car_status = OptionalValue.of(car_status);
            return this;
        }

        public legislation setCarType(Slot<String> car_type) {
            this.car_type = OptionalValue.of(car_type);
            return this;
        }

        public legislation setDegree(Slot<Miai.Fraction> degree) {
            this.degree = OptionalValue.of(degree);
            return this;
        }

        public legislation setGoods(Slot<String> goods) {
            this.goods = OptionalValue.of(goods);
            return this;
        }

        public legislation setIllegalAction(Slot<String> illegal_action) {
            this.illegal_action = OptionalValue.of(illegal_action);
            return this;
        }

        public legislation setInjuryDegree(Slot<String> injury_degree) {
            this.injury_degree = OptionalValue.of(injury_degree);
            return this;
        }

        public legislation setPunishType(Slot<String> punish_type) {
            this.punish_type = OptionalValue.of(punish_type);
            return this;
        }

        public legislation setRoadCondition(Slot<String> road_condition) {
            this.road_condition = OptionalValue.of(road_condition);
            return this;
        }

        public legislation setRoadType(Slot<String> road_type) {
            this.road_type = OptionalValue.of(road_type);
            return this;
        }

        public legislation setSeat(Slot<String> seat) {
            this.seat = OptionalValue.of(seat);
            return this;
        }
    }

    /**
     * Entity type with a single optional slot, entity_name. It follows the same present-only read
     * and write rules as legislation.
     */
    public static class entity implements EntityType {

        private OptionalValue<Slot<String>> entity_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

        /**
         * A missing "entity_name" key yields an instance whose slot stays EMPTY, not an error.
         */
        public static entity read(JsonTreeNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            entity result = new entity();
            if (jsonNode.has("entity_name")) {
                result.setEntityName(IntentUtils.readSlot(jsonNode.get("entity_name"), String.class));
            }
            return result;
        }

        public static JsonObjectNode write(entity result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            if ((result.entity_name).isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((result.entity_name).get()), "entity_name");
            }
            return resultNode;
        }

        public OptionalValue<Slot<String>> getEntityName() {
            return this.entity_name;
        }

        public entity setEntityName(Slot<String> entity_name) {
            this.entity_name = OptionalValue.of(entity_name);
            return this;
        }
    }

    /**
     * Location-related plate slots. Unlike the other types, defaults are assigned in the
     * constructor, so any added constructor must also set every field to EMPTY or write() will hit
     * a null.
     */
    public static class autoPlate implements EntityType {

        private OptionalValue<Slot<String>> code;

        private OptionalValue<Slot<Miai.Province>> province;

        private OptionalValue<Slot<Miai.City>> city;

        private OptionalValue<Slot<Miai.District>> district;

        private OptionalValue<Slot<Miai.Location>> location;

        public autoPlate() {
            code = (OptionalValue<Slot<String>>)OptionalValue.EMPTY;
            province = (OptionalValue<Slot<Miai.Province>>)OptionalValue.EMPTY;
            city = (OptionalValue<Slot<Miai.City>>)OptionalValue.EMPTY;
            district = (OptionalValue<Slot<Miai.District>>)OptionalValue.EMPTY;
            location = (OptionalValue<Slot<Miai.Location>>)OptionalValue.EMPTY;
        }

        /**
         * Same contract as legislation.read: present keys are set, absent ones stay EMPTY. Each
         * slot is read with its own Miai type class.
         */
        public static autoPlate read(JsonTreeNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            autoPlate result = new autoPlate();
            if (jsonNode.has("code")) {
                result.setCode(IntentUtils.readSlot(jsonNode.get("code"), String.class));
            }
            if (jsonNode.has("province")) {
                result.setProvince(IntentUtils.readSlot(jsonNode.get("province"), Miai.Province.class));
            }
            if (jsonNode.has("city")) {
                result.setCity(IntentUtils.readSlot(jsonNode.get("city"), Miai.City.class));
            }
            if (jsonNode.has("district")) {
                result.setDistrict(IntentUtils.readSlot(jsonNode.get("district"), Miai.District.class));
            }
            if (jsonNode.has("location")) {
                result.setLocation(IntentUtils.readSlot(jsonNode.get("location"), Miai.Location.class));
            }
            return result;
        }

        /**
         * Output keys must match those read() looks for: code, province, city, district, location.
         */
        public static JsonObjectNode write(autoPlate result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            if (result.code.isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((Slot<String>)result.code.get()), "code");
            }
            if (result.province.isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((Slot<Miai.Province>)result.province.get()), "province");
            }
            if (result.city.isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((Slot<Miai.City>)result.city.get()), "city");
            }
            if (result.district.isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((Slot<Miai.District>)result.district.get()), "district");
            }
            if (result.location.isPresent()) {
                resultNode.putNode(IntentUtils.writeSlot((Slot<Miai.Location>)result.location.get()), "location");
            }
            return resultNode;
        }

        public OptionalValue<Slot<Miai.City>> getCity() {
            return city;
        }

        public OptionalValue<Slot<String>> getCode() {
            return code;
        }

        public OptionalValue<Slot<Miai.District>> getDistrict() {
            return district;
        }

        public OptionalValue<Slot<Miai.Location>> getLocation() {
            return location;
        }

        public OptionalValue<Slot<Miai.Province>> getProvince() {
            return province;
        }

        public autoPlate setCity(Slot<Miai.City> city) {
            this.city = OptionalValue.of(city);
            return this;
        }

        public autoPlate setCode(Slot<String> code) {
            this.code = OptionalValue.of(code);
            return this;
        }

        public autoPlate setDistrict(Slot<Miai.District> district) {
            this.district = OptionalValue.of(district);
            return this;
        }

        public autoPlate setLocation(Slot<Miai.Location> location) {
            this.location = OptionalValue.of(location);
            return this;
        }

        public autoPlate setProvince(Slot<Miai.Province> province) {
            this.province = OptionalValue.of(province);
            return this;
        }
    }

    /**
     * Required. The no-arg constructor leaves this null, so it must be set before write(), which
     * hands it straight to IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    /**
     * Optional dialogue status. It is kept on the outer entity, not on T, so it is read and
     * written the same way whatever the entity type.
     */
    private OptionalValue<Slot<AutoStatus>> status = (OptionalValue<Slot<AutoStatus>>) OptionalValue.EMPTY;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * get  entity_type
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<AutoStatus>> getStatus() {
        return this.status;
    }

    /**
     * set entity_type
     *
     * @param entity_type entity_type
     * @return this
     */
    @Required
    public AutoKnowledge setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AutoKnowledge setStatus(Slot<AutoStatus> status) {
        this.status = OptionalValue.of(status);
        return this;
    }

    /**
     * Constructor for AutoKnowledge
     *
     * @param entity_type entity_type
     */
    public AutoKnowledge(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null; callers must follow with setEntityType.
     */
    public AutoKnowledge() {
    }

    /**
     * Resolves T through IntentUtils.readEntityType under the domain name "AutoKnowledge", with
     * entityType as an optional hint, then reads status from the same node. Both come from one
     * JSON object.
     */
    public static AutoKnowledge read(JsonTreeNode jsonNode, OptionalValue<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        AutoKnowledge result = (AutoKnowledge)new AutoKnowledge<>(IntentUtils.readEntityType(jsonNode, "AutoKnowledge", entityType));
        if (jsonNode.has("status")) {
            result.setStatus(IntentUtils.readSlot(jsonNode.get("status"), AutoStatus.class));
        }
        return result;
    }

    /**
     * status is added into the object produced for entity_type, so a field of that type named
     * "status" would share the same key.
     */
    public static JsonTreeNode write(AutoKnowledge result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to yield an object node; any other node kind fails
        // here with ClassCastException.
        JsonObjectNode resultNode = (JsonObjectNode)IntentUtils.writeEntityType(result.entity_type);
        if ((result.status).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.status.get()), "status");
        }
        return resultNode;
    }
}
