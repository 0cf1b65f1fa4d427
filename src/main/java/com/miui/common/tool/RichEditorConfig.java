/*
 * Holds one shared limit, CONTENT_TEXT_LENGTH_MAX, for rich editor content text.
 */
package com.miui.common.tool;

public class RichEditorConfig {
    public static final int CONTENT_TEXT_LENGTH_MAX = 20000;
}
