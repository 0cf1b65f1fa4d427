/*
 * Holds the result of handling a local event: the produced names and instructions, whether the
 * dialog state changed and the new state, and optional statistics as a Jackson ObjectNode. Every
 * setter stores the reference and returns this, so a response can be built in one chained
 * expression.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.miai.api.common.Instruction;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.dialog;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Response to a local event. names and instructions are required but start null. The optional
 * dialog state and statistics start as EMPTY.
 */
public class LocalEventResponsePayload {
    @Required
    private List<String> names;
    @Required
    private List<Instruction<? extends InstructionPayload>> instructions;
    private Boolean dialogStateChanged;
    private Optional<dialog.DialogState> dialogState = (Optional<dialog.DialogState>) Optional.EMPTY;
    /**
     * Statistics are kept as a Jackson tree node and stay EMPTY until setStatistics is given a
     * value.
     */
    private Optional<ObjectNode> statistics = (Optional<ObjectNode>) Optional.EMPTY;

    public Optional<dialog.DialogState> getDialogState() {
        return dialogState;
    }

    public Boolean getDialogStateChanged() {
        return dialogStateChanged;
    }

    public List<Instruction<? extends InstructionPayload>> getInstructions() {
        return instructions;
    }

    public List<String> getNames() {
        return names;
    }

    public Optional<ObjectNode> getStatistics() {
        return statistics;
    }

    public LocalEventResponsePayload setDialogState(Optional<dialog.DialogState> dialogState) {
        this.dialogState = dialogState;
        return this;
    }

    public LocalEventResponsePayload setDialogStateChanged(Boolean dialogStateChanged) {
        this.dialogStateChanged = dialogStateChanged;
        return this;
    }

    public LocalEventResponsePayload setInstructions(List<Instruction<? extends InstructionPayload>> instructions) {
        this.instructions = instructions;
        return this;
    }

    public LocalEventResponsePayload setNames(List<String> names) {
        this.names = names;
        return this;
    }

    public LocalEventResponsePayload setStatistics(Optional<ObjectNode> statistics) {
        this.statistics = statistics;
        return this;
    }
}
