/*
 * Phone version of the web-based mind-note editor fragment. It supplies the layout, password
 * controller, JavaScript bridge and WebView feature config, and turns the launching intent into a
 * load request. When the view is inflated, it restores saved state, loads a serialized
 * NoteLoadDataEntity from the extras, or builds a load bundle from raw extras through
 * convertIntent followed by preHandleIntent. preHandleIntent cancels any pending load, reads the
 * bundle, sets the orientation, clears the page's modified flag, saves the previous note when
 * switching notes, and drops mWorkingNote. Other overrides push padding, orientation and edit
 * state into the page and release receivers and callbacks on teardown.
 */
package com.miui.notes.feature.mindnote;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.DisplayUtils;
import com.miui.mindnoteeditor.MindNoteWebView;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.tool.HandoffHelper;

public class PhoneWebMindNoteFragment extends BaseWebMindNoteFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mindnote_webview_layout;
    }

    @Override
    public int getUiMode() {
        return 0;
    }

    /**
     * Built from the loaded note's sync id and folder id; null while no note is loaded.
     */
    public Uri getDeepLink() {
        if (mWorkingNote != null) {
            return HandoffHelper.getNoteDeepLink(
                    mWorkingNote.getSyncId(),
                    mWorkingNote.getFolderId());
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBridgeInterface.releaseReference();
        if (mLocalBroadcastManager != null) {
            // Any failure to unregister is printed and ignored. The manager is then nulled so
            // later code does not try to unregister again.
            try {
                mLocalBroadcastManager.unregisterReceiver(mDualScreenEditReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocalBroadcastManager = null;
        }
        // Any outstanding save task is killed last, after the bridge and receiver have been
        // released.
        killSaveTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From Android R on, inset callbacks are cleared from both the WebView and the decor view,
        // so they no longer fire for a destroyed view. Below R, the keyboard-height provider
        // unregisters instead.
        if (isAboveAndroidR()) {
            mWindowInsetAnimCallback = null;
            mWindowInsetCallback = null;
            mWebView.setWindowInsetsAnimationCallback(null);
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } else if (mKeyboardHeightProviderBelowR != null) {
            mKeyboardHeightProviderBelowR.unRegisterView();
        }
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
    }

    @Override
    protected void initPasswordController() {
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        // 开启文本选择、查询、短语和翻译功能
        if (mWebView instanceof MindNoteWebView) {
            ((MindNoteWebView) mWebView).setFeatureConfig("{\n\t\"select\": 1,\n    \"query\": 1,\n\t\"phrase\": 1,\n\t\"translate\": 1\n}");
        }
    }

    @Override
    protected BaseMindNoteBridgeInterface createBridgeInterFace() {
        return new BaseMindNoteBridgeInterface<>(this);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        mWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.v12_mind_note_webview_background));
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();

        // A true result from handleInstanceState means saved state was used, and the intent is not
        // read.
        if (!handleInstanceState(savedInstanceState) && intent != null) {
            Bundle loadBundle = intent.getExtras();
            if (loadBundle != null) {
                NoteLoadDataEntity entity = (NoteLoadDataEntity) loadBundle.getSerializable("entity");
                // Without a serialized entity, the intent is kept as pending. Only when it also
                // lacks a load-data bundle is one built and handled here; an intent that carries
                // the bundle is just stored.
                if (entity == null) {
                    mPendingHandleIntent = intent;
                    Bundle bundle = intent.getParcelableExtra("extra_load_data");
                    if (bundle == null) {
                        // no load-data bundle: build one from the intent extras
                        convertIntent(intent);
                        preHandleIntent(mPendingHandleIntent);
                    }
                } else {
                    // A serialized entity is loaded directly, and the intent is not kept.
                    refreshNote(entity, false);
                }
            }
        }
    }

    protected void convertIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults for missing extras: note -1, folder 0, create mode 0, content type 1, widget id
        // 0, widget type -1.
        long noteId = intent.getLongExtra(Intent.EXTRA_UID, -1L);
        long folderId = intent.getLongExtra("extra_folder_id", 0L);
        int createMind = intent.getIntExtra("extra_create_mind", 0);
        int mindContentType = intent.getIntExtra("extra_mind_or_overview", 1);
        int widgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
        int widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
        String title = intent.getStringExtra("note_title");
        NoteLoadDataEntity entity = new NoteLoadDataEntity();
        entity.setNoteId(noteId);
        entity.setFolderId(folderId);
        entity.setTitle(title);
        entity.setMindEditMode(createMind);
        entity.setMindContentType(mindContentType);
        entity.setWidgetId(widgetId);
        entity.setWidgetType(widgetType);
        try {
            // If building or setting the arguments throws, the error is printed, and
            // getArguments() below returns whatever the fragment already held.
            setArguments(entity.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent compatibleIntent = new Intent();
        compatibleIntent.putExtra("extra_load_data", getArguments());
        // In this branch the folder id comes from the fragment's mFolderId; the other branch uses
        // the folder id from the intent.
        if (noteId == -2L) {
            // noteId -2 opens the note in edit mode
            compatibleIntent.setAction(Intent.ACTION_EDIT);
            compatibleIntent.putExtra(Intent.EXTRA_UID, noteId);
            // the folder id comes from the fragment here, not from the intent
            compatibleIntent.putExtra("com.miui.notes.folder_id", mFolderId);
        } else {
            compatibleIntent.setAction(Intent.ACTION_VIEW);
            compatibleIntent.putExtra(Intent.EXTRA_UID, noteId);
            compatibleIntent.putExtra("com.miui.notes.folder_id", folderId);
        }
        // Replaces the original intent with the rebuilt one, which onViewInflated passes straight
        // to preHandleIntent.
        mPendingHandleIntent = compatibleIntent;
    }

    @Override
    public void preHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Cancels the previous load so it cannot complete after a new intent has arrived.
        if (mLoadTask != null) {
            mLoadTask.cancel();
            mLoadTask = null;
        }
        // The static flag is read and then reset, so it affects only this one intent.
        mIsFromPrivate = PrivateNotesNaviActivity.ACTION_FROM_PRIVACY;
        PrivateNotesNaviActivity.ACTION_FROM_PRIVACY = false;

        // Apply the load bundle and save the previous note if needed
        Bundle bundle = intent.getParcelableExtra("extra_load_data");
        if (bundle != null) {
            mEditMode = bundle.getInt("mind_edit_mode");
            mMindContentType = bundle.getInt("mind_content_type");
            mTitle = bundle.getString("note_title");
            long internalId = bundle.getLong("data_id");

            // Data id -2 forces content type 1, which then locks the screen to portrait below; any
            // other type leaves the orientation unspecified.
            if (internalId == -2L) {
                mMindContentType = 1;
            }
            if (mMindContentType == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            // Clears the page's modified flag before checking whether the previous note should be
            // saved.
            mWebView.loadUrl("javascript:clearModifiedFlag()");
            // The previous note is saved only when the new id is different and that note is not
            // empty.
            if (mWorkingNote != null && internalId != mWorkingNote.getNoteId() && !mWorkingNote.isEmpty()) {
                saveNoteInstantlyIfNeeded();
            }
            updateWebContentType(mMindContentType);
        }
        // The working note is cleared even when the intent had no bundle.
        mWorkingNote = null;
    }

    @Override
    protected void updateViewPaddingBottom(int bottom) {
        super.updateViewPaddingBottom(bottom);
        float finalPixel = (float) bottom;

        // The bottom padding is passed as a float literal; for example, 120 becomes
        // "javascript:showOperationArea(120.0)".
        mWebView.loadUrl("javascript:showOperationArea(" + finalPixel +")");
    }

    @Override
    public void asyncSaveNoteInstantlyIfNeeded(String data) {
        if (!isAdded()) {
            return;
        }
        // A detached fragment does nothing. When the data matches the current JSON,
        // updateWorkingText is skipped and the note goes straight to saveAndExit.
        if (mMindNoteDataJson.contentEquals(data)) {
            saveAndExit();
            return;
        }
        updateWorkingText(data);
        saveAndExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int[] screenDp = DisplayUtils.getScreenSizeDp(getContext());
        // Landscape when the first screen dimension is larger than the second; equal values count
        // as portrait. The alt-focusable IME flag is added in landscape and cleared in portrait.
        if (screenDp[0] > screenDp[1]) {
            setScreenOrientationToWebView(Configuration.ORIENTATION_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            setScreenOrientationToWebView(Configuration.ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void onUpdateViewState(boolean paste, boolean copy, boolean cut,
                                  boolean redo, String undo, String nodeId) {
        // Edit-state updates go only to a MindNoteWebView; any other WebView ignores them.
        if (mWebView instanceof MindNoteWebView) {
            ((MindNoteWebView) mWebView).updateViewState(paste, copy, cut, redo, undo, nodeId);
        }
    }
}
