/*
 * Callback pair reporting whether the user agreed or rejected.
 */
package com.miui.notes.ai.cta;

public interface CtaResultListener {
    void agree();
    void reject();
}
