/*
 * Converts a navigation intent between a Jackson JSON tree and a typed Java object, in both
 * directions. read builds a Navigation from a JsonNode in three steps: it resolves the entity kind
 * through IntentUtils.readEntityType, sets direct_mode, and then fills each optional slot whose
 * key is present, all via IntentUtils.readSlot. write reverses this with
 * IntentUtils.writeEntityType and IntentUtils.writeSlot. The nested EntityType classes are the
 * possible entity kinds, each with its own static read and write pair. Among them only destination
 * and routePoint carry slots of their own. Setters return the same instance, so calls can be
 * chained before write.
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

/**
 * Intent entity for navigation requests, generic over the entity kind T. Only direct_mode and
 * entity_type are marked required. Every other slot sits in an Optional wrapper that starts at Optional.EMPTY
 * and is replaced through its setter.
 */
public class Navigation<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * read always assigns this field from whatever readSlot returns for the "direct_mode" key, and
     * write always emits it. An instance built by a constructor that skips it therefore reaches
     * write carrying null unless setDirectMode runs first.
     */
    @Required
    private Slot<String> direct_mode;
    /**
     * Each optional slot below holds one value and is independent of the others. Each maps to the
     * JSON key of the same name in both read and write. offset and features are the only two not
     * typed as strings.
     */
    private Optional<Slot<String>> destination;
    private Optional<Slot<String>> travel_prefer;
    private Optional<Slot<String>> origin;
    private Optional<Slot<String>> tag;
    private Optional<Slot<String>> pass_point;
    private Optional<Slot<Integer>> offset;
    private Optional<Slot<String>> app;
    private Optional<Slot<String>> poi_type;
    private Optional<Slot<String>> parking_type;
    private Optional<Slot<String>> aggregate_rating;
    private Optional<Slot<String>> price;
    private Optional<Slot<String>> distance;
    private Optional<Slot<String>> brand;
    private Optional<Slot<String>> properties;
    private Optional<Slot<String>> status;
    private Optional<Slot<String>> relative_loc;
    /**
     * Parsed by passing MapFeature.class to IntentUtils.readSlot, so its JSON form is whatever
     * readSlot and writeSlot produce for that class.
     */
    private Optional<Slot<MapFeature>> features;
    /**
     * The entity kind. getEntityType and entityValue both return this same reference, and write
     * passes it to IntentUtils.writeEntityType to create the node that every slot is then added
     * to.
     */
    @Required
    private T entity_type;

    /**
     * Marker entity kind with no slots. read ignores its json argument, and write returns a fresh
     * object from IntentUtils.objectMapper.createObjectNode() with nothing added. route, currentRoad, speed,
     * trafficSignal, alongPoint and currentLocation follow the same pattern.
     */
    public static class guide implements EntityType {
        public static guide read(final JsonNode json) {
            return new guide();
        }

        public static ObjectNode write(final guide guide) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class route implements EntityType {
        public static route read(final JsonNode json) {
            return new route();
        }

        public static ObjectNode write(final route route) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity kind with two optional string slots, source and target. It uses the same scheme as
     * the outer class: empty defaults, reads guarded by has(), and writes guarded by isPresent().
     * The scheme is applied to the JsonNode handed to its own read.
     */
    public static class destination implements EntityType {
        private Optional<Slot<String>> source;
        private Optional<Slot<String>> target;

        public destination() {
            // Both slots begin at Optional.EMPTY, so read can leave absent keys untouched.
            this.source = (Optional<Slot<String>>)Optional.EMPTY;
            this.target = (Optional<Slot<String>>)Optional.EMPTY;
        }

        /**
         * The reflection exceptions are declared so that any thrown inside IntentUtils.readSlot
         * pass on unchanged to the caller.
         */
        public static destination read(final JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final destination destination = new destination();
            // Each key is read only when json.has accepts it; otherwise the constructor default
            // stays in place.
            if (json.has("source")) {
                destination.setSource(IntentUtils.readSlot(json.get("source"), String.class));
            }
            if (json.has("target")) {
                destination.setTarget(IntentUtils.readSlot(json.get("target"), String.class));
            }
            return destination;
        }

        /**
         * Round trip: reading {"target": t} leaves source empty, so this method writes back an
         * object with only a "target" key. Reading {} gives back {}.
         */
        public static ObjectNode write(final destination destination) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode k = IntentUtils.objectMapper.createObjectNode();
            // A slot is emitted only when isPresent() holds, so an unset slot yields no key at all rather
            // than an empty entry.
            if (destination.source.isPresent()) {
                k.set("source", IntentUtils.writeSlot(destination.source.get()));
            }
            if (destination.target.isPresent()) {
                k.set("target", IntentUtils.writeSlot(destination.target.get()));
            }
            return k;
        }

        /**
         * Returns the stored wrapper itself, not the slot. Callers test isPresent() before get(),
         * as write does.
         */
        public Optional<Slot<String>> getSource() {
            return this.source;
        }

        public Optional<Slot<String>> getTarget() {
            return this.target;
        }

        /**
         * No method in this class puts a slot back to Optional.EMPTY once it has been set, so a
         * set slot stays set for the life of the instance.
         */
        public destination setSource(final Slot<String> slot) {
            this.source = Optional.of(slot);
            return this;
        }

        public destination setTarget(final Slot<String> slot) {
            this.target = Optional.of(slot);
            return this;
        }
    }

    public static class currentRoad implements EntityType {
        public static currentRoad read(final JsonNode json) {
            return new currentRoad();
        }

        public static ObjectNode write(final currentRoad currentRoad) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class speed implements EntityType {
        public static speed read(final JsonNode json) {
            return new speed();
        }

        public static ObjectNode write(final speed speed) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class trafficSignal implements EntityType {
        public static trafficSignal read(final JsonNode json) {
            return new trafficSignal();
        }

        public static ObjectNode write(final trafficSignal trafficSignal) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity kind with a single optional string slot, name, handled exactly like the slots of
     * destination.
     */
    public static class routePoint implements EntityType {
        private Optional<Slot<String>> name;

        public routePoint() {
            this.name = (Optional<Slot<String>>)Optional.EMPTY;
        }

        /**
         * An input such as {} yields a routePoint whose name stays Optional.EMPTY. Passing that
         * instance to write then returns an empty object.
         */
        public static routePoint read(final JsonNode json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final routePoint routePoint = new routePoint();
            if (json.has("name")) {
                routePoint.setName(IntentUtils.readSlot(json.get("name"), String.class));
            }
            return routePoint;
        }

        /**
         * Only the name key can appear in the result. Any other key that was in the JSON given to
         * read is not kept.
         */
        public static ObjectNode write(final routePoint routePoint) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            final ObjectNode k = IntentUtils.objectMapper.createObjectNode();
            if (routePoint.name.isPresent()) {
                k.set("name", IntentUtils.writeSlot(routePoint.name.get()));
            }
            return k;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public routePoint setName(final Slot<String> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    public static class alongPoint implements EntityType {
        public static alongPoint read(final JsonNode json) {
            return new alongPoint();
        }

        public static ObjectNode write(final alongPoint alongPoint) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class currentLocation implements EntityType {
        public static currentLocation read(final JsonNode json) {
            return new currentLocation();
        }

        public static ObjectNode write(final currentLocation currentLocation) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Leaves entity_type and direct_mode null. write hands both on with no isPresent() check or null check
     * of its own.
     */
    public Navigation() {
        // Each optional slot gets the shared Optional.EMPTY through an unchecked generic cast. The
        // cast fixes only the static type and has no run-time effect, so every slot of every
        // instance starts out referring to that same object.
        this.destination = (Optional<Slot<String>>)Optional.EMPTY;
        this.travel_prefer = (Optional<Slot<String>>)Optional.EMPTY;
        this.origin = (Optional<Slot<String>>)Optional.EMPTY;
        this.tag = (Optional<Slot<String>>)Optional.EMPTY;
        this.pass_point = (Optional<Slot<String>>)Optional.EMPTY;
        this.offset = (Optional<Slot<Integer>>)Optional.EMPTY;
        this.app = (Optional<Slot<String>>)Optional.EMPTY;
        this.poi_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.parking_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.aggregate_rating = (Optional<Slot<String>>)Optional.EMPTY;
        this.price = (Optional<Slot<String>>)Optional.EMPTY;
        this.distance = (Optional<Slot<String>>)Optional.EMPTY;
        this.brand = (Optional<Slot<String>>)Optional.EMPTY;
        this.properties = (Optional<Slot<String>>)Optional.EMPTY;
        this.status = (Optional<Slot<String>>)Optional.EMPTY;
        this.relative_loc = (Optional<Slot<String>>)Optional.EMPTY;
        this.features = (Optional<Slot<MapFeature>>)Optional.EMPTY;
    }

    /**
     * Sets only the entity kind. direct_mode stays null, as with the no-argument constructor,
     * until setDirectMode is called. This is the constructor that read uses before filling in the
     * slots.
     */
    public Navigation(final T entity_type) {
        this.destination = (Optional<Slot<String>>)Optional.EMPTY;
        this.travel_prefer = (Optional<Slot<String>>)Optional.EMPTY;
        this.origin = (Optional<Slot<String>>)Optional.EMPTY;
        this.tag = (Optional<Slot<String>>)Optional.EMPTY;
        this.pass_point = (Optional<Slot<String>>)Optional.EMPTY;
        this.offset = (Optional<Slot<Integer>>)Optional.EMPTY;
        this.app = (Optional<Slot<String>>)Optional.EMPTY;
        this.poi_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.parking_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.aggregate_rating = (Optional<Slot<String>>)Optional.EMPTY;
        this.price = (Optional<Slot<String>>)Optional.EMPTY;
        this.distance = (Optional<Slot<String>>)Optional.EMPTY;
        this.brand = (Optional<Slot<String>>)Optional.EMPTY;
        this.properties = (Optional<Slot<String>>)Optional.EMPTY;
        this.status = (Optional<Slot<String>>)Optional.EMPTY;
        this.relative_loc = (Optional<Slot<String>>)Optional.EMPTY;
        this.features = (Optional<Slot<MapFeature>>)Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields. The seventeen optional slots still start at Optional.EMPTY.
     */
    public Navigation(final T entity_type, final Slot<String> direct_mode) {
        this.destination = (Optional<Slot<String>>)Optional.EMPTY;
        this.travel_prefer = (Optional<Slot<String>>)Optional.EMPTY;
        this.origin = (Optional<Slot<String>>)Optional.EMPTY;
        this.tag = (Optional<Slot<String>>)Optional.EMPTY;
        this.pass_point = (Optional<Slot<String>>)Optional.EMPTY;
        this.offset = (Optional<Slot<Integer>>)Optional.EMPTY;
        this.app = (Optional<Slot<String>>)Optional.EMPTY;
        this.poi_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.parking_type = (Optional<Slot<String>>)Optional.EMPTY;
        this.aggregate_rating = (Optional<Slot<String>>)Optional.EMPTY;
        this.price = (Optional<Slot<String>>)Optional.EMPTY;
        this.distance = (Optional<Slot<String>>)Optional.EMPTY;
        this.brand = (Optional<Slot<String>>)Optional.EMPTY;
        this.properties = (Optional<Slot<String>>)Optional.EMPTY;
        this.status = (Optional<Slot<String>>)Optional.EMPTY;
        this.relative_loc = (Optional<Slot<String>>)Optional.EMPTY;
        this.features = (Optional<Slot<MapFeature>>)Optional.EMPTY;
        this.entity_type = entity_type;
        // direct_mode is stored as given. Passing null here leaves the instance in the same state
        // as the one-argument constructor.
        this.direct_mode = direct_mode;
    }

    /**
     * Builds the entity from json. The entity kind comes from IntentUtils.readEntityType with the
     * name "Navigation" and impliedEntityType. Every optional key is read only when json.has accepts
     * it, so absent keys keep the Optional.EMPTY default.
     */
    public static Navigation read(final JsonNode json, final Optional<String> impliedEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The raw Navigation type is used, so the generic parameter T is not checked here. The
        // result of this method is typed only as raw Navigation.
        final Navigation navigation = new Navigation(IntentUtils.readEntityType(json, "Navigation", impliedEntityType));
        // direct_mode is read without the has() check that guards the optional keys, matching its
        // @Required mark.
        navigation.setDirectMode(IntentUtils.readSlot(json.get("direct_mode"), String.class));
        // has() is true even when a key is present with an explicit JSON null. In that case
        // readSlot receives a NullNode rather than Java null, and the slot is still set.
        if (json.has("destination")) {
            navigation.setDestination(IntentUtils.readSlot(json.get("destination"), String.class));
        }
        if (json.has("travel_prefer")) {
            navigation.setTravelPrefer(IntentUtils.readSlot(json.get("travel_prefer"), String.class));
        }
        if (json.has("origin")) {
            navigation.setOrigin(IntentUtils.readSlot(json.get("origin"), String.class));
        }
        if (json.has("tag")) {
            navigation.setTag(IntentUtils.readSlot(json.get("tag"), String.class));
        }
        if (json.has("pass_point")) {
            navigation.setPassPoint(IntentUtils.readSlot(json.get("pass_point"), String.class));
        }
        // offset is the only slot read with Integer.class. Its JSON value is converted by readSlot
        // for that class instead of being read as a string.
        if (json.has("offset")) {
            navigation.setOffset(IntentUtils.readSlot(json.get("offset"), Integer.class));
        }
        if (json.has("app")) {
            navigation.setApp(IntentUtils.readSlot(json.get("app"), String.class));
        }
        if (json.has("poi_type")) {
            navigation.setPoiType(IntentUtils.readSlot(json.get("poi_type"), String.class));
        }
        if (json.has("parking_type")) {
            navigation.setParkingType(IntentUtils.readSlot(json.get("parking_type"), String.class));
        }
        if (json.has("aggregate_rating")) {
            navigation.setAggregateRating(IntentUtils.readSlot(json.get("aggregate_rating"), String.class));
        }
        if (json.has("price")) {
            navigation.setPrice(IntentUtils.readSlot(json.get("price"), String.class));
        }
        if (json.has("distance")) {
            navigation.setDistance(IntentUtils.readSlot(json.get("distance"), String.class));
        }
        if (json.has("brand")) {
            navigation.setBrand(IntentUtils.readSlot(json.get("brand"), String.class));
        }
        if (json.has("properties")) {
            navigation.setProperties(IntentUtils.readSlot(json.get("properties"), String.class));
        }
        if (json.has("status")) {
            navigation.setStatus(IntentUtils.readSlot(json.get("status"), String.class));
        }
        if (json.has("relative_loc")) {
            navigation.setRelativeLoc(IntentUtils.readSlot(json.get("relative_loc"), String.class));
        }
        // features is read with MapFeature.class. Every other optional slot uses String.class,
        // apart from offset.
        if (json.has("features")) {
            navigation.setFeatures(IntentUtils.readSlot(json.get("features"), MapFeature.class));
        }
        // Keys in json that none of the checks above name are not read by this method. Only
        // readEntityType may have looked at them.
        return navigation;
    }

    /**
     * Serialises a Navigation back to JSON, the reverse of read. writeEntityType builds the base
     * node from entity_type; direct_mode is then always added, followed by each present optional
     * slot in declaration order. Example: an instance read from a node holding direct_mode d and
     * price p, plus the entity keys, writes direct_mode and price and nothing for the other
     * sixteen optional slots.
     */
    public static JsonNode write(final Navigation navigation) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode. Any other JsonNode subtype
        // raises ClassCastException here, before any slot is written.
        final ObjectNode writeEntityType = (ObjectNode) IntentUtils.writeEntityType(navigation.entity_type);
        // Written with no isPresent() guard, as the only required slot.
        writeEntityType.set("direct_mode", IntentUtils.writeSlot(navigation.direct_mode));
        // Optional slots are emitted only when isPresent() holds. The parameter is the raw Navigation
        // type, so field types are erased and get() yields Object; the Slot cast is what lets
        // writeSlot accept it.
        if (navigation.destination.isPresent()) {
            writeEntityType.set("destination", IntentUtils.writeSlot((Slot)navigation.destination.get()));
        }
        if (navigation.travel_prefer.isPresent()) {
            writeEntityType.set("travel_prefer", IntentUtils.writeSlot((Slot)navigation.travel_prefer.get()));
        }
        if (navigation.origin.isPresent()) {
            writeEntityType.set("origin", IntentUtils.writeSlot((Slot)navigation.origin.get()));
        }
        if (navigation.tag.isPresent()) {
            writeEntityType.set("tag", IntentUtils.writeSlot((Slot)navigation.tag.get()));
        }
        if (navigation.pass_point.isPresent()) {
            writeEntityType.set("pass_point", IntentUtils.writeSlot((Slot)navigation.pass_point.get()));
        }
        if (navigation.offset.isPresent()) {
            // The Slot<Integer> of offset goes through the same writeSlot call as the string
            // slots. The cast to raw Slot hides its element type.
            writeEntityType.set("offset", IntentUtils.writeSlot((Slot)navigation.offset.get()));
        }
        if (navigation.app.isPresent()) {
            writeEntityType.set("app", IntentUtils.writeSlot((Slot)navigation.app.get()));
        }
        if (navigation.poi_type.isPresent()) {
            writeEntityType.set("poi_type", IntentUtils.writeSlot((Slot)navigation.poi_type.get()));
        }
        if (navigation.parking_type.isPresent()) {
            writeEntityType.set("parking_type", IntentUtils.writeSlot((Slot)navigation.parking_type.get()));
        }
        if (navigation.aggregate_rating.isPresent()) {
            writeEntityType.set("aggregate_rating", IntentUtils.writeSlot((Slot)navigation.aggregate_rating.get()));
        }
        if (navigation.price.isPresent()) {
            writeEntityType.set("price", IntentUtils.writeSlot((Slot)navigation.price.get()));
        }
        if (navigation.distance.isPresent()) {
            writeEntityType.set("distance", IntentUtils.writeSlot((Slot)navigation.distance.get()));
        }
        if (navigation.brand.isPresent()) {
            writeEntityType.set("brand", IntentUtils.writeSlot((Slot)navigation.brand.get()));
        }
        if (navigation.properties.isPresent()) {
            writeEntityType.set("properties", IntentUtils.writeSlot((Slot)navigation.properties.get()));
        }
        if (navigation.status.isPresent()) {
            writeEntityType.set("status", IntentUtils.writeSlot((Slot)navigation.status.get()));
        }
        if (navigation.relative_loc.isPresent()) {
            writeEntityType.set("relative_loc", IntentUtils.writeSlot((Slot)navigation.relative_loc.get()));
        }
        if (navigation.features.isPresent()) {
            // features is written last. If a later slot is added, placing its block after this one
            // keeps the existing key order unchanged.
            writeEntityType.set("features", IntentUtils.writeSlot((Slot)navigation.features.get()));
        }
        // The returned node is the one writeEntityType created, now carrying the slot keys too.
        // Jackson's ObjectNode.set replaces any value already stored under the same key, and the
        // keys keep the order in which they were added.
        return writeEntityType;
    }

    /**
     * Getters hand out the stored Optional wrapper. An unset slot shows as Optional.EMPTY, the
     * same object every constructor assigns.
     */
    public Optional<Slot<String>> getAggregateRating() {
        return this.aggregate_rating;
    }

    public Optional<Slot<String>> getApp() {
        return this.app;
    }

    public Optional<Slot<String>> getBrand() {
        return this.brand;
    }

    public Optional<Slot<String>> getDestination() {
        return this.destination;
    }

    /**
     * Returned bare, not wrapped in Optional, unlike the getters of the optional slots.
     */
    @Required
    public Slot<String> getDirectMode() {
        return this.direct_mode;
    }

    public Optional<Slot<String>> getDistance() {
        return this.distance;
    }

    /**
     * Satisfies the entityValue method of IntentionEntity with the entity_type field, so it and
     * getEntityType always return the same reference.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Unlike the slot getters, returns the kind directly. It is null for an instance made with the
     * no-argument constructor until setEntityType runs.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<MapFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<Integer>> getOffset() {
        return this.offset;
    }

    public Optional<Slot<String>> getOrigin() {
        return this.origin;
    }

    public Optional<Slot<String>> getParkingType() {
        return this.parking_type;
    }

    public Optional<Slot<String>> getPassPoint() {
        return this.pass_point;
    }

    public Optional<Slot<String>> getPoiType() {
        return this.poi_type;
    }

    public Optional<Slot<String>> getPrice() {
        return this.price;
    }

    public Optional<Slot<String>> getProperties() {
        return this.properties;
    }

    public Optional<Slot<String>> getRelativeLoc() {
        return this.relative_loc;
    }

    public Optional<Slot<String>> getStatus() {
        return this.status;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public Optional<Slot<String>> getTravelPrefer() {
        return this.travel_prefer;
    }

    /**
     * Each optional setter wraps the slot with Optional.of, and the matching getter hands back that
     * wrapper rather than the slot.
     */
    public Navigation setAggregateRating(final Slot<String> slot) {
        this.aggregate_rating = Optional.of(slot);
        return this;
    }

    public Navigation setApp(final Slot<String> slot) {
        this.app = Optional.of(slot);
        return this;
    }

    public Navigation setBrand(final Slot<String> slot) {
        this.brand = Optional.of(slot);
        return this;
    }

    public Navigation setDestination(final Slot<String> slot) {
        this.destination = Optional.of(slot);
        return this;
    }

    /**
     * Stores the slot directly without Optional.of, so passing null leaves direct_mode null.
     */
    @Required
    public Navigation setDirectMode(final Slot<String> direct_mode) {
        this.direct_mode = direct_mode;
        return this;
    }

    public Navigation setDistance(final Slot<String> slot) {
        this.distance = Optional.of(slot);
        return this;
    }

    /**
     * Replaces the entity kind without touching any slot, so slots set earlier stay in place. Like
     * setDirectMode, it stores the value exactly as given, with no Optional wrapper.
     */
    @Required
    public Navigation setEntityType(final T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Wraps the MapFeature slot. write later emits it under the "features" key through the same
     * writeSlot path as the other slots.
     */
    public Navigation setFeatures(final Slot<MapFeature> slot) {
        this.features = Optional.of(slot);
        return this;
    }

    /**
     * offset remains an Integer slot. write passes it to writeSlot without any conversion to
     * string.
     */
    public Navigation setOffset(final Slot<Integer> slot) {
        this.offset = Optional.of(slot);
        return this;
    }

    public Navigation setOrigin(final Slot<String> slot) {
        this.origin = Optional.of(slot);
        return this;
    }

    public Navigation setParkingType(final Slot<String> slot) {
        this.parking_type = Optional.of(slot);
        return this;
    }

    public Navigation setPassPoint(final Slot<String> slot) {
        this.pass_point = Optional.of(slot);
        return this;
    }

    public Navigation setPoiType(final Slot<String> slot) {
        this.poi_type = Optional.of(slot);
        return this;
    }

    public Navigation setPrice(final Slot<String> slot) {
        this.price = Optional.of(slot);
        return this;
    }

    public Navigation setProperties(final Slot<String> slot) {
        this.properties = Optional.of(slot);
        return this;
    }

    public Navigation setRelativeLoc(final Slot<String> slot) {
        this.relative_loc = Optional.of(slot);
        return this;
    }

    public Navigation setStatus(final Slot<String> slot) {
        this.status = Optional.of(slot);
        return this;
    }

    public Navigation setTag(final Slot<String> slot) {
        this.tag = Optional.of(slot);
        return this;
    }

    /**
     * Like every other setter here, it returns this as a raw Navigation. A chain of calls
     * therefore loses the type argument T after its first setter.
     */
    public Navigation setTravelPrefer(final Slot<String> slot) {
        this.travel_prefer = Optional.of(slot);
        return this;
    }
}
