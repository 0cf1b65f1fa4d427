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

import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;

public class SyncStateController {
    private Context mContext;

    private boolean mResumed;
    private MiCloudStateView mBrivaTorStateView;


    public SyncStateController(MiCloudStateView cloudStateView) {
        mContext = NoteApp.getInstance();
        mBrivaTorStateView = cloudStateView;
        mBrivaTorStateView.setSyncInfoProvider(new NoteSyncInfoProvider(mContext));
        mBrivaTorStateView.setDisabledStatusText(mContext.getResources().getString(R.string.new_sync_desc_state_disable));
    }

    public void onResume() {
        mResumed = true;
        mBrivaTorStateView.registerObserver();
        mBrivaTorStateView.updateState(true);
    }

    public void onPause() {
        mResumed = false;
        mBrivaTorStateView.unregisterObserver();
    }

    public void onDataSetChanged() {
        mBrivaTorStateView.updateState();
    }

    private static class NoteSyncInfoProvider implements MiCloudStateView.ISyncInfoProvider {
        private Context mContext;

        private int mNoteCount;
        private int mNoteFolderCount;
        private int mTodoCount;

        public NoteSyncInfoProvider(Context context) {
            mContext = context;
        }

        @Override
        public Account getXiaomiAccount() {
            // No account is reported until the CTA preference has been accepted.
            if (!PreferenceUtils.isCTAAccepted()){
                return null;
            }
            return ExtraAccountManager.getXiaomiAccount(mContext);
        }

        @Override
        public String getAuthority() {
            // Returns "notes" only when the applicable check passes, and an empty string
            // otherwise. With the new permission style the check is the allow-network preference;
            // without it, the check is the CTA preference.
            if (PermissionUtils.supportNewPermissionStyle()) {
                return PreferenceUtils.getAllowNetwork(NoteApp.getInstance())
                        ? "notes" : "";
            } else {
                return PreferenceUtils.isCTAAccepted() ? "notes" : "";
            }
        }

        @Override
        public int[] getUnsyncedCount(Context context) {
            int[] noteSyncArray = Notes.Utils.getUnsyncedCount(context);
            Cursor todoCursor = TodoProviderAccessUtils.queryNeedShowItem();
            int todoCount;
            try {
                todoCount = todoCursor.getCount();
            } finally {
                todoCursor.close();
            }
            int[] allDataCount = new int[3];
            allDataCount[0] = noteSyncArray[0];
            allDataCount[1] = noteSyncArray[1];
            allDataCount[2] = todoCount;
            return allDataCount;
        }

        @Override
        public String getUnsyncedCountText(Context context, int[] counts) {
            return createUnsyncedCountText(context, counts);
        }

        @Override
        public String getSyncText(MiCloudStateView.SyncState syncState) {
            // PRE_START recomputes counts synchronously, with two queries on every call. COMPLETE
            // recounts all local data, and any other state yields null.
            if (syncState == MiCloudStateView.SyncState.SYNC_PRE_START) {
                return createUnsyncedCountText(mContext, getUnsyncedCount(mContext));
            } else if (syncState == MiCloudStateView.SyncState.SYNC_RUNNING) {
                return mContext.getString(R.string.sync_desc_state_running);
            } else if (syncState == MiCloudStateView.SyncState.SYNC_COMPLETE) {
                return createSyncedText(mContext);
            }
            return null;
        }

        private String createUnsyncedCountText(Context context, int[] counts) {
            int noteCount = counts[0];
            int folderCount = counts[1];
            int todoCount = counts[2];
            // countAll selects the plural form; e.g. {3, 1, 2} gives 6. The non-Chinese branch
            // also passes 6 as the format argument, while the Chinese branch passes the per-type
            // text from Utils.getAllSyncItemTerms.
            int countAll = noteCount + folderCount + todoCount;
            if (Utils.isUseChinese()) {
                String countText = Utils.getAllSyncItemTerms(noteCount, folderCount, todoCount);
                return context.getResources().getQuantityString(R.plurals.cloud_state_unsynced_count, countAll, countText);
            } else {
                return context.getResources().getQuantityString(R.plurals.cloud_state_unsynced_count, countAll, countAll);
            }
        }

        private String createSyncedText(Context context) {
            // Refreshes mNoteCount, mNoteFolderCount and mTodoCount first; those fields exist only
            // to feed this text.
            updateLocalDataCount(context);
            if (Utils.isUseChinese()) {
                String countText = Utils.getAllSyncItemTerms(mNoteCount, mNoteFolderCount, mTodoCount);
                return context.getString(R.string.sync_desc_state_complete_china, countText);
            } else {
                return context.getString(R.string.sync_desc_state_complete);
            }
        }

        private void updateLocalDataCount(Context context) {
            // The note counts restart at zero, so a null cursor reports none rather than a stale
            // count.
            mNoteCount = mNoteFolderCount = 0;
            String[] projection = {
                    "_id",
                    "type"
            };
            // Only rows matching these parent ids and a type other than 2 are read. Among them,
            // rows whose type is neither 0 nor 1 are counted nowhere.
            String selection = "(parent_id>=0 OR parent_id=-2 OR parent_id=-4 OR parent_id=-5 OR parent_id=-6 OR parent_id=-7  OR parent_id=-8) AND type!=2";
            Cursor noteCursor = context.getContentResolver().query(
                    Notes.Note.CONTENT_URI,
                    projection,
                    selection,
                    null, null);
            if (noteCursor != null) {
                try {
                    while (noteCursor.moveToNext()) {
                        int type = noteCursor.getInt(1);
                        // type 1 is a folder, type 0 is a note
                        if (type == 1) {
                            mNoteFolderCount++;
                        } else if (type == 0) {
                            mNoteCount++;
                        }
                    }
                } finally {
                    noteCursor.close();
                }
            }

            mTodoCount = 0;
            Cursor todoCursor = TodoProviderAccessUtils.queryAllItem();
            if (todoCursor != null) {
                try {
                    mTodoCount = todoCursor.getCount();
                } finally {
                    todoCursor.close();
                }
            }
        }
    }
}
