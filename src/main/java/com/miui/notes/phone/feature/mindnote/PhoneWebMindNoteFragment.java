/*
 * Shows a mind note in a WebView on the phone, building on the shared base fragment by supplying
 * its layout, WebView, JavaScript bridge, password controller and background colour. When a new
 * intent arrives it cancels any pending load, reads the note type and title from the extras, fixes
 * the screen orientation and saves the previous note if a different one was open. Later changes
 * reach the page as JavaScript calls: the keyboard area height, the orientation and, on destroy, a
 * save request. Teardown is split between onDestroyView, which detaches inset and keyboard
 * listeners, and onDestroy, which releases the bridge and broadcast receiver.
 */
package com.miui.notes.phone.feature.mindnote;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.controller.PasswordController;

/**
 * 思维笔记 - WebView
 */
public class PhoneWebMindNoteFragment extends BaseWebMindNoteFragment {

    public PhoneWebMindNoteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge drops its reference back to this fragment once the base class has finished
        // its own destroy work.
        mBridgeInterface.releaseReference();

        // Any failure to unregister is only printed. Clearing the field afterwards keeps a second
        // pass from unregistering again.
        if (mLocalBroadcastManager != null) {
            try {
                mLocalBroadcastManager.unregisterReceiver(mDualScreenEditReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocalBroadcastManager = null;
        }

        // The page is asked to run its saveData function before the native save task is killed.
        mWebView.loadUrl("javascript:saveData()");
        killSaveTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From Android R on, keyboard height comes from window inset callbacks, which are detached
        // here. Older versions use a separate provider whose view must be unregistered instead.
        if (isAboveAndroidR()) {
            mWindowInsetAnimCallback = null;
            mWindowInsetCallback = null;
            mWebView.setWindowInsetsAnimationCallback(null);
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } else {
            if (mKeyboardHeightProviderBelowR != null) {
                mKeyboardHeightProviderBelowR.unRegisterView();
            }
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
    }

    @Override
    protected BaseMindNoteBridgeInterface createBridgeInterFace() {
        return new BaseMindNoteBridgeInterface<>(this);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        mWebView.setBackgroundColor(
                getActivity().getResources().getColor(R.color.v12_mind_note_webview_background));
    }

    @Override
    public void preHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (null != mLoadTask) {
            mLoadTask.cancel();
            mLoadTask = null;
        }

        // The flag defaults to false when the extra is absent.
        mIsFromPrivate = intent.getBooleanExtra("is_from_private", false);
        Bundle bundle = intent.getParcelableExtra("extra_load_data");
        if (bundle != null) {
            mEditMode = bundle.getInt("mind_edit_mode");
            mMindContentType = bundle.getInt("mind_content_type");
            mTitle = bundle.getString("note_title");
            long dataId = bundle.getLong("data_id");

            // A data id of 0 marks a new mind note, which always opens as the phone content type
            // (1), whatever the extras said.
            if (dataId == 0) { //新建思维笔记的时候，默认为Phone状态
                mMindContentType = 1;
            }

            // Type 1 locks the activity to portrait. Any other type, for example 2, leaves
            // rotation free.
            if (mMindContentType == 1) { // phone
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else { //pad
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            // Clears the page's modified flag before the content type changes, so the switch
            // itself is not treated as an edit.
            mWebView.loadUrl("javascript:clearModifiedFlag()");
            // The previous note is saved only when it exists, is not empty and has a different id.
            // For example, with working note 5 open and data id 7 arriving, note 5 is saved first.
            if (mWorkingNote == null || dataId == mWorkingNote.getNoteId() || mWorkingNote.isEmpty()) {
            } else {
                saveNoteInstantlyIfNeeded();
            }
            updateWebContentType(mMindContentType);
        }
        // Runs even when the bundle is missing, so the old working note never survives a new
        // intent.
        mWorkingNote = null;
    }

    @Override
    protected void updateViewPaddingBottom(int bottom) {
        super.updateViewPaddingBottom(bottom);
        // The height is passed as a float inside the script text. For example, 120 becomes
        // showOperationArea(120.0).
        mWebView.loadUrl("javascript:showOperationArea(" + (float)bottom + ")");
    }

    @Override
    public void asyncSaveNoteInstantlyIfNeeded(String content) {
        // If the fragment is detached, nothing is saved and the activity is not closed.
        if (!isAdded()) {
            return;
        }

        // Both branches end in saveAndExit. Only changed content is copied into the working note
        // first.
        if (mMindNoteDataJson.contentEquals(content)) { // 内容未变
            saveAndExit();
        } else {
            updateWorkingText(content);
            saveAndExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The page is told about orientation only when it actually changes, not on every
        // configuration change.
        if (mScreenType != newConfig.orientation) {
            mScreenType = newConfig.orientation;
            setScreenOrientationToWebView(mScreenType);
        }

        // Landscape sets FLAG_ALT_FOCUSABLE_IM and portrait clears it. An undefined orientation
        // leaves the flag as it was.
        if (mScreenType == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else if (mScreenType == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mindnote_webview_layout;
    }

    @Override
    public int getUiMode() {
        return 0;
    }
}
