/*
 * Holds the header of an instruction message: a required id plus an optional dialog id,
 * transaction id, ig ids, offline flag, and single or multiple dependence, added to the namespace
 * and name from MessageHeader. Getters copy the stored value into a new Optional, and all setters
 * except setIsOffline wrap their argument with Optional.ofNullable. The setters for dialog id, id,
 * offline flag and transaction id return this for chaining. The other four return void.
 */
package com.xiaomi.ai.api.common;

import com.xiaomi.common.Optional;

/**
 * Most optional getters rebuild their Optional, so they never return null even for fields
 * that were never set. getIsOffline is the exception.
 */
public class InstructionHeader extends MessageHeader<InstructionHeader> {
    /**
     * dependence and multi_dependence are stored separately, and nothing in this class stops both
     * from being set at once.
     */
    private Optional<InstructionDependence> dependence;
    private Optional<String> dialog_id;
    private Optional<Integer> from_ig_id;
    private String id;
    private Optional<Integer> ig_id;
    private Optional<Boolean> is_offline;
    private Optional<InstructionMultiDependence> multi_dependence;
    private Optional<String> transaction_id;

    public InstructionHeader() {
    }

    public Optional<InstructionDependence> getDependence() {
        InstructionDependence dependence = null;
        // Worked case: after the no-argument constructor, dependence is null, so the check
        // short-circuits and the getter returns Optional.ofNullable(null) instead of throwing on
        // get.
        if (!(this.dependence == null || !this.dependence.isPresent())) {
            dependence = (InstructionDependence) this.dependence.get();
        }
        return Optional.ofNullable(dependence);
    }

    public Optional<String> getDialogId() {
        String dialog_id = null;
        if (!(this.dialog_id == null || !this.dialog_id.isPresent())) {
            dialog_id = (String) this.dialog_id.get();
        }
        return Optional.ofNullable(dialog_id);
    }

    public Optional<Integer> getFromIgId() {
        Integer from_ig_id = null;
        if (!(this.from_ig_id == null || !this.from_ig_id.isPresent())) {
            from_ig_id = (Integer) this.from_ig_id.get();
        }
        return Optional.ofNullable(from_ig_id);
    }

    public String getId() {
        return this.id;
    }

    public Optional<Integer> getIgId() {
        Integer ig_id = null;
        if (!(this.ig_id == null || !this.ig_id.isPresent())) {
            ig_id = (Integer) this.ig_id.get();
        }
        return Optional.ofNullable(ig_id);
    }

    /**
     * Returns the stored field itself, so this is null until setIsOffline is first called.
     */
    public Optional<Boolean> getIsOffline() {
        return this.is_offline;
    }

    public Optional<InstructionMultiDependence> getMultiDependence() {
        InstructionMultiDependence multi_dependence = null;
        if (!(this.multi_dependence == null || !this.multi_dependence.isPresent())) {
            multi_dependence = (InstructionMultiDependence) this.multi_dependence.get();
        }
        return Optional.ofNullable(multi_dependence);
    }

    public Optional<String> getTransactionId() {
        String transaction_id = null;
        if (!(this.transaction_id == null || !this.transaction_id.isPresent())) {
            transaction_id = (String) this.transaction_id.get();
        }
        return Optional.ofNullable(transaction_id);
    }

    /**
     * Returns void, unlike setDialogId, so this call cannot sit inside a chain of setters.
     */
    public void setDependence(InstructionDependence dependence) {
        this.dependence = Optional.ofNullable(dependence);
    }

    public InstructionHeader setDialogId(String dialog_id) {
        this.dialog_id = Optional.ofNullable(dialog_id);
        return this;
    }

    public void setFromIgId(Integer from_ig_id) {
        this.from_ig_id = Optional.ofNullable(from_ig_id);
    }

    public InstructionHeader setId(String id) {
        this.id = id;
        return this;
    }

    public void setIgId(Integer ig_id) {
        this.ig_id = Optional.ofNullable(ig_id);
    }

    public InstructionHeader setIsOffline(Boolean is_offline) {
        // Builds the Optional with its constructor instead of ofNullable. No other setter in this
        // class does this.
        this.is_offline = new Optional<>(is_offline);
        return this;
    }

    public void setMultiDependence(InstructionMultiDependence multi_dependence) {
        this.multi_dependence = Optional.ofNullable(multi_dependence);
    }

    public InstructionHeader setTransactionId(String transaction_id) {
        this.transaction_id = Optional.ofNullable(transaction_id);
        return this;
    }

    /**
     * Passes namespace and name to MessageHeader. Every field declared in this class starts out
     * null.
     */
    public InstructionHeader(String namespace, String name) {
        super(namespace, name);
    }
}
