/*
 * Converts a traffic-condition intent to and from Jackson JSON nodes. The outer class holds a
 * required entity type T and three optional PoiLocation slots: origin, destination and pass_point.
 * Static read builds an instance from a node, and static write turns one back into an ObjectNode.
 * Both use the same key for each slot, so the slots filled before write are the slots read finds
 * again. The nested classes are candidate entity types, each with its own read/write pair over
 * zero or one slot, and ModeType maps strings to the constants several of those slots hold.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

/**
 * 路况查询能力
 */
public class TrafficConditionV2<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The no-argument constructor leaves this null until setEntityType runs, while read passes it
     * to the one-argument constructor instead; entityValue and getEntityType both return it.
     */
    @Required
    private T entity_type;

    /**
     * Each optional slot starts at the shared Optional.EMPTY value, and only its setter replaces it.
     */
    private Optional<Slot<PoiLocation>> origin = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

    private Optional<Slot<PoiLocation>> destination = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

    /**
     * Read and written under the key "pass_point", while its accessors are named getPassPoint and
     * setPassPoint.
     */
    private Optional<Slot<PoiLocation>> pass_point = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

    /**
     * Builds the intent from a node. The entity type is read first, under the name
     * "TrafficConditionV2" and the given alias, because the constructor needs it. Each of the
     * three slots is read only when its key is present, so an absent key leaves that field at
     * Optional.EMPTY.
     */
    public static TrafficConditionV2 read(JsonNode trafficConditionV2Node, Optional<String> aliasName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TrafficConditionV2 trafficConditionV2 = new TrafficConditionV2(IntentUtils.readEntityType(trafficConditionV2Node, "TrafficConditionV2", aliasName));
        if (trafficConditionV2Node.has("origin")) {
            trafficConditionV2.setOrigin(IntentUtils.readSlot(trafficConditionV2Node.get("origin"),PoiLocation.class));
        }
        if (trafficConditionV2Node.has("destination")) {
            trafficConditionV2.setDestination(IntentUtils.readSlot(trafficConditionV2Node.get("destination"),PoiLocation.class));
        }
        if (trafficConditionV2Node.has("pass_point")) {
            trafficConditionV2.setPassPoint(IntentUtils.readSlot(trafficConditionV2Node.get("pass_point"),PoiLocation.class));
        }
        return trafficConditionV2;
    }

    /**
     * The slot keys written here are exactly the keys read checks for, and each is added only when
     * its field holds a slot.
     */
    public static JsonNode write(TrafficConditionV2 trafficConditionV2) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added to the node produced for the entity type. The cast assumes
        // writeEntityType yields an ObjectNode; anything else throws ClassCastException here.
        ObjectNode trafficConditionV2Node = (ObjectNode) IntentUtils.writeEntityType(trafficConditionV2.entity_type);
        // A slot is written only when isPresent() is true on its field, so a field still at Optional.EMPTY produces
        // no key.
        if (trafficConditionV2.origin.isPresent()) {
            trafficConditionV2Node.set("origin", IntentUtils.writeSlot((Slot) trafficConditionV2.origin.get()));
        }
        if (trafficConditionV2.destination.isPresent()) {
            trafficConditionV2Node.set("destination", IntentUtils.writeSlot((Slot) trafficConditionV2.destination.get()));
        }
        if (trafficConditionV2.pass_point.isPresent()) {
            trafficConditionV2Node.set("pass_point", IntentUtils.writeSlot((Slot) trafficConditionV2.pass_point.get()));
        }
        // The returned node is the same ObjectNode writeEntityType produced, now with up to three
        // slot keys added.
        return trafficConditionV2Node;
    }

    /**
     * Leaves entity_type null and every slot at Optional.EMPTY, so the entity type has to be
     * supplied through setEntityType.
     */
    public TrafficConditionV2() {
    }

    /**
     * read uses this constructor, passing the decoded entity type before any slot is filled.
     */
    public TrafficConditionV2(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Entity type with one optional ModeType slot stored under "time_type"; when that key is
     * absent, read leaves the field empty and write later emits an empty object.
     */
    public static class timeCost implements EntityType {
        private Optional<Slot<ModeType>> time_type = (Optional<Slot<ModeType>>) Optional.EMPTY;

        public static timeCost read(JsonNode timeCostNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            timeCost timeCost = new timeCost();
            if (timeCostNode.has("time_type")) {
                timeCost.setTimeType(IntentUtils.readSlot(timeCostNode.get("time_type"),ModeType.class));
            }
            return timeCost;
        }

        public static ObjectNode write(timeCost timeCost) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from objectMapper.createObjectNode() rather than writeEntityType, because this class is
            // itself an entity type.
            ObjectNode timeCostNode = IntentUtils.objectMapper.createObjectNode();
            if (timeCost.time_type.isPresent()) {
                timeCostNode.set("time_type", IntentUtils.writeSlot(timeCost.time_type.get()));
            }
            return timeCostNode;
        }

        public timeCost() {
        }

        public Optional<Slot<ModeType>> getTimeType() {
            return time_type;
        }

        /**
         * After this call getTimeType reports the slot present and write emits "time_type"; a
         * second call replaces the slot.
         */
        public timeCost setTimeType(Slot<ModeType> time_type) {
            this.time_type = Optional.of(time_type);
            return this;
        }
    }

    /**
     * Entity type whose single optional Route slot shares its name, "route", with both its key and
     * its class; in read and write the local variable or parameter named route shadows the type,
     * so route.route is that object's field.
     */
    public static class route implements EntityType {
        private Optional<Slot<Route>> route = (Optional<Slot<Route>>) Optional.EMPTY;

        public static route read(JsonNode routeNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            route route = new route();
            if (routeNode.has("route")) {
                route.setRoute(IntentUtils.readSlot(routeNode.get("route"),Route.class));
            }
            return route;
        }

        public static ObjectNode write(route route) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Like timeCost.write, this starts from a fresh empty object and adds "route" only
            // when the slot is present.
            ObjectNode routeNode = IntentUtils.objectMapper.createObjectNode();
            if (route.route.isPresent()) {
                routeNode.set("route", IntentUtils.writeSlot(route.route.get()));
            }
            return routeNode;
        }

        public route() {
        }

        public Optional<Slot<Route>> getRoute() {
            return route;
        }

        public route setRoute(Slot<Route> route) {
            this.route = Optional.of(route);
            return this;
        }
    }

    /**
     * Entity type with one optional ModeType slot kept under the generic key "value", which
     * getValue and setValue read and replace.
     */
    public static class mode implements EntityType {
        private Optional<Slot<ModeType>> value = (Optional<Slot<ModeType>>) Optional.EMPTY;

        public static mode read(JsonNode modeNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (modeNode.has("value")) {
                mode.setValue(IntentUtils.readSlot(modeNode.get("value"),ModeType.class));
            }
            return mode;
        }

        public static ObjectNode write(mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode modeNode = IntentUtils.objectMapper.createObjectNode();
            if (mode.value.isPresent()) {
                modeNode.set("value", IntentUtils.writeSlot(mode.value.get()));
            }
            return modeNode;
        }

        public mode() {
        }

        public Optional<Slot<ModeType>> getValue() {
            return value;
        }

        public mode setValue(Slot<ModeType> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Entity type with one optional ModeType slot under "distance_type"; it draws on the same four
     * ModeType constants as timeCost and mode.
     */
    public static class distance implements EntityType {
        private Optional<Slot<ModeType>> distance_type = (Optional<Slot<ModeType>>) Optional.EMPTY;

        public static distance read(JsonNode distanceNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            distance distance = new distance();
            if (distanceNode.has("distance_type")) {
                distance.setDistanceType(IntentUtils.readSlot(distanceNode.get("distance_type"),ModeType.class));
            }
            return distance;
        }

        public static ObjectNode write(distance distance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode distanceNode = IntentUtils.objectMapper.createObjectNode();
            if (distance.distance_type.isPresent()) {
                distanceNode.set("distance_type", IntentUtils.writeSlot(distance.distance_type.get()));
            }
            return distanceNode;
        }

        public distance() {
        }

        public Optional<Slot<ModeType>> getDistanceType() {
            return distance_type;
        }

        public distance setDistanceType(Slot<ModeType> distance_type) {
            this.distance_type = Optional.of(distance_type);
            return this;
        }
    }

    /**
     * departureTime, congestion and arrivalTime carry no slots. read ignores its node, and write
     * returns objectMapper.createObjectNode() with nothing added.
     */
    public static class departureTime implements EntityType {

        public static departureTime read(JsonNode departureTimeNode){
            return new departureTime();
        }

        public static ObjectNode write(departureTime departureTime){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public departureTime() {
        }

    }

    /**
     * Entity type whose one optional slot, keyed "name", holds a PoiLocation, the same slot type
     * as origin, destination and pass_point in the outer class.
     */
    public static class count implements EntityType {
        private Optional<Slot<PoiLocation>> name = (Optional<Slot<PoiLocation>>) Optional.EMPTY;

        public static count read(JsonNode countNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            count count = new count();
            if (countNode.has("name")) {
                count.setName(IntentUtils.readSlot(countNode.get("name"),PoiLocation.class));
            }
            return count;
        }

        public static ObjectNode write(count count) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode countNode = IntentUtils.objectMapper.createObjectNode();
            if (count.name.isPresent()) {
                countNode.set("name", IntentUtils.writeSlot(count.name.get()));
            }
            return countNode;
        }

        public count() {
        }

        public Optional<Slot<PoiLocation>> getName() {
            return name;
        }

        public count setName(Slot<PoiLocation> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static class congestion implements EntityType {

        public static congestion read(JsonNode congestionNode){
            return new congestion();
        }

        public static ObjectNode write(congestion congestion){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public congestion() {
        }

    }

    public static class arrivalTime implements EntityType {

        public static arrivalTime read(JsonNode arrivalTimeNode){
            return new arrivalTime();
        }

        public static ObjectNode write(arrivalTime arrivalTime){
            return IntentUtils.objectMapper.createObjectNode();
        }
        public arrivalTime() {
        }

    }

    /**
     * Returns the stored entity type, the same value as getEntityType; it is null for an instance
     * built with the no-argument constructor and not yet given one.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * 路况的查询意图
     */
    @Required
    public TrafficConditionV2 setEntityType(T entity_type) {
        // Replaces the entity type and leaves the slots as they are; it returns this so it can be
        // chained with the slot setters.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 出发地
     */
    public Optional<Slot<PoiLocation>> getOrigin() {
        return origin;
    }

    /**
     * 出发地
     */
    public TrafficConditionV2 setOrigin(Slot<PoiLocation> origin) {
        // Wraps the slot with Optional.of, after which getOrigin reports it present and write
        // emits "origin". A later call replaces it, and none of the setters restores
        // Optional.EMPTY.
        this.origin = Optional.of(origin);
        return this;
    }

    /**
     * 目的地
     */
    public Optional<Slot<PoiLocation>> getDestination() {
        return destination;
    }

    /**
     * 目的地
     */
    public TrafficConditionV2 setDestination(Slot<PoiLocation> destination) {
        // Once set, write emits the slot under "destination".
        this.destination = Optional.of(destination);
        return this;
    }

    /**
     * 必经点
     */
    public Optional<Slot<PoiLocation>> getPassPoint() {
        return pass_point;
    }

    /**
     * 必经点
     */
    public TrafficConditionV2 setPassPoint(Slot<PoiLocation> pass_point) {
        // Once set, write emits the slot under "pass_point".
        this.pass_point = Optional.of(pass_point);
        return this;
    }

    /**
     * 模式
     */
    public static enum ModeType {
        /**
         * 导航 偏好
         */
        @JsonEnumDefaultValue
        NaviPref(0, "NaviPref"),

        /**
         * 导航 已走
         */
        NaviDone(1, "NaviDone"),

        /**
         * 导航 全部
         */
        NaviWhole(2, "NaviWhole"),

        /**
         * 导航 剩余
         */
        NaviLeft(3, "NaviLeft");

        /**
         * Each constant stores an id and a name equal to its identifier; read and write exchange
         * only the name, and the id is reached only through getId.
         */
        private ModeType(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static ModeType find(String value) {
            for (ModeType e : values()) {
                if (e.name.equals(value)) {
                    return e;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Delegates to find, so an unmatched string becomes NaviPref and raises no error.
         */
        public static ModeType read(String value) {
            return find(value);
        }

        /**
         * Returns the name that find matches on, so read(write(NaviDone)) yields NaviDone; a null
         * argument throws NullPointerException.
         */
        public static String write(ModeType value) {
            return value.getName();
        }
    };

}
