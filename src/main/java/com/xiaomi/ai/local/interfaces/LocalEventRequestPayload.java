/*
 * Holds the payload of a local event request: the event plus an optional dialog state and locale.
 * Each setter stores the given reference as is. setDialogState and setLocale return this so they
 * can be chained, while setEvent returns void.
 */
package com.xiaomi.ai.local.interfaces;

import com.xiaomi.miai.api.common.Event;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.ai.api.intent.dialog;

import com.xiaomi.common.Optional;

public class LocalEventRequestPayload {
    /**
     * Starts as the shared EMPTY value, so the getter returns non-null unless a setter is given
     * null.
     */
    private Optional<dialog.DialogState> dialogState = (Optional<dialog.DialogState>) Optional.EMPTY;
    /**
     * Uses the same EMPTY default as dialogState, so getLocale stays non-null unless
     * setLocale(null) is called.
     */
    private Optional<String> locale = (Optional<String>) Optional.EMPTY;
    /**
     * Has no default, so getEvent returns null until setEvent is called.
     */
    private Event<? extends EventPayload> event;

    public Optional<dialog.DialogState> getDialogState() {
        return dialogState;
    }

    public Event<? extends EventPayload> getEvent() {
        return event;
    }

    public Optional<String> getLocale() {
        return locale;
    }

    public LocalEventRequestPayload setDialogState(Optional<dialog.DialogState> dialogState) {
        this.dialogState = dialogState;
        return this;
    }

    public void setEvent(Event<? extends EventPayload> event) {
        this.event = event;
    }

    public LocalEventRequestPayload setLocale(Optional<String> locale) {
        this.locale = locale;
        return this;
    }
}
