package com.miui.notes.backup;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.provider.TodoDatabaseAccessUtils;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.GuideUtils;
import com.miui.todo.data.utils.TodoDataUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.app.backup.BackupManager;
import miui.app.backup.BackupMeta;
import miui.app.backup.FullBackupAgent;

public class NoteBackupAgent extends FullBackupAgent {
    private static final String TAG = "Notes:NoteBackupAgent";

    /**
     * Both managers are created fresh at the start of onDataRestore and onFullBackup.
     * onAttachRestore uses them without creating them, so it depends on onDataRestore having run
     * first on the same agent instance.
     */
    private NoteManager mNoteManager;
    private TodoManager mTodoManager;

    @Override
    protected int getVersion(int feature) {
        // Reports version 1 for every feature value.
        return 1;
    }

    @Override
    protected int onDataRestore(BackupMeta meta, ParcelFileDescriptor fd) throws IOException {
        // This is set before the stream is parsed, so it stays set even when the restore fails and
        // returns 6.
        PreferenceUtils.setAddIntroduction(this, true);
        mNoteManager = new NoteManager(getApplicationContext());
        mTodoManager = new TodoManager(getApplicationContext());
        int ret = 0;

        FileInputStream inStream = null;
        NoteProtos.Notes notesData = null;
        TodoProtos.Todos todoData = null;
        AppConfigProtos.AppConfig appConfig = null;
        TodoAppConfigProtos.AppConfig todoAppConfig = null;
        try {
            inStream = new FileInputStream(fd.getFileDescriptor());
            // The finally block closes the stream as well, which covers an exception thrown while
            // parsing.
            SyncRootProtos.SyncRoot syncRoot = SyncRootProtos.SyncRoot.parseFrom(inStream);
            inStream.close();

            // If syncRoot is null, notesData stays null and the method returns 6 without touching
            // any data.
            if (syncRoot != null) {
                notesData = syncRoot.getNote();
                appConfig = syncRoot.getConfig();
                todoData = syncRoot.getTodo();
                todoAppConfig = syncRoot.getTodoconfig();
            }

            if (notesData != null) {
                // Settings are applied only when a notes part exists, and before any item is
                // inserted.
                restoreNotesConfig(appConfig);
                restoreTodoAppConfig(todoAppConfig);

                // The loops below read the upgraded message, not the raw parsed one.
                notesData = NoteUtils.upgrade(notesData);

                // Folders are matched by subject title, and a backup folder is skipped when a
                // local folder with the same title already exists. Each folder has its own try, so
                // one bad folder is logged and the rest still restore.
                for(NoteProtos.NoteFolder folder : notesData.getFolderList()) {
                    try {
                        String title = folder.getSubject();
                        if (title != null) {
                            NoteProtos.NoteFolder localFolder = mNoteManager.loadNoteFolderByTitle(title);
                            if (localFolder == null) {
                                mNoteManager.addNoteFolder(folder);
                            }
                        }
                    } catch (Exception e) {
                        //Ignore this item and continue
                        Log.e(TAG, "Cannot add note folder ", e);
                    }
                }

                for(NoteProtos.NoteEntity note : notesData.getNoteList()) {
                    try {
                        // A note is inserted only if shouldRestore accepts it. A failing note is
                        // logged and skipped, and notes already added stay in place.
                        if (mNoteManager.shouldRestore(note)) {
                            mNoteManager.addNoteEntity(note);
                        }
                    } catch (Exception e) {
                        //Ignore this item and continue
                        Log.e(TAG, "Cannot add note entity ", e);
                    }
                }

                if (todoData != null){
                    todoData = TodoUtils.upgrade(todoData);
                    Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItem();
                    int count = cursor.getCount();
                    ArrayList<Long> InsertIdList = new ArrayList<>();
                    ArrayList<Long> originIds = new ArrayList<>();
                    if (count != 0) {
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(0);
                            if (!GuideUtils.isGuideTodo(TodoDataUtils.getTodoEntity(cursor))) {
                                originIds.add(id);
                            } else {
                                InsertIdList.add(id);
                            }
                        }
                    }
                    cursor.close();
                    for (TodoProtos.TodoEntity todo : todoData.getTodoList()) {
                        try {
                            long oldId = mTodoManager.restoreInfo(todo);
                            if (oldId >= 0) {
                                if (oldId > 0) {
                                    // oldId boxes to Long, so this calls remove(Object) and drops
                                    // the matching id value rather than the element at that index.
                                    originIds.remove(oldId);
                                }
                                long newId = mTodoManager.addTodoEntity(todo);
                                InsertIdList.add(newId);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Cannot add todo entity ", e);
                        }
                    }
                    InsertIdList.addAll(originIds);
                    TodoDatabaseAccessUtils.UpdateUnFinishedArray(InsertIdList);
                    PreferenceUtils.setAddTodoIntroduction(NoteBackupAgent.this, true);
                    Notes.Utils.updateAllAlarms(getApplicationContext());
                } else {
                    ret = 6;
                }
            } else {
                ret = 6;
            }
        } catch (Exception e) {
            // Any exception outside the per-item catches ends the restore with 6. Items inserted
            // before it are not removed.
            Log.e(TAG, "Exception in onDataRestore ", e);
            ret = 6;
        }finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        return ret;
    }

