package com.miui.notes.ai;

/**
 * A step the AI window runs when an event reaches it, such as a navigation key press.
 */
public interface Action {
    void run();
}
