package com.miui.notes.model;

/**
 * Column name constants for mind map content. The class holds no state.
 */
public class MindNotes {
    // Mind map content column
    public static final String MIND_CONTENT = "mind_content";
    // Mind map plain text content column
    public static final String MIND_CONTENT_PLAIN_TEXT = "mind_content_plain_text";
}
