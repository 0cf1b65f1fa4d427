/*
 * Edits one handwritten note on a canvas view by loading the note named in the arguments, showing
 * its ink, title, date and paper, and saving it back as an attachment file plus a note record.
 * Edits to the ink or the title schedule a delayed save on mHandler. Pause, navigation changes,
 * switching notes and the save button save at once. mIsNaviShow switches between a reading layout
 * with the action bar and a full-screen writing layout, and handler message 2 then applies whether
 * the canvas accepts ink. Broadcast receivers reload the ink after a download and react to
 * screen-off, while search text highlights recognized characters and sharing renders the canvas in
 * a background task.
 */
package com.miui.pad.note.handwrite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.miui.common.base.BaseActivity;
import com.miui.common.base.BaseNoteFragment;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.pad.feature.notes.share.PadSnsEditActivity;
import com.miui.penengine.stylus.view.DrawView;
import com.miui.penengine.stylus.view.MiuiHandWritingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miuix.appcompat.app.AlertDialog;
import miuix.os.Build;
import miuix.responsive.map.ScreenSpec;
import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class PadHandWriteFragment extends BaseNoteFragment implements HandWriteHeaderController.HeaderOperationCallback {

    /**
     * Paper names stored in the note's canvasBgType. getCurCanvasBg and setCanvasBg map them to
     * view background indices: dot is 0, white is 1 and black is 2.
     */
    public static final String BLACK_PAPER_BACKGROUND = "black";
    public static final String DOT_PAPER_BACKGROUND = "dot";
    public static final String WHITE_PAPER_BACKGROUND = "white";
    public static String INTENT_SHORTCUT = "shortcut";
    public static String INTENT_SCENE = "scene";
    public static String EXTERNAL_JUMP_STYLUS_HOME = "home";
    public static String EXTERNAL_JUMP_STYLUS_KEYGUARD = "keyguard";
    public static String EXTERNAL_JUMP_STYLUS_SCREEN_OFF = "screen_off";
    public static String EXTERNAL_JUMP_STYLUS_APP = "app";
    public static String EXTERNAL_JUMP_STYLUS = "stylus";
    /**
     * Request code given to the image picker in initView; onActivityResult accepts a result only
     * when this code comes back.
     */
    private static final int RESULT_LOAD_IMAGE = 9920;
    public static String TAG = "PadHandWriteFragment";
    private View customActionBarView;
    private MiuiHandWritingView handWriteView;
    private String initialCanvasBg;
    /**
     * Set by any save that sees changed ink, and kept through silent saves, because those saves
     * reset the view's changed state. It is cleared only when a save with z true starts the
     * thumbnail work, or when updateUI loads a note.
     */
    private boolean isChanged;
    /**
     * Set by updateHomeButtonState. It decides whether the save button goes back or sends action
     * 30, and whether onBackPressed deletes an empty note.
     */
    private boolean isHomeBack;
    /**
     * Remembered so onConfigurationChanged can apply the same full-screen state again.
     */
    private boolean mIsFullScreen;
    private HandWriteHeaderController mHeaderController;
    /**
     * True while navigation and the action bar are shown. On pads setNavi then makes the canvas
     * read-only, and writing is allowed only while this is false.
     */
    public boolean mIsNaviShow = true;
    private FrameLayout mRootView;
    /**
     * Query requested by the arguments. mSearchText holds the query last highlighted, and any
     * difference between the two triggers setHighLight.
     */
    private String queryText;
    private HandWriteSharePicTask handWriteSharePicTask;
    /**
     * Both receivers are created with the fragment, registered in onActivityCreated and
     * unregistered in onDestroyView.
     */
    private ScreenStatusReceiver mScreenStatusReceiver = new ScreenStatusReceiver(this);
    private DownloadFileReceiver downloadFileReceiver = new DownloadFileReceiver(this);
    private View loadingView;

    private HandWriteWorkingNote mWorkingNote = null;
    private HandWriteNoteHandler mHandler = new HandWriteNoteHandler(this);
    /**
     * Reset to the current time on each loadNoteFromArguments call.
     */
    public long lastEditTime;

    /**
     * On screen-off clears a window flag on the host activity, the same flag the save button
     * clears. It does nothing once the fragment or its activity is gone.
     */
    static class ScreenStatusReceiver extends SafeBroadcastReceiver<PadHandWriteFragment> {
        /**
         * Compared with the incoming action; it matches the single action in
         * registerScreenStatusReceiver's filter.
         */
        String SCREEN_OFF;

        public ScreenStatusReceiver(PadHandWriteFragment obj) {
            super(obj);
            this.SCREEN_OFF = "android.intent.action.SCREEN_OFF";
        }

        public void onReceive(Context context, Intent intent) {
            if (this.SCREEN_OFF.equals(intent.getAction()) && this.mWkObject.get() != null && this.mWkObject.get().getActivity() != null) {
                this.mWkObject.get().getActivity().getWindow().clearFlags(524288);
            }
        }
    }

    /**
     * Reloads the canvas when a download broadcast names the current note's ink file, then hides
     * the loading overlay that updateUI shows while that file is missing.
     */
    private static class DownloadFileReceiver extends SafeBroadcastReceiver<PadHandWriteFragment> {
        public DownloadFileReceiver(PadHandWriteFragment obj) {
            super(obj);
        }

        public void onReceive(Context context, Intent intent) {
            if (hasReference()) {
                PadHandWriteFragment wkObject = getWkObject();
                if (wkObject.handWriteView != null && wkObject.mWorkingNote != null) {
                    String stringExtra = intent.getStringExtra("entName");
                    String entName = wkObject.mWorkingNote.entName;
                    // Broadcasts for other notes are ignored. TextUtils.equals also counts two
                    // nulls as equal.
                    if (TextUtils.equals(stringExtra, entName)) {
                        wkObject.handWriteView.load(AttachmentUtils.getAttachmentPath(context, entName));
                        if (wkObject.loadingView != null && wkObject.loadingView.getVisibility() == View.VISIBLE) {
                            wkObject.loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the two delayed jobs. What 1 is a timed silent save with no thumbnail, and what 2
     * applies canWrite through setNavi. The fragment is held weakly, so messages that arrive after
     * it is collected do nothing.
     */
    private static class HandWriteNoteHandler extends Handler {
        private static final int SET_CAN_WRITE = 2;
        private static final int TIMED_SAVE = 1;
        private WeakReference<PadHandWriteFragment> mContextRef;

        public void dispatchMessage(Message message) {
            // Runnables posted from onResume and onConfigurationChanged run here first. They carry
            // what 0, so they skip both branches below.
            super.dispatchMessage(message);
            PadHandWriteFragment noteFragment = this.mContextRef.get();
            if (noteFragment != null) {
                int i = message.what;
                if (i == 1) {
                    noteFragment.saveHandWriteNote(false);
                } else if (i == 2) {
                    noteFragment.setNavi();
                }
            }
        }

        private HandWriteNoteHandler(PadHandWriteFragment padHandWriteFragment) {
            this.mContextRef = new WeakReference<>(padHandWriteFragment);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(getThemeRes());
    }

    private void registerScreenStatusReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        context.registerReceiver(this.mScreenStatusReceiver, intentFilter);
    }

    /**
     * customActionBarView must exist before setNaviState(true) runs; otherwise that call skips its
     * layout work. The download and screen-off receivers are registered only when an activity is
     * present.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.mHeaderController = new HandWriteHeaderController(this, this);
        this.customActionBarView = this.mHeaderController.onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(), (Bundle) null);
        getActionBar().setCustomView(this.customActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Activity activity = getActivity();
        if (activity != null) {
            updateSoftInputMode(activity);
            if (activity.getResources() != null) {
                getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.v8_placeholder));
            }
        }
        setImmersionMenuEnabled(true);
        updateHomeButtonState(this.mScreenSpec);
        // Starts in reading mode; on pads this also queues message 2, so the canvas stays
        // non-writable.
        setNaviState(true);
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.miui.notes.handwrite.download");
            activity.registerReceiver(this.downloadFileReceiver, intentFilter);
            registerScreenStatusReceiver(activity);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.normal_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        updateMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The desktop-shortcut and alarm items are hidden on every call. A hidden note, one in folder
     * -4, shows only unhide, while any other note shows hide and move.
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

    /**
     * Each handled item still falls through to super, and its result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.delete:
                requestDeleteNote();
                break;
            case R.id.hide:
                tryHideNote();
                break;
            case R.id.move_to:
                // Moving needs a loaded note, whose note and folder ids go to action 23.
                if (this.mWorkingNote != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("note_id", this.mWorkingNote.noteId);
                    bundle.putLong("folder_id", this.mWorkingNote.folderId);
                    notifyAction(23, bundle);
                    break;
                }
                break;
            case R.id.unhide:
                if (this.mActionListener != null) {
                    this.mActionListener.onAction(25, null);
                    break;
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean z) {
        super.onResponsiveLayout(configuration, screenSpec, z);
        // Stored so later onSplitModeChanged calls use the newest spec.
        this.mScreenSpec = screenSpec;
        updateHomeButtonState(this.mScreenSpec);
    }

    public void onMultiWindowModeChanged(boolean z) {
        super.onMultiWindowModeChanged(z);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            updateSoftInputMode(activity);
        }
    }

    /**
     * Modes 0 and 1 show navigation and mode 2 hides it for writing. mIsShow is false only for
     * mode 1, and any other mode only refreshes the home button.
     */
    public void onSplitModeChanged(int i) {
        super.onSplitModeChanged(i);
        updateHomeButtonState(this.mScreenSpec);
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.mIsShow = true;
                    setNaviState(false);
                }
            } else {
                this.mIsShow = false;
                setNaviState(true);
            }
        } else {
            this.mIsShow = true;
            setNaviState(true);
        }
    }

    /**
     * Showing navigation saves now with a thumbnail, leaves full screen, normalizes the title and
     * shows the action bar. Hiding it happens only on pads: it starts the recognize engine, enters
     * full screen, pads the toolbox by the status-bar height and hides the action bar. Both paths
     * need the root view, the canvas and the action bar view. The flag is stored even before the
     * fragment is added, so the later setNavi call reads it.
     */
    protected void setNaviState(boolean z) {
        this.mIsNaviShow = z;
        if (!isAdded()) {
            return;
        }
        if (this.mIsNaviShow) {
            if (!(this.mRootView == null || this.handWriteView == null || this.customActionBarView == null)) {
                saveNoteNow(true);
                setFullScreenMode(false);
                this.handWriteView.setToolBoxViewTopPadding(0);
                // Example: an empty canvas whose title equals the placeholder text saves an empty
                // title, and a drawn canvas with no title saves the placeholder.
                String savingTitle = getSavingTitle(this.handWriteView.isEmpty());
                this.handWriteView.setTitle(savingTitle);
                HandWriteWorkingNote handWriteWorkingNote = this.mWorkingNote;
                if (handWriteWorkingNote != null) {
                    handWriteWorkingNote.title = savingTitle;
                }
                this.customActionBarView.setVisibility(View.VISIBLE);
            }
        } else if (!(this.mRootView == null || this.handWriteView == null || this.customActionBarView == null || !RomUtils.isPadDevice())) {
            RecognizeEngine.initRecognizeEngine();
            setFullScreenMode(true);
            this.handWriteView.setToolBoxViewTopPadding(UIUtils.getStatusBarHeight(getActivity()));
            this.customActionBarView.setVisibility(View.GONE);
        }
        if (RomUtils.isPadDevice()) {
            // Only one message 2 stays queued, so canWrite follows the newest flag once the
            // current work ends.
            if (this.mHandler.hasMessages(2)) {
                this.mHandler.removeMessages(2);
            }
            this.mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * isHomeBack is true when the home-page preference is 1 on a fold device. Otherwise it is true
     * only when screenSpec.category is 1. For example, preference 1 on a non-fold device resets i
     * to 0, so only the category decides.
     */
    private void updateHomeButtonState(ScreenSpec screenSpec) {
        int i = 0;
        if (PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1) {
            i = 1;
        }
        if (!RomUtils.isFoldDevice()) {
            i = 0;
        }
        if (i != 0) {
            this.isHomeBack = true;
        } else if (screenSpec.category != 1) {
            this.isHomeBack = false;
        } else {
            this.isHomeBack = true;
        }
    }

    protected void tryHideNote() {
        if (this.handWriteView == null) {
            return;
        }
        // Hiding is refused when no note is loaded, the id is negative, or both title and canvas
        // are empty.
        if (this.mWorkingNote == null || this.mWorkingNote.noteId < 0 || (TextUtils.isEmpty(this.handWriteView.getTitle()) && this.handWriteView.isEmpty())) {
            Toast.makeText(NoteApp.getInstance(), R.string.error_hide_empty_note, Toast.LENGTH_SHORT).show();
        } else if (this.mActionListener != null) {
            this.mActionListener.onAction(24, null);
        }
    }

    /**
     * The entity is turned into arguments, so a refresh takes the same save-and-switch path as a
     * normal load. Exceptions are only printed, and a null entity drops the working note without
     * saving it.
     */
    protected void refreshNote(NoteLoadDataEntity noteLoadDataEntity) {
        if (noteLoadDataEntity != null) {
            Bundle bundle = noteLoadDataEntity.toBundle();
            try {
                setArguments(bundle);
                loadNoteFromArguments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.mWorkingNote = null;
        }
    }

    public boolean isDataEmpty() {
        if (this.handWriteView == null) {
            return true;
        }
        // Empty only when the title is empty and the canvas has no content.
        return TextUtils.isEmpty(this.handWriteView.getTitle()) && this.handWriteView.isEmpty();
    }

    public void loadNoteFromArguments() {
        this.lastEditTime = System.currentTimeMillis();
        long j = getArguments().getLong("data_id", -1);
        long j2 = getArguments().getLong("folder_id", 0);
        // Folder -4097 is stored as folder 0.
        if (j2 == -4097) {
            j2 = 0;
        }
        // Data id -2 creates a new note in the folder; unsaved work of a different current note is
        // saved first. Search is cleared, action 10 reports the new id and action 31 is sent
        // without animation.
        if (j == -2) {
            HandWriteWorkingNote handWriteWorkingNote = this.mWorkingNote;
            if (handWriteWorkingNote != null && handWriteWorkingNote.noteId != j) {
                saveNoteNow(true);
            }
            this.queryText = "";
            this.mSearchText = "";
            this.mWorkingNote = HandWriteWorkingNote.createNote(j2);
            Bundle bundle = new Bundle();
            bundle.putLong("note_id", this.mWorkingNote.noteId);
            notifyAction(10, bundle);
            updateUI();
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("do_anim", false);
            notifyAction(31, bundle2);
        } else {
            this.queryText = getArguments().getString("search_text", "");
            HandWriteWorkingNote handWriteWorkingNote2 = this.mWorkingNote;
            // For a different note, the current one is saved, deleted if empty, then replaced and
            // shown. For the same note, highlights are redone only when the query changed.
            if (handWriteWorkingNote2 == null || handWriteWorkingNote2.noteId != j) {
                saveNoteNow(true);
                deleteEmptyNote();
                this.mWorkingNote = HandWriteWorkingNote.loadNote(j);
                updateUI();
            } else if (!TextUtils.equals(this.queryText, this.mSearchText)) {
                setHighLight(this.mWorkingNote.textContent, this.mWorkingNote.recognizedText, this.mWorkingNote.recognizedFile);
            }
            // The folder from the arguments replaces the note's folder on every load, the same
            // note included.
            this.mWorkingNote.folderId = j2;
        }
        if (!(getActivity() == null || getActivity().getIntent() == null)) {
            // Later reads of the activity intent see the MAIN action instead of the one that
            // opened the screen.
            getActivity().getIntent().setAction("android.intent.action.MAIN");
        }
        StatHelper.trackEvent("handwrite", "hand_write_create_and_edit");
    }

    private void deleteEmptyNote() {
        // Only a note with a positive id and no title or ink leads to NoteStore.deleteEmpty.
        if (isDataEmpty() && this.mWorkingNote != null && this.mWorkingNote.noteId > 0) {
            NoteStore.deleteEmpty(NoteApp.getInstance(), null);
        }
    }

    /**
     * The pending timed save is dropped because the note is saved now. z passes through, so true
     * also refreshes the thumbnail and content.
     */
    private void saveNoteNow(boolean z) {
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
        }
        saveHandWriteNote(z);
    }

    /**
     * Saves only if a timed save was still pending, that is, when edits from the last two seconds
     * are unsaved; the save is silent.
     */
    private void saveNoteIfNeed() {
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
            saveHandWriteNote(false);
        }
    }

    public void saveHandWriteNote(boolean z) {
        // Nothing is saved without a context, a note, the canvas or a non-negative id.
        if (getContext() == null || this.mWorkingNote == null || this.mWorkingNote.noteId < 0 || this.handWriteView == null) {
            return;
        }
        if (this.handWriteView.isDataChanged()) {
            // Latched before the view's changed state is reset below, so a later save with z true
            // still knows to refresh the thumbnail.
            this.isChanged = true;
        }
        String curCanvasBg = getCurCanvasBg(this.handWriteView.getCurrentBackgroundIndex());
        // Example: when only the paper changes from white to dot, curCanvasBg "dot" differs from
        // initialCanvasBg "white", so the save runs and the baseline becomes "dot", which keeps
        // the next call from saving again for the paper.
        if (this.handWriteView.isDataChanged() || !TextUtils.equals(this.mWorkingNote.title, this.handWriteView.getTitle()) || !TextUtils.equals(curCanvasBg, this.initialCanvasBg)) {
            if (!TextUtils.equals(curCanvasBg, this.initialCanvasBg)) {
                this.initialCanvasBg = curCanvasBg;
            }
            String entFileName = HandWriteDataUtils.getEntFileName();
            boolean z2 = false;
            try {
                // Ink goes into a new temporary file first. An exception leaves z2 false, so the
                // failure branch below only logs.
                z2 = this.handWriteView.save(AttachmentUtils.getAttachmentPath(getContext(), entFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (z2) {
                this.handWriteView.resetDataChangedState();
            }
            // These fields change in memory even when the file save failed; they reach storage
            // only through a later successful saveHandWrite.
            this.mWorkingNote.canvasBgType = curCanvasBg;
            this.mWorkingNote.isEmptyContent = this.handWriteView.isEmpty();
            this.mWorkingNote.title = getSavingTitle(this.mWorkingNote.isEmptyContent);
            File file = new File(AttachmentUtils.getAttachmentPath(getContext(), entFileName));
            if (!z2 || !file.exists()) {
                Log.getFullLogger(getContext()).info(TAG, "noteId:" + this.mWorkingNote.noteId + " save status:" + z2 + " tempEnt file exists:" + file.exists());
            } else {
                // Image list, rename and record update run only when the view reported success and
                // the temporary file exists.
                this.mWorkingNote.images = HandWriteDataUtils.getImages(this.handWriteView.getBitmapsPath());
                String reNameEnt = HandWriteDataUtils.reNameEnt(getContext(), entFileName);
                HandWriteDataUtils.deleteFile(getContext(), entFileName);
                // An empty rename result leaves entName and the stored record unchanged.
                if (!TextUtils.isEmpty(reNameEnt)) {
                    String entName = this.mWorkingNote.entName;
                    this.mWorkingNote.entName = reNameEnt;
                    this.mWorkingNote.modifyTime = System.currentTimeMillis();
                    if (this.mWorkingNote.saveHandWrite()) {
                        long sortDate = this.mWorkingNote.getSortDate();
                        this.handWriteView.setTitleTime((String) DateFormatUtils.formatDateText(getContext(), sortDate), (String) DateFormatUtils.formatTimeText(getContext(), sortDate));
                        // The old ink file is deleted only after the record points at the new
                        // name, and never when both names match.
                        if (!TextUtils.equals(reNameEnt, entName)) {
                            HandWriteDataUtils.deleteFile(getContext(), entName);
                        }
                        Log.getFullLogger(getContext()).info(TAG, "noteId:" + this.mWorkingNote.noteId + " save entName:" + reNameEnt + " delete old:" + entName);
                    }
                }
            }
        }
        if (this.isChanged && z) {
            this.isChanged = false;
            // Thumbnail size inputs are the view width, the visible scroll height and the scroll
            // offset cast to int.
            Integer[] numArr = {Integer.valueOf(this.handWriteView.getWidth()), Integer.valueOf(this.handWriteView.getPaintScrollView().getHeight()), Integer.valueOf((int) this.handWriteView.getScrollOffset())};
            UpdateThumbnailTask updateThumbnailTask = new UpdateThumbnailTask(NoteApp.getInstance(), this.mWorkingNote.noteId, this.handWriteView.getBackgroundDrawable(this.handWriteView.getCurrentBackgroundIndex()), numArr);
            // The content task carries the thumbnail task and runs only on non-international
            // builds; on international builds neither task is started here.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                UpdateContentTask updateContentTask = new UpdateContentTask(NoteApp.getInstance(), this.mWorkingNote.noteId, updateThumbnailTask);
                Void[] voidArr = new Void[0];
                updateContentTask.execute(voidArr);
            }
        }
    }

    private String getSavingTitle(boolean z) {
        // The placeholder string stands for a missing title: it is removed from an empty canvas
        // and added to a drawn canvas with no title.
        String string = getResources().getString(R.string.handwrite_description);
        String title = this.handWriteView.getTitle();
        if (z) {
            return TextUtils.equals(title, string) ? "" : title;
        }
        return TextUtils.isEmpty(title) ? string : title;
    }

    private void updateUI() {
        // A fresh load starts with no pending thumbnail refresh.
        this.isChanged = false;
        if (this.mWorkingNote != null) {
            String str = null;
            if (!TextUtils.isEmpty(this.mWorkingNote.entName)) {
                str = AttachmentUtils.getAttachmentPath(getContext(), this.mWorkingNote.entName);
            }
            if (this.handWriteView != null) {
                this.handWriteView.clear();
                // The header shows the note's sort date as separate date and time text.
                this.handWriteView.setTitleTime((String) DateFormatUtils.formatDateText(getContext(), this.mWorkingNote.getSortDate()), (String) DateFormatUtils.formatTimeText(getContext(), this.mWorkingNote.getSortDate()));
                this.handWriteView.setTitle(this.mWorkingNote.title);
                Log.getFullLogger(getContext()).info(TAG, "noteId:" + this.mWorkingNote.noteId + " load entName:" + this.mWorkingNote.entName);
                // Gets null when the note has no ink file name.
                this.handWriteView.load(str);
                NestedScrollView paintScrollView = this.handWriteView.getPaintScrollView();
                // The visible size is passed only when the scroll view exists.
                if (paintScrollView != null) {
                    this.handWriteView.setVisibleSize(paintScrollView.getWidth(), paintScrollView.getHeight());
                }
                setCanvasBg(this.mWorkingNote.canvasBgType);
            }
            // In reading mode a scrolled canvas is moved back to its top.
            if (this.mIsNaviShow && this.handWriteView != null && this.handWriteView.getScrollOffset() != 0.0f) {
                this.handWriteView.setNoteToHead();
            }
            if (!TextUtils.equals(this.queryText, this.mSearchText)) {
                setHighLight(this.mWorkingNote.textContent, this.mWorkingNote.recognizedText, this.mWorkingNote.recognizedFile);
            }
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
            try {
                // A known ink path whose file is missing shows the loading overlay until
                // DownloadFileReceiver reloads the ink.
                if (!TextUtils.isEmpty(str)) {
                    if (!new File(str).exists()) {
                        Log.getFullLogger(getContext()).info(TAG, "noteId:" + this.mWorkingNote.noteId + " Loading entName:" + this.mWorkingNote.entName);
                        if (this.loadingView != null) {
                            this.loadingView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a paper name into a view background index and makes it the baseline that
     * saveHandWriteNote compares against. An empty name gives white (1) by day and black (2) at
     * night, an unknown name stays white (1), and "dot" gives 0.
     */
    private void setCanvasBg(String str) {
        this.initialCanvasBg = str;
        this.initialCanvasBg = WHITE_PAPER_BACKGROUND;
        int i = 1;
        if (TextUtils.isEmpty(str)) {
            if (!UIUtils.isNightMode(getActivity())) {
                this.initialCanvasBg = WHITE_PAPER_BACKGROUND;
            } else {
                this.initialCanvasBg = BLACK_PAPER_BACKGROUND;
                i = 2;
            }
        } else {
            int c = -1;
            // Each hash check is paired with equals on one paper constant, so only exact names set
            // c; anything else leaves it at -1.
            int hashCode = str.hashCode();
            if (hashCode != 99657) {
                if (hashCode != 93818879) {
                    if (hashCode == 113101865 && str.equals(WHITE_PAPER_BACKGROUND)) {
                        c = 0;
                    }
                } else if (str.equals(BLACK_PAPER_BACKGROUND)) {
                    c = 1;
                }
            } else if (str.equals(DOT_PAPER_BACKGROUND)) {
                c = 2;
            }
            if (c == 0) {
                this.initialCanvasBg = WHITE_PAPER_BACKGROUND;
            } else if (c != 1) {
                if (c == 2) {
                    this.initialCanvasBg = DOT_PAPER_BACKGROUND;
                    i = 0;
                }
            } else {
                this.initialCanvasBg = BLACK_PAPER_BACKGROUND;
                i = 2;
            }
        }
        this.handWriteView.setBackgroundIndex(i);
    }

    /**
     * Leaving search clears the highlight rects and both query strings, so the next load with a
     * query highlights again.
     */
    public void setInSearchMode(boolean z) {
        super.setInSearchMode(z);
        if (!z) {
            if (this.handWriteView != null) {
                this.handWriteView.setSearchHighlightWordRectF(null);
            }
            this.queryText = "";
            this.mSearchText = this.queryText;
        }
    }

    /**
     * str is the note text searched, str2 the recognized JSON and str3 a recognized file, which
     * replaces str2 when present. Each match start is found, and every character index inside the
     * match maps to an entry of the "chars" array, whose bounding box becomes a RectF. Example:
     * query "ab" found at 3 uses chars 3 and 4, and a box x 10, y 20, width 5, height 8 gives (10,
     * 20, 15, 28).
     */
    private void setHighLight(String str, String str2, String str3) {
        if (this.handWriteView != null) {
            if (!TextUtils.isEmpty(str3)) {
                str2 = AttachmentUtils.getRecognizeText(getContext(), str3);
            }
            if (TextUtils.isEmpty(this.queryText)) {
                this.mSearchText = "";
                this.handWriteView.setSearchHighlightWordRectF(null);
            } else if (!TextUtils.equals(this.queryText, this.mSearchText)) {
                try {
                    // Set before parsing, so a failed parse is not retried until the query
                    // changes.
                    this.mSearchText = this.queryText;
                    // The search text is matched literally, one recognized char per query char
                    Matcher matcher = Pattern.compile(Pattern.quote(this.mSearchText)).matcher(str);
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    while (matcher.find()) {
                        arrayList.add(Integer.valueOf(matcher.start()));
                    }
                    JSONArray jSONArray = new JSONObject(str2).getJSONArray("chars");
                    ArrayList<RectF> arrayList2 = new ArrayList<>();
                    if (!arrayList.isEmpty()) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            for (int intValue2 = arrayList.get(i).intValue(); intValue2 < arrayList.get(i).intValue() + this.queryText.length(); intValue2++) {
                                JSONObject jSONObject = ((JSONObject) jSONArray.get(intValue2)).getJSONObject("bounding-box");
                                int parseInt = Integer.parseInt(jSONObject.getString("x"));
                                int parseInt2 = Integer.parseInt(jSONObject.getString("y"));
                                int parseInt3 = Integer.parseInt(jSONObject.getString("width"));
                                int parseInt4 = Integer.parseInt(jSONObject.getString("height"));
                                RectF rectF = new RectF();
                                rectF.set((float) parseInt, (float) parseInt2, (float) (parseInt + parseInt3), (float) (parseInt2 + parseInt4));
                                arrayList2.add(rectF);
                            }
                        }
                    }
                    if (!arrayList2.isEmpty()) {
                        this.handWriteView.setSearchHighlightWordRectF(arrayList2);
                    }
                } catch (Exception unused) {
                }
            }
            // The ink view is redrawn in every case, so cleared or new highlights appear.
            this.handWriteView.getInkView().invalidate();
        }
    }

    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.pad_hand_write, viewGroup, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Sets up the pen features and starts the canvas non-writable. On pads it wires the ink tap,
     * save, insert-picture, draw and title listeners, while on other devices the title is locked
     * and taps show a tablet-only toast.
     */
    private void initView(View view) {
        this.mRootView = (FrameLayout) view;
        this.loadingView = view.findViewById(R.id.loading_container);
        // Swallow clicks while the note is still loading
        this.loadingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.handWriteView = (MiuiHandWritingView) view.findViewById(R.id.pad_hand_write_view);
        this.handWriteView.enableShapeRecognize(true, 280, 8.0f);
        this.handWriteView.setShapeLineMinLength(265.0f);
        this.handWriteView.enableEstimated(true, 28);
        this.handWriteView.enableTraceReplenish(true, 16);
        // Writing turns on only when setNavi runs with navigation hidden.
        this.handWriteView.setCanWrite(false);
        if (RomUtils.isPadDevice()) {
            this.handWriteView.getInkView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Utils.hideSoftInput(view);
                    // A tap on the ink in reading mode sends action 31.
                    if (PadHandWriteFragment.this.mIsNaviShow) {
                        PadHandWriteFragment.this.notifyAction(31, null);
                    }
                }
            });
            this.handWriteView.setSaveClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Saves with a thumbnail before leaving, then clears the window flag and goes
                    // back or sends action 30 depending on isHomeBack.
                    PadHandWriteFragment.this.saveNoteNow(true);
                    Utils.hideSoftInput(view);
                    if (PadHandWriteFragment.this.getActivity() != null) {
                        PadHandWriteFragment.this.getActivity().getWindow().clearFlags(524288);
                    }
                    if (PadHandWriteFragment.this.isHomeBack) {
                        PadHandWriteFragment.this.getActivity().onBackPressed();
                    } else {
                        PadHandWriteFragment.this.notifyAction(30, null);
                    }
                }
            });
            // The picked image comes back through onActivityResult under RESULT_LOAD_IMAGE.
            this.handWriteView.setInsertPicClickListener(view1 -> ExternalAppUtils.selectImage(this, 1, RESULT_LOAD_IMAGE, null));
            this.handWriteView.setOnDrawListener(new DrawView.onDrawListener() {
                public void onPathLoaded() {
                }

                public void onRefreshWindow(RectF rectF) {
                }

                public void onStepChanged(int i, DataObject dataObject) {
                    // An object of type 2 at step 0 is saved at once without a thumbnail; every
                    // other step restarts the two-second timer.
                    if (dataObject == null || dataObject.getObjectType() != 2 || i != 0) {
                        PadHandWriteFragment.this.startAutoSave();
                    } else {
                        if (PadHandWriteFragment.this.mHandler.hasMessages(1)) {
                            PadHandWriteFragment.this.mHandler.removeMessages(1);
                        }
                        PadHandWriteFragment.this.saveHandWriteNote(false);
                    }
                }
            });
            this.handWriteView.setNoteTitleTextChangeListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    PadHandWriteFragment.this.startAutoSave();
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
        } else {
            EditText noteTitleView = this.handWriteView.getNoteTitleView();
            if (noteTitleView != null) {
                noteTitleView.setCursorVisible(false);
                noteTitleView.setFocusable(false);
                noteTitleView.setFocusableInTouchMode(false);
            }
            this.handWriteView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Toast.makeText(NoteApp.getInstance(), PadHandWriteFragment.this.getResources().getString(R.string.hand_write_only_support_tablet_editing), 0).show();
                }
            });
            this.handWriteView.setInkViewOnclickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Toast.makeText(NoteApp.getInstance(), PadHandWriteFragment.this.getResources().getString(R.string.hand_write_only_support_tablet_editing), 0).show();
                }
            });
        }
    }

    /**
     * Each call replaces the pending save with a fresh 2000 ms delay, so continuous edits are
     * saved two seconds after the last one.
     */
    private void startAutoSave() {
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
        }
        this.mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    public void onResume() {
        super.onResume();
        // Action 26 is posted, so it runs on a later turn of the main loop, after onResume
        // returns.
        this.mHandler.post(new Runnable() {
            public void run() {
                if (PadHandWriteFragment.this.mActionListener != null) {
                    PadHandWriteFragment.this.mActionListener.onAction(26, null);
                }
            }
        });
    }

    public void onPause() {
        super.onPause();
        // Leaving the screen saves silently, without the thumbnail and content tasks.
        saveNoteNow(false);
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only the picker's code with result -1 and data is handled; the image is copied to a
        // temporary path before it is added.
        if (i == RESULT_LOAD_IMAGE && i2 == -1 && intent != null) {
            Uri data = intent.getData();
            if (getContext() != null) {
                addPicToNote(AttachmentUtils.saveImageToTemp(getContext(), data));
            }
        }
    }

    public boolean onBackPressed() {
        boolean onBackPressed = super.onBackPressed();
        // super runs first, and an empty note is deleted only in home-back mode.
        if (this.isHomeBack) {
            deleteEmptyNote();
        }
        return onBackPressed;
    }

    private void updateSoftInputMode(Activity activity) {
        // On R and above one mode is used unless the activity is in a small multi-window, which
        // gets 0. Below R a mode is set only outside full-window gesture mode.
        if (UIUtils.isAboveAndroidR()) {
            if (!activity.isInMultiWindowMode() || !UIUtils.isSmallWindowMode(activity)) {
                activity.getWindow().setSoftInputMode(48);
            } else {
                activity.getWindow().setSoftInputMode(0);
            }
        } else if (!UIUtils.isInFullWindowGestureMode(activity)) {
            activity.getWindow().setSoftInputMode(16);
        }
    }

    private void addPicToNote(String str) {
        if (this.handWriteView != null) {
            this.handWriteView.addBitmap(str, getPicRectF(str));
        }
    }

    // Fits the picture into 70% of the visible canvas and centers it in the current viewport
    private RectF getPicRectF(String str) {
        // Only the bounds are decoded. Example: a 1000 by 800 canvas gives limits 700 by 560. A
        // 1400 by 700 image gives 700*700/1400 = 350, which is at most 560, so it becomes 700 by
        // 350. A 400 by 1600 image gives 2800, so it becomes 400*560/1600 = 140 by 560. Images
        // inside the limits keep their size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        float f2 = (float) options.outWidth;
        float f3 = (float) options.outHeight;
        float width = (float) this.handWriteView.getWidth();
        float height = (float) this.handWriteView.getPaintScrollView().getHeight();
        float f4 = 0.7f * width;
        float f5 = 0.7f * height;
        if (f2 > f4 || f3 > f5) {
            float f6 = f4 * f3 / f2;
            if (f6 <= f5) {
                f2 = f4;
                f3 = f6;
            } else {
                f2 = f2 * f5 / f3;
                f3 = f5;
            }
        }
        float f9 = width / 2.0f;
        // The vertical center sits half a screen below the scroll offset, so the picture lands in
        // the middle of what is visible.
        float scrollOffset = this.handWriteView.getScrollOffset() + (height / 2.0f);
        float f10 = f2 / 2.0f;
        float f11 = f3 / 2.0f;
        return new RectF(f9 - f10, scrollOffset - f11, f9 + f10, scrollOffset + f11);
    }

    public void onPerformAction(int i, Object... objArr) {
        // Action 1 shares. An empty note and content whose bottom is past 25000 each show a toast
        // instead of rendering.
        if (i == 1) {
            if (TextUtils.isEmpty(this.handWriteView.getTitle()) && this.handWriteView.isEmpty()) {
                Toast.makeText(NoteApp.getInstance(), R.string.error_send_empty_note, 0).show();
                return;
            }
            float f = this.handWriteView.getContentRange().bottom;
            if (this.handWriteView != null && this.handWriteView.getContentRange() != null && f <= 25000.0f) {
                getShareImage();
            } else {
                Toast.makeText(NoteApp.getInstance(), R.string.canvas_is_too_large_to_share, 0).show();
            }
        }
    }

    public boolean isNoteHidden() {
        HandWriteWorkingNote handWriteWorkingNote = this.mWorkingNote;
        // Folder -4 is the hidden folder as far as this class is concerned.
        if (handWriteWorkingNote != null && handWriteWorkingNote.folderId == -4) {
            return true;
        }
        return false;
    }

    private void getShareImage() {
        if (this.mWorkingNote == null) {
            return;
        }
        // Any earlier share render is cancelled, so only one runs at a time.
        if (this.handWriteSharePicTask != null) {
            this.handWriteSharePicTask.cancel(true);
            this.handWriteSharePicTask = null;
        }
        // The render size is the right and bottom edges of the content range, cast to int.
        int i = (int) this.handWriteView.getContentRange().bottom;
        this.handWriteSharePicTask = new HandWriteSharePicTask(this, this.mWorkingNote.noteId, this.handWriteView.getBackgroundDrawable(this.handWriteView.getCurrentBackgroundIndex()), new Integer[]{Integer.valueOf((int) this.handWriteView.getContentRange().right), Integer.valueOf(i)});
        HandWriteSharePicTask handWriteSharePicTask = this.handWriteSharePicTask;
        Void[] voidArr = new Void[0];
        handWriteSharePicTask.execute(voidArr);
    }

    public void shareNote(List<Uri> list) {
        // The shared header uses the note's sort date, or 0 when no note is loaded.
        long j = this.mWorkingNote != null ? this.mWorkingNote.getSortDate() : 0;
        PadSnsEditActivity.launchActivity((BaseActivity) getActivity(), "hand_write", this.handWriteView.getTitle(), ((String) DateFormatUtils.formatDateText(getContext(), j)) + " " + ((String) DateFormatUtils.formatTimeText(getContext(), j)), 3, 16, (ArrayList) list, this.handWriteView.getCurrentBackgroundIndex());
    }

    /**
     * Runs from handler message 2: on pads the canvas is writable only while navigation is hidden.
     */
    private void setNavi() {
        if (RomUtils.isPadDevice() && this.handWriteView != null) {
            this.handWriteView.setCanWrite(!this.mIsNaviShow);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The empty-note check runs before the note is dropped, because deleteEmptyNote needs
        // mWorkingNote.
        deleteEmptyNote();
        this.mWorkingNote = null;
        if (this.handWriteView != null) {
            this.handWriteView.release();
        }
        setFullScreenMode(false);
        if (this.handWriteSharePicTask != null) {
            this.handWriteSharePicTask.cancel(true);
            this.handWriteSharePicTask = null;
        }
        // An exception while unregistering is only printed.
        try {
            getActivity().unregisterReceiver(this.downloadFileReceiver);
            getActivity().unregisterReceiver(this.mScreenStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.mHandler != null) {
            // Posted so the full-screen flags are applied again after the configuration change is
            // done.
            this.mHandler.post(new Runnable() {
                public void run() {
                    PadHandWriteFragment.this.setFullScreenMode(PadHandWriteFragment.this.mIsFullScreen);
                }
            });
        }
    }

    /**
     * The same bit set is added to the decor view's flags or removed from them, and other bits
     * keep their value. mIsFullScreen is recorded only when an activity exists.
     */
    private void setFullScreenMode(boolean z) {
        if (getActivity() == null) {
            return;
        }
        this.mIsFullScreen = z;
        int systemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (z) {
            systemUiVisibility = systemUiVisibility | 1794 | 4102;
        } else {
            systemUiVisibility &= ~(1794 | 4102);
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Reports the deleted id through action 27 and drops the working note.
     */
    protected void onNoteDeleted(long j) {
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, 0).show();
        if (this.mActionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("note_id", j);
            this.mActionListener.onAction(27, bundle);
        }
        this.mWorkingNote = null;
    }

    public void requestDeleteNote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert_title_delete);
        builder.setMessage(R.string.alert_message_delete_note);
        // Only the positive button deletes; cancel just closes the dialog.
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                PadHandWriteFragment.this.deleteAndLoad();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void deleteAndLoad() {
        // The ringtone plays even when nothing is deleted. A pending timed save is flushed before
        // deleting, and onNoteDeleted runs only when the delete succeeds.
        AudioUtils.playDeleteRingtone();
        if (this.mWorkingNote != null && this.mWorkingNote.noteId > 0) {
            saveNoteIfNeed();
            if (HandWriteDataUtils.deleteNote(this.mWorkingNote.noteId)) {
                onNoteDeleted(this.mWorkingNote.noteId);
            }
        }
    }

    protected int getThemeRes() {
        return R.style.NoteTheme_Pad_Edit_HandWrite;
    }

    public boolean isBlankViewShow() {
        // The blank view shows when no note is loaded or its id is negative.
        return this.mWorkingNote == null || this.mWorkingNote.noteId < 0;
    }

    /**
     * Inverse of setCanvasBg: index 0 is dot, 2 is black and any other index is white.
     */
    private String getCurCanvasBg(int i) {
        String str = WHITE_PAPER_BACKGROUND;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    return BLACK_PAPER_BACKGROUND;
                }
                return str;
            }
            return str;
        }
        return DOT_PAPER_BACKGROUND;
    }

    protected boolean checkNotifyResponseOnCreate() {
        return true;
    }
}
