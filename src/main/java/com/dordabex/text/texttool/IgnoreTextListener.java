package com.dordabex.text.texttool;

import android.text.Editable;

/**
 * Told of text that a style change rewrote, so it is not taken as a user edit.
 */
public interface IgnoreTextListener {
    void addIgnoreText(Editable text);
}
