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

/**
 * Intent entity for navigation requests, generic over the entity kind T. Only direct_mode and
 * entity_type are marked required. Every other slot sits in an a_2 wrapper that starts at a_2.b
 * and is replaced through its setter.
 */
public class Navigation<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Unlike the other slots, this one is stored bare, so it stays null until a constructor or
     * setDirectMode assigns it.
     */
    @Required
    private Slot<String> direct_mode;
    /**
     * The nested class named destination shares this field's name. Inside Navigation, the plain
     * name used as an expression resolves to this field, and used as a type resolves to the nested
     * class.
     */
    private a_2<Slot<String>> destination;
    private a_2<Slot<String>> travel_prefer;
    private a_2<Slot<String>> origin;
    private a_2<Slot<String>> tag;
    private a_2<Slot<String>> pass_point;
    private a_2<Slot<Integer>> offset;
    private a_2<Slot<String>> app;
    private a_2<Slot<String>> poi_type;
    private a_2<Slot<String>> parking_type;
    private a_2<Slot<String>> aggregate_rating;
    private a_2<Slot<String>> price;
    private a_2<Slot<String>> distance;
    private a_2<Slot<String>> brand;
    private a_2<Slot<String>> properties;
    private a_2<Slot<String>> status;
    private a_2<Slot<String>> relative_loc;
    private a_2<Slot<MapFeature>> features;
    @Required
    private T entity_type;

    /**
     * Marker entity kind with no slots. read ignores its json argument, and write returns a fresh
     * object from IntentUtils.objectMapper.k() with nothing added. route, currentRoad, speed,
     * trafficSignal, alongPoint and currentLocation follow the same pattern.
     */
    public static class guide implements EntityType {
        public static guide read(final k_2 json) {
            return new guide();
        }

        public static r_2 write(final guide guide) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class route implements EntityType {
        public static route read(final k_2 json) {
            return new route();
        }

        public static r_2 write(final route route) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Entity kind carrying two optional string slots under the keys "source" and "target".
     */
    public static class destination implements EntityType {
        private a_2<Slot<String>> source;
        private a_2<Slot<String>> target;

        public destination() {
            // Both slots begin at a_2.b, so read can leave absent keys untouched.
            this.source = (a_2<Slot<String>>)a_2.b;
            this.target = (a_2<Slot<String>>)a_2.b;
        }

        public static destination read(final k_2 json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final destination destination = new destination();
            // Each key is read only when json.w accepts it; otherwise the constructor default
            // stays in place.
            if (json.w("source")) {
                destination.setSource(IntentUtils.readSlot(json.u("source"), String.class));
            }
            if (json.w("target")) {
                destination.setTarget(IntentUtils.readSlot(json.u("target"), String.class));
            }
            return destination;
        }

        public static r_2 write(final destination destination) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 k = IntentUtils.objectMapper.k();
            // A slot is emitted only when b() holds, so an unset slot yields no key at all rather
            // than an empty entry.
            if (destination.source.b()) {
                k.J(IntentUtils.writeSlot(destination.source.a()), "source");
            }
            if (destination.target.b()) {
                k.J(IntentUtils.writeSlot(destination.target.a()), "target");
            }
            return k;
        }

        public a_2<Slot<String>> getSource() {
            return this.source;
        }

        public a_2<Slot<String>> getTarget() {
            return this.target;
        }

        public destination setSource(final Slot<String> slot) {
            this.source = a_2.c(slot);
            return this;
        }

        public destination setTarget(final Slot<String> slot) {
            this.target = a_2.c(slot);
            return this;
        }
    }

    public static class currentRoad implements EntityType {
        public static currentRoad read(final k_2 json) {
            return new currentRoad();
        }

        public static r_2 write(final currentRoad currentRoad) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class speed implements EntityType {
        public static speed read(final k_2 json) {
            return new speed();
        }

        public static r_2 write(final speed speed) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class trafficSignal implements EntityType {
        public static trafficSignal read(final k_2 json) {
            return new trafficSignal();
        }

        public static r_2 write(final trafficSignal trafficSignal) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Entity kind with a single optional slot, read and written under the key "name" with the same
     * guards as destination.
     */
    public static class routePoint implements EntityType {
        private a_2<Slot<String>> name;

        public routePoint() {
            this.name = (a_2<Slot<String>>)a_2.b;
        }

        public static routePoint read(final k_2 json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final routePoint routePoint = new routePoint();
            if (json.w("name")) {
                routePoint.setName(IntentUtils.readSlot(json.u("name"), String.class));
            }
            return routePoint;
        }

        public static r_2 write(final routePoint routePoint) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final r_2 k = IntentUtils.objectMapper.k();
            if (routePoint.name.b()) {
                k.J(IntentUtils.writeSlot(routePoint.name.a()), "name");
            }
            return k;
        }

        public a_2<Slot<String>> getName() {
            return this.name;
        }

        public routePoint setName(final Slot<String> slot) {
            this.name = a_2.c(slot);
            return this;
        }
    }

    public static class alongPoint implements EntityType {
        public static alongPoint read(final k_2 json) {
            return new alongPoint();
        }

        public static r_2 write(final alongPoint alongPoint) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class currentLocation implements EntityType {
        public static currentLocation read(final k_2 json) {
            return new currentLocation();
        }

        public static r_2 write(final currentLocation currentLocation) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Leaves entity_type and direct_mode null. write hands both on with no b() check or null check
     * of its own.
     */
    public Navigation() {
        this.destination = (a_2<Slot<String>>)a_2.b;
        this.travel_prefer = (a_2<Slot<String>>)a_2.b;
        this.origin = (a_2<Slot<String>>)a_2.b;
        this.tag = (a_2<Slot<String>>)a_2.b;
        this.pass_point = (a_2<Slot<String>>)a_2.b;
        this.offset = (a_2<Slot<Integer>>)a_2.b;
        this.app = (a_2<Slot<String>>)a_2.b;
        this.poi_type = (a_2<Slot<String>>)a_2.b;
        this.parking_type = (a_2<Slot<String>>)a_2.b;
        this.aggregate_rating = (a_2<Slot<String>>)a_2.b;
        this.price = (a_2<Slot<String>>)a_2.b;
        this.distance = (a_2<Slot<String>>)a_2.b;
        this.brand = (a_2<Slot<String>>)a_2.b;
        this.properties = (a_2<Slot<String>>)a_2.b;
        this.status = (a_2<Slot<String>>)a_2.b;
        this.relative_loc = (a_2<Slot<String>>)a_2.b;
        this.features = (a_2<Slot<MapFeature>>)a_2.b;
    }

    /**
     * Same defaults as the no-arg constructor; only direct_mode remains null here.
     */
    public Navigation(final T entity_type) {
        this.destination = (a_2<Slot<String>>)a_2.b;
        this.travel_prefer = (a_2<Slot<String>>)a_2.b;
        this.origin = (a_2<Slot<String>>)a_2.b;
        this.tag = (a_2<Slot<String>>)a_2.b;
        this.pass_point = (a_2<Slot<String>>)a_2.b;
        this.offset = (a_2<Slot<Integer>>)a_2.b;
        this.app = (a_2<Slot<String>>)a_2.b;
        this.poi_type = (a_2<Slot<String>>)a_2.b;
        this.parking_type = (a_2<Slot<String>>)a_2.b;
        this.aggregate_rating = (a_2<Slot<String>>)a_2.b;
        this.price = (a_2<Slot<String>>)a_2.b;
        this.distance = (a_2<Slot<String>>)a_2.b;
        this.brand = (a_2<Slot<String>>)a_2.b;
        this.properties = (a_2<Slot<String>>)a_2.b;
        this.status = (a_2<Slot<String>>)a_2.b;
        this.relative_loc = (a_2<Slot<String>>)a_2.b;
        this.features = (a_2<Slot<MapFeature>>)a_2.b;
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields. The seventeen optional slots still start at a_2.b.
     */
    public Navigation(final T entity_type, final Slot<String> direct_mode) {
        this.destination = (a_2<Slot<String>>)a_2.b;
        this.travel_prefer = (a_2<Slot<String>>)a_2.b;
        this.origin = (a_2<Slot<String>>)a_2.b;
        this.tag = (a_2<Slot<String>>)a_2.b;
        this.pass_point = (a_2<Slot<String>>)a_2.b;
        this.offset = (a_2<Slot<Integer>>)a_2.b;
        this.app = (a_2<Slot<String>>)a_2.b;
        this.poi_type = (a_2<Slot<String>>)a_2.b;
        this.parking_type = (a_2<Slot<String>>)a_2.b;
        this.aggregate_rating = (a_2<Slot<String>>)a_2.b;
        this.price = (a_2<Slot<String>>)a_2.b;
        this.distance = (a_2<Slot<String>>)a_2.b;
        this.brand = (a_2<Slot<String>>)a_2.b;
        this.properties = (a_2<Slot<String>>)a_2.b;
        this.status = (a_2<Slot<String>>)a_2.b;
        this.relative_loc = (a_2<Slot<String>>)a_2.b;
        this.features = (a_2<Slot<MapFeature>>)a_2.b;
        this.entity_type = entity_type;
        this.direct_mode = direct_mode;
    }

    /**
     * Builds the entity from json. The entity kind comes from IntentUtils.readEntityType with the
     * name "Navigation" and impliedEntityType. Every optional key is read only when json.w accepts
     * it, so absent keys keep the a_2.b default.
     */
    public static Navigation read(final k_2 json, final a_2<String> impliedEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Navigation navigation = new Navigation(IntentUtils.readEntityType(json, "Navigation", impliedEntityType));
        // direct_mode is read without the w check that guards the optional keys, matching its
        // @Required mark.
        navigation.setDirectMode(IntentUtils.readSlot(json.u("direct_mode"), String.class));
        if (json.w("destination")) {
            navigation.setDestination(IntentUtils.readSlot(json.u("destination"), String.class));
        }
        if (json.w("travel_prefer")) {
            navigation.setTravelPrefer(IntentUtils.readSlot(json.u("travel_prefer"), String.class));
        }
        if (json.w("origin")) {
            navigation.setOrigin(IntentUtils.readSlot(json.u("origin"), String.class));
        }
        if (json.w("tag")) {
            navigation.setTag(IntentUtils.readSlot(json.u("tag"), String.class));
        }
        if (json.w("pass_point")) {
            navigation.setPassPoint(IntentUtils.readSlot(json.u("pass_point"), String.class));
        }
        if (json.w("offset")) {
            // offset is the one integer slot, so it is read with Integer.class; features below is
            // read with MapFeature.class.
            navigation.setOffset(IntentUtils.readSlot(json.u("offset"), Integer.class));
        }
        if (json.w("app")) {
            navigation.setApp(IntentUtils.readSlot(json.u("app"), String.class));
        }
        if (json.w("poi_type")) {
            navigation.setPoiType(IntentUtils.readSlot(json.u("poi_type"), String.class));
        }
        if (json.w("parking_type")) {
            navigation.setParkingType(IntentUtils.readSlot(json.u("parking_type"), String.class));
        }
        if (json.w("aggregate_rating")) {
            navigation.setAggregateRating(IntentUtils.readSlot(json.u("aggregate_rating"), String.class));
        }
        if (json.w("price")) {
            navigation.setPrice(IntentUtils.readSlot(json.u("price"), String.class));
        }
        if (json.w("distance")) {
            navigation.setDistance(IntentUtils.readSlot(json.u("distance"), String.class));
        }
        if (json.w("brand")) {
            navigation.setBrand(IntentUtils.readSlot(json.u("brand"), String.class));
        }
        if (json.w("properties")) {
            navigation.setProperties(IntentUtils.readSlot(json.u("properties"), String.class));
        }
        if (json.w("status")) {
            navigation.setStatus(IntentUtils.readSlot(json.u("status"), String.class));
        }
        if (json.w("relative_loc")) {
            navigation.setRelativeLoc(IntentUtils.readSlot(json.u("relative_loc"), String.class));
        }
        if (json.w("features")) {
            navigation.setFeatures(IntentUtils.readSlot(json.u("features"), MapFeature.class));
        }
        return navigation;
    }

    /**
     * Mirror of read, using the same key names in the same order, so keys written here match those
     * read.
     */
    public static k_2 write(final Navigation navigation) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The slots are added onto the object produced for the entity type, so the result is a
        // single object holding both the entity's output and the slot keys.
        final r_2 writeEntityType = (r_2) IntentUtils.writeEntityType(navigation.entity_type);
        // Written with no b() guard, as the only required slot.
        writeEntityType.J(IntentUtils.writeSlot(navigation.direct_mode), "direct_mode");
        // Optional slots are emitted only when b() holds. The parameter is the raw Navigation
        // type, so field types are erased and a() yields Object; the Slot cast is what lets
        // writeSlot accept it.
        if (navigation.destination.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.destination.a()), "destination");
        }
        if (navigation.travel_prefer.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.travel_prefer.a()), "travel_prefer");
        }
        if (navigation.origin.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.origin.a()), "origin");
        }
        if (navigation.tag.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.tag.a()), "tag");
        }
        if (navigation.pass_point.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.pass_point.a()), "pass_point");
        }
        if (navigation.offset.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.offset.a()), "offset");
        }
        if (navigation.app.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.app.a()), "app");
        }
        if (navigation.poi_type.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.poi_type.a()), "poi_type");
        }
        if (navigation.parking_type.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.parking_type.a()), "parking_type");
        }
        if (navigation.aggregate_rating.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.aggregate_rating.a()), "aggregate_rating");
        }
        if (navigation.price.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.price.a()), "price");
        }
        if (navigation.distance.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.distance.a()), "distance");
        }
        if (navigation.brand.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.brand.a()), "brand");
        }
        if (navigation.properties.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.properties.a()), "properties");
        }
        if (navigation.status.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.status.a()), "status");
        }
        if (navigation.relative_loc.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.relative_loc.a()), "relative_loc");
        }
        if (navigation.features.b()) {
            writeEntityType.J(IntentUtils.writeSlot((Slot)navigation.features.a()), "features");
        }
        return writeEntityType;
    }

    public a_2<Slot<String>> getAggregateRating() {
        return this.aggregate_rating;
    }

    public a_2<Slot<String>> getApp() {
        return this.app;
    }

    public a_2<Slot<String>> getBrand() {
        return this.brand;
    }

    public a_2<Slot<String>> getDestination() {
        return this.destination;
    }

    /**
     * Returned bare, not wrapped in a_2, unlike the getters of the optional slots.
     */
    @Required
    public Slot<String> getDirectMode() {
        return this.direct_mode;
    }

    public a_2<Slot<String>> getDistance() {
        return this.distance;
    }

    /**
     * entityValue and getEntityType return the same field.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public a_2<Slot<MapFeature>> getFeatures() {
        return this.features;
    }

    public a_2<Slot<Integer>> getOffset() {
        return this.offset;
    }

    public a_2<Slot<String>> getOrigin() {
        return this.origin;
    }

    public a_2<Slot<String>> getParkingType() {
        return this.parking_type;
    }

    public a_2<Slot<String>> getPassPoint() {
        return this.pass_point;
    }

    public a_2<Slot<String>> getPoiType() {
        return this.poi_type;
    }

    public a_2<Slot<String>> getPrice() {
        return this.price;
    }

    public a_2<Slot<String>> getProperties() {
        return this.properties;
    }

    public a_2<Slot<String>> getRelativeLoc() {
        return this.relative_loc;
    }

    public a_2<Slot<String>> getStatus() {
        return this.status;
    }

    public a_2<Slot<String>> getTag() {
        return this.tag;
    }

    public a_2<Slot<String>> getTravelPrefer() {
        return this.travel_prefer;
    }

    /**
     * Each optional setter wraps the slot with a_2.c, and the matching getter hands back that
     * wrapper rather than the slot.
     */
    public Navigation setAggregateRating(final Slot<String> slot) {
        this.aggregate_rating = a_2.c(slot);
        return this;
    }

    public Navigation setApp(final Slot<String> slot) {
        this.app = a_2.c(slot);
        return this;
    }

    public Navigation setBrand(final Slot<String> slot) {
        this.brand = a_2.c(slot);
        return this;
    }

    public Navigation setDestination(final Slot<String> slot) {
        this.destination = a_2.c(slot);
        return this;
    }

    /**
     * Stores the slot directly without a_2.c, so passing null leaves direct_mode null.
     */
    @Required
    public Navigation setDirectMode(final Slot<String> direct_mode) {
        this.direct_mode = direct_mode;
        return this;
    }

    public Navigation setDistance(final Slot<String> slot) {
        this.distance = a_2.c(slot);
        return this;
    }

    @Required
    public Navigation setEntityType(final T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Navigation setFeatures(final Slot<MapFeature> slot) {
        this.features = a_2.c(slot);
        return this;
    }

    public Navigation setOffset(final Slot<Integer> slot) {
        this.offset = a_2.c(slot);
        return this;
    }

    public Navigation setOrigin(final Slot<String> slot) {
        this.origin = a_2.c(slot);
        return this;
    }

    public Navigation setParkingType(final Slot<String> slot) {
        this.parking_type = a_2.c(slot);
        return this;
    }

    public Navigation setPassPoint(final Slot<String> slot) {
        this.pass_point = a_2.c(slot);
        return this;
    }

    public Navigation setPoiType(final Slot<String> slot) {
        this.poi_type = a_2.c(slot);
        return this;
    }

    public Navigation setPrice(final Slot<String> slot) {
        this.price = a_2.c(slot);
        return this;
    }

    public Navigation setProperties(final Slot<String> slot) {
        this.properties = a_2.c(slot);
        return this;
    }

    public Navigation setRelativeLoc(final Slot<String> slot) {
        this.relative_loc = a_2.c(slot);
        return this;
    }

    public Navigation setStatus(final Slot<String> slot) {
        this.status = a_2.c(slot);
        return this;
    }

    public Navigation setTag(final Slot<String> slot) {
        this.tag = a_2.c(slot);
        return this;
    }

    public Navigation setTravelPrefer(final Slot<String> slot) {
        this.travel_prefer = a_2.c(slot);
        return this;
    }
}
