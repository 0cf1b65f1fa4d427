/*
 * Models a navigation intent entity whose kind is fixed by the type parameter T, normally one of
 * the nested EntityType classes, and converts it to and from Jackson JSON trees. The static read
 * builds the instance from the entity object returned by IntentUtils.readEntityType. It then fills
 * the required direct_mode slot and each optional slot whose key is present in the node. The
 * static write goes the other way: it starts from the node that writeEntityType produces for
 * entity_type, then adds direct_mode and each present optional slot under the same keys. Each
 * nested entity class and enum has its own static read/write pair, and the enums fall back to
 * their first constant on an unknown name.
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
 * T fixes which entity kind this intent carries; the value is stored once in entity_type, so
 * entityValue and getEntityType always agree.
 */
public class NavigationV2<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<DirectMode> direct_mode;
    @Required
    private T entity_type;

    /**
     * Every constructor starts these slots as Optional.EMPTY. Read sets a slot only when its key
     * exists, and write emits a slot only when isPresent() is true, so an absent key stays absent
     * after a read followed by a write.
     */
    private Optional<Slot<MapAppType>> app;
    private Optional<Slot<PoiLocation>> destination;
    private Optional<Slot<MapFeature>> features;

    /**
     * origin, pass_point and destination all hold PoiLocation slots; only the JSON key and the
     * field tell them apart.
     */
    private Optional<Slot<PoiLocation>> origin;
    private Optional<Slot<PoiLocation>> pass_point;
    private Optional<Slot<Route>> route;

    /**
     * alongPoint and the other field-less entity classes below (backToLastNavi, electricity,
     * guide, origin, originLocation, overSpeed, speed, vehicleViolation) ignore the node on read
     * and write an empty object node, so the class alone carries the entity kind.
     */
    public static class alongPoint implements EntityType {
        public static alongPoint read(JsonNode node) {
            return new alongPoint();
        }

        public static ObjectNode write(alongPoint obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class backToLastNavi implements EntityType {
        public static backToLastNavi read(JsonNode node) {
            return new backToLastNavi();
        }

        public static ObjectNode write(backToLastNavi obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Holds two independent PoiLocation slots: either, both or neither may be set, and each is
     * read and written under a key matching its field name.
     */
    public static class destination implements EntityType {
        private Optional<Slot<PoiLocation>> source = Optional.EMPTY;
        private Optional<Slot<PoiLocation>> target = Optional.EMPTY;

        public Optional<Slot<PoiLocation>> getSource() {
            return source;
        }

        public Optional<Slot<PoiLocation>> getTarget() {
            return target;
        }

        /**
         * The setters return this so calls chain, e.g. new
         * destination().setSource(a).setTarget(b); a second call replaces the earlier slot, and no
         * method clears it back to empty.
         */
        public destination setSource(Slot<PoiLocation> arg) {
            this.source = Optional.of(arg);
            return this;
        }

        public destination setTarget(Slot<PoiLocation> arg) {
            this.target = Optional.of(arg);
            return this;
        }

        /**
         * Only keys present in the node are read, so a node with neither source nor target yields
         * a destination whose getters both return Optional.EMPTY.
         */
        public static destination read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            destination ret = new destination();
            if (node.has("source")) {
                ret.setSource(IntentUtils.readSlot(node.get("source"), PoiLocation.class));
            }
            if (node.has("target")) {
                ret.setTarget(IntentUtils.readSlot(node.get("target"), PoiLocation.class));
            }
            return ret;
        }

        /**
         * An absent slot produces no key at all rather than a null value, so a destination with
         * neither slot writes {}.
         */
        public static ObjectNode write(destination obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.source.isPresent()) {
                ret.set("source", IntentUtils.writeSlot(obj.source.get()));
            }
            if (obj.target.isPresent()) {
                ret.set("target", IntentUtils.writeSlot(obj.target.get()));
            }
            return ret;
        }
    }

    public static class electricity implements EntityType {
        public static electricity read(JsonNode node) {
            return new electricity();
        }

        public static ObjectNode write(electricity obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class guide implements EntityType {
        public static guide read(JsonNode node) {
            return new guide();
        }

        public static ObjectNode write(guide obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class origin implements EntityType {
        public static origin read(JsonNode node) {
            return new origin();
        }

        public static ObjectNode write(origin obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class originLocation implements EntityType {
        public static originLocation read(JsonNode node) {
            return new originLocation();
        }

        public static ObjectNode write(originLocation obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class overSpeed implements EntityType {
        public static overSpeed read(JsonNode node) {
            return new overSpeed();
        }

        public static ObjectNode write(overSpeed obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Inside this class, route names both the class and its own field; ret.route and obj.route are
     * field accesses and refer to the Optional field. Its key, route, is the same key the outer
     * intent uses for its own route slot.
     */
    public static class route implements EntityType {
        private Optional<Slot<Route>> route = Optional.EMPTY;

        public Optional<Slot<Route>> getRoute() {
            return route;
        }

        public route setRoute(Slot<Route> arg) {
            this.route = Optional.of(arg);
            return this;
        }

        public static route read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            route ret = new route();
            if (node.has("route")) {
                ret.setRoute(IntentUtils.readSlot(node.get("route"), Route.class));
            }
            return ret;
        }

        public static ObjectNode write(route obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.route.isPresent()) {
                ret.set("route", IntentUtils.writeSlot(obj.route.get()));
            }
            return ret;
        }
    }

    /**
     * Stores its PoiLocation slot under the key name; read and write use that same key, so the
     * slot survives a read followed by a write.
     */
    public static class routePoint implements EntityType {
        private Optional<Slot<PoiLocation>> name = Optional.EMPTY;

        public Optional<Slot<PoiLocation>> getName() {
            return name;
        }

        public routePoint setName(Slot<PoiLocation> arg) {
            this.name = Optional.of(arg);
            return this;
        }

        public static routePoint read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            routePoint ret = new routePoint();
            if (node.has("name")) {
                ret.setName(IntentUtils.readSlot(node.get("name"), PoiLocation.class));
            }
            return ret;
        }

        public static ObjectNode write(routePoint obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (obj.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(obj.name.get()));
            }
            return ret;
        }
    }

    public static class speed implements EntityType {
        public static speed read(JsonNode node) {
            return new speed();
        }

        public static ObjectNode write(speed obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class vehicleViolation implements EntityType {
        public static vehicleViolation read(JsonNode node) {
            return new vehicleViolation();
        }

        public static ObjectNode write(vehicleViolation obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Leaves entity_type and direct_mode null until setEntityType and setDirectMode are called;
     * write hands both to IntentUtils without a null check.
     */
    public NavigationV2() {
        this.destination = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.route = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.features = Optional.EMPTY;
    }

    /**
     * Used by read, which then sets direct_mode separately.
     */
    public NavigationV2(T entityType) {
        this.destination = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.route = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Sets both required fields at once; the optional slots still start empty.
     */
    public NavigationV2(T entityType, Slot<DirectMode> directMode) {
        this.destination = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.route = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.entity_type = entityType;
        this.direct_mode = directMode;
    }

    /**
     * The raw NavigationV2 return type lets this one method return an intent of whatever entity
     * type readEntityType produces. That call receives the node, the domain name NavigationV2 and
     * the caller's flag.
     */
    public static NavigationV2 read(JsonNode node, Optional<String> flag) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NavigationV2 ret = new NavigationV2(IntentUtils.readEntityType(node, "NavigationV2", flag));
        // direct_mode is read without a has() check, unlike the optional slots: when the key is
        // missing, Jackson's node.get returns null and that null is passed to readSlot.
        ret.setDirectMode(IntentUtils.readSlot(node.get("direct_mode"), DirectMode.class));
        if (node.has("destination")) {
            ret.setDestination(IntentUtils.readSlot(node.get("destination"), PoiLocation.class));
        }
        if (node.has("origin")) {
            ret.setOrigin(IntentUtils.readSlot(node.get("origin"), PoiLocation.class));
        }
        if (node.has("pass_point")) {
            ret.setPassPoint(IntentUtils.readSlot(node.get("pass_point"), PoiLocation.class));
        }
        if (node.has("route")) {
            ret.setRoute(IntentUtils.readSlot(node.get("route"), Route.class));
        }
        if (node.has("app")) {
            ret.setApp(IntentUtils.readSlot(node.get("app"), MapAppType.class));
        }
        if (node.has("features")) {
            ret.setFeatures(IntentUtils.readSlot(node.get("features"), MapFeature.class));
        }
        return ret;
    }

    /**
     * The cast requires writeEntityType to return an ObjectNode, otherwise a ClassCastException is
     * thrown. Slot keys are then added to that same node, so the entity's own keys and the slot
     * keys end up in one JSON object.
     */
    public static JsonNode write(NavigationV2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode ret = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // direct_mode is written unconditionally, just as read reads it unconditionally.
        ret.set("direct_mode", IntentUtils.writeSlot(obj.direct_mode));
        if (obj.destination.isPresent()) {
            // The (Slot) casts are needed because obj is a raw NavigationV2: its fields' generic
            // types are erased, so get() returns Object.
            ret.set("destination", IntentUtils.writeSlot((Slot) obj.destination.get()));
        }
        if (obj.origin.isPresent()) {
            ret.set("origin", IntentUtils.writeSlot((Slot) obj.origin.get()));
        }
        if (obj.pass_point.isPresent()) {
            ret.set("pass_point", IntentUtils.writeSlot((Slot) obj.pass_point.get()));
        }
        if (obj.route.isPresent()) {
            ret.set("route", IntentUtils.writeSlot((Slot) obj.route.get()));
        }
        if (obj.app.isPresent()) {
            ret.set("app", IntentUtils.writeSlot((Slot) obj.app.get()));
        }
        if (obj.features.isPresent()) {
            ret.set("features", IntentUtils.writeSlot((Slot) obj.features.get()));
        }
        return ret;
    }

    /**
     * Returns the same field as getEntityType, so setEntityType changes both results.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<MapAppType>> getApp() {
        return this.app;
    }

    public Optional<Slot<PoiLocation>> getDestination() {
        return this.destination;
    }

    @Required
    public Slot<DirectMode> getDirectMode() {
        return this.direct_mode;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<MapFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<PoiLocation>> getOrigin() {
        return this.origin;
    }

    public Optional<Slot<PoiLocation>> getPassPoint() {
        return this.pass_point;
    }

    public Optional<Slot<Route>> getRoute() {
        return this.route;
    }

    /**
     * Each optional setter wraps its argument with Optional.of and replaces any earlier value; no
     * setter puts a slot back to Optional.EMPTY.
     */
    public NavigationV2 setApp(Slot<MapAppType> slot) {
        this.app = Optional.of(slot);
        return this;
    }

    public NavigationV2 setDestination(Slot<PoiLocation> slot) {
        this.destination = Optional.of(slot);
        return this;
    }

    /**
     * Stored as is, not wrapped in Optional, so a null slot is accepted.
     */
    @Required
    public NavigationV2 setDirectMode(Slot<DirectMode> slot) {
        this.direct_mode = slot;
        return this;
    }

    /**
     * The return type is raw NavigationV2, so a chain such as setEntityType(x).setRoute(r)
     * continues on the raw type and loses T.
     */
    @Required
    public NavigationV2 setEntityType(T arg) {
        this.entity_type = arg;
        return this;
    }

    public NavigationV2 setFeatures(Slot<MapFeature> slot) {
        this.features = Optional.of(slot);
        return this;
    }

    public NavigationV2 setOrigin(Slot<PoiLocation> slot) {
        this.origin = Optional.of(slot);
        return this;
    }

    public NavigationV2 setPassPoint(Slot<PoiLocation> slot) {
        this.pass_point = Optional.of(slot);
        return this;
    }

    public NavigationV2 setRoute(Slot<Route> slot) {
        this.route = Optional.of(slot);
        return this;
    }


    /**
     * Each constant's id equals its position in declaration order starting at 0, and its name
     * equals the constant name, so write and read round-trip any constant, e.g. write(Taxi) gives
     * "Taxi" and read("Taxi") gives Taxi.
     */
    public enum DirectMode {
        /**
         * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled, Jackson maps
         * unknown values to this marked constant, Driving. That matches find's fallback to
         * values()[0], which is also Driving.
         */
        @JsonEnumDefaultValue
        Driving(0, "Driving"),
        Walking(1, "Walking"),
        Riding(2, "Riding"),
        Transit(3, "Transit"),
        Taxi(4, "Taxi"),
        Other(5, "Other"),
        Flight(6, "Flight");

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private DirectMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants linearly for a case-sensitive match on the stored name. An unmatched
         * or null name falls through to the first constant, e.g. find("walking") returns Driving,
         * not Walking.
         */
        public static DirectMode find(String name) {
            for (DirectMode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * The value must be non-null: write(null) throws NullPointerException from getName.
         */
        public static String write(DirectMode value) {
            return value.getName();
        }

        public static DirectMode read(String name) {
            return DirectMode.find(name);
        }
    }

    /**
     * Uses the same case-sensitive lookup as DirectMode. Unknown or null names resolve to Gaode,
     * the first constant, e.g. find("Other") gives Other but find("other") gives Gaode.
     */
    public enum MapAppType {
        @JsonEnumDefaultValue
        Gaode(0, "Gaode"),
        Baidu(1, "Baidu"),
        Tencent(2, "Tencent"),
        Other(3, "Other"),
        DianPing(4, "DianPing"),
        XiaoHongShu(5, "XiaoHongShu"),
        MeiTuan(6, "MeiTuan"),
        ELeMe(7, "ELeMe"),
        XieCheng(8, "XieCheng"),
        TongCheng(9, "TongCheng"),
        DiDi(10, "DiDi"),
        DouYin(11, "DouYin"),
        QuNaEr(12, "QuNaEr"),
        WeiXin(13, "WeiXin"),
        ZhiFuBao(14, "ZhiFuBao");

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private MapAppType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static MapAppType find(String name) {
            for (MapAppType v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static String write(MapAppType value) {
            return value.getName();
        }

        public static MapAppType read(String name) {
            return MapAppType.find(name);
        }
    }

    public enum AddressType {
        @JsonEnumDefaultValue
        Normal(0, "Normal"),
        PoiTag(1, "PoiTag"),
        Home(2, "Home"),
        Company(3, "Company"),
        Here(4, "Here"),
        Favorite(5, "Favorite"),
        Region(6, "Region"),
        Destination(7, "Destination"),
        PassPoint(8, "PassPoint"),
        Road(9, "Road"),
        Origin(10, "Origin"),
        ForeignPoi(11, "ForeignPoi"),
        Screen(12, "Screen"),
        Personal(13, "Personal"),
        School(14, "School"),
        Delivery(15, "Delivery"),
        Frequent(16, "Frequent"),
        Phone(17, "Phone"),
        History(18, "History"),
        Parking(19, "Parking"),
        FavoriteParking(20, "FavoriteParking");

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private AddressType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * For example, find("Home") returns Home, while find("home") returns Normal through the
         * fallback.
         */
        public static AddressType find(String name) {
            for (AddressType v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static String write(AddressType value) {
            return value.getName();
        }

        public static AddressType read(String name) {
            return AddressType.find(name);
        }
    }
}
