/*
 * Describes what an instruction depends on: the id of another instruction, an optional predicate
 * and an optional name of a field to fill. The setters return void, so unlike the header classes
 * their calls cannot be chained.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

public class InstructionDependence {
    private String id;
    private Optional<String> predicate;
    private Optional<String> to_fill_field_name;

    public InstructionDependence() {
    }

    public String getId() {
        return this.id;
    }

    /**
     * Builds a fresh Optional on each call. A never-set (null) field and an empty one read
     * the same, and the stored wrapper is never handed out.
     */
    public Optional<String> getPredicate() {
        String predicate = null;
        if (!(this.predicate == null || !this.predicate.isPresent())) {
            predicate = (String) this.predicate.get();
        }
        return Optional.ofNullable(predicate);
    }

    public Optional<String> getToFillFieldName() {
        String to_fill_field_name = null;
        if (!(this.to_fill_field_name == null || !this.to_fill_field_name.isPresent())) {
            to_fill_field_name = (String) this.to_fill_field_name.get();
        }
        return Optional.ofNullable(to_fill_field_name);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPredicate(String predicate) {
        this.predicate = Optional.ofNullable(predicate);
    }

    public void setToFillFieldName(String to_fill_field_name) {
        this.to_fill_field_name = Optional.ofNullable(to_fill_field_name);
    }

    /**
     * Stores the given Optional objects as they are, including a null one. The getters treat a
     * null one as empty.
     */
    public InstructionDependence(String id, Optional<String> predicate, Optional<String> to_fill_field_name) {
        this.id = id;
        this.predicate = predicate;
        this.to_fill_field_name = to_fill_field_name;
    }

    /**
     * Leaves to_fill_field_name null. getToFillFieldName still returns an Optional for it, because
     * its null check skips the get call.
     */
    public InstructionDependence(String id, Optional<String> predicate) {
        this.id = id;
        this.predicate = predicate;
    }
}
