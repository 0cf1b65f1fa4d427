/*
 * Holds qualifiers that are all optional: a distance, a NearbyType direction, a sign location,
 * nearest and next flags, and an ordinal. Every field starts as Optional.EMPTY. Each setter boxes
 * its argument into Optional.of, replaces any earlier value and returns this so calls chain.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import com.xiaomi.common.Optional;

public class Nearby implements DomainType {
    private Optional<Double> distance;
    private Optional<NearbyType> nearby_type;
    private Optional<Boolean> is_next;
    private Optional<Boolean> nearest;
    private Optional<Integer> ordinal;
    private Optional<SignLocation> sign_location;

    public Nearby() {
        this.sign_location = Optional.EMPTY;
        this.distance = Optional.EMPTY;
        this.nearest = Optional.EMPTY;
        this.is_next = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.nearby_type = Optional.EMPTY;
    }

    public Optional<Double> getDistance() {
        return this.distance;
    }

    public Optional<NearbyType> getNearbyType() {
        return this.nearby_type;
    }

    public Optional<Integer> getOrdinal() {
        return this.ordinal;
    }

    public Optional<SignLocation> getSignLocation() {
        return this.sign_location;
    }

    /**
     * The is-prefixed getters return Optional<Boolean>, not boolean, so a flag that was never set
     * can be told apart from one set to false.
     */
    public Optional<Boolean> isNearest() {
        return this.nearest;
    }

    public Optional<Boolean> isNext() {
        return this.is_next;
    }

    /**
     * The primitive parameter is autoboxed, so an Optional<Double> is stored; the Integer and
     * Boolean setters below work the same way.
     */
    public Nearby setDistance(double arg) {
        this.distance = Optional.of(arg);
        return this;
    }

    public Nearby setIsNext(boolean arg) {
        this.is_next = Optional.of(arg);
        return this;
    }

    public Nearby setNearbyType(NearbyType arg) {
        this.nearby_type = Optional.of(arg);
        return this;
    }

    public Nearby setNearest(boolean arg) {
        this.nearest = Optional.of(arg);
        return this;
    }

    public Nearby setOrdinal(int arg) {
        this.ordinal = Optional.of(arg);
        return this;
    }

    public Nearby setSignLocation(SignLocation arg) {
        this.sign_location = Optional.of(arg);
        return this;
    }
}
