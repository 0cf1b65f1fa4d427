/*
 * Converts an intent entity between Jackson JSON trees and typed objects: a required entity type
 * of generic type T plus an optional status slot, with three nested entity-type classes
 * (legislation, entity, autoPlate) that carry their own optional slots. Each class pairs a static
 * read, which builds an empty instance and calls a setter only for keys present in the node, with
 * a static write, which emits only the slots that are present. The outer read resolves the entity
 * type through IntentUtils.readEntityType before it reads status, and the outer write starts from
 * the node IntentUtils.writeEntityType produces and adds status to it.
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
 * T is the payload returned by entityValue; the second type argument of IntentionEntity is fixed
 * to general.
 */
public class AutoKnowledge<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Ten optional slots. Each starts as Optional.EMPTY rather than null, because write()
     * calls isPresent() on every field without a null check.
     */
    public static class legislation implements EntityType {

        private Optional<Slot<String>> car_type = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> car_status = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> seat = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> road_type = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> road_condition = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> illegal_action = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> punish_type = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> goods = (Optional<Slot<String>>) Optional.EMPTY;

        private Optional<Slot<String>> injury_degree = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * The only legislation slot that does not hold a String; read passes Miai.Fraction.class
         * so readSlot builds a fraction value for it.
         */
        private Optional<Slot<Miai.Fraction>> degree = (Optional<Slot<Miai.Fraction>>) Optional.EMPTY;

        /**
         * Starts from a fresh instance whose slots are all EMPTY and sets only keys found in the
         * node, so a missing key leaves its slot EMPTY and keys not listed here are ignored.
         * Jackson's has() is also true for a key whose value is JSON null, so such a value still
         * reaches readSlot. Reflection exceptions from IntentUtils.readSlot propagate out, and no
         * partial result is returned.
         */
        public static legislation read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            legislation result = new legislation();
            // Example: for a node with only car_type and seat, those two slots become present, the
            // other eight stay EMPTY, and a later write emits just those two keys.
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
         * Builds a new ObjectNode from the shared IntentUtils.objectMapper and adds one entry per
         * present slot under the same key read accepts, so an instance with no slots set writes
         * {}. Because keys and presence match, reading the written node gives back the same set of
         * present slots, provided readSlot and writeSlot mirror each other.
         */
        public static ObjectNode write(legislation result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            // Reads the private fields directly rather than through getters; result must not be
            // null, or this dereference throws NullPointerException.
            if ((result.car_type).isPresent()) {
                resultNode.set("car_type", IntentUtils.writeSlot((result.car_type).get()));
            }
            if ((result.car_status).isPresent()) {
                resultNode.set("car_status", IntentUtils.writeSlot((result.car_status).get()));
            }
            if ((result.seat).isPresent()) {
                resultNode.set("seat", IntentUtils.writeSlot((result.seat).get()));
            }
            if ((result.road_type).isPresent()) {
                resultNode.set("road_type", IntentUtils.writeSlot((result.road_type).get()));
            }
            if ((result.road_condition).isPresent()) {
                resultNode.set("road_condition", IntentUtils.writeSlot((result.road_condition).get()));
            }
            if ((result.illegal_action).isPresent()) {
                resultNode.set("illegal_action", IntentUtils.writeSlot((result.illegal_action).get()));
            }
            if ((result.punish_type).isPresent()) {
                resultNode.set("punish_type", IntentUtils.writeSlot((result.punish_type).get()));
            }
            if ((result.goods).isPresent()) {
                resultNode.set("goods", IntentUtils.writeSlot((result.goods).get()));
            }
            if ((result.injury_degree).isPresent()) {
                resultNode.set("injury_degree", IntentUtils.writeSlot((result.injury_degree).get()));
            }
            if ((result.degree).isPresent()) {
                resultNode.set("degree", IntentUtils.writeSlot((result.degree).get()));
            }
            return resultNode;
        }

        /**
         * Getters hand back the stored Optional itself, so callers test isPresent() instead of
         * checking for null.
         */
        public Optional<Slot<String>> getCarStatus() {
            return this.car_status;
        }

        public Optional<Slot<String>> getCarType() {
            return this.car_type;
        }

        public Optional<Slot<Miai.Fraction>> getDegree() {
            return this.degree;
        }

        public Optional<Slot<String>> getGoods() {
            return this.goods;
        }

        public Optional<Slot<String>> getIllegalAction() {
            return this.illegal_action;
        }

        public Optional<Slot<String>> getInjuryDegree() {
            return this.injury_degree;
        }

        public Optional<Slot<String>> getPunishType() {
            return this.punish_type;
        }

        public Optional<Slot<String>> getRoadCondition() {
            return this.road_condition;
        }

        public Optional<Slot<String>> getRoadType() {
            return this.road_type;
        }

        public Optional<Slot<String>> getSeat() {
            return this.seat;
        }

        /**
         * Every setter wraps its argument with Optional.of and returns this for chaining.
         * Optional.of maps null to EMPTY, so passing null drops a slot.
         */
        public legislation setCarStatus(Slot<String> car_status) {
            this.car_status = Optional.of(car_status);
            return this;
        }

        public legislation setCarType(Slot<String> car_type) {
            this.car_type = Optional.of(car_type);
            return this;
        }

        /**
         * Takes a Fraction slot, matching the Miai.Fraction.class that read uses for the degree
         * key.
         */
        public legislation setDegree(Slot<Miai.Fraction> degree) {
            this.degree = Optional.of(degree);
            return this;
        }

        public legislation setGoods(Slot<String> goods) {
            this.goods = Optional.of(goods);
            return this;
        }

        public legislation setIllegalAction(Slot<String> illegal_action) {
            this.illegal_action = Optional.of(illegal_action);
            return this;
        }

        public legislation setInjuryDegree(Slot<String> injury_degree) {
            this.injury_degree = Optional.of(injury_degree);
            return this;
        }

        public legislation setPunishType(Slot<String> punish_type) {
            this.punish_type = Optional.of(punish_type);
            return this;
        }

        public legislation setRoadCondition(Slot<String> road_condition) {
            this.road_condition = Optional.of(road_condition);
            return this;
        }

        public legislation setRoadType(Slot<String> road_type) {
            this.road_type = Optional.of(road_type);
            return this;
        }

        public legislation setSeat(Slot<String> seat) {
            this.seat = Optional.of(seat);
            return this;
        }
    }

    /**
     * Entity type with a single slot: read and write handle only the entity_name key, with the
     * same present-key rule as legislation.
     */
    public static class entity implements EntityType {

        /**
         * With entity_name EMPTY, an entity read from a node that lacks the key writes back as {}.
         */
        private Optional<Slot<String>> entity_name = (Optional<Slot<String>>) Optional.EMPTY;

        public static entity read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            entity result = new entity();
            if (jsonNode.has("entity_name")) {
                result.setEntityName(IntentUtils.readSlot(jsonNode.get("entity_name"), String.class));
            }
            return result;
        }

        public static ObjectNode write(entity result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            if ((result.entity_name).isPresent()) {
                resultNode.set("entity_name", IntentUtils.writeSlot((result.entity_name).get()));
            }
            return resultNode;
        }

        public Optional<Slot<String>> getEntityName() {
            return this.entity_name;
        }

        public entity setEntityName(Slot<String> entity_name) {
            this.entity_name = Optional.of(entity_name);
            return this;
        }
    }

    /**
     * Entity type with one String code slot and four slots typed by Miai location classes.
     */
    public static class autoPlate implements EntityType {

        private Optional<Slot<String>> code;

        private Optional<Slot<Miai.Province>> province;

        private Optional<Slot<Miai.City>> city;

        private Optional<Slot<Miai.District>> district;

        private Optional<Slot<Miai.Location>> location;

        /**
         * Unlike the other nested types, defaults are assigned here instead of at the
         * declarations; any constructor added later must also set all five to EMPTY, because write
         * calls isPresent() on each without a null check.
         */
        public autoPlate() {
            code = (Optional<Slot<String>>)Optional.EMPTY;
            province = (Optional<Slot<Miai.Province>>)Optional.EMPTY;
            city = (Optional<Slot<Miai.City>>)Optional.EMPTY;
            district = (Optional<Slot<Miai.District>>)Optional.EMPTY;
            location = (Optional<Slot<Miai.Location>>)Optional.EMPTY;
        }

        /**
         * Same pattern as legislation.read; each location key is read with its own Miai class, for
         * example city with Miai.City.class and district with Miai.District.class.
         */
        public static autoPlate read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
         * Emits present slots in the order code, province, city, district, location; for example a
         * plate with only code and city set writes an object holding just the code and city keys.
         */
        public static ObjectNode write(autoPlate result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            if (result.code.isPresent()) {
                resultNode.set("code", IntentUtils.writeSlot((Slot<String>)result.code.get()));
            }
            if (result.province.isPresent()) {
                resultNode.set("province", IntentUtils.writeSlot((Slot<Miai.Province>)result.province.get()));
            }
            if (result.city.isPresent()) {
                resultNode.set("city", IntentUtils.writeSlot((Slot<Miai.City>)result.city.get()));
            }
            if (result.district.isPresent()) {
                resultNode.set("district", IntentUtils.writeSlot((Slot<Miai.District>)result.district.get()));
            }
            if (result.location.isPresent()) {
                resultNode.set("location", IntentUtils.writeSlot((Slot<Miai.Location>)result.location.get()));
            }
            return resultNode;
        }

        public Optional<Slot<Miai.City>> getCity() {
            return city;
        }

        public Optional<Slot<String>> getCode() {
            return code;
        }

        public Optional<Slot<Miai.District>> getDistrict() {
            return district;
        }

        public Optional<Slot<Miai.Location>> getLocation() {
            return location;
        }

        public Optional<Slot<Miai.Province>> getProvince() {
            return province;
        }

        /**
         * Setters return this so a plate can be built in one chain, such as new
         * autoPlate().setCode(c).setCity(x).
         */
        public autoPlate setCity(Slot<Miai.City> city) {
            this.city = Optional.of(city);
            return this;
        }

        public autoPlate setCode(Slot<String> code) {
            this.code = Optional.of(code);
            return this;
        }

        public autoPlate setDistrict(Slot<Miai.District> district) {
            this.district = Optional.of(district);
            return this;
        }

        public autoPlate setLocation(Slot<Miai.Location> location) {
            this.location = Optional.of(location);
            return this;
        }

        public autoPlate setProvince(Slot<Miai.Province> province) {
            this.province = Optional.of(province);
            return this;
        }
    }

    /**
     * Within this class it is set only by the one-argument constructor, read and setEntityType;
     * the no-arg constructor leaves it null.
     */
    @Required
    private T entity_type;

    /**
     * Optional slot whose value is an AutoStatus; it starts EMPTY so write can skip it without a
     * null check.
     */
    private Optional<Slot<AutoStatus>> status = (Optional<Slot<AutoStatus>>) Optional.EMPTY;

    @Override
    public T entityValue() {
        // Returns the same object as getEntityType(), which is null when the no-arg constructor
        // was used and setEntityType was never called.
        return this.entity_type;
    }

    /**
     * get  entity_type
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<AutoStatus>> getStatus() {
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
        // Returns the raw AutoKnowledge type, so a chained call loses the type argument T.
        this.entity_type = entity_type;
        return this;
    }

    public AutoKnowledge setStatus(Slot<AutoStatus> status) {
        // Replaces any status set earlier, including one set by read.
        this.status = Optional.of(status);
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
     * Leaves entity_type null, while status is still EMPTY from its initializer.
     */
    public AutoKnowledge() {
    }

    /**
     * The entity type comes first: IntentUtils.readEntityType receives the node, the name
     * "AutoKnowledge" and the caller's optional entity-type name, and its result becomes the
     * required entity_type. After that only the status key is read from this same node, so a
     * failure while resolving the entity type throws before status is read.
     */
    public static AutoKnowledge read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The raw cast drops the inferred type argument, so result is handled as a raw
        // AutoKnowledge from here on.
        AutoKnowledge result = (AutoKnowledge)new AutoKnowledge<>(IntentUtils.readEntityType(jsonNode, "AutoKnowledge", entityType));
        if (jsonNode.has("status")) {
            // The status slot is read with AutoStatus.class as its value type.
            result.setStatus(IntentUtils.readSlot(jsonNode.get("status"), AutoStatus.class));
        }
        return result;
    }

    /**
     * Reuses the node written for the entity type as the output instead of building a new one, so
     * status becomes a top-level key of that same object.
     */
    public static JsonNode write(AutoKnowledge result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode; any other JsonNode kind
        // throws ClassCastException here.
        ObjectNode resultNode = (ObjectNode)IntentUtils.writeEntityType(result.entity_type);
        // When status is EMPTY, the entity-type node is returned unchanged.
        if ((result.status).isPresent()) {
            resultNode.set("status", IntentUtils.writeSlot((Slot) result.status.get()));
        }
        return resultNode;
    }
}
