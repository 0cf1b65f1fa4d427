package com.miui.handwritecommon.api.callback;

/**
 * Callback pair for one load: onStartLoad comes before the work and onLoadComplete reports the
 * outcome.
 */
public interface NoteDataLoadListener {
    /**
     * Called when the library side loads the data and is ready to update the UI.
     */
    void onStartLoad();

    /**
     * When the load is complete, change the app side to update the UI.
     * @param isSuccess Data loading result.
     */
    void onLoadComplete(boolean isSuccess);
}
