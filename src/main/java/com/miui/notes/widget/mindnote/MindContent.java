/*
 * Gson-mapped shape of a mind note's JSON: a root node holding a recursive tree of labelled nodes.
 */
package com.miui.notes.widget.mindnote;

import java.util.List;

public class MindContent {
    public MindContentData data;

    public static class MindContentData {
        public String label;
        public int deep;
        public List<MindContentData> children;
    }
}
