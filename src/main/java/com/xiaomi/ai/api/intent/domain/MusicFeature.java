package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import ml.OptionalValue;

/**
 * Holder of optional features. Every field starts EMPTY and only changes through its setter.
 */
public class MusicFeature implements DomainFeatureType {
    private OptionalValue<Double> intent_score = (OptionalValue<Double>) OptionalValue.EMPTY;
    private OptionalValue<Double> whole_sim = (OptionalValue<Double>) OptionalValue.EMPTY;
    private OptionalValue<Double> rank = (OptionalValue<Double>) OptionalValue.EMPTY;
    private OptionalValue<Boolean> is_meaningful_entity = (OptionalValue<Boolean>) OptionalValue.EMPTY;
    private OptionalValue<Boolean> is_blacklist_entity = (OptionalValue<Boolean>) OptionalValue.EMPTY;
    private OptionalValue<Double> unuseful_info_rate = (OptionalValue<Double>) OptionalValue.EMPTY;
    private OptionalValue<Boolean> field_matched = (OptionalValue<Boolean>) OptionalValue.EMPTY;

    public MusicFeature() {
    }

    public OptionalValue<Double> getIntentScore() {
        return this.intent_score;
    }

    public OptionalValue<Double> getRank() {
        return this.rank;
    }

    public OptionalValue<Double> getUnusefulInfoRate() {
        return this.unuseful_info_rate;
    }

    public OptionalValue<Double> getWholeSim() {
        return this.whole_sim;
    }

    /**
     * The is-prefixed getters return an OptionalValue, not a boolean. Check isPresent first,
     * because an unset flag is EMPTY rather than false.
     */
    public OptionalValue<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public OptionalValue<Boolean> isFieldMatched() {
        return this.field_matched;
    }

    public OptionalValue<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    /**
     * Setters take primitives, so a set field always holds a boxed non-null value. Each call
     * replaces the previous value and returns this.
     */
    public MusicFeature setFieldMatched(boolean field_matched) {
        this.field_matched = OptionalValue.of(field_matched);
        return this;
    }

    public MusicFeature setIntentScore(double intent_score) {
        this.intent_score = OptionalValue.of(intent_score);
        return this;
    }

    public MusicFeature setIsBlacklistEntity(boolean is_blacklist_entity) {
        this.is_blacklist_entity = OptionalValue.of(is_blacklist_entity);
        return this;
    }

    public MusicFeature setIsMeaningfulEntity(boolean is_meaningful_entity) {
        this.is_meaningful_entity = OptionalValue.of(is_meaningful_entity);
        return this;
    }

    public MusicFeature setRank(double rank) {
        this.rank = OptionalValue.of(rank);
        return this;
    }

    public MusicFeature setUnusefulInfoRate(double unuseful_info_rate) {
        this.unuseful_info_rate = OptionalValue.of(unuseful_info_rate);
        return this;
    }

    public MusicFeature setWholeSim(double whole_sim) {
        this.whole_sim = OptionalValue.of(whole_sim);
        return this;
    }

}
