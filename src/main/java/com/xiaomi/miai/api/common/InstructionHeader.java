/*
 * Instruction header that adds an id and an optional dialog id to the namespace and name.
 */
package com.xiaomi.miai.api.common;

import com.xiaomi.common.Optional;

public class InstructionHeader extends MessageHeader<InstructionHeader> {

    private String id;
    private Optional<String> dialog_id;

    public InstructionHeader() {

    }

    public InstructionHeader(String namespace, String name) {
        super(namespace, name);
    }

    public String getId() {
        return id;
    }

    public InstructionHeader setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * dialog_id is null after the no-arg constructor or when a deserializer leaves it unset, so
     * the value is rewrapped to return an Optional instead of the raw field.
     */
    public Optional<String> getDialogId() {
        String dialogId = null;
        if (dialog_id != null && dialog_id.isPresent()) {
            dialogId = dialog_id.get();
        }
        return Optional.ofNullable(dialogId);
    }

    public InstructionHeader setDialogId(String dialogId) {
        dialog_id = Optional.ofNullable(dialogId);
        return this;
    }

}
