package com.xiaomi.ai.api.intent;

import ml.OptionalValue;

/**
 * A set of optional confidence flags and scores. None of them is required.
 */
public class Confidence {

    private OptionalValue<Boolean> strong;

    private OptionalValue<Boolean> hit_key_slots;

    private OptionalValue<Boolean> exact_entity;

    private OptionalValue<Double> entity_degree;

    private OptionalValue<Boolean> hit_white;

    private OptionalValue<Double> effective_ratio;

    public OptionalValue<Double> getEffective_ratio() {
        return effective_ratio;
    }

    public OptionalValue<Double> getEntity_degree() {
        return entity_degree;
    }

    public OptionalValue<Boolean> getExact_entity() {
        return exact_entity;
    }

    public OptionalValue<Boolean> getHit_key_slots() {
        return hit_key_slots;
    }

    public OptionalValue<Boolean> getHit_white() {
        return hit_white;
    }

    public OptionalValue<Boolean> getStrong() {
        return strong;
    }

    public void setEffective_ratio(OptionalValue<Double> effective_ratio) {
        this.effective_ratio = effective_ratio;
    }

    public void setEntity_degree(OptionalValue<Double> entity_degree) {
        this.entity_degree = entity_degree;
    }

    public void setExact_entity(OptionalValue<Boolean> exact_entity) {
        this.exact_entity = exact_entity;
    }

    public void setHit_key_slots(OptionalValue<Boolean> hit_key_slots) {
        this.hit_key_slots = hit_key_slots;
    }

    public void setHit_white(OptionalValue<Boolean> hit_white) {
        this.hit_white = hit_white;
    }

    public void setStrong(OptionalValue<Boolean> strong) {
        this.strong = strong;
    }

    public Confidence() {
        // One raw EMPTY instance is shared by every field through unchecked casts, so a new
        // instance returns EMPTY rather than null from each getter.
        OptionalValue<?> empty = OptionalValue.EMPTY;
        this.strong = (OptionalValue<Boolean>) empty;
        this.hit_key_slots = (OptionalValue<Boolean>) empty;
        this.exact_entity = (OptionalValue<Boolean>) empty;
        this.entity_degree = (OptionalValue<Double>) empty;
        this.hit_white = (OptionalValue<Boolean>) empty;
        this.effective_ratio = (OptionalValue<Double>) empty;
    }

    /**
     * Stores the arguments as given. A null argument stays null and is not replaced by EMPTY,
     * unlike the no-argument constructor.
     */
    public Confidence(OptionalValue<Boolean> strong, OptionalValue<Boolean> hit_key_slots, OptionalValue<Boolean> exact_entity, OptionalValue<Double> entity_degree, OptionalValue<Boolean> hit_white, OptionalValue<Double> effective_ratio) {
        OptionalValue<?> empty = OptionalValue.EMPTY;
        this.strong = strong;
        this.hit_key_slots = hit_key_slots;
        this.exact_entity = exact_entity;
        this.entity_degree = entity_degree;
        this.hit_white = hit_white;
        this.effective_ratio = effective_ratio;
    }
}
