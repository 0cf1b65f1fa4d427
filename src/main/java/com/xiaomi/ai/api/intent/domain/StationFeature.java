/*
 * Holds two optional boolean flags that mark an entity as blacklisted or as meaningful, for use as
 * a domain feature type. Each flag starts empty, so callers can tell an unset flag from false, and
 * the setters return this for chaining.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import com.xiaomi.common.Optional;

public class StationFeature implements DomainFeatureType {
    
    private Optional<Boolean> is_blacklist_entity = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> is_meaningful_entity = (Optional<Boolean>) Optional.EMPTY;
    
    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }
    
    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }
    
    /**
     * Takes a primitive boolean, so once set, the flag holds a boxed true or false.
     */
    public StationFeature setIsBlacklistEntity(boolean is_blacklist_entity) {
        this.is_blacklist_entity = Optional.of(is_blacklist_entity);
        return this;
    }
    
    public StationFeature setIsMeaningfulEntity(boolean is_meaningful_entity) {
        this.is_meaningful_entity = Optional.of(is_meaningful_entity);
        return this;
    }
}
