/*
 * Contract for a note list view that exposes its adapter and is told when loading finishes.
 */
package com.miui.floatwindow.feature.note;

public interface IBaseNoteListView {
    FwNoteListAdapter getListAdapter();
    void onDataLoaded();
}
