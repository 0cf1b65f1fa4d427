/*
 * Holds the result of a local skill request: names, instructions, the dialog state and whether it
 * changed, optional statistics, and a deprecated TTS flag. Compared with
 * LocalEventResponsePayload, it also marks dialogStateChanged as @Required and adds ttsChanged.
 * Every setter returns this. Boxed Boolean fields start null, and Optional fields start as EMPTY.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.miai.api.common.Instruction;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.dialog;

import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class LocalSkillResponsePayload {
    @Required
    private List<String> names;
    @Required
    private List<Instruction<? extends InstructionPayload>> instructions;
    private Optional<dialog.DialogState> dialogState = (Optional<dialog.DialogState>) Optional.EMPTY;

    /**
     * Required, yet boxed and null until set. Unboxing getDialogStateChanged before
     * setDialogStateChanged is called throws NullPointerException.
     */
    @Required
    private Boolean dialogStateChanged;
    private Optional<ObjectNode> statistics = (Optional<ObjectNode>) Optional.EMPTY;
    /**
     * tts是否切换
     *
     * @deprecated 不再使用
     */
    @Deprecated
    private Boolean ttsChanged;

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

    /**
     * Still readable and settable although the field is deprecated. Returns null unless
     * setTtsChanged was called.
     */
    public Boolean getTtsChanged() {
        return ttsChanged;
    }

    public LocalSkillResponsePayload setDialogState(Optional<dialog.DialogState> dialogState) {
        this.dialogState = dialogState;
        return this;
    }

    public LocalSkillResponsePayload setDialogStateChanged(Boolean dialogStateChanged) {
        this.dialogStateChanged = dialogStateChanged;
        return this;
    }

    public LocalSkillResponsePayload setInstructions(List<Instruction<? extends InstructionPayload>> instructions) {
        this.instructions = instructions;
        return this;
    }

    public LocalSkillResponsePayload setNames(List<String> names) {
        this.names = names;
        return this;
    }

    public LocalSkillResponsePayload setStatistics(Optional<ObjectNode> statistics) {
        this.statistics = statistics;
        return this;
    }

    public LocalSkillResponsePayload setTtsChanged(Boolean ttsChanged) {
        this.ttsChanged = ttsChanged;
        return this;
    }
}
