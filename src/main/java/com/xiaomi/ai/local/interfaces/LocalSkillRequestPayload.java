/*
 * Holds the payload of a local skill request: the user query, the instructions, and an optional
 * dialog state and locale. setInstructions returns void, while the other setters return this.
 * getQuery is the only getter that replaces a null value.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.miai.api.common.Instruction;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.ai.api.intent.dialog;

import java.util.List;

import com.xiaomi.common.Optional;

public class LocalSkillRequestPayload {
    private Optional<dialog.DialogState> dialogState = (Optional<dialog.DialogState>) Optional.EMPTY;
    private String query;
    /**
     * Has no default, so getInstructions returns null until setInstructions is called.
     */
    private List<Instruction<? extends InstructionPayload>> instructions;
    private Optional<String> locale = (Optional<String>) Optional.EMPTY;

    public Optional<dialog.DialogState> getDialogState() {
        return dialogState;
    }

    public List<Instruction<? extends InstructionPayload>> getInstructions() {
        return instructions;
    }

    public Optional<String> getLocale() {
        return locale;
    }

    /**
     * Maps an unset or null query to "". For example, after setQuery(null), getQuery() returns an
     * empty string, so callers can call string methods on it without a null check.
     */
    public String getQuery() {
        return query == null ? "" : query;
    }

    public LocalSkillRequestPayload setDialogState(Optional<dialog.DialogState> dialogState) {
        this.dialogState = dialogState;
        return this;
    }

    public void setInstructions(List<Instruction<? extends InstructionPayload>> payload) {
        this.instructions = payload;
    }

    public LocalSkillRequestPayload setLocale(Optional<String> locale) {
        this.locale = locale;
        return this;
    }

    public LocalSkillRequestPayload setQuery(String query) {
        this.query = query;
        return this;
    }
}
