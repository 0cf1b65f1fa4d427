/*
 * Shows and edits one handwritten note on a tablet. Arguments flow through onUpdateArguments,
 * refreshNote and loadNoteFromArguments into a HandWriteWorkingNote, and updateUI then copies that
 * note into the MiuiHandWritingView. Ink steps and title edits either save at once or restart a
 * five-second timer on mHandler, and the timer ends in saveHandWriteNote, which writes the ent
 * file and the note row. The fragment switches between a navigation state, with the action bar
 * shown and writing off, and a full-screen state where writing is on. mWorkingNote, handWriteView,
 * mIsNaviShow and mHandler are shared by all these paths, and a pending save is flushed before the
 * fragment changes note, pauses, deletes a note or leaves the screen.
 */
package com.miui.pad.feature.notes.handwrite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.stat.StatHelper;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.pad.feature.notes.share.PadSnsEditActivity;
import com.miui.penengine.stylus.view.DrawView;
import com.miui.penengine.stylus.view.MiuiHandWritingView;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.appcompat.app.AlertDialog;
import miuix.internal.util.ViewUtils;
import miuix.navigator.Navigator;
import miuix.responsive.map.ScreenSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadHandWriteFragment extends BaseNoteDetailFragment implements HandWriteHeaderController.HeaderOperationCallback {
    /**
     * Log tag, used by this class and also by the static nested handler and receivers.
     */
    public static String TAG = "PadHandWriteFragment";
    /**
     * Assigned in initView from the inflated layout. It is null before inflation, so most methods
     * check it first.
     */
    private MiuiHandWritingView handWriteView;
    /**
     * The note being edited. It is null when no entity was given, after a deletion and after
     * onDestroyView. A noteId below 0 makes isBlankViewShow return true.
     */
    private HandWriteWorkingNote mWorkingNote = null;
    /**
     * At most one share task is kept here, because getShareImage cancels the earlier task before
     * it starts a new one.
     */
    private HandWriteSharePicTask handWriteSharePicTask;
    /**
     * True while navigation is shown. setNavi turns this into canWrite = !mIsNaviShow, so the
     * canvas takes ink only when this is false.
     */
    public boolean mIsNaviShow = true;
    /**
     * Search term taken from the arguments. It is compared with mSearchText, the term last
     * highlighted, to decide whether the highlights must be rebuilt.
     */
    private String queryText;
    private HandWriteHeaderController mHeaderController;
    private View customActionBarView;
    /**
     * Background type as last loaded or saved. saveHandWriteNote compares the current background
     * with it, so changing only the paper counts as a reason to save.
     */
    private String initialCanvasBg;
    /**
     * Sticky flag that records a data change seen by any save. It is cleared only when a save with
     * updateUI runs the thumbnail update, or when updateUI loads a note.
     */
    private boolean isChanged;
    /**
     * Remembers the last full-screen request so that onConfigurationChanged can apply it again.
     */
    private boolean mIsFullScreen;
    private long mSyncId;
    private FrameLayout mRootView;
    /**
     * Padding captured once at inflation. onContentInsetChanged always adds insets to this base
     * rather than to the current padding, so repeated inset calls do not pile up.
     */
    private ViewUtils.RelativePadding mRootViewInitPadding;
    /**
     * Shown by updateUI when the note names an ent file that is not yet on disk. It is hidden
     * again when DownloadFileReceiver gets a broadcast for that file.
     */
    private View loadingView;
    /**
     * Registered in onViewInflated and unregistered in onDestroyView.
     */
    private ScreenStatusReceiver mScreenStatusReceiver = new ScreenStatusReceiver(this);
    /**
     * Set in loadNoteFromArguments when the launching intent is the stylus shortcut with a
     * screen-off or keyguard scene. It is cleared when navigation is shown. While it is true,
     * onStart and onStop add and clear FLAG_SHOW_WHEN_LOCKED.
     */
    private boolean isLockScreenIntent = false;
    /**
     * True between onStart and onStop. ScreenStatusReceiver ignores screen-off while it is set.
     */
    private boolean start = false;
    /**
     * Lets the first setNaviState call go through even when its value equals the default
     * mIsNaviShow of true.
     */
    private boolean firstSetNavi = true;
    /**
     * Carries TIMED_SAVE and SET_CAN_WRITE messages as well as posted runnables. Pending work is
     * canceled through hasMessages and removeMessages on this instance.
     */
    private HandWriteNoteHandler mHandler = new HandWriteNoteHandler(this);

    /**
     * Background type strings are stored in the note's canvasBgType. setCanvasBg and
     * getCurCanvasBg map white to index 1, dot to 0 and black to 2.
     */
    public static final String WHITE_PAPER_BACKGROUND = "white";

    public static final String DOT_PAPER_BACKGROUND = "dot";

    public static final String BLACK_PAPER_BACKGROUND = "black";

    /**
     * Key of a launching-intent extra. loadNoteFromArguments treats the launch as coming from the
     * lock screen only when this extra equals EXTERNAL_JUMP_STYLUS.
     */
    public static String INTENT_SHORTCUT = "shortcut";

    /**
     * Key of the scene extra. A value of EXTERNAL_JUMP_STYLUS_SCREEN_OFF or
     * EXTERNAL_JUMP_STYLUS_KEYGUARD, together with the stylus shortcut, sets isLockScreenIntent.
     */
    public static String INTENT_SCENE = "scene";

    public static String EXTERNAL_JUMP_STYLUS = "stylus";

    public static String EXTERNAL_JUMP_STYLUS_HOME = "home";

    public static String EXTERNAL_JUMP_STYLUS_APP = "app";

    public static String EXTERNAL_JUMP_STYLUS_KEYGUARD = "keyguard";

    public static String EXTERNAL_JUMP_STYLUS_SCREEN_OFF = "off_screen";
    /**
     * Listens only for screen-off broadcasts. The receiver is unregistered in onDestroyView.
     */
    private void registerScreenStatusReceiver(Context mContext) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenStatusReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the theme during onCreate, before any view exists. Subclasses can choose another
        // theme by overriding getThemeRes.
        setThemeRes(getThemeRes());

    }

    @Override
    public void onStart() {
        // FLAG_SHOW_WHEN_LOCKED lets the window show over the keyguard, but only for a lock-screen
        // launch. The stylus boost mode is set to 1 while the fragment is started, and onStop sets
        // it back to 0.
        super.onStart();
        start = true;
        if (isLockScreenIntent) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        TouchStylusBoostMode.Companion.getSInstance().setMode(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        start = false;
        if (isLockScreenIntent) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        TouchStylusBoostMode.Companion.getSInstance().setMode(0);
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        Log.d(TAG, "onContentInsetChanged:" + insets);

        // Starts each time from a copy of the initial padding, not from the view's current
        // padding.
        ViewUtils.RelativePadding padding = new ViewUtils.RelativePadding(mRootViewInitPadding);
        boolean isRtl = ViewUtils.isLayoutRtl(rootView);
        // Layout direction decides which inset goes to which side. For example, with left 10 and
        // right 20 in RTL, start gets 20 added and end gets 10. The bottom inset is never applied.
        padding.start += isRtl ? insets.right : insets.left;
        // The top inset is added only while navigation is shown. In full-screen writing the top
        // padding stays at its initial value, because the toolbox is padded by the status bar
        // height instead.
        padding.top += this.mIsNaviShow ? insets.top : 0;
        padding.end += isRtl ? insets.left : insets.right;
        padding.applyToView(rootView);
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Captured before any inset callback can change the padding.
        mRootViewInitPadding = new ViewUtils.RelativePadding(ViewCompat.getPaddingStart(rootView), rootView.getPaddingTop(), ViewCompat.getPaddingEnd(rootView), rootView.getPaddingBottom());
        // This fragment is passed both as owner and as HeaderOperationCallback, so header actions
        // come back through onPerformAction.
        mHeaderController = new HandWriteHeaderController(this, this);
        customActionBarView = mHeaderController.onInflateView(LayoutInflater.from(getContext()),
                (ViewGroup) getView(), null);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(customActionBarView, new androidx.appcompat.app.ActionBar.LayoutParams(androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT, androidx.appcompat.app.ActionBar.LayoutParams.MATCH_PARENT));

        // The custom action bar follows mIsNaviShow, which setNaviState may already have set
        // before the view existed.
        if (mIsNaviShow) {
            customActionBarView.setVisibility(View.VISIBLE);
        } else {
            customActionBarView.setVisibility(View.GONE);
        }

        Activity activity= getActivity();
        if (activity != null) {
            updateSoftInputMode(activity);
            Resources resources = activity.getResources();
            if (resources != null) {
                getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v8_placeholder));
            }
        }
        setImmersionMenuEnabled(true);
        updateHomeButtonState(mScreenSpec);

        // Both receivers need an activity to register. They are unregistered inside a try in
        // onDestroyView.
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.miui.notes.handwrite.download");
            activity.registerReceiver(downloadFileReceiver, intentFilter);
            registerScreenStatusReceiver(activity);
        }

        // Runs after the views and receivers exist, so updateUI can fill handWriteView and a
        // download broadcast can hide loadingView.
        onUpdateArguments(getArguments());

        homeViewModel.getToEditModeLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // On every edit-mode event this closes the navigator's content pane and lets the
                // window show over the lock screen.
                Navigator.get(PadHandWriteFragment.this).closeContent(false);
                PadHandWriteFragment.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        });
        //平板手写详情页在这里控制点击事件的触发，监听滑动的变化
        homeViewModel.getCurrentItemLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            // Each change of the current item runs clickSave. Besides saving, that hides the
            // keyboard, clears the show-when-locked flag and either goes back in mode C or opens
            // the content pane.
            @Override
            public void onChanged(Integer integer) {
                //滑动变化进行自动存储一下
                if (getView() != null)
                    clickSave(getView());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        updateMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Send-to-desktop and alarm are always hidden for handwritten notes. A hidden note, found by
     * isNoteHidden, can only be unhidden and cannot be moved. A visible note can be hidden or
     * moved.
     */
    public void updateMenu(Menu menu) {
        menu.findItem(R.id.send_to_desktop).setVisible(false);
        menu.findItem(R.id.set_alarm).setVisible(false);
        if (isNoteHidden()) {
            menu.findItem(R.id.hide).setVisible(false);
            menu.findItem(R.id.unhide).setVisible(true);
            menu.findItem(R.id.move_to).setVisible(false);
        } else {
            menu.findItem(R.id.hide).setVisible(true);
            menu.findItem(R.id.unhide).setVisible(false);
            menu.findItem(R.id.move_to).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every case falls through to the superclass, so base-class menu handling still runs after
        // the item is handled here.
        switch (item.getItemId()) {
            case miuix.search.R.id.delete:
                requestDeleteNote();
                PadHandWriteStat.reportMoreClickEvent("delete");
                break;
            case R.id.move_to:
                // Moving needs a loaded note, because startQueryFolder excludes the note's current
                // folder.
                if (mWorkingNote != null)
                    startQueryFolder();
                break;
            case R.id.hide:
                tryHideNote();
                PadHandWriteStat.reportMoreClickEvent("hide");
                break;
            case R.id.unhide:
                homeViewModel.unHideNote(mWorkingNote.getNoteId());
                PadHandWriteStat.reportMoreClickEvent("unhide");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponsiveLayout(@NonNull Configuration newConfig, @NonNull ScreenSpec spec, boolean byMiuixSize) {
        super.onResponsiveLayout(newConfig, spec, byMiuixSize);
        // Stored so that updateHomeButtonState and later calls use the newest screen spec.
        this.mScreenSpec = spec;
        this.updateHomeButtonState(this.mScreenSpec);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            updateSoftInputMode(activity);
        }
    }

    @Override
    public void onContentVisibilityChanged(int visibility) {
        super.onContentVisibilityChanged(visibility);
        Log.d(TAG, "handwrite onContentVisibilityChanged:" + visibility);
        // Visibility 0 hides navigation and enters full-screen writing. Visibility 2 decides from
        // the navigator mode at once. Visibility 1 makes the same decision after a 100 ms delay on
        // mHandler.
        if (visibility == 0) {
            setNaviState(false);
        } else if (visibility == 2) {
            setNaviStateWithJudge();
        } else if (visibility == 1) {
            if (mHandler != null) {
                mHandler.postDelayed(() -> {
                    setNaviStateWithJudge();
                }, 100L);
            }
        }
    }


    /**
     * Navigation counts as shown in every navigator mode except C. Without a navigator, nothing
     * changes.
     */
    private void setNaviStateWithJudge() {
        Navigator navigator = Navigator.get(this);
        if (navigator != null) {
            setNaviState(navigator.getNavigationMode() != Navigator.Mode.C);
        }
    }

    protected void setNaviState(boolean isShow) {
        // After the first call, asking for the state already in effect does nothing.
        if (firstSetNavi == false && isShow == this.mIsNaviShow) {
            return;
        }
        Log.d(TAG, "setNaviState:" + isShow);
        firstSetNavi = false;
        this.mIsNaviShow = isShow;
        // mIsNaviShow is updated even while the fragment is detached, so onViewInflated picks up
        // the right action bar visibility later.
        if (!this.isAdded()) {
            return;
        }

        if (this.mIsNaviShow) {
            // Before leaving writing mode, the note is saved with a UI update, then the fragment
            // leaves full screen and the toolbox padding is removed. The normalized title is
            // written both to the view and to mWorkingNote.title, so the next save does not see a
            // title difference caused only by normalization.
            if (this.mRootView != null && this.handWriteView != null && this.customActionBarView != null) {
                saveNoteNow(true);
                this.setFullScreenMode(false);
                this.handWriteView.setToolBoxViewTopPadding(0);
                String title = this.getSavingTitle(this.handWriteView.isEmpty());
                this.handWriteView.setTitle(title);

                if (this.mWorkingNote != null) {
                    mWorkingNote.title = title;
                }
                this.customActionBarView.setVisibility(View.VISIBLE);
            }
            // Once navigation is shown, onStart and onStop stop managing the lock-screen flag.
            isLockScreenIntent = false;
        } else if (this.mRootView != null && this.handWriteView != null && RomUtils.isPadDevice()) {
            RecognizeEngine.initRecognizeEngine();
            this.setFullScreenMode(true);
            this.handWriteView.setToolBoxViewTopPadding(UIUtils.getStatusBarHeight(this.getActivity()));
            if (this.customActionBarView != null) {
                this.customActionBarView.setVisibility(View.GONE);
            }
        }

        // Any queued SET_CAN_WRITE is dropped before one is sent, so only one stays in the queue.
        // setNavi reads mIsNaviShow when the message is handled, not when it is sent.
        if (RomUtils.isPadDevice()) {
            if (mHandler.hasMessages(HandWriteNoteHandler.SET_CAN_WRITE)) {
                mHandler.removeMessages(HandWriteNoteHandler.SET_CAN_WRITE);
            }
            mHandler.sendEmptyMessage(HandWriteNoteHandler.SET_CAN_WRITE);
        }

    }

    /**
     * When true, onBackPressed also deletes the current note if it is empty.
     */
    private boolean isHomeBack;

    /**
     * Double-frame layout applies only on fold devices whose array-way preference is 1, and then
     * isHomeBack is true. Otherwise isHomeBack is true only when spec.type is 1. For example, a
     * non-fold device with preference 1 and spec.type 2 gives false.
     */
    private void updateHomeButtonState(ScreenSpec spec) {
        int currentArrayWay = PreferenceUtils.getNoteHomePageArrayWay(this.getActivity(), 0);
        boolean isDoubleFrame = currentArrayWay == 1;
        if (!RomUtils.isFoldDevice()) {
            isDoubleFrame = false;
        }

        if (isDoubleFrame) {
            this.isHomeBack = true;
        } else {
            if (spec.type != 1) {
                this.isHomeBack = false;
            } else {
                this.isHomeBack = true;
            }
        }
    }

    protected void tryHideNote() {
        if (this.handWriteView == null) {
            return;
        }
        // Hiding needs a stored note id of 0 or more, and content in the title or in the ink. A
        // blank note shows the empty-note toast instead.
        if (mWorkingNote != null && mWorkingNote.noteId >= 0 && !(TextUtils.isEmpty(this.handWriteView.getTitle()) && this.handWriteView.isEmpty())) {
            homeViewModel.hideNote(mWorkingNote.getNoteId());
        } else {
            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        Log.d(TAG, "hand Detail newArguments:" + args);
        if (args != null) {
            // The note is described by the serializable "entity" argument. A missing entity goes
            // to refreshNote as null, which clears mWorkingNote.
            NoteLoadDataEntity data = (NoteLoadDataEntity) args.getSerializable("entity");
            refreshNote(data, false);
        }
    }

    @Override
    protected void refreshNote(NoteLoadDataEntity data, boolean useAnim) {
        // The entity's bundle replaces the fragment arguments, because loadNoteFromArguments reads
        // data_id, folder_id and search_text from getArguments. Exceptions are printed and not
        // rethrown.
        if (data != null) {
            Bundle bundleRefresh = data.toBundle();
            try {
                setArguments(bundleRefresh);
                loadNoteFromArguments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mWorkingNote = null;
        }
    }


    /**
     * A note counts as empty when it has neither a title nor ink. When there is no view, it is
     * also reported as empty.
     */
    public boolean isDataEmpty() {
        if (handWriteView == null)
            return true;
        return TextUtils.isEmpty(this.handWriteView.getTitle()) && handWriteView.isEmpty();
    }

    /**
     * Time of the most recent load from arguments.
     */
    public long lastEditTime;

    public void loadNoteFromArguments() {
        lastEditTime = System.currentTimeMillis();

        // A missing data_id gives -1. The value -2 asks for a new note.
        long newNoteId = getArguments().getLong("data_id", -1);

        // 文件夹为-4097时按0处理
        long folderId = getArguments().getLong("folder_id", 0L);
        if (folderId == -4097L) {
            folderId = 0L;
        }

        // For a new note, the previous note is saved first if it is a different one. Search state
        // is cleared, a note is created in the folder, the selection is posted to homeViewModel,
        // the view is reloaded and the content pane is closed.
        if (newNoteId == -2L) {
            if (mWorkingNote != null && mWorkingNote.noteId != newNoteId) {
                saveNoteNow(true);
            }
            queryText = "";
            mSearchText = "";
            mWorkingNote = HandWriteWorkingNote.createNote(folderId);
            NoteLoadDataEntity entity = new NoteLoadDataEntity(mWorkingNote.noteId, mWorkingNote.folderId, "", 2
                    , mWorkingNote.modifyTime, false);
            homeViewModel.postSelectNote(entity, false);
            updateUI();
            if (Navigator.get(this).isContentOpen()) {
                Navigator.get(this).closeContent(false);
            }
        } else {
            queryText = getArguments().getString("search_text", "");
            // If the same note id arrives again, the note is not reloaded. Only the highlights are
            // refreshed, and only when the search term changed.
            if (mWorkingNote != null && mWorkingNote.noteId == newNoteId) {
                if (!TextUtils.equals(queryText, mSearchText)) {
                    setHighLight(mWorkingNote.textContent, mWorkingNote.recognizedText, mWorkingNote.recognizedFile);
                }
            } else {
                // Save and empty-note deletion run while handWriteView still shows the old note.
                // isDataEmpty reads the view, so this order must come before loadNote and updateUI
                // replace the content.
                saveNoteNow(true);
                deleteEmptyNote();
                mWorkingNote = HandWriteWorkingNote.loadNote(newNoteId);
                updateUI();
                // The create event is reported at most once, since the flag is cleared right after
                // reporting.
                if (!isDataEmpty() && PadHandWriteStat.isCreateHandWriteNote) {
                    PadHandWriteStat.reportCreateEvent("729.34.0.1.21844", null);
                    PadHandWriteStat.isCreateHandWriteNote = false;
                }
            }
        }
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            if (TextUtils.equals(intent.getStringExtra(INTENT_SHORTCUT), EXTERNAL_JUMP_STYLUS) && (TextUtils.equals(intent.getStringExtra(INTENT_SCENE), EXTERNAL_JUMP_STYLUS_SCREEN_OFF) || TextUtils.equals(intent.getStringExtra(INTENT_SCENE), EXTERNAL_JUMP_STYLUS_KEYGUARD))) {
                isLockScreenIntent = true;
            }
            // The activity's intent action is overwritten with ACTION_MAIN after every load,
            // whatever extras it carries.
            intent.setAction(Intent.ACTION_MAIN);

        }
    }

    /**
     * Acts only when the view is empty and the note has a positive id. No note id is passed to
     * NoteStore.deleteEmpty; its second argument is null.
     */
    private void deleteEmptyNote() {
        if (!isDataEmpty()) {
            return;
        }
        if (mWorkingNote != null && mWorkingNote.noteId > 0) {
            NoteStore.deleteEmpty(NoteApp.getInstance(), null);
        }
    }


    /**
     * Cancels any pending timed save and saves at once, so the same edits are not saved again five
     * seconds later.
     */
    private void saveNoteNow(boolean updateUI) {
        if (mHandler.hasMessages(HandWriteNoteHandler.TIMED_SAVE)) {
            mHandler.removeMessages(HandWriteNoteHandler.TIMED_SAVE);
        }
        saveHandWriteNote(updateUI);
    }

    /**
     * Saves only when a timed save was pending, which means startAutoSave recorded edits that are
     * not yet stored. It never updates the thumbnail.
     */
    private void saveNoteIfNeed() {
        if (mHandler.hasMessages(HandWriteNoteHandler.TIMED_SAVE)) {
            mHandler.removeMessages(HandWriteNoteHandler.TIMED_SAVE);
            saveHandWriteNote(false);
        }
    }

    /**
     * Saves only when the note has an id of 0 or more and a view and context exist. The ink is
     * written to a temporary ent file, which is then renamed. The note row is repointed at the new
     * name, and only after that is the old file deleted. The stored entName therefore never names
     * a file that was removed first. This also runs on the main thread when TIMED_SAVE fires.
     */
    public void saveHandWriteNote(boolean updateUI) {
        if (getContext() == null || mWorkingNote == null || mWorkingNote.noteId < 0 || handWriteView == null) {
            return;
        }

        // isChanged keeps the fact across calls, so a later save with updateUI still refreshes the
        // thumbnail even when the earlier save ran with false.
        if (handWriteView.isDataChanged()) {
            isChanged = true;
        }

        // For example, index 0 maps to "dot". Any index outside 0 to 2 maps to "white".
        String canvasBgType = getCurCanvasBg(handWriteView.getCurrentBackgroundIndex());
        // A save happens when the ink changed, when the view's title differs from the stored
        // title, or when the paper differs from initialCanvasBg.
        if (handWriteView.isDataChanged() || !TextUtils.equals(mWorkingNote.title, handWriteView.getTitle()) || !TextUtils.equals(canvasBgType, initialCanvasBg)) {
            if (!TextUtils.equals(canvasBgType, initialCanvasBg)) {
                initialCanvasBg = canvasBgType;
            }
            String tempEnt = HandWriteDataUtils.getEntFileName();
            boolean status = false;
            try {
                status = handWriteView.save(AttachmentUtils.getAttachmentPath(NoteApp.getInstance(), tempEnt));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The changed state is reset only after a successful write, so a failed write is tried
            // again on the next save.
            if (status) {
                handWriteView.resetDataChangedState();
            }

            mWorkingNote.canvasBgType = canvasBgType;
            mWorkingNote.isEmptyContent = handWriteView.isEmpty();
            // Normalizes the title. Empty ink with the default title is stored as "". Ink with an
            // empty title is stored with the default title.
            mWorkingNote.title = getSavingTitle(mWorkingNote.isEmptyContent);

            File tempEntFile = new File(AttachmentUtils.getAttachmentPath(NoteApp.getInstance(), tempEnt));
            if (status && tempEntFile.exists()) {
                mWorkingNote.images = HandWriteDataUtils.getImages(handWriteView.getBitmapsPath());
                String newEnt = HandWriteDataUtils.reNameEnt(NoteApp.getInstance(), tempEnt);
                // The temp name is deleted whether or not reNameEnt returned a new name.
                HandWriteDataUtils.deleteFile(NoteApp.getInstance(), tempEnt);
                if (!TextUtils.isEmpty(newEnt)) {
                    String oldEntName = mWorkingNote.entName;
                    mWorkingNote.entName = newEnt;
                    mWorkingNote.modifyTime = System.currentTimeMillis();
                    // Tries to update an existing row first, and inserts a new row only when the
                    // update reports failure.
                    boolean isSave = mWorkingNote.saveHandWrite();
                    if (!isSave) {
                        isSave = mWorkingNote.insertHandWrite();
                    }
                    if (isSave) {
                        // 笔记保存成功更新界面title的时间
                        long time = mWorkingNote.getSortDate();
                        // The title time is set through mHandler, not directly.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != handWriteView && isAdded()) {
                                    handWriteView.setTitleTime((String) DateFormatUtils.formatDateText(NoteApp.getInstance(), time),
                                            (String) DateFormatUtils.formatTimeText(NoteApp.getInstance(), time));
                                }
                            }
                        });
                        // The old file is removed only after the store succeeded, and only when
                        // the name really changed.
                        if (!TextUtils.equals(newEnt, oldEntName)) {
                            HandWriteDataUtils.deleteFile(NoteApp.getInstance(), oldEntName);
                        }
                        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + mWorkingNote.noteId + " save entName:" + newEnt + " delete old:" + oldEntName);
                    }
                }
            } else {
                // A failed write or a missing temp file is only logged. The canvas type, empty
                // flag and title are still updated on mWorkingNote in memory.
                miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + mWorkingNote.noteId + " save status:" + status + " tempEnt file exists:" + tempEntFile.exists());
            }
        }

        if (isChanged && updateUI) {
            isChanged = false;
            // Passes the canvas width, the visible scroll-view height and the current scroll
            // offset.
            Integer[] contentSize = {handWriteView.getWidth(), handWriteView.getPaintScrollView().getHeight(), (int) handWriteView.getScrollOffset()};
            UpdateThumbnailTask updateDrawingNoteTask = new UpdateThumbnailTask(NoteApp.getInstance(), mWorkingNote.noteId,
                    handWriteView.getBackgroundDrawable(handWriteView.getCurrentBackgroundIndex()), contentSize);
            // The thumbnail task is handed to the content task. On international builds neither is
            // executed here.
            if (!RomUtils.isInternationalBuild()) {
                UpdateContentTask updateContentTask = new UpdateContentTask(NoteApp.getInstance(), mWorkingNote.noteId, updateDrawingNoteTask);
                updateContentTask.execute();
            }
        }
    }

    /**
     * When status is true (empty ink), the default title becomes "" and any other title is kept.
     * When status is false, an empty title becomes the default and any other title is kept. For
     * example, "Ideas" with ink stays "Ideas".
     */
    private String getSavingTitle(boolean status) {
        final String defaultTitle = getResources().getString(R.string.handwrite_description);
        final String titleContent = handWriteView.getTitle();
        String title;
        if (status) {
            if (TextUtils.equals(titleContent, defaultTitle)) {
                title = "";
            } else {
                title = titleContent;
            }
        } else {
            if (TextUtils.isEmpty(titleContent)) {
                title = defaultTitle;
            } else {
                title = titleContent;
            }
        }
        return title;
    }

    /**
     * Resets isChanged, because a freshly loaded note has no unsaved edits. The view is cleared
     * before the title, time, ink and background are applied, so nothing from the previous note
     * remains.
     */
    private void updateUI() {
        isChanged = false;
        if (mWorkingNote != null) {
            mSyncId = mWorkingNote.syncId;
            String entPath = null;
            if (!TextUtils.isEmpty(mWorkingNote.entName)) {
                entPath = AttachmentUtils.getAttachmentPath(NoteApp.getInstance(), mWorkingNote.entName);
            }
            if (handWriteView != null) {
                handWriteView.clear();
                handWriteView.setTitleTime((String) DateFormatUtils.formatDateText(NoteApp.getInstance(), mWorkingNote.getSortDate()),
                        (String) DateFormatUtils.formatTimeText(NoteApp.getInstance(), mWorkingNote.getSortDate()));
                handWriteView.setTitle(mWorkingNote.title);
                miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + mWorkingNote.noteId + " load entName:" + mWorkingNote.entName);
                handWriteView.load(entPath);
                NestedScrollView nestedScrollView = handWriteView.getPaintScrollView();
                if (nestedScrollView != null) {
                    handWriteView.setVisibleSize(nestedScrollView.getWidth(), nestedScrollView.getHeight());
                }
                // Also resets initialCanvasBg to match what was loaded.
                setCanvasBg(mWorkingNote.canvasBgType);
            }

            // In navigation mode the canvas is scrolled back to the top if it was scrolled.
            if (mIsNaviShow && handWriteView != null && handWriteView.getScrollOffset() != 0) {
                handWriteView.setNoteToHead();
            }
            // The highlights are rebuilt only when the search term differs from the one last
            // applied.
            if (!TextUtils.equals(this.queryText, this.mSearchText)) {
                setHighLight(mWorkingNote.textContent, mWorkingNote.recognizedText, mWorkingNote.recognizedFile);
            }
            // The loading view is hidden first. It is shown again below only when the note names
            // an ent file that does not exist locally yet.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(entPath)) {
                return;
            }
            try {
                File entFile = new File(entPath);
                if (entFile.exists()) {
                    return;
                }
                miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "noteId:" + mWorkingNote.noteId + " Loading entName:" + mWorkingNote.entName);
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty type follows the theme: black paper in night mode, white otherwise. Unknown types
     * fall back to white. initialCanvasBg always matches the chosen paper, so a later save does
     * not treat the default paper as a change.
     */
    private void setCanvasBg(String canvasBgType) {
        int bgIndex = 1;
        initialCanvasBg = WHITE_PAPER_BACKGROUND;
        if (TextUtils.isEmpty(canvasBgType)) {
            if (UIUtils.isNightMode(getActivity())) {
                bgIndex = 2;
                initialCanvasBg = BLACK_PAPER_BACKGROUND;
            } else {
                bgIndex = 1;
                initialCanvasBg = WHITE_PAPER_BACKGROUND;
            }
        } else {
            switch (canvasBgType) {
                case DOT_PAPER_BACKGROUND:
                    bgIndex = 0;
                    initialCanvasBg = DOT_PAPER_BACKGROUND;
                    break;
                case BLACK_PAPER_BACKGROUND:
                    bgIndex = 2;
                    initialCanvasBg = BLACK_PAPER_BACKGROUND;
                    break;
                case WHITE_PAPER_BACKGROUND:
                default:
                    bgIndex = 1;
                    initialCanvasBg = WHITE_PAPER_BACKGROUND;
                    break;
            }
        }
        handWriteView.setBackgroundIndex(bgIndex);
    }

    @Override
    public void setInSearchMode(boolean val) {
        super.setInSearchMode(val);
        if (!val) {
            if (this.handWriteView != null) {
                handWriteView.setSearchHighlightWordRectF(null);
            }
            mSearchText = "";
            queryText = "";
        }
    }

    /**
     * Highlights literal matches of queryText in textContent, using the char boxes from the
     * recognition JSON. When recognizedFile is set, its text replaces the recognizedText argument.
     * Each match start i maps to chars entries i up to i + length - 1. For example, in "abcab" the
     * query "ab" matches at 0 and 3, giving boxes for chars 0, 1, 3 and 4.
     */
    private void setHighLight(String textContent, String recognizedText, String recognizedFile) {
        if (handWriteView == null) {
            return;
        }
        if (!TextUtils.isEmpty(recognizedFile)) {
            recognizedText = AttachmentUtils.getRecognizeText(NoteApp.getInstance(), recognizedFile);
        }
        // An empty query removes all highlights.
        if (TextUtils.isEmpty(queryText)) {
            mSearchText = "";
            handWriteView.setSearchHighlightWordRectF(null);
        } else if (!TextUtils.equals(queryText, mSearchText)) {
            // mSearchText is updated before matching, so the same query is not processed twice.
            mSearchText = queryText;
            try {
                // 搜索词按字面匹配
                Pattern pattern = Pattern.compile(Pattern.quote(queryText));
                Matcher matcher = pattern.matcher(textContent);
                List<Integer> position = new ArrayList<Integer>();
                while (matcher.find()) {
                    position.add(matcher.start());
                }

                // Each char entry holds a "bounding-box" with string x, y, width and height. These
                // become the RectF from (x, y) to (x + width, y + height).
                JSONArray charsRect = new JSONObject(recognizedText).getJSONArray("chars");
                List<RectF> rectFList = new ArrayList<RectF>();
                if (!position.isEmpty()) {
                    for (int i = 0; i < position.size(); i++) {
                        int index = position.get(i);
                        for (int j = index; j < index + queryText.length(); j++) {
                            JSONObject boundingBox = charsRect.getJSONObject(j).getJSONObject("bounding-box");
                            int x = Integer.parseInt(boundingBox.getString("x"));
                            int y = Integer.parseInt(boundingBox.getString("y"));
                            int width = Integer.parseInt(boundingBox.getString("width"));
                            int height = Integer.parseInt(boundingBox.getString("height"));
                            RectF rectF = new RectF();
                            rectF.set(x, y, x + width, y + height);
                            rectFList.add(rectF);
                        }

                    }
                }
                // Highlights are set only when at least one rectangle was found.
                if (!rectFList.isEmpty()) {
                    handWriteView.setSearchHighlightWordRectF(rectFList);
                }

            } catch (Exception e) {
            }

        }
        // The ink view is redrawn on every path that passes the null check, so highlight changes
        // become visible.
        handWriteView.getInkView().invalidate();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_hand_write, parent, false);
        // initView must run before the view is returned, because onViewInflated relies on
        // handWriteView and loadingView.
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRootView = ((FrameLayout) view);
        loadingView = view.findViewById(R.id.loading_container);
        // The empty listener makes the loading overlay clickable, so taps are consumed and do not
        // reach the canvas below.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        handWriteView = (MiuiHandWritingView) view.findViewById(R.id.pad_hand_write_view);

        // The stylus track listener is attached only when statistics are enabled.
        if (StatHelper.isEnable()) {
            handWriteView.setTrackListener(new NoteStylusTrackListener());
        }

        handWriteView.enableShapeRecognize(true, 280, 8);
        handWriteView.setShapeLineMinLength(0);
        // The estimation value given to the pen engine differs between new tablets, which get 34,
        // and other devices, which get 42.
        if (RomUtils.isNewTablet())
            handWriteView.enableEstimated(true, 34);
        else handWriteView.enableEstimated(true, 42);

        handWriteView.enableTraceReplenish(true, 16);
        // Writing starts disabled and is enabled only by setNavi once full-screen writing is
        // entered.
        handWriteView.setCanWrite(false);
        if (RomUtils.isPadDevice()) {
            handWriteView.getInkView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideSoftInput(view);

                    // A tap on the canvas while navigation is shown closes the content pane, which
                    // leads to the writing state. Repeated taps are throttled by
                    // Utils.isFastClick.
                    if (mIsNaviShow && !Utils.isFastClick(0, 500)) {
                        Navigator navigator = Navigator.get(PadHandWriteFragment.this);
                        if (navigator != null) {
                            navigator.closeContent(false);
                        }
                    }
                }
            });
            //这个就是平板编辑状态的状态栏点击事件，简而言之就是用保存的icon
            handWriteView.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSave(view);
                }
            });
            // Opens the image picker through mGalleryResult, which adds the chosen picture to the
            // canvas.
            handWriteView.setInsertPicClickListener(view1 -> ExternalAppUtils.selectImage(this, 1, mGalleryResult, null));

            handWriteView.setOnDrawListener(new DrawView.onDrawListener() {
                @Override
                public void onStepChanged(int state, DataObject currentData) {
                    // A step on an object of type 2 with state 0 saves at once and cancels the
                    // pending timer. Every other step only restarts the auto-save timer.
                    if (null != currentData && currentData.getObjectType() == 2 && 0 == state) {
                        if (mHandler.hasMessages(HandWriteNoteHandler.TIMED_SAVE)) {
                            mHandler.removeMessages(HandWriteNoteHandler.TIMED_SAVE);
                        }
                        saveHandWriteNote(false);
                    } else {
                        startAutoSave();
                    }
                }

                @Override
                public void onRefreshWindow(RectF refreshRectF) {
                }

                @Override
                public void onPathLoaded() {
                }
            });

            handWriteView.setNoteTitleTextChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Title edits are debounced through the same timer as ink steps.
                    startAutoSave();
                }
            });
        } else {
            // Devices other than pads get a read-only view. The title cannot take focus, and taps
            // only show a toast saying editing is supported on tablets.
            EditText editText = handWriteView.getNoteTitleView();
            if (editText != null) {
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
            handWriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(NoteApp.getInstance(), getResources().getString(R.string.hand_write_only_support_tablet_editing), Toast.LENGTH_SHORT).show();
                }
            });
            handWriteView.setInkViewOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(NoteApp.getInstance(), getResources().getString(R.string.hand_write_only_support_tablet_editing), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @SuppressLint("VisibleForTests")
    private void clickSave(View view) {
        saveNoteNow(true);
        Utils.hideSoftInput(view);
        if (getActivity()!=null){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (Navigator.get(PadHandWriteFragment.this).getNavigationMode() == Navigator.Mode.C) {
            // getActivity() is used here without a null check, unlike the flag-clearing step
            // above.
            getActivity().onBackPressed();
        } else {
            Navigator.get(this).openContent();
        }
        if (!isDataEmpty() && PadHandWriteStat.isCreateHandWriteNote) {
            PadHandWriteStat.reportCreateEvent("729.34.0.1.21844", null);
            PadHandWriteStat.isCreateHandWriteNote = false;
        }

    }


    /**
     * Each call restarts the five-second timer, so only the last of several quick edits triggers a
     * save. For example, edits at 0 s and 3 s give one save at 8 s.
     */
    private void startAutoSave() {
        if (mHandler.hasMessages(HandWriteNoteHandler.TIMED_SAVE)) {
            mHandler.removeMessages(HandWriteNoteHandler.TIMED_SAVE);
        }
        mHandler.sendEmptyMessageDelayed(HandWriteNoteHandler.TIMED_SAVE, TimeUnit.SECONDS.toMillis(5));
    }


    @Override
    public void onResume() {
        super.onResume();
        // clearCover is posted, so it runs after onResume and the rest of the resume work have
        // finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                homeViewModel.clearCover(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause flushes edits without a thumbnail refresh.
        saveNoteNow(false);
    }

    @Override
    public boolean onBackPressed() {
        boolean value = super.onBackPressed();
        // An empty note is deleted on back only in the layouts where updateHomeButtonState set
        // isHomeBack.
        if (this.isHomeBack) {
            deleteEmptyNote();
        }
        return value;
    }

    /**
     * On Android R and later, a small window in multi-window mode gets ADJUST_UNSPECIFIED and
     * every other case gets ADJUST_NOTHING. Below R, ADJUST_RESIZE is set only outside full-window
     * gesture mode, and otherwise the mode is left unchanged.
     */
    private void updateSoftInputMode(Activity activity) {
        if (UIUtils.isAboveAndroidR()) {
            if (activity.isInMultiWindowMode() && UIUtils.isSmallWindowMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            if (!UIUtils.isInFullWindowGestureMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Places the picture using the rectangle from getPicRectF.
     */
    private void addPicToNote(String picImage) {
        if (handWriteView != null) {
            RectF rectF = getPicRectF(picImage);
            handWriteView.addBitmap(picImage, rectF);
        }
    }

    /**
     * Decodes only the image bounds and fits the picture into 70% of the canvas width and the
     * visible scroll height, keeping its aspect ratio. It is centered on the visible area, offset
     * by the current scroll. Pictures that already fit keep their size.
     */
    private RectF getPicRectF(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float bitmapWidth = options.outWidth;
        float bitmapHeight = options.outHeight;

        float canvasWidth = handWriteView.getWidth();
        float canvasHeight = handWriteView.getPaintScrollView().getHeight();
        float maxWidth = canvasWidth * 0.7f;
        float maxHeight = canvasHeight * 0.7f;
        if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
            float targetHeight;
            float targetWidth;
            // Width is fitted first, then height if needed. For example, with a 1000 by 800 canvas
            // and a 1400 by 700 image, the target height is 700 × 700 / 1400 = 350, so the picture
            // is 700 by 350. Centered at (500, scroll + 400), it spans 150 to 850 across and
            // scroll + 225 to scroll + 575 down.
            targetHeight = maxWidth * bitmapHeight / bitmapWidth;
            if (targetHeight <= maxHeight) {
                targetWidth = maxWidth;
            } else {
                targetHeight = maxHeight;
                targetWidth = maxHeight * bitmapWidth / bitmapHeight;
            }
            bitmapWidth = targetWidth;
            bitmapHeight = targetHeight;
        }
        float left = canvasWidth / 2;
        float top = handWriteView.getScrollOffset() + canvasHeight / 2;
        RectF rectF = new RectF(left - bitmapWidth / 2, top - bitmapHeight / 2, left + bitmapWidth / 2, top + bitmapHeight / 2);
        return rectF;
    }

    @Override
    public void onPerformAction(int action, Object... objs) {
        // Action 1 shares the note. An empty note shows a toast, a content bottom above 25000
        // shows the too-large toast, and any other note starts the share image task. The click is
        // reported in every case.
        if (action == 1) {
            if (TextUtils.isEmpty(this.handWriteView.getTitle()) && handWriteView.isEmpty()) {
                Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, Toast.LENGTH_SHORT).show();
            } else {
                float canvasSize = handWriteView.getContentRange().bottom;
                if (handWriteView == null || handWriteView.getContentRange() == null || canvasSize > 25000) {
                    Toast.makeText(NoteApp.getInstance(), R.string.canvas_is_too_large_to_share, Toast.LENGTH_SHORT).show();
                } else
                    getShareImage();
            }
            PadHandWriteStat.reportClickEvent("729.34.2.1.21846", null);
        }
    }

    public boolean isNoteHidden() {
        // Folder id -4 marks a hidden note for the menu and the hide and unhide actions.
        return mWorkingNote != null && mWorkingNote.folderId == -4L;
    }

    /**
     * The share image is rendered from the content range. Its width is the right edge and its
     * height is the bottom of the content, with the current paper as background.
     */
    private void getShareImage() {
        if (mWorkingNote == null) {
            return;
        }
        if (handWriteSharePicTask != null) {
            handWriteSharePicTask.cancel(true);
            handWriteSharePicTask = null;
        }
        int height = (int) this.handWriteView.getContentRange().bottom;
        Integer[] contentSize = {(int) this.handWriteView.getContentRange().right, height};
        handWriteSharePicTask = new HandWriteSharePicTask(this, mWorkingNote.noteId,
                handWriteView.getBackgroundDrawable(handWriteView.getCurrentBackgroundIndex()), contentSize);
        handWriteSharePicTask.execute();
    }

    public void shareNote(List<Uri> uris) {
        // Without a loaded note, time 0 is formatted for the subtitle. The list is cast to
        // ArrayList, so callers must pass an ArrayList or the cast throws.
        long sortData = mWorkingNote != null ? mWorkingNote.getSortDate() : 0;
        String one = (String) DateFormatUtils.formatDateText(NoteApp.getInstance(), sortData);
        String two = (String) DateFormatUtils.formatTimeText(NoteApp.getInstance(), sortData);
        String subTitle = one + " " + two;
        PadSnsEditActivity.launchActivity(mToShareResult, getActivity(), "hand_write",handWriteView.getTitle(), subTitle, 4,
                (ArrayList<Uri>) uris,handWriteView.getCurrentBackgroundIndex());
    }

    /**
     * Handles SET_CAN_WRITE. It acts only on pad devices and only while the fragment is attached
     * to a live activity, so a delayed message after teardown does nothing.
     */
    private void setNavi() {
        if (!RomUtils.isPadDevice()) {
            return;
        }
        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (handWriteView != null) {
            try {
                // Writing is enabled exactly when navigation is hidden. Errors are logged and not
                // rethrown.
                handWriteView.setCanWrite(!mIsNaviShow);
            } catch (Exception e) {
                com.miui.pad.feature.notes.meeting.Log.e(TAG, "setCanWrite error: " + e);
                e.printStackTrace();
            }
        }
    }

    private DownloadFileReceiver downloadFileReceiver = new DownloadFileReceiver(this);

    /**
     * Reloads the canvas when a download broadcast names the current note's ent file, then hides
     * the loading overlay. Broadcasts for any other file are ignored.
     */
    private static class DownloadFileReceiver extends SafeBroadcastReceiver<PadHandWriteFragment> {
        public DownloadFileReceiver(PadHandWriteFragment object) {
            super(object);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.hasReference()) {
                PadHandWriteFragment object = this.getWkObject();
                if (object.handWriteView != null && object.mWorkingNote != null) {
                    String entName = object.mWorkingNote.entName;
                    if (TextUtils.equals(intent.getStringExtra("entName"), entName)) {
                        object.handWriteView.load(AttachmentUtils.getAttachmentPath(context, entName));
                        if (null != object.loadingView && object.loadingView.getVisibility() == View.VISIBLE) {
                            object.loadingView.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        // deleteEmptyNote runs before mWorkingNote is cleared, because it needs the note id.
        super.onDestroyView();
        deleteEmptyNote();
        mWorkingNote = null;
        // Pending SET_CAN_WRITE messages are dropped so they do not act on released views.
        if (mHandler.hasMessages(HandWriteNoteHandler.SET_CAN_WRITE)) {
            mHandler.removeMessages(HandWriteNoteHandler.SET_CAN_WRITE);
        }
        if (handWriteView != null) {
            handWriteView.release();
        }

        // Restores the system bars, because full-screen flags live on the activity's decor view
        // and would outlast this view.
        this.setFullScreenMode(false);
        if (handWriteSharePicTask != null) {
            handWriteSharePicTask.cancel(true);
            handWriteSharePicTask = null;
        }
        try {
            this.getActivity().unregisterReceiver(downloadFileReceiver);
            this.getActivity().unregisterReceiver(mScreenStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The create event is reported if still pending, and the flag is then reset either way.
        if (!isDataEmpty() && PadHandWriteStat.isCreateHandWriteNote) {
            PadHandWriteStat.reportCreateEvent("729.34.0.1.21844", null);
        }
        PadHandWriteStat.isCreateHandWriteNote = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Posting lets the configuration change finish before the flags are applied again.
        super.onConfigurationChanged(newConfig);
        // Reapply the full screen flags once the configuration change has been handled.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PadHandWriteFragment.this.setFullScreenMode(mIsFullScreen);
                }
            });
        }
    }

    /**
     * Sets or clears the same six system UI flags together and leaves every other flag of the
     * decor view unchanged. Nothing happens without an activity.
     */
    private void setFullScreenMode(boolean isOpen) {
        if (getActivity() == null) {
            return;
        }

        this.mIsFullScreen = isOpen;
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (isOpen) {
            uiOptions |= (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            uiOptions &= ~(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive.
     */
    private static class HandWriteNoteHandler extends Handler {
        private WeakReference<PadHandWriteFragment> mContextRef;
        private static final int TIMED_SAVE = 1;
        private static final int SET_CAN_WRITE = 2;

        private HandWriteNoteHandler(PadHandWriteFragment context) {
            this.mContextRef = new WeakReference(context);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // The base dispatch runs first, so posted runnables still execute. Their what value is
            // 0, which matches no case below.
            super.dispatchMessage(msg);
            PadHandWriteFragment fragment = (PadHandWriteFragment) this.mContextRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case TIMED_SAVE:
                    // The timed save runs on the main thread. Its exceptions are only logged.
                    try {
                        fragment.saveHandWriteNote(false);
                    } catch (Exception e) {
                        com.miui.pad.feature.notes.meeting.Log.d(TAG, e.getMessage());
                    }
                    break;
                case SET_CAN_WRITE:
                    fragment.setNavi();
                    break;
            }
        }
    }

    /**
     * Shows the deletion toast, reports action 27 with the deleted id, drops the working note and
     * goes back when the navigator is in mode C.
     */
    protected void onNoteDeleted(long id) {
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
        if (mActionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("note_id", id);
            mActionListener.onAction(27, bundle);
        }
        mWorkingNote = null;
        if (Navigator.Mode.C.equals(Navigator.get(this).getNavigationMode()) && this.isAdded() && this.getActivity() != null) {
            this.getActivity().onBackPressed();
        }
    }

    /**
     * Uses a danger-styled dialog. Both buttons report the choice, and only the positive button
     * deletes.
     */
    public void requestDeleteNote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(),
                miuix.hybrid.R.style.AlertDialog_Theme_DayNight_Danger);
        builder.setTitle(R.string.new_alert_title_delete);
        builder.setMessage(R.string.alert_message_delete_note);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PadHandWriteStat.reportDeleteClickEvent(true);
                deleteAndLoad();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PadHandWriteStat.reportDeleteClickEvent(false);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only stored notes with a positive id are deleted. saveNoteIfNeed flushes a pending timed
     * save first, and onNoteDeleted runs only when the deletion reports success.
     */
    private void deleteAndLoad() {
        AudioUtils.playDeleteRingtone();
        if (mWorkingNote != null && mWorkingNote.noteId > 0) {
            // ensure that the note should be saved before deleted
            saveNoteIfNeed();
            boolean isDeleted = HandWriteDataUtils.deleteNote(mWorkingNote.noteId);
            if (isDeleted) {
                onNoteDeleted(mWorkingNote.noteId);
            }
        }
    }

    @Override
    public boolean isBlankViewShow() {
        // The blank view is shown when there is no note, and also for a note id below 0.
        return mWorkingNote == null || mWorkingNote.noteId < 0;
    }

    private ActivityResultLauncher<Intent> mGalleryResult;

    @Override
    protected void initBaseResultLauncher() {
        mGalleryResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        homeViewModel.toDetailResultCallback();
                        Intent intent = result.getData();
                        if (result.getResultCode() == Activity.RESULT_OK && intent != null) {
                            Uri uri = intent.getData();
                            // The picked image is copied to a temporary path before it is added,
                            // because getPicRectF and addBitmap work with a file path.
                            String realPath = AttachmentUtils.saveImageToTemp(NoteApp.getInstance(), uri);
                            addPicToNote(realPath);
                        }
                    }
                });

        toChooseFolderResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        homeViewModel.toDetailResultCallback();
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (isAdded() && data != null) {
                                // A missing folder extra gives folder 0.
                                long folderId = data
                                        .getLongExtra("chooser_folder_select_folder_id", 0L);
                                if (mWorkingNote != null) {
                                    mWorkingNote.setFolderId(folderId);
                                }
                            }
                        }
                    }
                });

        mToShareResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        homeViewModel.toDetailResultCallback();
                    }
                });
    }


    /**
     * Queries every folder except the note's current one. For example, a note in folder 5 gives
     * the selection "_id <> 5". Without a note, folder 0 is excluded.
     */
    @Override
    public void startQueryFolder() {
        if (mWorkingNote == null) {
            mFolderId = 0L;
        } else {
            mFolderId = mWorkingNote.getFolderId();
        }

        String selection = "_id <> " + mFolderId;

        FolderStore.query(getLoaderManager(), 0, 2, new BaseNoteDetailFragment.NoteLoaderCallbacks(), selection);
    }

    @Override
    protected long getNoteId() {
        return mWorkingNote == null ? -1 : mWorkingNote.getNoteId();
    }

    @Override
    protected void moveCheckedItems(long folderId, long[] checkedNoteIds, String folderName) {
        // Updates the remembered folder, the working note and the stored notes only when a note is
        // loaded.
        if (mWorkingNote != null) {
            mFolderId = folderId;
            mWorkingNote.setFolderId(folderId);
            detailViewModel.move(checkedNoteIds, folderId, folderName);
        }
    }

    /**
     * Reverse of the mapping in setCanvasBg: 0 is dot, 1 is white and 2 is black. Any other index
     * falls back to white.
     */
    private String getCurCanvasBg(int curBackgroundIndex) {
        String canvasBg;
        switch (curBackgroundIndex) {
            case 0:
                canvasBg = DOT_PAPER_BACKGROUND;
                break;
            case 1:
                canvasBg = WHITE_PAPER_BACKGROUND;
                break;
            case 2:
                canvasBg = BLACK_PAPER_BACKGROUND;
                break;
            default:
                canvasBg = WHITE_PAPER_BACKGROUND;
                break;
        }
        return canvasBg;
    }

    protected int getThemeRes() {
        return R.style.NavigatorSecondaryContentTheme;
    }

    /**
     * When the screen turns off while the fragment is stopped, it clears FLAG_SHOW_WHEN_LOCKED so
     * the activity no longer shows over the lock screen.
     */
    static class ScreenStatusReceiver extends SafeBroadcastReceiver<PadHandWriteFragment> {

        /**
         * Same action string as Intent.ACTION_SCREEN_OFF, the only action registered for this
         * receiver.
         */
        String SCREEN_OFF = "android.intent.action.SCREEN_OFF";

        public ScreenStatusReceiver(PadHandWriteFragment object) {
            super(object);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWkObject.get() == null) {
                return;
            }
            miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "ScreenStatusReceiver:" + mWkObject.get().start);
            // While the fragment is started, screen-off is ignored and the lock-screen flag stays
            // set.
            if (mWkObject.get().start) {
                return;
            }
            if (SCREEN_OFF.equals(intent.getAction())) {
                if (mWkObject.get().getActivity() != null) {
                    mWkObject.get().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
        }

    }

}
