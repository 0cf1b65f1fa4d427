/*
 * Holds the EditText, three listeners and a checked flag for each tool, and chains default hooks.
 * applyStyle goes to onTextChanged and then onTextRangeSelected, onSelectionChanged goes to
 * updateStyleState, and notifyStyleState goes to reportStyle. The other hooks do nothing here, so
 * a subclass overrides only what its style needs. A subclass that overrides onSelectionChanged
 * skips updateStyleState. Tools act on getEditText, so setEditText must come first.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextToolListener;
import com.dordabex.text.step.EditStep;

/**
 * One rich-text style of the text tool. Typed text gets the tool's current state (applyStyle),
 * the selection reports the state shown for it, and undo/redo replay the steps' styled runs.
 */
public abstract class StyleToolBase {
    private EditText editText;

    private OnSelStateChangedListener selStateListener;

    private TextToolListener textToolListener;

    private IgnoreTextListener ignoreTextListener;

    /**
     * The state shown for the selection; tools such as BoldStyleTool also apply it to typed text.
     */
    private boolean checked;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public OnSelStateChangedListener getSelStateChangedListener() {
        return selStateListener;
    }

    public void setSelStateListener(OnSelStateChangedListener selStateListener) {
        this.selStateListener = selStateListener;
    }

    public TextToolListener getTextToolListener() {
        return textToolListener;
    }

    public void setTextToolListener(TextToolListener textToolListener) {
        this.textToolListener = textToolListener;
    }

    public IgnoreTextListener getIgnoreTextListener() {
        return ignoreTextListener;
    }

    public void setIgnoreTextListener(IgnoreTextListener ignoreTextListener) {
        this.ignoreTextListener = ignoreTextListener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state shown for the selection and reports it.
     */
    public void setChecked(boolean checked) {
        // Reports on every call, even when the value is unchanged.
        this.checked = checked;
        reportStyle();
    }

    /**
     * Text typed into start..end takes this tool's current state.
     */
    public void applyStyle(int start, int end) {
        onTextChanged(start, end);
    }

    public void onTextChanged(int start, int end) {
        onTextRangeSelected(start, end);
    }

    public void onSelectionChanged(int selStart, int selEnd) {
        updateStyleState(selStart, selEnd);
    }

    public void updateStyleState(int selStart, int selEnd) {
    }

    public void notifyStyleState() {
        reportStyle();
    }

    /**
     * Empty by default, so a tool that does not override it never tells the listener.
     */
    public void reportStyle() {
    }

    /**
     * Empty by default, so typed text gets nothing from the tool.
     */
    public void onTextRangeSelected(int start, int end) {
    }

    public void onTextReplaced(int offset, int length) {
    }

    public void beforeDeleteText(int start, int count) {
    }

    public void onBeforeStep(Editable editable, EditStep step) {
    }

    public void onAfterStep(Editable editable, EditStep step) {
    }

    public void undoSteps(Editable editable, EditStep step) {
    }

    public void redoSteps(Editable editable, EditStep step) {
    }
}
