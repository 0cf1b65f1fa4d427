/*
 * One flattened mind-note node: its label, depth and whether it has children.
 */
package com.miui.notes.widget.mindnote;

public class MindItemData {
    public String label;
    public int depth;
    public boolean hasChildren;
}
