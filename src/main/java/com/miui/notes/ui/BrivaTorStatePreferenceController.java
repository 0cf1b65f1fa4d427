/*
 * Connects a BrivaTorPreferenceView to the notes app's sync data and drives its refreshes from the
 * owning screen's lifecycle. The constructor gives the view a NoteSyncInfoProvider built on the
 * application context and sets the text shown when sync is off. onResume must come before onPause,
 * since it registers the view's sync-status observer and forces a refresh, and onPause removes
 * that observer. The provider supplies the account, authority, unsynced counts and per-state texts
 * that the view's background task and text updates read.
 */
package com.miui.notes.ui;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;

import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.provider.TodoProviderAccessUtils;

import miui.accounts.ExtraAccountManager;

public class BrivaTorStatePreferenceController {

    private Context mContext;
    private boolean mResumed;
    private BrivaTorPreferenceView mBrivaTorStateView;

    public BrivaTorStatePreferenceController(BrivaTorPreferenceView cloudStateView) {
        mContext = NoteApp.getInstance();

        mBrivaTorStateView = cloudStateView;
        // The application context is kept rather than a view context, so the provider does not
        // hold on to any screen.
        mBrivaTorStateView.setSyncInfoProvider(new NoteSyncInfoProvider(mContext));
        mBrivaTorStateView.setDisabledStatusText(mContext.getResources()
                .getString(R.string.new_sync_desc_state_disable));
    }

    public void onResume() {
        mResumed = true;
        mBrivaTorStateView.registerObserver();
        // Forced, so the refresh runs even while the view last saw a sync in progress.
        mBrivaTorStateView.updateState(true);
    }

    public void onPause() {
        mResumed = false;
        mBrivaTorStateView.unregisterObserver();
    }

    public void onDataSetChanged() {
        // Not forced, so the view skips this refresh while it last saw a sync running.
        mBrivaTorStateView.updateState();
    }

    /**
     * getEncryptionStatus is not overridden, so it keeps the default ENCRYPT_ON and the view never
     * shows its encryption-disabled state for this provider.
     */
    private static class NoteSyncInfoProvider implements BrivaTorPreferenceView.ISyncInfoProvider {

        private Context mContext;

        private int mNoteFolderCount;
        private int mNoteCount;
        private int mTodoCount;

        public NoteSyncInfoProvider(Context context) {
            mContext = context;
        }

        @Override
        public Account getXiaomiAccount() {
            return ExtraAccountManager.getXiaomiAccount(mContext);
        }

        @Override
        public String getAuthority() {
            String authority;
            // An empty authority makes the view's task report sync as disabled, so sync only
            // counts as on once network use or the CTA terms are accepted.
            if (PermissionUtils.supportNewPermissionStyle()) {
                authority = PreferenceUtils.getAllowNetwork(NoteApp.getInstance())
                        ? "notes" : "";
            } else {
                authority = !PreferenceUtils.isCTAAccepted() ? ""
                        : "notes";
            }
            return authority;
        }

        /**
         * @return the unsync count, note->[0], folder->[1], task->[2]
         */
        @Override
        public int[] getUnsyncedCount(Context context) {
            int[] unSyncedCount = new int[3];

            // Counts notes and folders at slots 0 and 1 and adds the count of to-do rows at slot
            // 2; the view sums all three to pick its state.
            int[] count = Notes.Utils.getUnsyncedCount(context);
            Cursor c = TodoProviderAccessUtils.queryNeedShowItem();
            int todoCount = c.getCount();
            c.close();
            unSyncedCount[0] = count[0];
            unSyncedCount[1] = count[1];
            unSyncedCount[2] = todoCount;
            return unSyncedCount;
        }

        @Override
        public String getUnsyncedCountText(Context context, int[] unsyncedCount) {
            return createUnsyncedCountText(context, unsyncedCount);
        }

        @Override
        public String getSyncText(BrivaTorPreferenceView.SyncState state) {
            if (state == BrivaTorPreferenceView.SyncState.SYNC_PRE_START) {
                // Queries the counts again on the calling thread, since the view only passes a
                // state here, not the counts it already read.
                return createUnsyncedCountText(mContext, getUnsyncedCount(mContext));
            } else if (state == BrivaTorPreferenceView.SyncState.SYNC_RUNNING) {
                return mContext.getString(R.string.sync_desc_state_running);
            } else if (state == BrivaTorPreferenceView.SyncState.SYNC_COMPLETE) {
                return createSyncedText(mContext);
            }
            // Disabled and encryption-disabled states get null, so the view falls back to its own
            // default text.
            return null;
        }

        /**
         * Builds the unsynced count text.
         * @param unsyncedCount  [0]->notes [1]->folders [2]->tasks
         * @return string format
         */
        private String createUnsyncedCountText(Context context, int[] unsyncedCount) {
            int unsyncedNote = unsyncedCount[0];
            int unsyncedFolder = unsyncedCount[1];
            int unsyncedTodo = unsyncedCount[2];
            // The total picks the plural form. Example: 2 notes, 1 folder and 0 to-dos give total
            // 3; in Chinese the term string is formatted in, otherwise 3 itself is.
            int total = (unsyncedNote + unsyncedFolder + unsyncedTodo);
            if (Utils.isUseChinese()) {
                String strUnsyncedCount = Utils.getAllSyncItemTerms(unsyncedNote, unsyncedFolder, unsyncedTodo);
                return context.getResources().getQuantityString(
                        R.plurals.cloud_state_unsynced_count, total, strUnsyncedCount);
            } else {
                return context.getResources().getQuantityString(
                        R.plurals.cloud_state_unsynced_count, total, total);
            }
        }

        /**
         * Builds the synced text; in Chinese it includes the local item counts.
         * @return string format
         */
        private String createSyncedText(Context context) {
            // Reloads the local counts each time, so the complete text reflects the data at the
            // moment it is shown.
            updateLocalDataCount(context);
            if (Utils.isUseChinese()) {
                return context.getString(R.string.sync_desc_state_complete_china,
                        Utils.getAllSyncItemTerms(mNoteCount, mNoteFolderCount, mTodoCount));
            } else {
                return context.getString(R.string.sync_desc_state_complete);
            }
        }

        private void updateLocalDataCount(Context context) {
            // Reset first so repeated calls do not add onto the previous counts.
            mNoteFolderCount = 0;
            mNoteCount = 0;
            Cursor c = context.getContentResolver().query(Notes.Note.CONTENT_URI,
                    new String[] { "_id", "type" },
                    "(parent_id>=0 OR parent_id=-2 OR parent_id=-4 OR " +
                            "parent_id=-5 OR parent_id=-6 OR " +
                            "parent_id=-7  OR parent_id=-8)" +" AND " +
                            "type" + "!=" + 2, null, null);

            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        // Rows of any other type match the query but are counted as neither notes
                        // nor folders.
                        int noteType = c.getInt(1);
                        // 1 is a folder, 0 is a note
                        if (noteType == 1) {
                            mNoteFolderCount++;
                        } else if (noteType == 0) {
                            mNoteCount++;
                        }
                    }
                } finally {
                    c.close();
                }
            }
            Cursor taskCursor = TodoProviderAccessUtils.queryAllItem();
            mTodoCount = taskCursor.getCount();
            taskCursor.close();
        }
    }
}
