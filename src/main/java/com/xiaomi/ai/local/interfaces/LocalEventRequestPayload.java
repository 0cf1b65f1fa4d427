package com.xiaomi.ai.local.interfaces;

import com.xiaomi.miai.api.common.Event;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.ai.api.intent.dialog;

import ml.OptionalValue;

public class LocalEventRequestPayload {
    /**
     * Starts as the shared ABSENT value, so the getter returns non-null unless a setter is given
     * null.
     */
    private OptionalValue<dialog.DialogState> dialogState = (OptionalValue<dialog.DialogState>) OptionalValue.ABSENT;
    private OptionalValue<String> locale = (OptionalValue<String>) OptionalValue.ABSENT;
    private Event<? extends EventPayload> event;

    public OptionalValue<dialog.DialogState> getDialogState() {
        return dialogState;
    }

    public Event<? extends EventPayload> getEvent() {
        return event;
    }

    public OptionalValue<String> getLocale() {
        return locale;
    }

    public LocalEventRequestPayload setDialogState(OptionalValue<dialog.DialogState> dialogState) {
        this.dialogState = dialogState;
        return this;
    }

    /**
     * Returns void, so this setter cannot be chained like the others.
     */
    public void setEvent(Event<? extends EventPayload> event) {
        this.event = event;
    }

    public LocalEventRequestPayload setLocale(OptionalValue<String> locale) {
        this.locale = locale;
        return this;
    }
}
