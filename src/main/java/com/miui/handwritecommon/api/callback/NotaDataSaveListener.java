package com.miui.handwritecommon.api.callback;

/**
 * Callback pair for one save: onStartSave comes before the work and onSaveComplete reports the
 * outcome.
 */
public interface NotaDataSaveListener {
    /**
     * Called when the data saving starts and it is time to update the UI (for example, display a save drawing or save a progress bar, etc.).
     */
    void onStartSave();

    /**
     * When the save is complete, you should notify the app side to update the UI.
     * @param isSuccess Data save result.
     */
    void onSaveComplete(boolean isSuccess);
}
