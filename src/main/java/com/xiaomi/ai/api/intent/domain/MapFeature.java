package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import ml.a_2;

/**
 * Each flag holds the shared a_2.b value until its setter runs. The getters return the stored a_2
 * as it is.
 */
public class MapFeature implements DomainFeatureType {
    private a_2<Boolean> is_blacklist_entity;
    private a_2<Boolean> is_keyword_match;
    private a_2<Boolean> is_llm_response;
    private a_2<Boolean> is_meaningful_entity;
    private a_2<Boolean> is_oneshot;

    /**
     * All five fields point to one a_2.b instance rather than separate ones.
     */
    public MapFeature() {
        a_2 empty = a_2.b;
        this.is_meaningful_entity = empty;
        this.is_blacklist_entity = empty;
        this.is_keyword_match = empty;
        this.is_llm_response = empty;
        this.is_oneshot = empty;
    }

    public a_2<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public a_2<Boolean> isKeywordMatch() {
        return this.is_keyword_match;
    }

    public a_2<Boolean> isLlmResponse() {
        return this.is_llm_response;
    }

    public a_2<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    public a_2<Boolean> isOneshot() {
        return this.is_oneshot;
    }

    /**
     * The setter takes a primitive boolean, so null can never be stored. It returns this so calls
     * can be chained.
     */
    public MapFeature setIsBlacklistEntity(boolean value) {
        this.is_blacklist_entity = a_2.c(value);
        return this;
    }

    public MapFeature setIsKeywordMatch(boolean value) {
        this.is_keyword_match = a_2.c(value);
        return this;
    }

    public MapFeature setIsLlmResponse(boolean value) {
        this.is_llm_response = a_2.c(value);
        return this;
    }

    public MapFeature setIsMeaningfulEntity(boolean value) {
        this.is_meaningful_entity = a_2.c(value);
        return this;
    }

    public MapFeature setIsOneshot(boolean value) {
        this.is_oneshot = a_2.c(value);
        return this;
    }
}
