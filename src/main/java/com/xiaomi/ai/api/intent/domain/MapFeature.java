/*
 * Holds five optional boolean flags as a DomainFeatureType. Each flag stays unset until its
 * chainable setter wraps a value with Optional.of, so a caller can tell a flag that was never set
 * from one set to false.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import com.xiaomi.common.Optional;

/**
 * Each flag holds the shared Optional.EMPTY value until its setter runs. The getters return the stored Optional
 * as it is.
 */
public class MapFeature implements DomainFeatureType {
    private Optional<Boolean> is_blacklist_entity;
    private Optional<Boolean> is_keyword_match;
    private Optional<Boolean> is_llm_response;
    private Optional<Boolean> is_meaningful_entity;
    private Optional<Boolean> is_oneshot;

    /**
     * All five fields point to one Optional.EMPTY instance rather than separate ones.
     */
    public MapFeature() {
        // The raw Optional type lets the one EMPTY value be assigned to each Optional<Boolean>
        // field without a cast, at the cost of an unchecked conversion.
        Optional empty = Optional.EMPTY;
        this.is_meaningful_entity = empty;
        this.is_blacklist_entity = empty;
        this.is_keyword_match = empty;
        this.is_llm_response = empty;
        this.is_oneshot = empty;
    }

    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public Optional<Boolean> isKeywordMatch() {
        return this.is_keyword_match;
    }

    public Optional<Boolean> isLlmResponse() {
        return this.is_llm_response;
    }

    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    public Optional<Boolean> isOneshot() {
        return this.is_oneshot;
    }

    /**
     * Each setter takes a primitive boolean, so the stored Optional always holds a value, and
     * returns this so several flags can be set in one chained expression.
     */
    public MapFeature setIsBlacklistEntity(boolean value) {
        this.is_blacklist_entity = Optional.of(value);
        return this;
    }

    public MapFeature setIsKeywordMatch(boolean value) {
        this.is_keyword_match = Optional.of(value);
        return this;
    }

    public MapFeature setIsLlmResponse(boolean value) {
        this.is_llm_response = Optional.of(value);
        return this;
    }

    public MapFeature setIsMeaningfulEntity(boolean value) {
        this.is_meaningful_entity = Optional.of(value);
        return this;
    }

    public MapFeature setIsOneshot(boolean value) {
        this.is_oneshot = Optional.of(value);
        return this;
    }
}
