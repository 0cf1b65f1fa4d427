package com.miui.notes.page;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;

/**
 * Phone list page of the private (hidden) notes folder: the page works as a private list, whose
 * edit mode unhides notes, and its window stays out of screenshots.
 */
public class PhonePrivateNotePageFragment extends PhoneNotePageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent's onCreate already sees the private list.
        mIsFromPrivate = true;
        super.onCreate(savedInstanceState);
        mIsSelected = true;
        mIsInPrivate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void requestListData() {
        // As on the pad, a search loads the whole hidden folder and the search cursor filters its
        // rows: the notes' own search query leaves hidden notes out.
        String searchToken = mBindContext.getSearchToken();
        mBindContext.setSearchToken("");
        super.requestListData();
        mBindContext.setSearchToken(searchToken);
    }

    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        // The private list's adapter reads its rows through a search cursor, as on the pad.
        mAdapter.setCursor(new SearchCursorAdapter(cursor, mBindContext.getSearchToken()));
        super.onNotesLoadFinished(cursor);
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        // The hide item unhides the checked notes here; moving them is not offered.
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean created = super.onCreateActionMode(mode, menu);
                menu.findItem(R.id.move).setVisible(false);
                menu.findItem(R.id.hide).setTitle(R.string.menu_unhide).setIcon(R.drawable.miui_ic_unsecret);
                return created;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != R.id.hide) {
                    return super.onActionItemClicked(mode, item);
                }
                unHideCheckedNotes(mRecyclerViewWrapper.getCheckedItemIds());
                return true;
            }
        };
    }
}
