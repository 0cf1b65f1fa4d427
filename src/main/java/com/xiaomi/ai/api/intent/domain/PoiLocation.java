/*
 * Holds a POI location domain value made of two optional parts, nearby and sign_location. Both
 * start as EMPTY and are set through chainable setters. No JSON read or write is defined here.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import com.xiaomi.common.Optional;

public class PoiLocation
implements DomainType {
    private Optional<Nearby> nearby = (Optional<Nearby>) Optional.EMPTY;
    private Optional<SignLocation> sign_location = (Optional<SignLocation>) Optional.EMPTY;

    public Optional<Nearby> getNearby() {
        return this.nearby;
    }

    public Optional<SignLocation> getSignLocation() {
        return this.sign_location;
    }

    public PoiLocation setNearby(Nearby nearby) {
        // Returns this so that both parts can be set in one chain.
        this.nearby = Optional.of(nearby);
        return this;
    }

    public PoiLocation setSignLocation(SignLocation sign_location) {
        this.sign_location = Optional.of(sign_location);
        return this;
    }
}
