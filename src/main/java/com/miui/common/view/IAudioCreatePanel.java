/*
 * Contract for a panel that drives recording through prepare, pending-cancel, complete and cancel
 * steps.
 */
package com.miui.common.view;

public interface IAudioCreatePanel {
    void cancelRecord();

    void willCancelRecord();

    void completeRecord();

    void prepareRecord();
}
