package com.miui.common.base;

/**
 * Selection actions for a web editor's action mode; update refreshes its state.
 */
public interface WebActionModeListener {
    /**
     * select current word
     */
    boolean onSelectCurrentWord();

    /**
     * select all word
     */
    boolean onSelectAll();

    /**
     * update action mode state
     */
    void update();
}
