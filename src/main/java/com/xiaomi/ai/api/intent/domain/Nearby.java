package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import ml.OptionalValue;

/**
 * Domain type holding six optional values, all starting EMPTY. There is no JSON read/write here,
 * and no range check: negative distance or ordinal values are stored as given.
 */
public class Nearby implements DomainType {
    private OptionalValue<Double> distance;
    private OptionalValue<NearbyType> nearby_type;
    private OptionalValue<Boolean> is_next;
    private OptionalValue<Boolean> nearest;
    private OptionalValue<Integer> ordinal;
    private OptionalValue<SignLocation> sign_location;

    public Nearby() {
        this.sign_location = OptionalValue.EMPTY;
        this.distance = OptionalValue.EMPTY;
        this.nearest = OptionalValue.EMPTY;
        this.is_next = OptionalValue.EMPTY;
        this.ordinal = OptionalValue.EMPTY;
        this.nearby_type = OptionalValue.EMPTY;
    }

    public OptionalValue<Double> getDistance() {
        return this.distance;
    }

    public OptionalValue<NearbyType> getNearbyType() {
        return this.nearby_type;
    }

    public OptionalValue<Integer> getOrdinal() {
        return this.ordinal;
    }

    public OptionalValue<SignLocation> getSignLocation() {
        return this.sign_location;
    }

    public OptionalValue<Boolean> isNearest() {
        return this.nearest;
    }

    public OptionalValue<Boolean> isNext() {
        return this.is_next;
    }

    /**
     * The primitive argument is boxed, so a set value is never null; NaN or negative distances are
     * accepted.
     */
    public Nearby setDistance(double arg) {
        this.distance = OptionalValue.of(arg);
        return this;
    }

    public Nearby setIsNext(boolean arg) {
        this.is_next = OptionalValue.of(arg);
        return this;
    }

    public Nearby setNearbyType(NearbyType arg) {
        this.nearby_type = OptionalValue.of(arg);
        return this;
    }

    public Nearby setNearest(boolean arg) {
        this.nearest = OptionalValue.of(arg);
        return this;
    }

    /**
     * No bounds check; 0 or negative ordinals are kept.
     */
    public Nearby setOrdinal(int arg) {
        this.ordinal = OptionalValue.of(arg);
        return this;
    }

    public Nearby setSignLocation(SignLocation arg) {
        this.sign_location = OptionalValue.of(arg);
        return this;
    }
}
