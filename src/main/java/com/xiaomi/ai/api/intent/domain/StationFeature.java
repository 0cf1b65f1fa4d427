package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import optional.OptionalValue;

/**
 * Both flags start EMPTY, which tells "not set" apart from false. The setters take a primitive
 * boolean, so a present value is never null.
 */
public class StationFeature implements DomainFeatureType {
    
    private OptionalValue<Boolean> is_blacklist_entity = (OptionalValue<Boolean>) OptionalValue.EMPTY;
    private OptionalValue<Boolean> is_meaningful_entity = (OptionalValue<Boolean>) OptionalValue.EMPTY;
    
    public OptionalValue<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }
    
    public OptionalValue<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }
    
    public StationFeature setIsBlacklistEntity(boolean is_blacklist_entity) {
        this.is_blacklist_entity = OptionalValue.of(is_blacklist_entity);
        return this;
    }
    
    public StationFeature setIsMeaningfulEntity(boolean is_meaningful_entity) {
        this.is_meaningful_entity = OptionalValue.of(is_meaningful_entity);
        return this;
    }
}
