/*
 * Carries six optional confidence signals for an intent: four flags and two doubles. The
 * no-argument constructor fills every field with the shared Optional.EMPTY, so a fresh object
 * never returns null from a getter. The full constructor and the setters store whatever they are
 * given, null included.
 */
package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

public class Confidence {

    private Optional<Boolean> strong;

    private Optional<Boolean> hit_key_slots;

    private Optional<Boolean> exact_entity;

    private Optional<Double> entity_degree;

    private Optional<Boolean> hit_white;

    private Optional<Double> effective_ratio;

    /**
     * Each getter returns the stored Optional itself, so an instance built by the full constructor
     * or a setter with null may return null here.
     */
    public Optional<Double> getEffective_ratio() {
        return effective_ratio;
    }

    public Optional<Double> getEntity_degree() {
        return entity_degree;
    }

    public Optional<Boolean> getExact_entity() {
        return exact_entity;
    }

    public Optional<Boolean> getHit_key_slots() {
        return hit_key_slots;
    }

    public Optional<Boolean> getHit_white() {
        return hit_white;
    }

    public Optional<Boolean> getStrong() {
        return strong;
    }

    public void setEffective_ratio(Optional<Double> effective_ratio) {
        this.effective_ratio = effective_ratio;
    }

    public void setEntity_degree(Optional<Double> entity_degree) {
        this.entity_degree = entity_degree;
    }

    public void setExact_entity(Optional<Boolean> exact_entity) {
        this.exact_entity = exact_entity;
    }

    public void setHit_key_slots(Optional<Boolean> hit_key_slots) {
        this.hit_key_slots = hit_key_slots;
    }

    public void setHit_white(Optional<Boolean> hit_white) {
        this.hit_white = hit_white;
    }

    public void setStrong(Optional<Boolean> strong) {
        this.strong = strong;
    }

    public Confidence() {
        // A single Optional.EMPTY is shared by all six fields through unchecked casts, so they are
        // the same object until a setter replaces one.
        Optional<?> empty = Optional.EMPTY;
        this.strong = (Optional<Boolean>) empty;
        this.hit_key_slots = (Optional<Boolean>) empty;
        this.exact_entity = (Optional<Boolean>) empty;
        this.entity_degree = (Optional<Double>) empty;
        this.hit_white = (Optional<Boolean>) empty;
        this.effective_ratio = (Optional<Double>) empty;
    }

    /**
     * Arguments are stored as is: a null argument leaves that field null rather than empty, unlike
     * the no-argument constructor.
     */
    public Confidence(Optional<Boolean> strong, Optional<Boolean> hit_key_slots, Optional<Boolean> exact_entity, Optional<Double> entity_degree, Optional<Boolean> hit_white, Optional<Double> effective_ratio) {
        Optional<?> empty = Optional.EMPTY;
        this.strong = strong;
        this.hit_key_slots = hit_key_slots;
        this.exact_entity = exact_entity;
        this.entity_degree = entity_degree;
        this.hit_white = hit_white;
        this.effective_ratio = effective_ratio;
    }
}
