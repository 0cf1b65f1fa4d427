/*
 * Empty marker type with no state or behaviour.
 */
package com.miui.notes.editor;

public class DragLocalState {
}
