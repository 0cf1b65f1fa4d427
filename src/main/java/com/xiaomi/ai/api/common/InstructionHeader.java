package com.xiaomi.ai.api.common;

import ml.OptionalValue;

/**
 * Most optional getters rebuild their OptionalValue, so they never return null even for fields
 * that were never set. getIsOffline is the exception.
 */
public class InstructionHeader extends MessageHeader<InstructionHeader> {
    private OptionalValue<InstructionDependence> dependence;
    private OptionalValue<String> dialog_id;
    private OptionalValue<Integer> from_ig_id;
    private String id;
    private OptionalValue<Integer> ig_id;
    private OptionalValue<Boolean> is_offline;
    private OptionalValue<InstructionMultiDependence> multi_dependence;
    private OptionalValue<String> transaction_id;

    public InstructionHeader() {
    }

    /**
     * dependence and multi_dependence are separate fields. Setting one does not clear the other,
     * so both can be present at once.
     */
    public OptionalValue<InstructionDependence> getDependence() {
        InstructionDependence dependence = null;
        if (!(this.dependence == null || !this.dependence.isPresent())) {
            dependence = (InstructionDependence) this.dependence.get();
        }
        return OptionalValue.ofNullable(dependence);
    }

    public OptionalValue<String> getDialogId() {
        String dialog_id = null;
        if (!(this.dialog_id == null || !this.dialog_id.isPresent())) {
            dialog_id = (String) this.dialog_id.get();
        }
        return OptionalValue.ofNullable(dialog_id);
    }

    public OptionalValue<Integer> getFromIgId() {
        Integer from_ig_id = null;
        if (!(this.from_ig_id == null || !this.from_ig_id.isPresent())) {
            from_ig_id = (Integer) this.from_ig_id.get();
        }
        return OptionalValue.ofNullable(from_ig_id);
    }

    public String getId() {
        return this.id;
    }

    public OptionalValue<Integer> getIgId() {
        Integer ig_id = null;
        if (!(this.ig_id == null || !this.ig_id.isPresent())) {
            ig_id = (Integer) this.ig_id.get();
        }
        return OptionalValue.ofNullable(ig_id);
    }

    /**
     * Returns the stored field directly. It is null until setIsOffline is called, unlike the other
     * optional getters here.
     */
    public OptionalValue<Boolean> getIsOffline() {
        return this.is_offline;
    }

    public OptionalValue<InstructionMultiDependence> getMultiDependence() {
        InstructionMultiDependence multi_dependence = null;
        if (!(this.multi_dependence == null || !this.multi_dependence.isPresent())) {
            multi_dependence = (InstructionMultiDependence) this.multi_dependence.get();
        }
        return OptionalValue.ofNullable(multi_dependence);
    }

    public OptionalValue<String> getTransactionId() {
        String transaction_id = null;
        if (!(this.transaction_id == null || !this.transaction_id.isPresent())) {
            transaction_id = (String) this.transaction_id.get();
        }
        return OptionalValue.ofNullable(transaction_id);
    }

    /**
     * The setters for dependence, from_ig_id, ig_id and multi_dependence return void, so they
     * cannot be chained with the setters that return this.
     */
    public void setDependence(InstructionDependence dependence) {
        this.dependence = OptionalValue.ofNullable(dependence);
    }

    public InstructionHeader setDialogId(String dialog_id) {
        this.dialog_id = OptionalValue.ofNullable(dialog_id);
        return this;
    }

    public void setFromIgId(Integer from_ig_id) {
        this.from_ig_id = OptionalValue.ofNullable(from_ig_id);
    }

    public InstructionHeader setId(String id) {
        this.id = id;
        return this;
    }

    public void setIgId(Integer ig_id) {
        this.ig_id = OptionalValue.ofNullable(ig_id);
    }

    public InstructionHeader setIsOffline(Boolean is_offline) {
        this.is_offline = new OptionalValue<>(is_offline);
        return this;
    }

    public void setMultiDependence(InstructionMultiDependence multi_dependence) {
        this.multi_dependence = OptionalValue.ofNullable(multi_dependence);
    }

    public InstructionHeader setTransactionId(String transaction_id) {
        this.transaction_id = OptionalValue.ofNullable(transaction_id);
        return this;
    }

    /**
     * Hands namespace and name to MessageHeader. id and every optional field stay unset until
     * their setters run.
     */
    public InstructionHeader(String namespace, String name) {
        super(namespace, name);
    }
}
