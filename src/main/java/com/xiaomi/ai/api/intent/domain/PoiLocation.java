package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import optional.OptionalValue;

/**
 * Domain type with two optional parts, both EMPTY until set. Each setter replaces any earlier
 * value. This class defines no read or write.
 */
public class PoiLocation
implements DomainType {
    private OptionalValue<Nearby> nearby = (OptionalValue<Nearby>) OptionalValue.EMPTY;
    private OptionalValue<SignLocation> sign_location = (OptionalValue<SignLocation>) OptionalValue.EMPTY;

    public OptionalValue<Nearby> getNearby() {
        return this.nearby;
    }

    public OptionalValue<SignLocation> getSignLocation() {
        return this.sign_location;
    }

    public PoiLocation setNearby(Nearby nearby) {
        this.nearby = OptionalValue.of(nearby);
        return this;
    }

    public PoiLocation setSignLocation(SignLocation sign_location) {
        this.sign_location = OptionalValue.of(sign_location);
        return this;
    }
}
