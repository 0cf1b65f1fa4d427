/*
 * Holds optional numeric and boolean scoring features. Every field starts EMPTY and is filled only
 * by its chaining setter. Each getter returns the stored Optional, so callers can tell an unset
 * feature from a value of zero or false.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainFeatureType;

import com.xiaomi.common.Optional;

public class MusicFeature implements DomainFeatureType {
    /**
     * The setters take primitives, so the Double and Boolean inside each Optional come from
     * autoboxing and can never be set from null.
     */
    private Optional<Double> intent_score = (Optional<Double>) Optional.EMPTY;
    private Optional<Double> whole_sim = (Optional<Double>) Optional.EMPTY;
    private Optional<Double> rank = (Optional<Double>) Optional.EMPTY;
    private Optional<Boolean> is_meaningful_entity = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Boolean> is_blacklist_entity = (Optional<Boolean>) Optional.EMPTY;
    private Optional<Double> unuseful_info_rate = (Optional<Double>) Optional.EMPTY;
    private Optional<Boolean> field_matched = (Optional<Boolean>) Optional.EMPTY;

    public MusicFeature() {
    }

    public Optional<Double> getIntentScore() {
        return this.intent_score;
    }

    public Optional<Double> getRank() {
        return this.rank;
    }

    public Optional<Double> getUnusefulInfoRate() {
        return this.unuseful_info_rate;
    }

    public Optional<Double> getWholeSim() {
        return this.whole_sim;
    }

    /**
     * The is-prefixed getters return an Optional, not a boolean. Check isPresent first,
     * because an unset flag is EMPTY rather than false.
     */
    public Optional<Boolean> isBlacklistEntity() {
        return this.is_blacklist_entity;
    }

    public Optional<Boolean> isFieldMatched() {
        return this.field_matched;
    }

    public Optional<Boolean> isMeaningfulEntity() {
        return this.is_meaningful_entity;
    }

    /**
     * Replaces any earlier value. For example, setRank(0.0) makes getRank() present with 0.0,
     * which differs from never calling it.
     */
    public MusicFeature setFieldMatched(boolean field_matched) {
        this.field_matched = Optional.of(field_matched);
        return this;
    }

    public MusicFeature setIntentScore(double intent_score) {
        this.intent_score = Optional.of(intent_score);
        return this;
    }

    public MusicFeature setIsBlacklistEntity(boolean is_blacklist_entity) {
        this.is_blacklist_entity = Optional.of(is_blacklist_entity);
        return this;
    }

    public MusicFeature setIsMeaningfulEntity(boolean is_meaningful_entity) {
        this.is_meaningful_entity = Optional.of(is_meaningful_entity);
        return this;
    }

    public MusicFeature setRank(double rank) {
        this.rank = Optional.of(rank);
        return this;
    }

    public MusicFeature setUnusefulInfoRate(double unuseful_info_rate) {
        this.unuseful_info_rate = Optional.of(unuseful_info_rate);
        return this;
    }

    public MusicFeature setWholeSim(double whole_sim) {
        this.whole_sim = Optional.of(whole_sim);
        return this;
    }

}
