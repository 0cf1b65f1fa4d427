/*
 * Single-method callback, onConfirmEdit, that receives a save task as a Runnable.
 */
package com.miui.notes.editor;

public interface ReadOnlyActionListener {
    void onConfirmEdit(Runnable saveTask);
}
