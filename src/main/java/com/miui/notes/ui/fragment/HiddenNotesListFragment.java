/*
 * Lists hidden notes in a window kept out of screenshots, and turns the hide item of the
 * multi-select action mode into an unhide command. Choosing it takes the checked row ids from the
 * list wrapper and hands them to a background task. The task unhides them through the note store
 * and, when it gets a count back, shows a plural-aware toast.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.store.NoteStore;

import miuix.internal.util.AttributeResolver;

public class HiddenNotesListFragment extends SubNotesListFragment {
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().setTitle(R.string.hidden_notes_fragment_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // FLAG_SECURE is added on every resume, so screenshots are blocked and the content is not
        // shown on non-secure displays.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        return new HiddenEditModeCallback();
    }

    private void unhideCheckedNotes() {
        // Ids are read when the item is clicked, so only the notes checked at that moment are
        // unhidden.
        NoteUnhideTask task = new NoteUnhideTask(this, mRecyclerViewWrapper.getCheckedItemIds());
        task.execute();
    }

    private static class NoteUnhideTask extends NoteOperationTask {
        public NoteUnhideTask(HiddenNotesListFragment fragment, long[] ids) {
            super(fragment, ids, R.string.dlg_unhide_message);
        }

        @Override
        protected Integer doBackgroundWork(Context context, Void... params) {
            // Runs in the background, and the store's return value is later used as the count in
            // the toast.
            return NoteStore.unhide(context, iIds);
        }

        @Override
        protected void onPostWork(Activity activity, Integer result) {
            super.onPostWork(activity, result);
            // Base handling always runs first, and with a null result no toast appears.
            if (result != null) {
                showToast(activity, result);
            }
        }

        private void showToast(Activity activity, int count) {
            // The count is passed twice, once to pick the plural form and once as the format
            // argument, so a count of 3 picks the plural form and fills in 3.
            String countString = activity.getResources().getQuantityString(
                    R.plurals.note_terms, count, count);
            String toastContent = activity.getString(
                    R.string.toast_notes_unhidden_count, countString);
            Toast.makeText(activity, toastContent, Toast.LENGTH_SHORT).show();
        }
    }

    private class HiddenEditModeCallback extends EditModeCallback {
        private MenuItem mUnhideMenu;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean ret = super.onCreateActionMode(mode, menu);
            // Moving is not offered for hidden notes, so the move item is hidden.
            menu.findItem(R.id.move).setVisible(false);
            // The existing hide item is reused with a new title and icon but the same id, so its
            // clicks reach the hide case below and unhide.
            mUnhideMenu = menu.findItem(R.id.hide);
            mUnhideMenu.setTitle(R.string.menu_unhide);
            mUnhideMenu.setIcon(AttributeResolver.resolveDrawable(getActivity(),
                    miui.R.attr.actionBarRemoveSecretIcon));
            return ret;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean ret = true;
            switch (item.getItemId()) {
                case R.id.hide:
                    unhideCheckedNotes();
                    break;
                // Any item other than the reused hide item goes to the base callback, which sets
                // the return value.
                default:
                    ret = super.onActionItemClicked(mode, item);
                    break;
            }
            return ret;
        }
    }
}
