/*
 * Holds the three enable flags for the mind-map buttons, all off by default.
 */
package com.miui.pad.feature.notes.mindnote;

public class MapBtnState {
    public boolean canAddChild = false;
    public boolean canAddSibling = false;
    public boolean canDelete = false;
}
