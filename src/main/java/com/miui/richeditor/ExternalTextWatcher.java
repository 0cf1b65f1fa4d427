package com.miui.richeditor;

import android.text.Editable;

/**
 * Told of the editor's text changes by the screen that holds the editor.
 */
public interface ExternalTextWatcher {
    void afterTextChanged(Editable s);

    void afterTextActuallyChanged(Editable s);

    void afterCheckBoxChanged();
}
