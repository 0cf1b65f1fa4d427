/*
 * Three view kinds: recommend input, panel, and panel input.
 */
package com.miui.notes.ai.ui.material;

public enum ViewType {
    RECOMMEND_INPUT,
    PANEL,
    PANEL_INPUT
}
