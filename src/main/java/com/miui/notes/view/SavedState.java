/*
 * Carries NoteListView's flags, row height and search bar visibility through instance-state
 * saving, on top of the ListView's own saved state.
 */
package com.miui.notes.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;
import android.view.View;

class SavedState extends AbsSavedState {
    boolean footerStubEnabled;
    boolean scrollListenerEnabled;
    boolean selectionRestored;
    int rowHeight;
    boolean searchBarVisible;

    public SavedState(Parcelable superState, NoteListView source) {
        super(superState);

        footerStubEnabled = source.footerStubEnabled;
        scrollListenerEnabled = source.scrollListenerEnabled;
        selectionRestored = source.selectionRestored;
        rowHeight = source.rowHeight;
        searchBarVisible = source.getSearchBar().getVisibility() == View.VISIBLE;
    }

    /**
     * Must read fields in the same order writeToParcel writes them, with booleans stored as 1 or
     * 0.
     */
    public SavedState(Parcel source) {
        super(source);

        footerStubEnabled = source.readInt() == 1;
        scrollListenerEnabled = source.readInt() == 1;
        selectionRestored = source.readInt() == 1;
        rowHeight = source.readInt();
        searchBarVisible = source.readInt() == 1;
    }

    /**
     * Parcelable looks up this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first because the Parcel constructor hands the same Parcel to
        // super before reading these fields.
        super.writeToParcel(dest, flags);

        dest.writeInt(footerStubEnabled ? 1 : 0);
        dest.writeInt(scrollListenerEnabled ? 1 : 0);
        dest.writeInt(selectionRestored ? 1 : 0);
        dest.writeInt(rowHeight);
        dest.writeInt(searchBarVisible ? 1 : 0);
    }
}
