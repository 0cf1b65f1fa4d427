package com.xiaomi.ai.api.common;

import java.util.List;

import ml.OptionalValue;

/**
 * Holds a list of ids with an optional predicate and condition, all stored as passed in.
 */
public class InstructionMultiDependence {

    private List<String> ids;

    private OptionalValue<String> predicate;

    private OptionalValue<String> condition;

    public InstructionMultiDependence(List<String> ids, OptionalValue<String> predicate, OptionalValue<String> condition) {
        this.ids = ids;
        this.predicate = predicate;
        this.condition = condition;
    }

    public OptionalValue<String> getCondition() {
        return condition;
    }

    public List<String> getIds() {
        return ids;
    }

    public OptionalValue<String> getPredicate() {
        return predicate;
    }

    public void setCondition(OptionalValue<String> condition) {
        this.condition = condition;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setPredicate(OptionalValue<String> predicate) {
        this.predicate = predicate;
    }

    /**
     * Leaves every field null, not EMPTY, so getters return null until the setters are called.
     */
    public InstructionMultiDependence() {
    }
}