    @Override
    protected int onFullBackup(ParcelFileDescriptor fd, int feature) throws IOException {
        mNoteManager = new NoteManager(getApplicationContext());
        mTodoManager = new TodoManager(getApplicationContext());
        int ret = 0;

        NoteProtos.Notes.Builder notesBuilder = NoteProtos.Notes.newBuilder();
        notesBuilder.setVersion(13);

        // Type 1 selects folder ids and type 0 selects note ids. They come back as strings, so an
        // id that does not parse throws inside the per-item try and only that item is dropped.
        List<String> folderIds = mNoteManager.prepareIdsByType(1);
        List<String> noteIds = mNoteManager.prepareIdsByType(0);

        for(String id : folderIds) {
            try {
                NoteProtos.NoteFolder nf = mNoteManager.loadNoteFolder(Long.parseLong(id));
                if (nf != null) {
                    notesBuilder.addFolder(nf);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note folder ", e);
            }
        }

        for(String id : noteIds) {
            try {
                NoteProtos.NoteEntity ne = mNoteManager.loadNoteEntity(Long.parseLong(id));
                if (ne != null) {
                    notesBuilder.addNote(ne);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note entity ", e);
            }
        }

        TodoProtos.Todos.Builder todosBuilder = TodoProtos.Todos.newBuilder();
        todosBuilder.setVersion(1);
        List<String> todoIds = mTodoManager.prepareIds();
        for(String id : todoIds) {
            try {
                TodoProtos.TodoEntity todo = mTodoManager.loadTodoEntity(Long.parseLong(id));
                if (todo != null) {
                    todosBuilder.addTodo(todo);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load todo entity ", e);
            }
        }

        SyncRootProtos.SyncRoot.Builder rootBuilder = SyncRootProtos.SyncRoot.newBuilder();
        rootBuilder.setNote(notesBuilder.build());
        rootBuilder.setConfig(backupNotesConfig());

        rootBuilder.setTodo(todosBuilder.build());
        rootBuilder.setTodoconfig(backupTodoAppConfig());

        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(fd.getFileDescriptor());
            // Only FileNotFoundException is caught here. Any other IOException from writeTo leaves
            // the method after the finally block, before any attachment is registered.
            rootBuilder.build().writeTo(fo);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Cannot export note ", e);
        } finally {
            if (fo != null) {
                fo.close();
            }
        }

        // Attachments are registered after the main message is written. Each key is the name that
        // onAttachRestore later receives to resolve the target URI.
        Iterator<Map.Entry<String, Uri>> iter = mNoteManager.getAttachesIterator();
        while(iter.hasNext()){
            Map.Entry<String, Uri> pair = iter.next();
            String key = pair.getKey();
            addAttachedFile(pair.getValue(), key);
        }

        iter = mTodoManager.getAttachesIterator();
        while(iter.hasNext()) {
            Map.Entry<String, Uri> pair = iter.next();
            String key = pair.getKey();
            addAttachedFile(pair.getValue(), key);
        }
        return ret;
    }

    @Override
    protected int onAttachRestore(BackupMeta meta, ParcelFileDescriptor attachFd, String key) {
        int result = 0;

        Uri newAttachUri = mNoteManager.getAttachesUriByName(key);
        if (newAttachUri == null) {
            newAttachUri = mTodoManager.getAttachesUriByName(key);
        }
        FileInputStream attachInputStream = null;
        OutputStream attachOutputStream = null;
        try {
            attachOutputStream = newAttachUri == null ? null : getContentResolver().openOutputStream(newAttachUri, "w");
            if (attachOutputStream == null) {
                // Returns 1 when neither manager knows the key or the output stream cannot be
                // opened. In that case the attachment data is never read.
                return 1;
            }
            attachInputStream = new FileInputStream(attachFd.getFileDescriptor());
            byte[] arrayOfByte = new byte[8192];
            int length = -1;
            // Copies in 8 KB chunks until read reports end of stream.
            while ((length = attachInputStream.read(arrayOfByte)) > 0) {
                attachOutputStream.write(arrayOfByte, 0, length);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onAttachRestore IllegalArgumentException: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "onAttachRestore IOException: " + e.toString());
        } finally {
            if (attachOutputStream != null) {
                try {
                    attachOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, " attachOutputStream close IOException: " + e.toString());
                }
            }
            if (attachInputStream != null) {
                try {
                    attachInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "attachInputStream close IOException: " + e.toString());
                }

            }
        }
        return result;
    }

