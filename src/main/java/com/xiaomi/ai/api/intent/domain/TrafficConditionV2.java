package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

/**
 * 路况查询能力
 */
public class TrafficConditionV2<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * Each optional slot starts at the shared a_2.b value, and only its setter replaces it.
     */
    private a_2<Slot<PoiLocation>> origin = (a_2<Slot<PoiLocation>>) a_2.b;

    private a_2<Slot<PoiLocation>> destination = (a_2<Slot<PoiLocation>>) a_2.b;

    private a_2<Slot<PoiLocation>> pass_point = (a_2<Slot<PoiLocation>>) a_2.b;

    /**
     * Builds the intent from a node. The entity type is read first, under the name
     * "TrafficConditionV2" and the given alias, because the constructor needs it. Each of the
     * three slots is read only when its key is present, so an absent key leaves that field at
     * a_2.b.
     */
    public static TrafficConditionV2 read(k_2 trafficConditionV2Node, a_2<String> aliasName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TrafficConditionV2 trafficConditionV2 = new TrafficConditionV2(IntentUtils.readEntityType(trafficConditionV2Node, "TrafficConditionV2", aliasName));
        if (trafficConditionV2Node.w("origin")) {
            trafficConditionV2.setOrigin(IntentUtils.readSlot(trafficConditionV2Node.u("origin"),PoiLocation.class));
        }
        if (trafficConditionV2Node.w("destination")) {
            trafficConditionV2.setDestination(IntentUtils.readSlot(trafficConditionV2Node.u("destination"),PoiLocation.class));
        }
        if (trafficConditionV2Node.w("pass_point")) {
            trafficConditionV2.setPassPoint(IntentUtils.readSlot(trafficConditionV2Node.u("pass_point"),PoiLocation.class));
        }
        return trafficConditionV2;
    }

    /**
     * Mirrors read, so the keys "origin", "destination" and "pass_point" must match on both sides,
     * or a written intent will not read back with the same slots.
     */
    public static k_2 write(TrafficConditionV2 trafficConditionV2) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added to the node produced for the entity type. The cast assumes
        // writeEntityType yields an r_2; anything else throws ClassCastException here.
        r_2 trafficConditionV2Node = (r_2) IntentUtils.writeEntityType(trafficConditionV2.entity_type);
        // A slot is written only when b() is true on its field, so a field still at a_2.b produces
        // no key.
        if (trafficConditionV2.origin.b()) {
            // The raw Slot cast is needed because the parameter is a raw TrafficConditionV2, whose
            // field types are erased.
            trafficConditionV2Node.J(IntentUtils.writeSlot((Slot) trafficConditionV2.origin.a()), "origin");
        }
        if (trafficConditionV2.destination.b()) {
            trafficConditionV2Node.J(IntentUtils.writeSlot((Slot) trafficConditionV2.destination.a()), "destination");
        }
        if (trafficConditionV2.pass_point.b()) {
            trafficConditionV2Node.J(IntentUtils.writeSlot((Slot) trafficConditionV2.pass_point.a()), "pass_point");
        }
        return trafficConditionV2Node;
    }

    public TrafficConditionV2() {
    }

    public TrafficConditionV2(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Entity type whose only slot, time_type, reuses the ModeType values.
     */
    public static class timeCost implements EntityType {
        private a_2<Slot<ModeType>> time_type = (a_2<Slot<ModeType>>) a_2.b;

        public static timeCost read(k_2 timeCostNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            timeCost timeCost = new timeCost();
            if (timeCostNode.w("time_type")) {
                timeCost.setTimeType(IntentUtils.readSlot(timeCostNode.u("time_type"),ModeType.class));
            }
            return timeCost;
        }

        public static r_2 write(timeCost timeCost) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from objectMapper.k() rather than writeEntityType, because this class is
            // itself an entity type.
            r_2 timeCostNode = IntentUtils.objectMapper.k();
            if (timeCost.time_type.b()) {
                timeCostNode.J(IntentUtils.writeSlot(timeCost.time_type.a()), "time_type");
            }
            return timeCostNode;
        }

        public timeCost() {
        }

        public a_2<Slot<ModeType>> getTimeType() {
            return time_type;
        }

        public timeCost setTimeType(Slot<ModeType> time_type) {
            this.time_type = a_2.c(time_type);
            return this;
        }
    }

    /**
     * Field and key are both named "route". The field holds a Slot of the Route type, not of this
     * class.
     */
    public static class route implements EntityType {
        private a_2<Slot<Route>> route = (a_2<Slot<Route>>) a_2.b;

        public static route read(k_2 routeNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            route route = new route();
            if (routeNode.w("route")) {
                route.setRoute(IntentUtils.readSlot(routeNode.u("route"),Route.class));
            }
            return route;
        }

        public static r_2 write(route route) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 routeNode = IntentUtils.objectMapper.k();
            if (route.route.b()) {
                routeNode.J(IntentUtils.writeSlot(route.route.a()), "route");
            }
            return routeNode;
        }

        public route() {
        }

        public a_2<Slot<Route>> getRoute() {
            return route;
        }

        public route setRoute(Slot<Route> route) {
            this.route = a_2.c(route);
            return this;
        }
    }

    public static class mode implements EntityType {
        private a_2<Slot<ModeType>> value = (a_2<Slot<ModeType>>) a_2.b;

        public static mode read(k_2 modeNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode mode = new mode();
            if (modeNode.w("value")) {
                mode.setValue(IntentUtils.readSlot(modeNode.u("value"),ModeType.class));
            }
            return mode;
        }

        public static r_2 write(mode mode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 modeNode = IntentUtils.objectMapper.k();
            if (mode.value.b()) {
                modeNode.J(IntentUtils.writeSlot(mode.value.a()), "value");
            }
            return modeNode;
        }

        public mode() {
        }

        public a_2<Slot<ModeType>> getValue() {
            return value;
        }

        public mode setValue(Slot<ModeType> value) {
            this.value = a_2.c(value);
            return this;
        }
    }

    /**
     * Like timeCost, its single slot reuses ModeType, stored under "distance_type".
     */
    public static class distance implements EntityType {
        private a_2<Slot<ModeType>> distance_type = (a_2<Slot<ModeType>>) a_2.b;

        public static distance read(k_2 distanceNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            distance distance = new distance();
            if (distanceNode.w("distance_type")) {
                distance.setDistanceType(IntentUtils.readSlot(distanceNode.u("distance_type"),ModeType.class));
            }
            return distance;
        }

        public static r_2 write(distance distance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 distanceNode = IntentUtils.objectMapper.k();
            if (distance.distance_type.b()) {
                distanceNode.J(IntentUtils.writeSlot(distance.distance_type.a()), "distance_type");
            }
            return distanceNode;
        }

        public distance() {
        }

        public a_2<Slot<ModeType>> getDistanceType() {
            return distance_type;
        }

        public distance setDistanceType(Slot<ModeType> distance_type) {
            this.distance_type = a_2.c(distance_type);
            return this;
        }
    }

    /**
     * departureTime, congestion and arrivalTime carry no slots. read ignores its node, and write
     * returns objectMapper.k() with nothing added.
     */
    public static class departureTime implements EntityType {

        public static departureTime read(k_2 departureTimeNode){
            return new departureTime();
        }

        public static r_2 write(departureTime departureTime){
            return IntentUtils.objectMapper.k();
        }
        public departureTime() {
        }

    }

    /**
     * Despite the class name, its one slot is a PoiLocation stored under "name".
     */
    public static class count implements EntityType {
        private a_2<Slot<PoiLocation>> name = (a_2<Slot<PoiLocation>>) a_2.b;

        public static count read(k_2 countNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            count count = new count();
            if (countNode.w("name")) {
                count.setName(IntentUtils.readSlot(countNode.u("name"),PoiLocation.class));
            }
            return count;
        }

        public static r_2 write(count count) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 countNode = IntentUtils.objectMapper.k();
            if (count.name.b()) {
                countNode.J(IntentUtils.writeSlot(count.name.a()), "name");
            }
            return countNode;
        }

        public count() {
        }

        public a_2<Slot<PoiLocation>> getName() {
            return name;
        }

        public count setName(Slot<PoiLocation> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    public static class congestion implements EntityType {

        public static congestion read(k_2 congestionNode){
            return new congestion();
        }

        public static r_2 write(congestion congestion){
            return IntentUtils.objectMapper.k();
        }
        public congestion() {
        }

    }

    public static class arrivalTime implements EntityType {

        public static arrivalTime read(k_2 arrivalTimeNode){
            return new arrivalTime();
        }

        public static r_2 write(arrivalTime arrivalTime){
            return IntentUtils.objectMapper.k();
        }
        public arrivalTime() {
        }

    }

    /**
     * Returns the same object as getEntityType. It is null when the no-arg constructor was used
     * and no entity type has been set.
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
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 出发地
     */
    public a_2<Slot<PoiLocation>> getOrigin() {
        return origin;
    }

    /**
     * 出发地
     */
    public TrafficConditionV2 setOrigin(Slot<PoiLocation> origin) {
        this.origin = a_2.c(origin);
        return this;
    }

    /**
     * 目的地
     */
    public a_2<Slot<PoiLocation>> getDestination() {
        return destination;
    }

    /**
     * 目的地
     */
    public TrafficConditionV2 setDestination(Slot<PoiLocation> destination) {
        this.destination = a_2.c(destination);
        return this;
    }

    /**
     * 必经点
     */
    public a_2<Slot<PoiLocation>> getPassPoint() {
        return pass_point;
    }

    /**
     * 必经点
     */
    public TrafficConditionV2 setPassPoint(Slot<PoiLocation> pass_point) {
        this.pass_point = a_2.c(pass_point);
        return this;
    }

    /**
     * 模式
     */
    public static enum ModeType {
        /**
         * 导航 偏好
         */
        @i_2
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

        /**
         * Matches on name only, case-sensitively; id is never compared. An unknown or null value
         * does not yield null: find("Walk") returns NaviPref, the first constant. Reordering the
         * constants therefore changes this fallback.
         */
        public static ModeType find(String value) {
            for (ModeType e : values()) {
                if (e.name.equals(value)) {
                    return e;
                }
            }
            // Always true here, since the enum has four constants. The null return is reached only
            // by an enum with no constants.
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static ModeType read(String value) {
            return find(value);
        }

        /**
         * value must be non-null, because getName is called on it directly.
         */
        public static String write(ModeType value) {
            return value.getName();
        }
    };

}
