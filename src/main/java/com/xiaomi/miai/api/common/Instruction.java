/*
 * A message with an instruction header, whose id and dialog-id accessors read and write that
 * header, so the header must be set before they are used.
 */
package com.xiaomi.miai.api.common;

import com.xiaomi.common.Optional;

public class Instruction<T> extends Message<InstructionHeader, T> {

    public Instruction() {

    }

    public Instruction(InstructionHeader header, T payload) {
        super(header, payload);
    }

    public String getId() {
        return getHeader().getId();
    }

    public Optional<String> getDialogId() {
        return getHeader().getDialogId();
    }

    /**
     * Changes the header object itself, so anything else holding that header sees the new dialog
     * id.
     */
    public Instruction<T> setDialogId(String dialogId) {
        getHeader().setDialogId(dialogId);
        return this;
    }

}