    @Override
    protected int onRestoreEnd(BackupMeta meta) throws IOException {
        BackupManager backupManager = BackupManager.getBackupManager(NoteBackupAgent.this);
        // The flag is set before delegating to the superclass, so it is set whatever the
        // superclass returns.
        backupManager.setIsNeedBeKilled(true);
        return super.onRestoreEnd(meta);
    }

    private AppConfigProtos.AppConfig backupNotesConfig() {
        AppConfigProtos.AppConfig.Builder builder = AppConfigProtos.AppConfig.newBuilder();

        // Every string field stores its value as text, and restoreNotesConfig parses it back.
        builder.setFontSize(String.valueOf(PreferenceUtils.getFontSize(getApplicationContext(), 1)));

        builder.setQuickDelete(String.valueOf(PreferenceUtils.getSkipConfirmForQuickDelete(getApplicationContext())));

        builder.setSortMode(String.valueOf(PreferenceUtils.getNoteSortWay(getApplicationContext(), 1)));

        int layouts = PreferenceUtils.getNoteHomePageArrayWay(getApplicationContext(), 0);
        boolean gridMode = PreferenceUtils.getGridMode(getApplicationContext());
        // On a pad this stores the stored home-page array value. Elsewhere it stores 1 for grid
        // and 0 for list.
        builder.setBigScreenLayouts(RomUtils.isPadMode() ?
            String.valueOf(layouts) :
            (gridMode ? String.valueOf(1) : String.valueOf(0)));

        // ListMode: 1 grid, 2 list
        builder.setListMode(RomUtils.isFoldDevice() ?
            (layouts == 1 ? 1 : 2) : (gridMode ? 1 : 2));

        // Maps remind type true to 1 and false to 2. On restore, any other value leaves the
        // setting untouched.
        builder.setAlertMode(PreferenceUtils.getRemindType(this) ? 1 : 2);

        builder.setExcerptLinkRemind(String.valueOf(PreferenceUtils.getEnableExcerptLinkFloat(this)));

        return builder.build();
    }

