/*
 * Pad-layout notes list that keeps one row checked to match the note open in the editor. The note
 * is remembered in mSelectedId, which event type 1 sets. It is re-applied after cursor loads and
 * selection resets, but not while in edit mode. Event type 2 hands a title to ListHandler behind a
 * 500 ms delayed message. updateItemTitle writes a title into the adapter and rebinds only that
 * visible row.
 */
package com.miui.notes.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.model.Folder;
import com.miui.notes.view.NoteListView;

import java.util.Arrays;

import miui.reflect.Field;

public class PadListFragment extends BaseListFragment implements NotesDataListener {

    private static final String TAG = "PadListFragment";

    private ListHandler mHandler;

    /**
     * Values of 0 or less count as no remembered note.
     */
    long mSelectedId;

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new ItemLongClickListener(this);

    final long getCheckedId() {
        // Returns 0 and logs unless exactly one id is checked; for example, no checked rows or two
        // checked rows both give 0.
        long checkedId = 0L;
        long[] selectedIds = mListView.getCheckedItemIds();
        if (selectedIds.length == 1) {
            checkedId = selectedIds[0];
        } else {
            Log.e(TAG, "Invalid checkedItemIds: " + Arrays.toString(selectedIds));
        }
        return checkedId;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        mHandler = new ListHandler(this);
        NoteEventManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NoteEventManager.getInstance().removeListener(this);
    }

    @Override
    protected void setListView(NoteListView listView) {
        super.setListView(listView);
        if (listView != null) {
            listView.setOnItemLongClickListener(mOnItemLongClickListener);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onShowFragment() {
        super.onShowFragment();

        SelectionUtils.hideSoftKeyboard(getActivity());
        getView().requestFocus();
    }

    @Override
    public void onResetSelection() {
        super.onResetSelection();
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mListView.clearChoices();
        // The follow-up CheckedItemTask is posted to run later, after clearChoices has emptied the
        // selection.
        mHandler.post(new CheckedItemTask(this));
    }

    final void restoreSelection() {
        // Acts only when not editing, an id is remembered and no row is checked, so an existing
        // check is never replaced.
        if (!isInEditMode() && mSelectedId > 0
                && mListView.getCheckedItemCount() == 0) {
            selectItemById(mSelectedId);
        }
    }

    public boolean selectItemById(long id) {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; ++i) {
            if (mAdapter.getItemId(i) == id) {
                // Adapter positions exclude header views, so the header count is added. With one
                // header, a match at adapter position 0 checks list position 1. A missing id
                // returns false and leaves the checks unchanged.
                mListView.setItemChecked(i + mListView.getHeaderViewsCount(), true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        if (mSelectedId > 0 && !isInEditMode()) {
            long[] checkedIds = mListView.getCheckedItemIds();
            // Reselects when nothing is checked or the first checked id differs from the
            // remembered one.
            if (checkedIds.length == 0 || checkedIds[0] != mSelectedId) {
                selectItemById(mSelectedId);
            }
        }
    }

    @Override
    public void onEvent(int type, Object... extra) {
        // Type 1 carries a Long id. Type 2 carries a Long id, a CharSequence title and an Integer
        // style, and is ignored while loading.
        if (type == 1) {
            setCurrentId((Long) extra[0]);

        } else if (type == 2 && !isLoading()) {
            long id = (Long) extra[0];
            CharSequence title = (CharSequence) extra[1];
            int snippetStyle = (Integer) extra[2];
            mHandler.scheduleTitleUpdate(id, title, snippetStyle);
            // Removing the pending message 0 before resending it restarts the delay, so a burst of
            // events yields one message 500 ms after the last.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    private void setCurrentId(long currentId) {
        mSelectedId = currentId;
        if (!isInEditMode()) {
            selectItemById(currentId);
        }
    }

    private void updateItemTitle(long id, CharSequence title, int snippetStyle) {
        boolean inEditMode = isInEditMode();
        // In edit mode the remembered id is compared instead of the list's check state. Outside
        // edit mode, zero or several checks give 0, which matches no note.
        long checkedId = inEditMode ? mSelectedId : getCheckedId();
        if (checkedId == id) {
            String formatted = (title == null ? null : formatTitle(title));
            mAdapter.setItemTitle(id, formatted, snippetStyle);
            rebindItemView(id);
        }
    }

    private void rebindItemView(long id) {
        int count = mListView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = mListView.getChildAt(i);
            if (child instanceof NotesListItem) {
                Folder folder = ((NotesListItem) child).getFolder();
                if (!folder.isValid()) {
                    return;
                }
                if (folder.getId() == id) {
                    // The child index becomes an adapter position: first visible position 3, child
                    // 2 and one header give position 4. The cursor's id is checked before binding,
                    // so a shifted cursor never rebinds the wrong note.
                    int pos = mListView.getFirstVisiblePosition() + i - mListView.getHeaderViewsCount();
                    Cursor c = (Cursor) mAdapter.getItem(pos);
                    if (c != null && Folder.getCursorId(c) == id) {
                        mAdapter.bindView(child, getActivity(), c);
                    }
                    return;
                }
            }
        }
    }

    View findFoldersActionView() {
        View navigationView = getView().getRootView().findViewById(miui.R.id.navigation);

        // The split action bar id is internal to the framework, so it is looked up by reflection.
        int splitActionBar = Field.of("com.miui.internal.R$id", "split_action_bar", "I").getInt(null);
        View splitActionBarView = navigationView.findViewById(splitActionBar);
        // Returns the split action bar child that shows the folders menu text, or null if none
        // matches.
        return findViewByText((ViewGroup) splitActionBarView, getString(R.string.menu_folders));
    }

    // Depth-first search for the first TextView showing the given text.
    private View findViewByText(ViewGroup parent, String text) {
        View view = null;
        int childCount = parent.getChildCount();
        // The loop stops at the first match in child order, and the method returns null if no
        // child matches.
        for (int i = 0; i < childCount && view == null; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                view = findViewByText((ViewGroup) child, text);
            } else if (child instanceof TextView) {
                if (((TextView) child).getText().toString().equals(text)) {
                    view = child;
                }
            }
        }

        return view;
    }
}
