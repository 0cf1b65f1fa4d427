package com.miui.notes.home;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.notes.NoteApp;
import com.miui.notes.basefeature.IActivityController;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.PhoneHandWriteActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.richeditor.EditorActionMode;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;
import com.xiaomi.dist.handoff.sdk.HandoffSession;

public class PhoneActivityController implements IActivityController {

    private static final String TAG = "PhoneActivityController";
    /**
     * Scoped to the activity, so fragments that ask ViewModelProvider for the same activity get
     * this same instance and see its folder id, page and intent.
     */
    private final HomeViewModel homeViewModel;
    private NotesListActivity activity;
    /**
     * Stays null until onCreate runs, which is why onNewIntent checks it before use.
     */
    private HandoffSession mHandoffSession;


    public PhoneActivityController(NotesListActivity activity) {
        this.activity = activity;
        this.homeViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        // Falls back to NoteConfig.getDefaultFolderId() when "pref_last_folder_id" has never been
        // stored.
        this.homeViewModel.setFolderId(PreferenceUtils.getLongPreference(activity, "pref_last_folder_id",
                NoteConfig.getDefaultFolderId()));
    }

    @Override
    public void onCreate() {
        mHandoffSession = HandoffHelper.onPhoneHomepage(activity);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Routes the launching intent the same way a later intent is routed through onNewIntent,
        // and ignores whether a page was started.
        deliverIntent(activity.getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (homeViewModel != null) {
            homeViewModel.changeWindowsFocus(hasFocus);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mHandoffSession != null) {
            // The session only receives the new intent on API level 29 (Q) and above, while
            // deliverIntent runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mHandoffSession.onNewIntent(intent);
            }
        }
        deliverIntent(intent);
    }

    /**
     * Nothing is launched when the note cannot be loaded or its type is not "mind", "handwrite" or
     * "common". Mind notes open WebViewBrainActivity, handwrite notes open PhoneHandWriteActivity,
     * and common notes open EditActivity in VIEW mode with the theme and folder attached.
     */
    public void openNoteById(long id, long folderId) {
        NoteEntity noteEntity = NoteEntity.loadById(activity, id);
        if (noteEntity == null) {
            return;
        }
        Intent intent = null;
        if ("mind".equals(noteEntity.getNoteType())) {
            intent = new Intent(activity, WebViewBrainActivity.class);
            intent.putExtra("extra_create_mind", 1);
            Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), id);
            // The cursor is moved before the count is checked. With zero rows no "entity" bundle
            // is attached, but the mind activity is still started.
            cursor.moveToFirst();
            if (!(cursor.getCount() <= 0)) {
                NoteCache cache = new NoteCache(ItemStore.parseNote(cursor));
                // When the content is not empty, its first 15 characters are dropped before Gson
                // parses the rest as a MindEntity.
                String contentJson = cache.getNote().getMindContent();
                // empty content counts as a map
                boolean isMap = TextUtils.isEmpty(contentJson)
                        ? true
                        : new Gson().fromJson(contentJson.substring(15), MindEntity.class).isMap();

                // The sixth argument comes from isMap: a map gives 0, anything else gives 1. For
                // example, empty mind content counts as a map and so passes 0.
                NoteLoadDataEntity entity = new NoteLoadDataEntity(cache.getNote().getId(), folderId,
                        "", 1, cache.getNote().getUpdatedAt(), (isMap ? 0 : 1),
                        1, cache.getNote().getTitle(), false);
                Bundle args = new Bundle();
                args.putSerializable("entity", entity);
                intent.putExtras(args);
            }
            // Closed whether or not a row was found.
            cursor.close();
        } else if ("handwrite".equals(noteEntity.getNoteType())) {
            intent = new Intent(activity, PhoneHandWriteActivity.class);
        } else if ("common".equals(noteEntity.getNoteType())) {
            intent = new Intent(activity, EditActivity.class);
            intent.putExtra("note_theme_id", noteEntity.getThemeId());
            intent.putExtra("action_mode", EditorActionMode.VIEW);
            intent.putExtra("com.miui.notes.folder_id", folderId);
        }
        if (intent == null) {
            return;
        }
        // Every note that gets this far is opened with ACTION_VIEW and its id in EXTRA_UID,
        // whatever its type.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(Intent.EXTRA_UID, id);
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onResume() {

    }

    // returns true if the intent started another page here
    public boolean deliverIntent(Intent intent) {
        // Checks run in a fixed order: minote links first, then standard actions, then custom
        // actions. Only the first two return true.
        final String action = intent.getAction();
        Uri uri = intent.getData();
        // An intent with no data URI is never treated as a MiuiPlus link.
        boolean isMiuiplusAction = uri != null && "minote".equals(uri.getScheme());
        if (isMiuiplusAction) {
            MiuiPlusHelper.checkMiuiplusDataFromIntent(activity, intent,
                    new MiuiPlusHelper.MiuiPlusCallBack() {
                        @Override
                        public void onOpenAppPage(String page) {
                            // Page names other than "app_setting" and "quick_note_setting" open
                            // nothing.
                            if ("app_setting".equals(page)) {
                                NotesPreferenceActivity.open(activity);
                            } else if (TextUtils.equals(page, "quick_note_setting")) {
                                QuickNotePreferenceActivity.open(activity);
                            }
                        }

                        @Override
                        public void onOpenNote(long noteId, long folderId) {
                            // -4 is the folder id PrivateNotesNaviActivity uses, so such notes are
                            // opened on that screen instead of here.
                            if (folderId == -4) {
                                PrivateNotesNaviActivity.openPrivateNote(activity, noteId);
                            } else {
                                // Selects the notes page before the editor starts on top of it.
                                homeViewModel.selectPage(0);
                                openNoteById(noteId, folderId);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
            return true;
        }
        // setFlags replaces any flags the intent already had, so the editor always starts with
        // NEW_TASK and CLEAR_TASK.
        if (!TextUtils.isEmpty(action) && (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_INSERT_OR_EDIT) || action.equals(Intent.ACTION_SEND))) {
            intent.setClass(activity, EditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            return true;
        }
        // Each of these flags is false for a null or empty action. The last one gets the same
        // result by calling equals on the constant.
        boolean isStartFromTodo = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.INSERT_OR_EDIT");
        boolean isStartFromTodoWidget = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT");
        boolean isViewTodo = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.VIEW");
        boolean isStartFromNotes = !TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.VIEW");
        boolean isStartFromNotesSearch = !TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.SEARCH");
        boolean isStartFromViewHiddenNoteById = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);

        if (isStartFromNotes || isStartFromNotesSearch || isStartFromViewHiddenNoteById) {
            // switch to the notes page and hand the intent to it
            if (homeViewModel.getPageSelected() != 0) {
                // The current item is only changed when the notes page is not already selected.
                homeViewModel.setCurrentItem(0);
            }
            homeViewModel.setIntent(intent);
        } else if (isStartFromTodo || isStartFromTodoWidget || isViewTodo) {
            homeViewModel.setCurrentItem(1);
        }
        // Custom actions report false even when they switched pages or stored the intent.
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