    private void restoreNotesConfig(AppConfigProtos.AppConfig appConfig) {
        // Each string setting is applied only when it is non-empty, so fields missing from an
        // older backup keep their local values.
        if (appConfig == null) {
            return;
        }
        try {
            String fontSize = appConfig.getFontSize();
            if (!TextUtils.isEmpty(fontSize)) {
                // Font size has its own catch, so a bad value skips only this setting. A bad
                // sortMode or bigScreenLayouts goes to the outer catch and skips every setting
                // after it.
                try {
                    PreferenceUtils.setFontSize(getApplicationContext(), Integer.parseInt(appConfig.getFontSize()));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "AppConfig restore setFontSize error: " + " fontSize = " + fontSize);
                }
            }
            String quickDelete = appConfig.getQuickDelete();
            if (!TextUtils.isEmpty(quickDelete)) {
                PreferenceUtils.setSkipConfirmForQuickDelete(getApplicationContext(), Boolean.parseBoolean(quickDelete));
            }
            String sortMode = appConfig.getSortMode();
            if (!TextUtils.isEmpty(sortMode)) {
                PreferenceUtils.setNoteSortWay(getApplicationContext(), Integer.parseInt(sortMode));
            }

            String bigScreenLayouts = appConfig.getBigScreenLayouts();
            if (!TextUtils.isEmpty(bigScreenLayouts)) {
                PreferenceUtils.setNoteHomePageArrayWay(getApplicationContext(), Integer.parseInt(bigScreenLayouts));
            }

            // A grid backup turns grid on only when LiteUtils.isLiteOrMiddle is false. Values
            // other than 1 and 2 change nothing.
            switch (appConfig.getListMode()) {
                case 1://网格
                    PreferenceUtils.setGridMode(getApplicationContext(), !LiteUtils.isLiteOrMiddle());
                    break;
                case 2://列表
                    PreferenceUtils.setGridMode(getApplicationContext(), false);
                    break;
            }

            switch (appConfig.getAlertMode()) {
                case 1:
                    PreferenceUtils.setRemindType(this, true);
                    break;
                case 2:
                    PreferenceUtils.setRemindType(this, false);
                    break;
            }

            String excerptLinkRemind = appConfig.getExcerptLinkRemind();
            if (!TextUtils.isEmpty(excerptLinkRemind)) {
                PreferenceUtils.setEnableExcerptLinkFloat(this, Boolean.parseBoolean(excerptLinkRemind));
            }

        } catch (Exception e) {
            miuix.util.Log.e(TAG, "AppConfig restore error: " + e.toString());
        }
    }

    private TodoAppConfigProtos.AppConfig backupTodoAppConfig() {
        TodoAppConfigProtos.AppConfig.Builder builder = TodoAppConfigProtos.AppConfig.newBuilder();

        // Both values are stored as "true" or "false". Boolean.parseBoolean on restore turns any
        // other text into false.
        builder.setEnableFloatMode(String.valueOf(PreferenceUtils.getEnableFloatMode(NoteApp.getInstance())));

        builder.setFinishShowMode(String.valueOf(PreferenceUtils.getShowFinishedTodo(NoteApp.getInstance())));

        return builder.build();
    }

    private void restoreTodoAppConfig(TodoAppConfigProtos.AppConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        try {
            String enableFloat = appConfig.getEnableFloatMode();
            if (!TextUtils.isEmpty(enableFloat)) {
                // The logger call depends on the application context being present, but the
                // setting is applied either way.
                if (getApplicationContext() != null) {
                    miuix.util.Log.getFullLogger(getApplicationContext()).info(TAG, "setEnableFloatMode:" + enableFloat);
                }
                PreferenceUtils.setEnableFloatMode(this, Boolean.parseBoolean(enableFloat));
            }
            String canBeShow = appConfig.getFinishShowMode();
            if (!TextUtils.isEmpty(canBeShow)) {
                PreferenceUtils.setShowFinishedTodo(this, Boolean.parseBoolean(canBeShow));
            }
        } catch (Exception e) {
            Log.e(TAG, "AppConfig restore error: " + e.toString());
        }
    }
}
