/*
 * Hosts the note editor. onCreate picks one of four editor fragments from the intent's lite flag,
 * the device's lite tier and pad mode, reuses the fragment restored in R.id.content when its type
 * matches, and otherwise adds a new one. In pad mode it instead forwards insert-or-edit and send
 * intents to the notes list and finishes. It then syncs the theme cache with night mode, registers
 * the CTA result launchers, publishes a handoff deep link taken from the fragment, and registers
 * an AI input callback that routes text edits to the hybrid fragment. onDestroy clears editor
 * theme styles and unregisters that callback.
 */
package com.miui.notes.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.common.stat.WidgetStat;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.notes.feature.noteedit.PhoneHybridNoteEditFragment;
import com.miui.notes.feature.noteedit.PhoneLiteHybridNoteEditFragment;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.NotesUtils;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.PhoneNoteEditFragment;
import com.miui.notes.ui.PhoneNoteLiteEditFragment;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.util.NoteClipManager;
import com.xiaomi.aiinput.AIInputResultListener;
import com.xiaomi.aiinput.AIInputTextManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class EditActivity extends DialogManagedActivity {
    private static final String TAG = "Notes:EditActivity";
    private boolean mUseHybridEditor = true;
    /**
     * Null until onCreate finds or creates the fragment, and null again after onDestroy, so each
     * callback checks it before use.
     */
    private BaseNoteDetailFragment mEditFragment;
    private ActivityResultLauncher<Intent> toCtaLauncher;
    private ActivityResultLauncher<Intent> toCtaPasteLauncher;
    /**
     * Set by showCtaForPaste so the paste launcher's result knows which editor asked.
     */
    private IEditorContext mEditorContext;

    /**
     * Time in milliseconds of the last accepted ACTION_DOWN, used by dispatchTouchEvent to drop
     * rapid repeats.
     */
    private long mLastDown = 0;

    private AIInputTextManager.AITextCallback mAIInputCallback;
    /**
     * True only when the AI input manager exists and the editor is a hybrid fragment.
     * releaseAIInput checks it so it unregisters only what initAIInput registered.
     */
    private boolean mIsSupportAIInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.phone_layout);

        Intent intent = getIntent();
        // Applies the show-when-locked flag for this intent early; onNewIntent repeats it for
        // later intents.
        changeLockedFlag(intent);
        boolean isLiteVersion = intent.getBooleanExtra("com.miui.notes.new_style", false);
        FragmentManager fragmentManager = getSupportFragmentManager();

        UIUtils.setNavigationTrans(this);
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // A non-lite intent on a new-lite or middle device uses the lite editor unless the device
        // is a pad device and in pad mode. For example, pad mode on a device that is not a pad
        // device still takes this branch, so the pad forwarding below is skipped.
        if (!isLiteVersion && LiteUtils.isNewLiteOrMiddle() && !(RomUtils.isPadDevice() && RomUtils.isPadMode())) {
            if (fragment instanceof PhoneNoteLiteEditFragment) {
                // A restored fragment is adopted only if it has the type this branch expects.
                mEditFragment = (PhoneNoteLiteEditFragment) fragmentManager.findFragmentById(R.id.content);
            }
        } else if (RomUtils.isPadMode()) {
            //start notes list activity
            if (Intent.ACTION_INSERT_OR_EDIT.equals(intent.getAction()) || Intent.ACTION_SEND.equals(intent.getAction())) {
                // In pad mode the editor is not hosted here. Insert-or-edit and send intents are
                // relaunched as the notes list in a fresh task, and every other intent just closes
                // this activity.
                intent.setClass(this, NotesListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
            }
            finish();
            return;
        } else if (!mUseHybridEditor || LiteUtils.isLiteOrMiddle()) {
            // On lite-or-middle devices, or when the hybrid editor is off, lite intents get the
            // lite hybrid editor and other intents the normal editor.
            if (isLiteVersion) {
                if (fragment instanceof PhoneLiteHybridNoteEditFragment) {
                    mEditFragment = (PhoneLiteHybridNoteEditFragment) fragmentManager.findFragmentById(R.id.content);
                }
            } else {
                // only give normal editor for local version
                if (fragment instanceof PhoneNoteEditFragment) {
                    mEditFragment = (PhoneNoteEditFragment) fragmentManager.findFragmentById(R.id.content);
                }
            }
        } else if (fragment instanceof PhoneHybridNoteEditFragment) {
            mEditFragment = (PhoneHybridNoteEditFragment) fragmentManager.findFragmentById(R.id.content);
        }

        // Creation mirrors the reuse checks. For example, a lite intent on a lite-or-middle device
        // fails the first two tests, which need a non-lite intent, and gets
        // PhoneLiteHybridNoteEditFragment.
        if (mEditFragment == null) {
            if (!isLiteVersion && LiteUtils.isNewLiteOrMiddle()) {
                mEditFragment = new PhoneNoteLiteEditFragment();
            } else if (!isLiteVersion && (LiteUtils.isLiteOrMiddle() || !mUseHybridEditor)) {
                mEditFragment = new PhoneNoteEditFragment();
            } else if (isLiteVersion && (LiteUtils.isLiteOrMiddle() || !mUseHybridEditor)) {
                mEditFragment = new PhoneLiteHybridNoteEditFragment();
            } else {
                mEditFragment = new PhoneHybridNoteEditFragment();
            }
            fragmentManager.beginTransaction()
                    .add(R.id.content, mEditFragment)
                    .commit();
        }

        // keep cached themes in sync with the current dark/light mode
        if (null != savedInstanceState) {
            ResourceManager.isNightMode = UIUtils.isNightMode(getApplicationContext());
            ResourceManager.clearThemes();
        } else if (ResourceManager.isNightMode != UIUtils.isNightMode(getApplicationContext())) {
            ResourceManager.isNightMode = UIUtils.isNightMode(getApplicationContext());
            ResourceManager.clearThemes();
        }
        WidgetStat.handleEditEnter(getIntent(), "NotesEditPage");
        // registerForActivityResult must run on every creation before the activity starts, but the
        // CTA dialog is requested only on first creation.
        initCtaLauncher();
        if (null == savedInstanceState) {
            requestCta();
        }

        // The supplier returns the note's own deep link when the fragment is a normal editor that
        // has one, and the notes-list link otherwise.
        mHandoffSession = HandoffHelper.publishDeepLink(this, () -> {
            if (mEditFragment != null && mEditFragment instanceof BaseNormalNoteEditFragment) {
                Uri dl = ((BaseNormalNoteEditFragment) mEditFragment).getDeepLink();
                Log.d("Notes:HandoffHelper", "get note deeplink: " + dl);
                if (dl != null) {
                    return dl;
                }
            }
            return Uri.parse("minote://data/notes/");
        }, 2);
        // Runs after the fragment is chosen, because AI input support depends on the fragment's
        // type.
        initAIInput();
    }

    /**
     * Shows the CTA dialog when CTA is not accepted yet; skipped for intents carrying a phone number.
     */
    private void requestCta() {
        Intent intent = getIntent();
        // An intent carrying a phone-number extra never triggers the CTA dialog.
        if (null != intent && !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
            return;
        }
        if (!PreferenceUtils.isCTAAccepted()) {
            // The dialog appears only when CTA is not yet accepted, the new permission style is
            // supported and isFirstHandle returns true.
            if (PermissionUtils.supportNewPermissionStyle() && PreferenceUtils.isFirstHandle()) {
                PermissionNewUtils.showCtaDialog(toCtaLauncher);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("EditActivity", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The widget-support check runs on an io scheduler thread on every start. The observable
        // emits nothing, and its subscription is discarded.
        Observable.create(emitter -> UIUtils.setMiuiWidgetSupported(NoteApp.getInstance()))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("EditActivity", "onNewIntent");
        changeLockedFlag(intent);
        requestCta();
        // Before CTA is accepted, a new intent only updates the lock flag and the CTA prompt; the
        // editor sees it only afterwards.
        if (mEditFragment != null && PreferenceUtils.isCTAAccepted()) {
            mEditFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In multi-window mode the translucent navigation flag is cleared each time the activity
        // resumes.
        if (UIUtils.isInMultiWindowMode(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.fixInputMethodMemLeak(this, getWindow().getDecorView().getWindowToken());
        // Cleared before releaseAIInput, so an AI callback arriving in between finds no hybrid
        // editor and does nothing.
        mEditFragment = null;
        ResourceManager.clearThemesEditorStyle();
        Log.d("EditActivity", "onDestroy");
        releaseAIInput();
    }

    private void changeLockedFlag(Intent intent) {
        // Adds show-when-locked when isAddLockFlag accepts the intent and clears it otherwise, so
        // a later intent can turn it off.
        if (NotesUtils.isAddLockFlag(NoteApp.getInstance(), intent)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    public void onBackPressed() {
        // If the fragment handles back, nothing else happens; otherwise the result is set to OK
        // and the activity finishes.
        if (mEditFragment != null && mEditFragment.onBackPressed()) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        Log.i(TAG, "finish " + android.util.Log.getStackTraceString(new Throwable()));
        // Every path that finishes, including back and pad forwarding, logs the caller's stack and
        // sets RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    private void initCtaLauncher() {
        // Result code -3 reopens the dialog with this same launcher. For any result, the editor,
        // if present, is then asked to show the soft input.
        toCtaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                Log.d(TAG, "toCtaLauncher result:" + result.getResultCode());
                if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(toCtaLauncher);
                }
                if (mEditFragment != null){
                    mEditFragment.showSoftInput();
                }
            }
        });

        // Result code -3 reopens the dialog. Code 666 builds clip content: a spannable string for
        // a RichEditTextView editor, or a JSON object otherwise. Other codes do nothing.
        toCtaPasteLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                Log.d(TAG, "toCtaPasteLauncher result:" + result.getResultCode());
                if (result.getResultCode() == -3) {
                    PermissionNewUtils.showCtaDialog(toCtaPasteLauncher);
                } else if (result.getResultCode() == 666) {
                    if (mEditorContext != null && mEditorContext instanceof RichEditTextView) {
                        NoteClipManager.INSTANCE.buildClipSpannableString(NoteApp.getInstance(), mEditorContext);
                    } else {
                        NoteClipManager.INSTANCE.buildJsonObject(NoteApp.getInstance());
                    }
                }
            }
        });
    }

    public void showCtaForPaste(IEditorContext editorContext) {
        // Stored before the dialog opens so the paste result can use this editor.
        mEditorContext = editorContext;
        PermissionNewUtils.showCtaDialog(toCtaPasteLauncher);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any secondary pointer going down is rewritten as a cancel before dispatch.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: downs at 1000 ms and 1150 ms differ by 150, which is under 200, so the
            // second is cancelled and mLastDown stays 1000. A down at 1250 is 250 later, so it is
            // accepted. Math.abs also rejects a down whose clock reads up to 200 ms earlier.
            long now = System.currentTimeMillis();
            // cancel a second down event that follows within 200 ms
            if (Math.abs(now - mLastDown) < 200L) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            } else {
                mLastDown = now;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化小爱输入功能的回调方法
     */
    private void initAIInputCallBack() {
        // Both callbacks act only when the editor is a hybrid fragment, the type that has the text
        // methods.
        mAIInputCallback = new AIInputTextManager.AITextCallback() {
            @Override
            public void onFocusedAITextEdit(View focusedView, String text, int operationType, final AIInputResultListener listener) {
                // 0: replace text, 1: insert text
                if (operationType == 0) {
                    if (mEditFragment instanceof BaseHybridNoteEditFragment) {
                        ((BaseHybridNoteEditFragment) mEditFragment).replaceText(text);
                    }
                } else if (operationType == 1) {
                    if (mEditFragment instanceof BaseHybridNoteEditFragment)
                        ((BaseHybridNoteEditFragment) mEditFragment).insertText(text);
                }
                // Success is reported for every operation type, and an exception from the listener
                // is logged, not thrown.
                try {
                    listener.onHandleTextView(operationType, true);
                } catch (Exception e) {
                    Log.e(TAG, "onFocusedAITextEdit error" + e.getMessage());
                }
            }

            @Override
            public void onRequestFocusedAITextInfo(View focusedView, AIInputResultListener listener) {
                try {
                    // The activity's toString is passed with the listener to handleGetAiTextInfo.
                    if (mEditFragment instanceof BaseHybridNoteEditFragment) {
                        ((BaseHybridNoteEditFragment) mEditFragment).handleGetAiTextInfo(listener, EditActivity.this.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRequestFocusedAITextInfo error" + e.getMessage());
                }
            }
        };
    }

    private void initAIInput() {
        try {
            // Any Throwable from getting the manager turns support off instead of failing
            // onCreate.
            mIsSupportAIInput = AIInputTextManager.getInstance(this) != null && mEditFragment instanceof BaseHybridNoteEditFragment;
        } catch (Throwable e) {
            Log.e(TAG, "setIsSupportAIInput error: " + e);
            e.printStackTrace();
            mIsSupportAIInput = false;
        }
        // The callback is built and registered only when supported, pairing with the check in
        // releaseAIInput.
        if (mIsSupportAIInput) {
            initAIInputCallBack();
            AIInputTextManager.getInstance(this).registerAITextCallback(mAIInputCallback);
        }
    }

    private void releaseAIInput() {
        if (mIsSupportAIInput && mAIInputCallback != null) {
            AIInputTextManager.getInstance(this).unregisterAITextCallback(mAIInputCallback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window regains focus, the editor is told through setWindowsOnFocus.
        if (hasFocus) {
            if (null != mEditFragment) {
                mEditFragment.setWindowsOnFocus();
            }
        }
    }
}
