/*
 * Runs a note editor for a PC-style two-pane layout on top of the shared column editor, adding its
 * own toolbar, header, rich-text controller, drag listeners and lock dialogs. Loading starts in
 * loadNote or onNewIntent, which go through handleIntent, or in refreshNote, which goes through
 * loadNoteFromEntity; both start one of the nested load tasks, and those tasks' results reach
 * setWorkingNote and updateEditor. Edits go back out through asyncSaveNote, saveNote and
 * saveNoteForce into doSaveWorkingNote, which also broadcasts a content-sync intent. Camera,
 * gallery and doodle actions run in a bridge activity on display 0, and their results return
 * through mPhotoResultReceiver, which is registered for each launch and unregisters itself. Mode
 * changes go through updateActionMode, which picks a transition from the stored mActionMode and
 * then overwrites it.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.Utils;
import miui.util.async.TaskManager;
import com.miui.common.view.IPopMenu;
import com.miui.doodle.DoodleApplication;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.basefeature.noteedit.ColumnsNativeNoteEditFragment;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.editor.BaseNoteRichEditorController;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.pc.richeditor.PcNoteRichEditor;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.IEditorPopMenu;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.theme.Theme;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;
import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.core.widget.NestedScrollView;
import miuix.nestedheader.widget.NestedHeaderLayout;

public class PcNoteEditFragment extends ColumnsNativeNoteEditFragment implements View.OnClickListener {
    private static final String TAG = "PcNoteEditFragment";

    private IFragmentController iFragmentController;

    @Deprecated
    private FolderChoiceMenuController mFolderMenuController;

    private View mBlankView;
    private View mRemindContainer;
    private static final int REQUEST_CODE_QUERY_FOLDER = 2;

    protected MamlView mAnimThemeBgView = null;
    /**
     * Extra pixel distance added below a focused rectangle before the scroll view is asked to
     * bring it on screen. It is read from a dimension in onCreate, so it is 0 until then.
     */
    private int mRequestFocusChildAdd = 0;
    /**
     * Non-null only while an image annotation editor exists. While it is non-null,
     * doSaveWorkingNote refuses to save, and refreshNote hides and drops it whenever a new entity
     * is loaded.
     */
    private PcAnnotationEditController mPcAnnotationController = null;

    /**
     * Handles the image pop-menu buttons by their view id and ignores link-card clicks. Each image
     * action casts the span to NormalImageSpan, so any other span type reaching these cases would
     * throw a ClassCastException.
     */
    private final IEditorPopMenu.PopMenuListener mPopMenuListener = new IEditorPopMenu.PopMenuListener() {

        @Override
        public void onLinkCardMenuClick(View anchorView, LinkCardSpan linkCardSpan) {

        }

        @Override
        public void onImageMenuClick(View anchorView, BaseImageSpan imageSpan) {
            switch(anchorView.getId()) {
                case R.id.annotate_image:
                    // Annotating moves the editor into animated edit mode first when it is not
                    // already in edit action, so the annotation editor always opens over an
                    // editable note.
                    if (!isInEditAction()) {
                        updateActionMode(EditorActionMode.EDIT, true);
                    }
                    annotateImage(((NormalImageSpan) imageSpan));
                    break;
                case R.id.scale_image:
                    toggleImageShowBig(((NormalImageSpan) imageSpan));
                    break;
                case R.id.edit_image:
                    editImage(((NormalImageSpan) imageSpan));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the editor while a note is shown. showBlankView removes it when the blank
     * placeholder appears and restores it when content returns.
     */
    private final PcRichEditorDragListener mEditorDragListener = new PcRichEditorDragListener(0);

    /**
     * Installed on the blank placeholder only when that placeholder may accept drops. In the
     * listed folder ids, or while a search text is present, showBlankView swaps in
     * mBlockDragListener instead.
     */
    private final BlankViewDragListener mBlankViewDragListener = new BlankViewDragListener(0);

    /**
     * Accepts drag start, enter and drop but does nothing with the dragged data. Views that carry
     * it (the root, the scroll view, and the blank view in some folders) therefore absorb drags
     * without inserting anything.
     */
    private final BaseDragListener mBlockDragListener
            = new BaseDragListener() {
        @Override
        protected boolean handleDragStarted(View v, DragEvent event) {
            return true;
        }

        @Override
        protected boolean handleDragEntered(View v, DragEvent event) {
            return true;
        }

        @Override
        protected void handleDragLocation(View v, DragEvent event) {
        }

        @Override
        protected boolean handleDragDrop(View v, DragEvent event) {
            return true;
        }
    };

    /**
     * The lock dialog from the most recent take-photo, select-photo or doodle launch. The result
     * receiver dismisses it when any result arrives.
     */
    private PcLockScreenDialog mShowingLockScreenDialog = null;

    /**
     * Receives the bridge activity's result broadcast. request_code selects how the result is
     * applied, and result_code must be RESULT_OK for anything to be inserted. Whatever the
     * outcome, the receiver then closes the waiting dialog and unregisters itself.
     */
    private final BroadcastReceiver mPhotoResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int requestCode = bundle.getInt("request_code", 0);
            // A missing result_code reads as 0, which equals Activity.RESULT_CANCELED, so the
            // result is treated as cancelled and nothing is inserted.
            int resultCode = intent.getExtras().getInt("result_code", 0);

            // A result that arrives after the fragment has lost its context or activity is dropped
            // before any editor access.
            if (getContext() == null || getActivity() == null) {
                Log.w(TAG, "mPhotoResultReceiver getContext is null!!");
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 1: //Camera
                        // The camera writes to the provider's temp file path. A null path means
                        // there is no file, and the receiver returns early.
                        String path = NotesProvider.getTempFilePath(getActivity());
                        if (path == null) {
                            return;
                        }

                        Uri imgUri = Uri.fromFile(new File(path));

                        insertImages(imgUri);
                        break;
                    case 2: // Gallery
                        // A multi-pick returns a list under "pick-result-data"; without it, a
                        // single Uri is read from getData. Each listed Uri is granted read
                        // permission for this app's own package before all of them are inserted in
                        // one call.
                        ArrayList<Uri> uris = intent.getParcelableArrayListExtra("pick-result-data");
                        if (uris == null) {
                            Uri picUri = intent.getData();
                            insertImages(picUri);
                        } else {
                            Uri[] uriArray = new Uri[uris.size()];
                            uris.toArray(uriArray);
                            for (Uri uri : uriArray) {
                                getContext().grantUriPermission(getContext().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            insertImages(uriArray);
                        }
                        break;
                    // Works on mEditingImageSpan, which editImage set. A non-empty result replaces
                    // the image through updateDoodle unless it equals the doodle no-change flag,
                    // in which case the image is kept. An empty result deletes the span. Either
                    // way the field is cleared afterwards.
                    case 64: {
                        // update param is the current image
                        String result = intent.getStringExtra("doodle_result");
                        if (!TextUtils.isEmpty(result)) {
                            if (!DoodleApplication.INSTANCE.getSaveFlagNoChange().contentEquals(result)) {
                                updateDoodle(result);
                            }
                        } else {
                            if (mEditingImageSpan != null) {
                                mEditorView.deleteImageSpan(mEditingImageSpan, true);
                            }
                        }
                        mEditingImageSpan = null;
                    }
                    break;
                // A non-empty doodle_result is inserted as a new doodle at the cached selection.
                // An empty result inserts nothing.
                case 32: {
                    String result = intent.getStringExtra("doodle_result");
                    if (!TextUtils.isEmpty(result)) {
                        insertDoodle(result);
                    }
                }
                break;
            }
        }
        // This runs for OK and non-OK results alike, so each launchMainScreenAction registration
        // is paired with one delivery. Exceptions from unregistering are only printed.
        if(mShowingLockScreenDialog != null) {
            mShowingLockScreenDialog.dismiss();
        }
        try {
            getActivity().unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};

    /**
     * At most one instance exists at a time. showDualScreenEditTipDialog creates it, and it is
     * cleared on screen states 0 and 2 and in onDestroy.
     */
    private PcLockScreenDialog mDualScreenEditTipDialog = null;

    @Override
    protected void handleDualScreenStateChanged(Intent data) {
        // Missing extras read as 0. Broadcasts with screen_id 1 are skipped; that is the id
        // notifyEditUiState puts on the state this fragment sends. Of the remaining states, 1
        // shows the tip dialog, 0 and 2 dismiss it, 3 finishes the activity, and any other value
        // is ignored.
        int screenId = data.getExtras().getInt("screen_id", 0);
        int state = data.getExtras().getInt("screen_state", 0);
        if (screenId == 1) {
            return;
        }

        switch (state) {
            case 1:
                showDualScreenEditTipDialog();
                break;
            case 0:
            case 2:
                if (mDualScreenEditTipDialog != null) {
                    mDualScreenEditTipDialog.dismiss();
                    mDualScreenEditTipDialog = null;
                }
                break;
            case 3:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View contentView) {
        return new PcActionToolBarController(contentView.findViewById(R.id.toolbar), (PcNoteRichEditor)mEditorView);
    }

    @Override
    protected INoteInfoHeader createNoteExtraInfoController(View contentView, View titleBtn) {
        return new PcNoteHeadInfoController(contentView);
    }

    @Override
    protected BaseNoteRichEditorController createEditorController() {
        return new PcNoteRichEditorController(this, mEditorView, mTitleEditor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Must run before any scroll-into-view path that adds mRequestFocusChildAdd.
        mRequestFocusChildAdd = getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_request_child_focus_add);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The title action bar is wired to views under the root, so it is skipped when there is no
        // activity or view.
        if (getActivity() == null || getView() == null) {
            return;
        }
        initTitleActionBar(getView());
        // isSupportTheme always returns false in this class, so this AnimTheme resume branch never
        // runs here.
        if (isSupportTheme()) {
            if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
                AnimTheme animTheme = (AnimTheme) mCurrentTheme;
                animTheme.resume();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // 不再可见的时候，关闭输入法
        if (!visible) {
            mEditorController.hideInputMethod();
        }
    }

    @Override
    public void onPause() {
        // Drops any queued handler message 3, then saves at once and closes dialogs and panels
        // before the theme animation pauses and super runs.
        mHandler.removeMessages(3);
        asyncSaveNoteInstantlyIfNeeded();
        dismissAllDialogOrPanel();
        if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
            AnimTheme animTheme = (AnimTheme) mCurrentTheme;
            animTheme.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always moves to view mode without animation, and updateActionMode
        // never refuses a VIEW request.
        updateActionMode(EditorActionMode.VIEW, false);
    }

    @Override
    public void onDestroyView() {
        ((PcNoteRichEditor) mNoteRichEditor).dismissShowingMenu();
        // The annotation editor is saved and hidden, and menus are closed, before super tears the
        // view down.
        dismissAllPopMenu();
        PermissionUtils.releaseListeners();
        super.onDestroyView();
        ResourceManager.dispatchDestroyView(getContext());
        // The load task is cancelled so its result cannot reach destroyed views. Clearing
        // mWorkingNote makes later callbacks see no note.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        if (mCurrentTheme instanceof AnimTheme) {
            onAnimThemeBgViewChanged(null);
        }
        mWorkingNote = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.unregisterReceiver(mPhotoResultReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver was not registered.
            }
            // The activity intent's action is replaced with ACTION_MAIN, so a later read of that
            // intent no longer carries the view, edit, send or delete action that loaded this
            // note.
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.setAction(Intent.ACTION_MAIN);
                activity.setIntent(intent);
            }
        }
        // onBackPressed only returns false in this class. killSaveTask runs unless the flag says
        // it already ran, and the flag is reset to false afterwards.
        onBackPressed();
        if (!mIsKillSaveTaskBeforeDestroy) {
            killSaveTask();
        }
        mIsKillSaveTaskBeforeDestroy = false;
        if (iFragmentController != null) {
            iFragmentController.onDestroyEditFragment();
        }
        mLocalBroadcastManager = null;
        if (mDualScreenEditTipDialog != null) {
            mDualScreenEditTipDialog.dismiss();
            mDualScreenEditTipDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while there is no valid note. The formatting ids below only schedule
        // the debounced save from asyncSaveNote.
        if (mWorkingNote == null || mWorkingNote.isInvalid()) {
            return;
        }

        switch (v.getId()) {
            case R.id.toolbar:
                dismissAllPopMenu();
                break;
            case R.id.bg_highlight:
            case R.id.size_group:
            case R.id.bold:
            case R.id.italic:
            case R.id.underline:
            case R.id.check:
            case R.id.bullet:
            case R.id.center:
            case R.id.right:
                asyncSaveNote();
                break;
            case R.id.gallery:
                showPictureChooserDialog(v);
                break;
            case R.id.audio:
                // Only while not recording. A hidden cursor is first placed at the end and shown.
                // The cursor rectangle is then pushed down by edit_content's bottom padding plus
                // mRequestFocusChildAdd; with a padding of 24 and an add of 60, the rectangle
                // moves down 84 px, so the scroll view also reveals that space below the cursor
                // line.
                if (!mIsRecording) {
                    Rect rect = new Rect();
                    if (!mEditorView.isCursorVisible()) {
                        mEditorView.setSelection(mEditorView.length());
                        mEditorView.setCursorVisible(true);
                        mEditorView.requestFocus();
                    }
                    mEditorView.getFocusedRect(rect);
                    int offset = getView().findViewById(R.id.edit_content).getPaddingBottom() + mRequestFocusChildAdd;
                    rect.top += offset;
                    rect.bottom += offset;
                    mEditorScrollView.requestChildRectangleOnScreen(mEditorContainer, rect, false);
                }
                break;
        }
    }

    /**
     * The parent that the scroll view is asked to scroll for each cursor or annotation rectangle.
     * It is set in initNoteEditor.
     */
    private ViewGroup mEditorContainer;
    @Override
    protected void initView(View rootView) {

        // The root absorbs every drag through the block listener. The blank view receives the
        // fragment reference before its listener is installed, so a drop can reach the fragment.
        rootView.setOnDragListener(mBlockDragListener);

        mContentView = rootView.findViewById(R.id.sv_note_edit);

        mNestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout);

        mBlankView = rootView.findViewById(R.id.blank_container);
        mBlankViewDragListener.setEditFragment(this);
        mBlankView.setOnDragListener(mBlankViewDragListener);

        mTitleEditor = (EditText) rootView.findViewById(R.id.note_title);

        // The restore button restores the current mWorkingNote's id, read at click time.
        initReminder(rootView);
    }

    @Override
    protected void initNoteEditor(View rootView) {

        mEditorContainer = (ViewGroup) rootView.findViewById(R.id.editor_container);

        Log.d(TAG, "initNoteEditor");

        super.initNoteEditor(rootView);

        // Every undo state change forwards canUndo and canRedo to the PC toolbar, keeping its
        // buttons in step with the editor's history.
        mEditorView.getUndoManager_2().setUndoStateChangedListener(undoManager -> {
            getPcToolBarController().updateUndoState(undoManager.canUndo(), undoManager.canRedo());
        });

        // Passes oldScrollY minus scrollY as a signed offset. Scrolling from 200 to 260 passes -60
        // to the annotation editor, if one exists.
        mEditorScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    Log.i(TAG,"onScrollChange scrollY = " + scrollY + " oldScrollY = " + oldScrollY + " getScrollY() = " + v.getScrollY());
                    if (mPcAnnotationController != null) {
                        mPcAnnotationController.onScroll(oldScrollY - scrollY);
                    }
                });

        View editContent = rootView.findViewById(R.id.edit_content);
        // Tapping the empty area of the content puts the caret at the end of the text, scrolls it
        // into view with the same offset rule as the audio button, then enters animated edit mode.
        editContent.setOnClickListener(v -> {

            mEditorView.setSelection(mEditorView.length());
            mEditorView.setCursorVisible(true);
            mEditorView.requestFocus();

            Rect rect = new Rect();
            mEditorView.getFocusedRect(rect);

            int offset = rootView.findViewById(R.id.edit_content).getPaddingBottom() + mRequestFocusChildAdd;
            rect.top += offset;
            rect.bottom += offset;
            mEditorScrollView.requestChildRectangleOnScreen(mEditorContainer, rect, false);

            updateActionMode(EditorActionMode.EDIT, true);
        });

        // Each callback reads mOutKeyListenerWrapper when it fires, so a wrapper set later still
        // takes effect. While the wrapper is null, every key returns false and is not consumed.
        mEditorView.setOutKeyListener(new OnKeyDownAndShortCutListener() {
            @Override
            public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                if (mOutKeyListenerWrapper != null) {
                    return mOutKeyListenerWrapper.onKeyShortcut(keyCode, event);
                }
                return false;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (mOutKeyListenerWrapper != null) {
                    return mOutKeyListenerWrapper.onKeyDown(keyCode, event);
                }
                return false;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                if (mOutKeyListenerWrapper != null) {
                    return mOutKeyListenerWrapper.onKeyUp(keyCode, event);
                }
                return false;
            }
        });

        ((PcNoteRichEditor) mEditorView).setStateListener(new PcNoteRichEditor.StateListener() {
            @Override
            public void onImageEditMenu(boolean show) {
                // Scrolling is forbidden while the image edit menu is shown.
                mEditorScrollView.setForbidScroll(show);
            }

            @Override
            public void onStartPlayAudio() {
                // Audio playback locks scrolling only outside edit action; in edit action the
                // scroll state is left as it is.
                if (!isInEditAction()) {
                    mEditorScrollView.setForbidScroll(true);
                }
            }

            @Override
            public void onStopPlayAudio() {
                if (!isInEditAction()) {
                    mEditorScrollView.setForbidScroll(false);
                }
            }

            @Override
            public void onMindSpanTextClick() {
                // Tapping mind-span text enters edit mode only while the fragment is attached and
                // not already in EDIT.
                if (isAdded() && (mActionMode == null || mActionMode != EditorActionMode.EDIT)) {
                    updateActionMode(EditorActionMode.EDIT, true);
                }
            }
        });

        ((PcNoteRichEditor) mEditorView).setRootContainer(getView().findViewById(android.R.id.content));

        mEditorDragListener.setEditFragment(this);
        mEditorView.setOnDragListener(mEditorDragListener);

        mTitleEditor.setOnEditorActionListener((v, actionId, event) -> {
            // An IME action arrives with a null event and is not consumed. Only a key event with
            // Enter ends editing through doneEdit.
            if (event == null) {
                return false;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                doneEdit();
                return true;
            }

            return false;
        });

        mEditorController.setMenuListener(mPopMenuListener);

        mEditorView.requestFocus();
    }

    @Override
    protected void initToolbarController(View rootView) {
        // The toolbar is built from the root view, and this fragment becomes its action listener,
        // so toolbar button ids arrive in onClick.
        mEditToolbarController = createToolBarController(rootView);
        getPcToolBarController().setActionListener(this);
    }

    @Override
    protected void initNoteTitle(View rootView) {
        super.initNoteTitle(rootView);
        mTitleEditor.setOnKeyListener((v, keyCode, event) -> {
            // Only key-down is handled, so each press acts once. Enter, numpad Enter or DPAD
            // center saves, moves the caret to the start of the body, and enters animated edit
            // mode.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if ((keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                saveNoteInstantlyIfNeeded();
                mEditorView.setSelection(0);
                mEditorView.requestFocus();
                updateActionMode(EditorActionMode.EDIT, true);
                return true;
            }
            return false;
        });

    }

    private void initReminder(View rootView) {
        mRemindContainer = rootView.findViewById(R.id.reminder);
        mRemindContainer.findViewById(R.id.restore).setOnClickListener(v -> {
            NoteStore.restore(getContext(), new long[] {mWorkingNote.getNoteId()});
        });
    }

    private void initTitleActionBar(final View rootView) {
        View more = rootView.findViewById(R.id.more);

        // Adds Folme touch feedback to the more button before its click handler opens the menu.
        Folme.useAt(more).touch().handleTouchOf(more);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenuDialog(v);
            }
        });
    }

    @Override
    protected void updateEditor(boolean isNewNote) {
        // Pushes the working note's ids, font size, title and content into the editor.
        mNoteRichEditor.setDataId(mWorkingNote.getNoteId());
        mNoteRichEditor.setFolderId(mWorkingNote.getFolderId());

        mEditorView.updateFontSizeId(PreferenceUtils.getFontSize(getActivity(), 1));

        // The title watcher is removed around setText, so loading the stored title does not reach
        // mTitleEditorTextWatcher; it is added back afterwards.
        mTitleEditor.removeTextChangedListener(mTitleEditorTextWatcher);
        if (!TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mTitleEditor.setText(mWorkingNote.getTitle());
        } else {
            mTitleEditor.setText("");
        }
        // The editor is given the title only when it is non-empty. An empty title leaves the
        // editor's title untouched.
        if (mTitleEditor.getText() != null && !TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mEditorView.setTitle(mTitleEditor.getText().toString());
        }
        mTitleEditor.addTextChangedListener(mTitleEditorTextWatcher);

        String content = mWorkingNote.getContent();
        mEditorView.updateContent(content, mSearchText);

        mEditorView.requestFocus();
        // The caret goes to the end only when isFirstHandle is false and the note is new or empty.
        // The cursor is shown only while in edit action.
        if (!(PreferenceUtils.isFirstHandle()) && (isNewNote || TextUtils.isEmpty(content))) {
            mEditorView.setSelection(mEditorView.length());
            if (isInEditAction()) {
                mEditorView.setCursorVisible(true);
            }
        }

        // With a search text, the focused rectangle is scrolled into view after 150 ms, with
        // immediate set to true. The other scroll requests in this class pass false.
        if (!TextUtils.isEmpty(mSearchText)) {
            mEditorScrollView.postDelayed(() -> {
                Rect rect = new Rect();
                mEditorView.getFocusedRect(rect);

                int offset = getView().findViewById(R.id.edit_content).getPaddingBottom() + mRequestFocusChildAdd;
                rect.top += offset;
                rect.bottom += offset;
                mEditorScrollView.requestChildRectangleOnScreen(mEditorView, rect, true);
            }, 150L);
        }
    }

    public void editImage(NormalImageSpan imageSpan) {
        // The selection is cached and the span is remembered for the receiver's update case.
        // Bridge action 3 is launched with the span's edit parameters, and a lock dialog is shown
        // until the result arrives.
        mEditorView.cacheSelection(true);
        mEditingImageSpan = imageSpan;
        launchMainScreenAction(3, createEditImageParams(imageSpan));
        showDoodleDialog();
    }

    public void toggleImageShowBig(NormalImageSpan imageSpan) {
        // Focus is cleared and the span's size is toggled, then the rich text is rebuilt and
        // saveNote(false) saves both title and text.
        mEditorView.clearFocus();
        imageSpan.toggleShowBig();
        mEditorView.createNewRichTextData();
        saveNote(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        // Dialogs are closed before the intent is examined, even when the intent is later ignored.
        dismissAllDialogOrPanel();

        // new intent and previous intent are both view actions and point to same note: ignore the intent

        boolean previousIsHidden =
                intent.getBooleanExtra(
                        "com.miui.notes.is_hidden",
                        false);
        // A view intent is ignored when it names the same positive note id with the same search
        // text, unless the hidden extra is true. For example, viewing note 5 again with no search
        // text while note 5 is open does nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && mWorkingNote != null
                && !previousIsHidden) {
            long currentId = getExtraNoteIdFromIntent(intent);
            String currentSearchText = getSearchExtraDataKeyFromIntent(intent);
            if (currentId > 0 && currentId == getNoteId()
                    && TextUtils.equals(currentSearchText, mSearchText)) {
                return;
            }
        }

        if (mEditorView != null) {
            // The editor's background task is cancelled before the intent is replaced. The current
            // note is then saved before handleIntent, because handleIntent sets mWorkingNote to
            // null.
            mEditorView.cancelBackgroundTask();
        }
        getActivity().setIntent(intent);

        saveNoteInstantlyIfNeeded();
        handleIntent(intent);
    }

    @Override
    protected void refreshNote(NoteLoadDataEntity loadDataEntity, boolean createIfNotExist) {
        // A non-null entity first hides and drops any annotation editor, so doSaveWorkingNote can
        // save again. It then loads the entity. Exceptions from hiding and from loading are only
        // printed.
        if (loadDataEntity != null) {
            if (mPcAnnotationController != null) {
                try {
                    mPcAnnotationController.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPcAnnotationController = null;
            }
            try {
                loadNoteFromEntity(loadDataEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null entity cancels loading, resumes continuous excerpt if this note was doing it,
            // clears the editor and shows the empty state.
            if (mLoadTask != null) {
                mLoadTask.cancel();
                mLoadTask = null;
            }
            if (FloatWindowManagerService.isContinuousExcerpt()
                    && isThisNoteDoExcerpt()) {
                FloatWindowManagerService.resumeContinuousExcerpt();
            }
            resetEditContent();
            onDataEmpty();
        }
    }

    @Override
    protected boolean loadNoteFromEntity(NoteLoadDataEntity loadDataEntity) {
        Log.d(TAG, "loadNoteFromEntity: execute" + Log.getStackTraceString(new Throwable()));

        if (mBlankView != null) {
            // The blank placeholder becomes transparent at once, before the load decides what to
            // show.
            mBlankView.setAlpha(0);
        }

        // A shut-down executor cannot accept tasks, so a new one from Utils replaces it.
        if (mExecutorService.isShutdown()) {
            mExecutorService = Utils.newDiscardPolicySingleThreadExecutor();
        }

        mFolderId = loadDataEntity.getFolderId();

        // set remind container visibility
        if (mFolderId == -3L) {
            // Folder -3 shows the reminder bar with its restore button; every other folder hides
            // it.
            mRemindContainer.setVisibility(View.VISIBLE);
        } else {
            mRemindContainer.setVisibility(View.GONE);
        }

        ((PcNoteRichEditor) mNoteRichEditor).dismissShowingMenu();

        boolean needLoadData = false;

        // Editing is enabled unless the fragment is in read-only mode.
        setEnableEdit(!isReadOnlyMode());

        Intent intent = loadDataEntity.toIntent();

        // 新建笔记
        if (loadDataEntity.getNoteId() == -2L) {
            // For id -2 the editor is reset and an edit load task is built as
            // mPendingEditIntentTask, then handler message 4 is sent. The intent's action becomes
            // EDIT.
            mSearchText = "";
            mActionMode = null;
            resetEditContent();
            mEditorView.clearFocus();
            mEditToolbarController.resetRichTextStatus();
            needLoadData = true;
            intent.setAction(Intent.ACTION_EDIT);

            processLastWorkingNote(loadDataEntity.getNoteId());
            mPendingEditIntentTask = () -> {
                mLoadTask = new PcEditNoteLoadTask(intent);
                mLoadTask.commit();
            };
            mHandler.sendEmptyMessage(4);
        } else {
            intent.setAction(Intent.ACTION_VIEW);

            // Only a positive id counts as needing data, so the method returns true for those and
            // for -2.
            if (loadDataEntity.getNoteId() > 0) {
                needLoadData = true;
            }

            // 更换笔记
            boolean changeNote = mWorkingNote == null || mWorkingNote.getNoteId() != loadDataEntity.getNoteId();

            // 移动文件夹, 也是更新笔记
            boolean moveNote = mWorkingNote != null && mWorkingNote.getFolderId() != loadDataEntity.getFolderId() && loadDataEntity.getFolderId() != -4097L;

            // 更新笔记或者在新建笔记时
            boolean updateNote = (mLoadTask != null && mLoadTask instanceof UpdateNoteLoadTask) || mWorkingNote == null;

            // Same note and same folder: a fresh UpdateNoteLoadTask replaces the old task, unless
            // an update task is already set or no note is loaded. For example, re-selecting note 7
            // in its folder with no task running starts an update load. A changed id or a move to
            // a different folder (other than -4097) takes the branch below.
            if (!changeNote && !moveNote) {
                if (!updateNote) {
                    if (mLoadTask != null) {
                        mLoadTask.cancel();
                    }
                    mLoadTask = new UpdateNoteLoadTask(intent, loadDataEntity.getNoteId());
                    mLoadTask.commit();
                }
            } else {
                mEditorView.clearPendingTask();
                mSearchText = "";
                mActionMode = null;
                processLastWorkingNote(loadDataEntity.getNoteId());
                mEditToolbarController.resetRichTextStatus();
                // Id -1 shows the empty state instead of loading.
                if (loadDataEntity.getNoteId() != -1L) {
                    showBlankView(false);

                    if (changeNote) {
                        resetEditContent();
                        mLoadTask = new PcViewNoteLoadTask(intent, loadDataEntity.getNoteId());
                        mLoadTask.commit();
                    } else {
                        // A folder move alone does not reload. If no parse task is running, the
                        // current rich text is re-rendered with the cleared search text.
                        if (mEditorView.getDataParseTask() == null) {
                            mEditorView.updateContent(mEditorView.getRichTextData(), mSearchText);
                        }
                    }
                    updateActionMode(EditorActionMode.VIEW, false);
                } else {
                    onDataEmpty();
                }
            }
        }
        return needLoadData;
    }

    @Override
    protected boolean handleIntent(Intent intent) {
        // All per-note state is reset and any running load is cancelled, so only the task started
        // for this intent can deliver a note.
        mFolderId = intent.getLongExtra("com.miui.notes.folder_id", 0);
        mWorkingNote = null;
        mSearchText = null;
        mEditorView.setVisibility(View.INVISIBLE);

        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        boolean needLoadData = false;

        String intentAction = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            needLoadData = handleViewIntent(intent);
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(intentAction) ||
                Intent.ACTION_SEND.equals(intentAction)) {
            if (Intent.ACTION_INSERT_OR_EDIT.equals(intentAction)) {
                // A "text/audio" edit intent starts recording from the intent and returns true
                // without loading any data.
                if ("text/audio".equals(intent.getType())) {
                    // 录音不需要数据
                    checkPermissionAndStartRecordFromIntent(intent);
                    return true;
                }
                needLoadData = handleEditIntent(intent);
            } else {
                needLoadData = handleSendIntent(intent);
            }
        } else if ("edit_action_delete".equals(intentAction)) {
            needLoadData = handleDeleteIntent(intent);
        } else if (TextUtils.isEmpty(intentAction)) {
            LogUtils.d(TAG, "Restore edit fragment");
        } else {
            Log.w(TAG, "Unknown action: " + intentAction);
        }

        return needLoadData;
    }

    @Override
    protected boolean handleEditIntent(Intent intent) {
        // The edit load is always stored as mPendingEditIntentTask. Message 4 is sent only when
        // is_pending is false; otherwise the task is left in the field. The method always returns
        // true.
        boolean isPending = intent.getBooleanExtra("is_pending", false);
        mPendingEditIntentTask = () -> {
            mLoadTask = new PcEditNoteLoadTask(intent);
            mEditorController.showLoadingView(true);
            mLoadTask.commit();
        };

        if (!isPending) {
            mHandler.sendEmptyMessage(4);
        }
        return true;
    }

    @Override
    protected boolean handleSendIntent(Intent intent) {
        mLoadTask = new SendNoteLoadTask(intent);
        mLoadTask.commit();

        updateActionMode(EditorActionMode.VIEW, true);
        return true;
    }

    @Override
    protected void onNoteDeleted(long noteId) {
        // The toast uses the application instance and is shown only while the fragment is
        // attached.
        if (isAdded()) {
            Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
        }
    }

    public PcActionToolBarController getPcToolBarController() {
        return (PcActionToolBarController) mEditToolbarController;
    }

    @Override
    public boolean loadNote(Intent intent, Bundle savedInstanceState) {
        // Saved state wins: the intent is used only when handleInstanceState returns false.
        return handleInstanceState(savedInstanceState) || handleIntent(intent);
    }

    @Override
    public void onChangeToMindNote() {
        // Does nothing in read-only mode. Otherwise the pending save is cancelled and the current
        // note deleted. A non-empty title, content type 0 and the widget id and type are then
        // passed on through action 11.
        if (isReadOnlyMode()) {
            return;
        }

        cancelSaveTask();
        if (getContext() != null) {
            NoteStore.delete(getContext(), new long[]{
                    getNoteId()
            });
        }

        String title = mTitleEditor.getText().toString();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("note_title", title);
        }

        bundle.putInt("mind_content_type", 0);
        if (mWorkingNote != null) {
            bundle.putInt("widget_id", mWorkingNote.getWidgetId());
            bundle.putInt("widget_type", mWorkingNote.getWidgetType());
        }

        notifyAction(11, bundle);
    }

    @Override
    public boolean isBlankViewShow() {
        // True once the content view is no longer VISIBLE. showBlankView hides it only when the
        // fade finishes, so during the fade this still returns false.
        return mContentView != null && mContentView.getVisibility() != View.VISIBLE;
    }

    @Override
    protected void showBlankView(boolean show) {
        // Showing fades the placeholder in and the content out, setting the content to GONE when
        // that fade completes. Hiding sets the content VISIBLE at once and fades it in. Drag
        // listeners and editor focusability are swapped to match each state.
        if (show) {
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 1f);
            TransitionListener transitionListener = new TransitionListener() {
                @Override
                public void onComplete(Object tag) {
                    mContentView.setVisibility(View.GONE);
                }
            };
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(transitionListener));

            if (mBlankView != null) {
                // Reads search_text from the arguments, so the arguments must be non-null. The
                // listed folder ids or a non-empty query give the placeholder the drop-absorbing
                // listener and empty text; other folders accept drops and show the tip string.
                String queryText = getArguments().getString("search_text", "");
                if (mFolderId == -3L || mFolderId == -2L
                        || mFolderId == -5L || !TextUtils.isEmpty(queryText)) {
                    mBlankView.setOnDragListener(mBlockDragListener);
                    ((TextView) mBlankView.findViewById(miuix.media.R.id.content)).setText("");
                } else {
                    mBlankView.setOnDragListener(mBlankViewDragListener);
                    ((TextView) mBlankView.findViewById(miuix.media.R.id.content)).setText(getString(R.string.pc_note_edit_blank_view_tips));
                }
            }


            if (mEditorView != null) {
                // While the placeholder is shown, the editor cannot take focus and has no drag
                // listener, so typing and drops do not reach a note that is not shown.
                mEditorView.setFocusable(false);
                mEditorView.setFocusableInTouchMode(false);
                mEditorView.clearFocus();
                mEditorView.setOnDragListener(null);
            }

            if (mEditorScrollView != null) {
                mEditorScrollView.setOnDragListener(null);
            }

        } else {
            Folme.useAt(mBlankView).state().to(ViewProperty.ALPHA, 0f);
            mContentView.setVisibility(View.VISIBLE);
            Folme.useAt(mContentView).state().to(ViewProperty.ALPHA, 1f);

            if (mBlankView != null) {
                mBlankView.setOnDragListener(null);
            }

            if (mEditorView != null) {
                mEditorView.setFocusable(true);
                mEditorView.setFocusableInTouchMode(true);
                mEditorView.setOnDragListener(mEditorDragListener);
            }

            if (mEditorScrollView != null) {
                mEditorScrollView.setOnDragListener(mBlockDragListener);
            }
        }

    }

    @Override
    public void onShowAddNewNote(boolean show) {
        // Marks the placeholder as selected while the add-new-note affordance is shown.
        mBlankView.setSelected(show);
    }

    @Override
    public void updateActionMode(EditorActionMode actionMode, boolean animation) {
        // EDIT_RECODE can never be entered through this method, and read-only mode refuses EDIT
        // and EDIT_TITLE. Every other request selects a transition from the current mActionMode.
        if ((isReadOnlyMode() && (actionMode == EditorActionMode.EDIT || actionMode == EditorActionMode.EDIT_TITLE)) || (actionMode == EditorActionMode.EDIT_RECODE)) {
            return;
        }

        // The transition method is chosen by the pair of current and target modes. A pair with no
        // entry, such as EDIT to EDIT, only logs an error.
        if (actionMode == EditorActionMode.EDIT) {
            if (mActionMode == null) {
                homeToEdit();
            } else if (mActionMode == EditorActionMode.VIEW) {
                viewToEdit();
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToEdit();
            } else {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
            }
        } else if (actionMode == EditorActionMode.VIEW) {
            if (mActionMode == null) {
                homeToView();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToView();
            } else if (mActionMode == EditorActionMode.EDIT_RECODE) {
                recordToView();
            } else if (mActionMode == EditorActionMode.EDIT_TITLE) {
                titleToView();
            } else {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
            }
        } else if (actionMode == EditorActionMode.EDIT_TITLE) {
            if (mActionMode == EditorActionMode.VIEW) {
                viewToTitle();
            } else if (mActionMode == EditorActionMode.EDIT) {
                editToTitle();
            } else if (mActionMode != null) {
                Log.e(TAG, "ActionMode switch error!,from " + mActionMode.name() + " to " + actionMode.name());
            }
        }

        // The new mode is stored even when no transition ran, for example EDIT_TITLE requested
        // from null, or when an error was logged.
        mActionMode = actionMode;
    }

    @Override
    protected void onViewMode() {
        // View mode shows the info header and hides the toolbar, broadcasts screen state 0, sends
        // action 20, and tells the editor it is out of edit mode.
        super.onViewMode();
        Log.i(TAG, "onViewMode");
        ((PcNoteHeadInfoController)mNoteExtraInfoController).show(true);
        getPcToolBarController().hide();

        notifyEditUiState(0);
        notifyAction(20, null);
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(false);
    }

    @Override
    protected void onEditMode() {
        // Edit mode hides the header, shows the toolbar, broadcasts state 1 and action 21, and
        // enables the editor with a visible cursor.
        super.onEditMode();
        Log.i(TAG, "onEditMode");
        ((PcNoteHeadInfoController)mNoteExtraInfoController).hide(true);
        getPcToolBarController().show();

        notifyEditUiState(1);
        notifyAction(21, null);
        mEditorView.setEnabled(true);
        mEditorView.setCursorVisible(true);
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(true);
    }

    @Override
    protected void onTitleMode() {
        // Title mode sends the same state 1 and action 21 as edit mode but keeps the header shown
        // and the toolbar hidden.
        super.onTitleMode();
        Log.i(TAG, "onTitleMode");
        ((PcNoteHeadInfoController)mNoteExtraInfoController).show(true);
        getPcToolBarController().hide();

        notifyEditUiState(1);
        notifyAction(21, null);
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(true);
    }

    // ===========
    // ActionMode change
    // ===========
    @Override
    protected void editToView() {
        // Every transition out of a toolbar-started action clears mActionFromToolbarRichText
        // before super runs, so the flag applies to at most one mode change.
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.editToView();
    }

    @Override
    protected void homeToView() {
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(false);
        Log.i(TAG, "homeToView");
        super.homeToView();
    }

    @Override
    protected void recordToView() {
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(false);
        super.recordToView();
    }

    @Override
    protected void viewToEdit() {
        Log.i(TAG, "viewToEdit");
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.viewToEdit();
    }

    @Override
    protected void homeToEdit() {
        Log.i(TAG, "homeToEdit");
        // Entering edit mode from no mode first resets the toolbar's rich-text button state.
        getPcToolBarController().resetRichTextStatus();
        super.homeToEdit();
    }

    @Override
    protected void titleToEdit() {
        Log.d(TAG, "titleToEdit");
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.titleToEdit();
    }

    protected void editToTitle() {
        Log.d(TAG, "editToTitle");
        editToTitle(true);
    }

    @Override
    protected void editToTitle(boolean force) {
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.editToTitle(force);
    }

    @Override
    protected void viewToTitle() {
        Log.d(TAG, "viewToTitle");
        if (mActionFromToolbarRichText) {
            mActionFromToolbarRichText = false;
        }
        super.viewToTitle();
    }

    @Override
    protected void viewToRecord() {
        Log.d(TAG, "viewToRecord");
        super.viewToRecord();
        // mIsRecording is set only after super has switched to recording, and onClick reads it to
        // skip the audio scroll.
        mIsRecording = true;
    }

    @Override
    protected void editToRecord() {
        Log.d(TAG, "editToRecord");
        super.editToRecord();
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(true);
    }

    @Override
    protected void homeToRecord() {
        Log.d(TAG, "homeToRecord");
        super.homeToRecord();
        ((PcNoteRichEditor) mEditorView).setIsInEditMode(true);
    }

    private void setContentBackground(Drawable drawable) {
        mContentView.setBackground(drawable);
    }

    @Override
    protected void setWorkingNote(WorkingNote note, boolean isNewNote) {
        // Installs a loaded note: window security, toolbar, folder name, excerpt state, editor
        // content, hint, theme and header. It ends by revealing the content.
        mNoteId = note.getNoteId();
        mWorkingNote = note;
        Activity activity = getActivity();

        if (isAdded() && activity != null) {
            // Hidden notes set FLAG_SECURE on the window, which blocks screenshots and insecure
            // displays; other notes clear the flag.
            if (mWorkingNote.isHidden()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        if (mEditToolbarController != null) {
            // The toolbar's open panel is collapsed before the toolbar receives the new note.
            mEditToolbarController.collapsePanel(null);
            mEditToolbarController.setWorkingNote(mWorkingNote);
        }

        mWorkingNote.setOnSettingStatusChangedListener(this);

        registerNoteContentObserver(true);

        mFolderId = mWorkingNote.getFolderId();
        // Folder -4097 takes its name from a string resource; other folders look their name up
        // asynchronously.
        if (mFolderId == -4097L) {
            if (mNoteExtraInfoController != null) {
                mNoteExtraInfoController.updateFolderName(NoteApp.getInstance().getString(R.string.unclassfied_folder_name));
            }
        } else {
            asyncUpdateFolderName();
        }

        if (isHideFolderChooser() && mNoteExtraInfoController != null) {
            mNoteExtraInfoController.setFolderGroupVisibility(View.GONE);
        }

        // Only while resumed and in continuous excerpt: excerpt resumes when this note is not the
        // excerpt target, and pauses when it is and the fragment is shown.
        if (isResumed() && FloatWindowManagerService.isContinuousExcerpt()) {
            if (!isThisNoteDoExcerpt()) {
                FloatWindowManagerService.resumeContinuousExcerpt();
            } else if (mIsShow) {
                FloatWindowManagerService.pauseContinuousExcerpt();
            }
        }

        updateEditor(isNewNote);

        // The mind-note entry hint appears only for an empty note when mind notes are supported;
        // otherwise the hint is cleared.
        if (TextUtils.isEmpty(mWorkingNote.getContent()) && isSupportCreateMindNote()) {
            mEditorView.setHint(mEditorView.createHintEntrySpanText());
        } else {
            mEditorView.setHint("");
        }

        registerNoteContentObserver(true);

        // isSupportTheme always returns false, so theme id 10 is always requested here.
        updateNoteTheme(ResourceManager.getTheme(isSupportTheme() ? mWorkingNote.getThemeId() : 10), false);

        setContentBackground(getContext().getDrawable(R.drawable.pc_right_frame_bg));

        updateEditor(isNewNote);

        // The header update is posted to the header view's queue, so it runs after the current
        // pass and uses the content length at that time.
        mNoteExtraInfoController.getView().post(() -> mNoteExtraInfoController.update(mWorkingNote, getContentLength()));

        showBlankView(false);

    }

    @Override
    protected void deleteAndLoad() {
        // The delete sound plays before the id check, so it also plays when the id is invalid.
        AudioUtils.playDeleteRingtone();

        long id = getNoteId();
        if (id <= 0) {
            Log.e(TAG, "deleteAndLoad: invalid note id " + id);
            return;
        }

        // The delete is routed through onNewIntent, which then goes to handleIntent and
        // handleDeleteIntent. The extras carry the note id, folder and a date.
        Intent intent = new Intent("edit_action_delete");
        intent.putExtra(Intent.EXTRA_UID, id);
        intent.putExtra("extra_touch_delete", true);
        intent.putExtra("extra_folder_id", mWorkingNote.getFolderId());
        // Sort way 1 sends the modified date; any other value sends the created date.
        if (PreferenceUtils.getNoteSortWay(getActivity(), 1) == 1) {
            intent.putExtra("extra_date", mWorkingNote.getModifiedDate());
        } else {
            intent.putExtra("extra_date", mWorkingNote.getCreatedDate());
        }
        onNewIntent(intent);
    }

    private void dismissAllPopMenu() {
        // Only a showing annotation editor is saved and hidden here.
        if (mPcAnnotationController != null && mPcAnnotationController.isShowing()) {
            mPcAnnotationController.saveAndHide();
        }
    }

    @Override
    protected void updateNoteTheme(Theme newTheme, boolean updatePadding) {
        // Applies the theme to the header, editor and toolbar, swaps animated backgrounds, then
        // restyles text, cursor and highlight colours. The toolbar stays locked until the
        // background swap ends.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mTitleEditor.setHint(R.string.edit_note_hint_title);
        }

        Resources res = activity.getResources();
        mNoteExtraInfoController.updateStyle(newTheme, null);
        mEditorView.onThemeChanged(newTheme);
        getPcToolBarController().updateTheme(newTheme, null);

        Theme.EditorStyle style = newTheme.getEditorStyle(activity, mWorkingNote.getModifiedDate());
        Rect rect = new Rect();

        getPcToolBarController().lock();
        if (newTheme instanceof AnimTheme) {
            AnimTheme animTheme = (AnimTheme) newTheme;
            long delayTime = 50L;
            View bgView = animTheme.getBackgroundView(activity);

            if (bgView != null) {
                ViewGroup backgroundLayout = (ViewGroup) getView();
                // Without an earlier animated background, the new view goes in at index 0 with a
                // 50 ms wait. With one, the old theme pauses and the new view goes in at index 1
                // above it; after 800 ms index 0, the old view, is removed.
                int pos = 0;
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme && mAnimThemeBgView != null) {
                    ((AnimTheme) mCurrentTheme).pause();
                    delayTime = 800L;
                    pos = 1;
                }
                final int finalPos = pos;
                final long finalDelayTime = delayTime;
                bgView.setAlpha(1f);
                animTheme.reload();
                rect.set(newTheme.getForegroundPadding(getActivity()));
                if (bgView.getParent() != null) {
                    ((ViewGroup) bgView.getParent()).removeView(bgView);
                }
                if (backgroundLayout != null) {
                    backgroundLayout.postDelayed(() -> {
                        backgroundLayout.addView(bgView, finalPos, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        onAnimThemeBgViewChanged(bgView);

                        backgroundLayout.postDelayed(() -> {
                            if (finalPos > 0) {
                                backgroundLayout.removeViewAt(0);
                            }
                            getPcToolBarController().unlock();
                            mIsChangingTheme = false;
                        }, finalDelayTime);
                    }, 0);
                }
            }
        } else {
            // Switching to a plain theme fades the old animated background out over 300 ms. It
            // then pauses that theme, removes index 0 and unlocks the toolbar. With no animated
            // background, the toolbar unlocks at once.
            ViewGroup backgroundLayout = (ViewGroup) getView();
            rect.set(newTheme.getForegroundPadding(getActivity()));
            if (mAnimThemeBgView != null) {
                if (mCurrentTheme != null && mCurrentTheme instanceof AnimTheme) {
                    final AnimTheme oldTheme = (AnimTheme) mCurrentTheme;
                    mAnimThemeBgView.animate().alpha(0f).withEndAction(() -> {
                        oldTheme.pause();
                        if (backgroundLayout != null) {
                            backgroundLayout.removeViewAt(0);
                        }
                        onAnimThemeBgViewChanged(null);
                        getPcToolBarController().unlock();
                        mIsChangingTheme = false;
                    }).setDuration(300L).start();
                }
            } else {
                getPcToolBarController().unlock();
                mIsChangingTheme = false;
            }
        }

        Log.d(TAG, "updateNoteTheme theme " + newTheme.getId());

        mEditorView.setTextColor(res.getColor(style.mTextColor));
        mEditorView.setHintTextColor(res.getColor(style.mEditorHintColor));

        mTitleEditor.setTextColor(res.getColor(style.mTextColor));
        mTitleEditor.setHintTextColor(res.getColor(style.mEditorHintColor));

        // With updatePadding, the foreground padding is adjusted horizontally by the editor
        // padding dimension before it is applied; without it, only the foreground drawable is set.
        if (updatePadding) {
            Rect padding = new Rect(rect);
            padding.left = (int) (padding.left + res.getDimension(R.dimen.pc_note_editor_padding));
            padding.right = (int) (padding.right - res.getDimension(R.dimen.pc_note_editor_padding));

            changePaddingOnThemeChanged(style.mForeground, padding);
        } else {
            mEditAreaLayout.setBackground(style.mForeground);
        }

        mEditorView.setGravity(style.mTextGravity);
        mTitleEditor.setGravity(style.mTextGravity);
        CompatUtils.invokeCursorColor(mEditorView, res.getColor(style.mCursorColor), res.getColor(style.mHandleColor));
        CompatUtils.invokeCursorColor(mTitleEditor, res.getColor(style.mCursorColor), res.getColor(style.mHandleColor));
        CompatUtils.invokeCursorController(mEditorView);
        mTitleEditor.setHighlightColor(res.getColor(style.mHighLightColor));

        mEditorView.setHighlightColor(res.getColor(style.mHighLightColor));
        mEditorView.setLinkTextColor(res.getColor(style.mLinkedColor));

        // The cursor is hidden after every theme change.
        mEditorView.setCursorVisible(false);

        if (mCurrentTheme == null || !mCurrentTheme.equals(newTheme)) {
            mCurrentTheme = newTheme;
        }
    }

    /**
     * Reloads the note that is already shown, by id. When the stored copy has not changed, it
     * refreshes only the search highlight instead of rebuilding the editor.
     */
    class UpdateNoteLoadTask extends BaseNormalNoteEditFragment.NoteLoadTask {
        long noteId;

        UpdateNoteLoadTask(Intent intent, long noteId) {
            super(intent);
            this.noteId = noteId;
        }

        @Override
        protected WorkingNote loadWorkingNote() {
            // Builds an "_id=" selection from the numeric id.
            return WorkingNote.loadNote("_id=" + noteId, null);
        }

        @Override
        protected WorkingNote parseWorkingNote() {
            // Returning null means no new note is created when the id no longer exists.
            return null;
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote note) {
            Log.i(TAG, "onResult UpdateNoteLoadTask");
            // A missing note on either side, or a different modified date, takes the full
            // base-class result path.
            if (mWorkingNote == null || note == null || note.getModifiedDate() != mWorkingNote.getModifiedDate()) {
                Log.i(TAG, "onResult UpdateNoteLoadTask remote save note");
                super.onResult(manager, note);
            } else {
                Log.i(TAG, "onResult UpdateNoteLoadTask same note");
                // A result from a task that is no longer mLoadTask is ignored.
                if (mLoadTask != this) {
                    return;
                }
                mLoadTask = null;

                showLoadingData(false);

                // An empty search clears the highlight. A new non-empty search is applied and
                // moves the editor to view mode; an unchanged search does nothing.
                if (TextUtils.isEmpty(searchContent)) {
                    updateUserQuery("", false);
                    mSearchText = searchContent;
                } else if (!TextUtils.isEmpty(searchContent) && !searchContent.equals(mSearchText)) {
                    mSearchText = searchContent;
                    updateUserQuery(mSearchText, false);
                    updateActionMode(EditorActionMode.VIEW, false);
                }
            }
        }
    }

    class PcViewNoteLoadTask extends BaseNormalNoteEditFragment.ViewNoteLoadTask {
        PcViewNoteLoadTask(Intent intent, long noteId) {
            super(intent, noteId);
        }

        @Override
        public void onResult(TaskManager manager, WorkingNote note) {
            // After the base result, title highlighting is refreshed for the search text and the
            // editor moves to animated view mode.
            super.onResult(manager, note);

            updateTitleUserQuery(mTitleEditor.getText(), mSearchText);
            updateActionMode(EditorActionMode.VIEW, true);
        }
    }

    public class PcEditNoteLoadTask extends BaseNormalNoteEditFragment.EditNoteLoadTask {

        public PcEditNoteLoadTask(Intent intent) {
            super(intent);
        }

        @Override
        public WorkingNote doLoad() {
            // An existing note is loaded first. Only when none exists is one parsed from the
            // intent, marked as made in pad mode, and announced through action 10 with its id.
            WorkingNote workingNote = loadWorkingNote();
            if (workingNote == null) {
                workingNote = parseWorkingNote();

                if (workingNote != null) {
                    workingNote.setInPadMode(true);
                    workingNote.createNoteByPad(true);
                    Bundle bundle = new Bundle();
                    bundle.putLong("new_note_id", workingNote.getNoteId());
                    notifyAction(10, bundle);
                }
            }
            return workingNote;
        }

        @Override
        public void onInsertAudio() {
            startRecordWithCheckFromEditTask();
        }

        @Override
        public void onEnterEdit(WorkingNote note) {
            // With no extras, edit mode is entered with animation. With extras but no EDIT_RECODE
            // action_mode, it is entered without animation. EDIT_RECODE goes to record mode
            // instead.
            if (intent.getExtras() == null) {
                updateActionMode(EditorActionMode.EDIT, true);
            } else {
                EditorActionMode currentActionMode = (EditorActionMode) intent.getExtras().get("action_mode");
                if (currentActionMode == null || !currentActionMode.equals(EditorActionMode.EDIT_RECODE)) {
                    updateActionMode(EditorActionMode.EDIT, false);
                } else {
                    updateRecordMode();
                }

            }
        }

    }

    /**
     * Filters keys before they reach the outer listener. Shortcuts and key-up always pass through;
     * key-down passes only for Ctrl and, outside edit action, the up and down arrows.
     */
    class OutKeyListenerWrapper implements OnKeyDownAndShortCutListener {
        private final OnKeyDownAndShortCutListener mOutKeyListener;

        public OutKeyListenerWrapper(OnKeyDownAndShortCutListener outKeyListener) {
            this.mOutKeyListener = outKeyListener;
        }

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            if (mOutKeyListener != null) {
                return mOutKeyListener.onKeyShortcut(keyCode, event);
            } else {
                return false;
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Up and down fall through to the Ctrl cases when not in edit action. For example,
            // DPAD_DOWN in view mode is forwarded, DPAD_DOWN in edit mode returns false, and a
            // letter key is never forwarded.
            boolean willNotify = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isInEditAction()) {
                        return false;
                    }
                case KeyEvent.KEYCODE_CTRL_LEFT:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    willNotify = true;
                    break;
            }
            if (willNotify && mOutKeyListener != null) {
                return mOutKeyListener.onKeyDown(keyCode, event);
            }
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (mOutKeyListener != null) {
                return mOutKeyListener.onKeyUp(keyCode, event);
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is disabled, and the action bar and header bar are not created here.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected void initActionBar() {
    }

    @Override
    protected BaseActionBarController createHeaderBarController(View rootView) {
        return null;
    }

    /**
     * Insert images into the editor and save the note.
     *
     * @param imageUris insert images
     */
    @Override
    public void insertImages(Uri... imageUris) {
        // Runs as the editor's callback for the insertion: it rebuilds the rich text, forces an
        // immediate save and refocuses the editor.
        Runnable runnable = () -> {
            mEditorView.createNewRichTextData();

            // 保存当前便签
            saveNoteForce();

            mEditorView.requestFocus();
        };
        mEditorView.insertImages(runnable, imageUris);
    }

    @Override
    protected int getAutoSaveCommonDuration() {
        // Delay in milliseconds that asyncSaveNote waits before its save message is handled.
        return 1500;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pc_note_edit;
    }

    @Override
    protected int getThemeResId() {
        return R.style.NoteTheme_Light_PcEdit;
    }

    @Override
    public boolean isSupportRecordTaskWorker() {
        return false;
    }

    @Override
    public void onReceiveTaskResult(String message) {
        // Nothing
    }

    @Override
    public boolean isOnSaveInstanceCalled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onNoteThemeChanged() {

    }

    @Override
    protected void updateWorkingTextAndTitle() {
        // A non-empty title is stored. An empty title is written as "" only when the note had a
        // title, so clearing the title removes it.
        if (!TextUtils.isEmpty(mTitleEditor.getText().toString())) {
            mWorkingNote.setWorkingTitle(mTitleEditor.getText().toString());
        } else if (TextUtils.isEmpty(mTitleEditor.getText().toString())
            && !TextUtils.isEmpty(mWorkingNote.getTitle())) {
            mWorkingNote.setWorkingTitle("");
        }

        String content = mEditorView.getRichTextData().toString();

        mWorkingNote.setWorkingText(content);
    }

    private void insertDoodle(String doodleName) {
        // The doodle is inserted and saved at once. cacheSelection(false) then releases the
        // selection that was cached before launching.
        mEditorView.insertDoodleByName(doodleName, null);

        mEditorView.createNewRichTextData();

        saveNoteForce();

        mEditorView.cacheSelection(false);
    }

    private void updateDoodle(String doodleName) {
        // An empty name leaves the edited span untouched, but the note is still rebuilt and saved.
        if (!TextUtils.isEmpty(doodleName)) {
            mEditorView.insertDoodleByName(doodleName, mEditingImageSpan);
        }
        mEditingImageSpan = null;

        mEditorView.createNewRichTextData();

        saveNoteForce();

        mEditorView.cacheSelection(false);
    }

    @Override
    public void annotateImage(BaseImageSpan imageSpan) {
        // Only NormalImageSpan can be annotated; other span types are ignored.
        if (imageSpan instanceof NormalImageSpan) {
            annotateImage((NormalImageSpan) imageSpan);
        }
    }

    private void annotateImage(final NormalImageSpan imageSpan) {
        // While another annotation editor is showing, it is saved and hidden first, and this
        // method runs again from that callback with the same span. A fresh controller uses the
        // application instance if there is no context.
        mEditorScrollView.setForbidScroll(false);

        if (mPcAnnotationController == null) {
            Context context = getContext();
            if (context == null) {
                context = NoteApp.getInstance();
            }
            mPcAnnotationController = new PcAnnotationEditController(context, imageSpan);
        } else if (mPcAnnotationController.isShowing()) {
            mPcAnnotationController.saveNoForceAndHide(() -> {
                annotateImage(imageSpan);
            });
            return;
        }
        mPcAnnotationController.setEditListener(new PcAnnotationEditController.EditListener() {
            @Override
            public void onOverLength() {
                onImageAnnotationOverLength();
            }

            // The controller field is cleared before saveNote, so doSaveWorkingNote is no longer
            // blocked when the save runs.
            @Override
            public void onCompete(String newAnnotation, boolean hasChange) {
                imageSpan.setAnnotation(newAnnotation);
                imageSpan.exitEditAnnotation();
                mEditorView.clearRichTextData();
                mEditorView.requestLayout();
                mEditorView.refreshAllImageSpans();
                mPcAnnotationController = null;
                if (hasChange) {
                    saveNote(true);
                }
            }
        });
        Point pos = new Point();
        // Screen position of the editor: for example, an annotation Y of 900 with a scroll of 300
        // gives y 600, and x adds the scroll view's x, the container's x and the span's left edge.
        pos.y = imageSpan.getAnnotationEditorY() - mEditorScrollView.getScrollY();
        pos.x = (int) (mEditorScrollView.getX() + mEditorContainer.getX() + imageSpan.getBounds().left);

        imageSpan.setSelected(false);
        imageSpan.enterEditAnnotation();
        mEditorView.requestLayout();
        mEditorView.refreshAllImageSpans();

        mPcAnnotationController.show(mEditorContainer, pos);

        // A strip of height mRequestFocusChildAdd just below the image is scrolled into view,
        // making room for the annotation editor.
        Rect rect = new Rect(imageSpan.getBounds());
        rect.top = rect.bottom;
        rect.bottom += mRequestFocusChildAdd;
        mEditorScrollView.requestChildRectangleOnScreen(mEditorContainer, rect, false);
    }

    protected void showPictureChooserDialog(View view) {

        PcInsertPictureMenu menu = new PcInsertPictureMenu(getContext());

        menu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onItemSelected(View view, int id) {
                // Nothing happens when the editor cannot take more attachments. Otherwise the
                // selection is cached before each bridge action, so the result is inserted where
                // the cursor was.
                if (!mEditorView.canAddAttachments()) {
                    return;
                }
                mEditorView.cacheSelection(true);
                switch (view.getId()) {
                    case R.id.pick_from_camera:
                        launchMainScreenAction(1, null);
                        showTakePhotoDialog();
                        break;
                    case R.id.pick_from_phone:
                        launchMainScreenAction(2, null);
                        showSelectPhotoDialog();
                        break;
                    case R.id.pick_from_pc:
                        // Images chosen on the connected PC arrive as ClipData and are inserted
                        // directly, without the bridge activity.
                        MiuiSynergySdk.getInstance().chooseFileOnSynergy(getActivity(), new MiuiSynergySdk.ChooseFileCallback() {
                            @Override
                            public void onFileChosen(ClipData clipData) {
                                if (clipData != null) {
                                    Log.i(TAG, "onFileChosen " + clipData);
                                    insertImageFromClipData(clipData, false);
                                }

                            }
                        });
                        break;
                    case R.id.pick_from_doodle:
                        mEditorView.cacheSelection(true);
                        launchMainScreenAction(3, null);
                        showDoodleDialog();
                        break;
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        menu.show(view, null);
    }

    protected void showMoreMenuDialog(View view) {
        PcTitleMoreMenu menu = new PcTitleMoreMenu(getContext());

        menu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onItemSelected(View view, int id) {
                switch (view.getId()) {
                    case R.id.delete:
                        // Delete asks through requestDeleteNote; set_alarm opens the reminder
                        // dialog.
                        requestDeleteNote();
                        break;
                    case R.id.set_alarm:
                        showReminderDialog();
                        break;
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        menu.show(view, null);
    }

    private boolean doSaveWorkingNote() {
        // Every save is skipped while an annotation editor exists. After a save, a content-sync
        // broadcast is sent whatever the save result was.
        if (mPcAnnotationController != null) {
            return false;
        }
        boolean ret = mWorkingNote.saveNote(true);
        notifyWorkingNoteContentSync();
        return ret;
    }

    @Override
    public void asyncSaveNote() {
        // The working title and text are updated at once. Message 1 is queued only if none is
        // pending and the note is not empty, so edits within 1500 ms of the first share one
        // delayed save.
        if (mWorkingNote == null) {
            return;
        }

        updateWorkingTextAndTitle();

        if (!mHandler.hasMessages(1) && !mWorkingNote.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(1, getAutoSaveCommonDuration());
        }
    }

    public void saveNoteForce() {
        if (mWorkingNote != null) {
            // A queued delayed save is removed before saving now, so it does not run again later.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            saveNote(true);
            doSaveWorkingNote();
        }
    }

    @Override
    public void onWidgetChanged(int widgetId, int widgetType) {
        //Nothing
    }

    @Override
    public void onClockAlertChanged(long date, long alertDate) {
    }

    @Override
    public void startQueryMenuFolder(int type) {
        // The query excludes the current folder from the results.
        String selection = "_id <> " + mFolderId;
        FolderStore.query(getLoaderManager(), 0,
                REQUEST_CODE_QUERY_FOLDER, new PcNoteMenuLoaderCallbacks(type), selection);
    }

    private class PcNoteMenuLoaderCallbacks extends NoteMenuLoaderCallbacks {

        public PcNoteMenuLoaderCallbacks(int type) {
            super(type);
        }

        @Override
        protected void updateExtraInfo(Cursor data, long[] currentFolderIds) {
            mFolderMenuController.setData(data, currentFolderIds, mFolderId);
            mFolderMenuController.choose(position);
        }
    }

    /**
     * Registers the result receiver before starting the bridge activity, so no result can arrive
     * unheard. The activity is started with CLEAR_TOP and the method number on display 0; below
     * API 26 the receiver is registered but nothing is started.
     */
    private void launchMainScreenAction(int action, Parcelable params) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.result");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only this app can deliver
            // results to it.
            activity.registerReceiver(mPhotoResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mPhotoResultReceiver, intentFilter);
        }

        Intent intent = new Intent(activity, MainScreenBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bridge_method", action);
        if (params != null) {
            intent.putExtra("bridge_params", params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setLaunchDisplayId(0);
            startActivity(intent, activityOptions.toBundle());
        }
    }

    private void finishMainScreenActivity() {
        // Sends the finish action to the same bridge activity on display 0; each lock dialog's
        // cancel button uses it.
        Intent intent = new Intent(getActivity(), MainScreenBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.miui.pcbridge.action.finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setLaunchDisplayId(0);
            startActivity(intent, activityOptions.toBundle());
        }
    }

    private void showTakePhotoDialog() {
        if (!isAdded()) {
            return;
        }
        PcLockScreenDialog dialog = new PcLockScreenDialog(getContext(), R.layout.pc_note_take_photo_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        dialog.show(mRootView);
        // Only the latest lock dialog is kept, for the result receiver to dismiss.
        mShowingLockScreenDialog = dialog;
    }

    private void showSelectPhotoDialog() {
        if (!isAdded()) {
            return;
        }
        PcLockScreenDialog dialog = new PcLockScreenDialog(getContext(), R.layout.pc_note_select_photo_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        dialog.show(mRootView);
        mShowingLockScreenDialog = dialog;
    }

    private void showDoodleDialog() {
        if (!isAdded()) {
            return;
        }
        PcLockScreenDialog dialog = new PcLockScreenDialog(getContext(), R.layout.pc_note_doodle_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finishMainScreenActivity();
            }
        });
        dialog.show(mRootView);
        mShowingLockScreenDialog = dialog;
    }

    @Override
    protected void notifyEditUiState(int state) {
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.change");
        intent.putExtra("screen_id", 1);
        intent.putExtra("screen_state", state);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }

    }

    protected void notifyWorkingNoteContentSync() {
        // Broadcasts the current note id with screen_id 1 after each save through
        // doSaveWorkingNote.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.miui.pcbridge.action.screenstate.contentsync");
        intent.putExtra("screen_id", 1);
        intent.putExtra("note_id", getNoteId());
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    protected void showDualScreenEditTipDialog() {
        if (!isAdded()) {
            return;
        }
        // A dialog that is already showing blocks a second one. It cannot be closed by an outside
        // touch, and confirming sends edit state 3.
        if (mDualScreenEditTipDialog != null) {
            return;
        }
        mDualScreenEditTipDialog = new PcLockScreenDialog(getContext(), R.layout.pc_note_phone_edit_lock_dialog, new PcLockScreenDialog.ActionListener() {
            @Override
            public void onConfirm() {
                notifyEditUiState(3);
            }

            @Override
            public void onCancel() {

            }
        });
        mDualScreenEditTipDialog.setCanceledOnTouchOutside(false);
        mDualScreenEditTipDialog.show(mRootView);

    }

    @Override
    protected OnKeyDownAndShortCutListener createKeyListenerWrapper(OnKeyDownAndShortCutListener outKeyListener) {
        // Wraps the outer key listener so only the keys allowed by OutKeyListenerWrapper reach it.
        return new OutKeyListenerWrapper(outKeyListener);
    }

    @Override
    public boolean saveNote(boolean fromEditor) {
        if (mWorkingNote == null) {
            return false;
        }
        // From the editor, only the body text is taken, and a null rich text becomes "". Otherwise
        // both title and text are updated. Either path ends in doSaveWorkingNote.
        if (fromEditor) {
            CharSequence content = mNoteRichEditor.getRichTextData();
            String text = content != null ? content.toString() : "";
            Log.d(TAG, "saveNote: content = " + text);
            mWorkingNote.setWorkingText(text);

        } else {
            updateWorkingTextAndTitle();
        }

        return doSaveWorkingNote();
    }

    @Override
    protected boolean isSupportNavigator() {
        return false;
    }

    private boolean isSupportTheme() {
        return false;
    }
}
