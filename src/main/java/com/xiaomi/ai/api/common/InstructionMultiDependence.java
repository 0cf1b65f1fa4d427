/*
 * Holds one dependence of an instruction on several others: a list of ids plus an optional
 * predicate and condition. Values pass through the constructor and setters as given, with no
 * checks and no copying of the list.
 */
package com.xiaomi.ai.api.common;

import java.util.List;

import com.xiaomi.common.Optional;

public class InstructionMultiDependence {

    private List<String> ids;

    private Optional<String> predicate;

    private Optional<String> condition;

    public InstructionMultiDependence(List<String> ids, Optional<String> predicate, Optional<String> condition) {
        this.ids = ids;
        this.predicate = predicate;
        this.condition = condition;
    }

    public Optional<String> getCondition() {
        return condition;
    }

    public List<String> getIds() {
        return ids;
    }

    public Optional<String> getPredicate() {
        return predicate;
    }

    public void setCondition(Optional<String> condition) {
        this.condition = condition;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setPredicate(Optional<String> predicate) {
        this.predicate = predicate;
    }

    /**
     * The no-argument constructor leaves all three fields null, unlike the full constructor, so
     * every getter returns null until its setter is called.
     */
    public InstructionMultiDependence() {
    }
}
