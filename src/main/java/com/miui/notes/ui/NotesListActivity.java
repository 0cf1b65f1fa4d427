package com.miui.notes.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.market.sdk.XiaomiUpdateAgent;
import com.market.sdk.utils.AppGlobal;
import com.miui.common.stat.WidgetStat;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.ShortcutsTools;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.assist.UpdateListener;
import com.miui.notes.basefeature.IActivityController;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.home.ContentFragment;
import com.miui.notes.home.NaviBaseActivity;
import com.miui.notes.home.PadActivityController;
import com.miui.notes.home.PadContentFragment;
import com.miui.notes.home.PhoneActivityController;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.KeyboardShortcutUtils;
import com.miui.notes.tool.NotesUtils;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.KoreaRegionUtils;
import com.miui.pad.feature.notes.handwrite.RecognizeEngine;
import com.miui.pad.feature.settings.PadAppPreferenceActivity;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.util.NoteClipManager;

import java.util.List;

import miuix.appcompat.app.Fragment;
import miuix.internal.util.AttributeResolver;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorStrategy;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.navigator.navigatorinfo.NavigatorInfoProvider;
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo;
import miuix.os.Build;

public class NotesListActivity extends NaviBaseActivity {
    private static final String TAG = "NotesNaviActivityTAG";
    public static final int NAVIGATOR_ID_NOTE = 0;
    public static final int NAVIGATOR_ID_TODO = 1;
    /**
     * Static, so every instance of this activity sees it: it blocks a second CTA dialog while one
     * is open, and both CTA launcher callbacks reset it.
     */
    private static boolean isShowingCta = false;
    public static int sSelectedPageIndex = NAVIGATOR_ID_NOTE;
    /**
     * Starts as the first-handle preference; a CTA result of 1 or 666 clears it, and only then are
     * shortcuts initialised.
     */
    protected boolean needShowCtaDialog = false;
    /**
     * Set true at the end of onCreate and false in onDestroy.
     */
    public static boolean IS_IN_RUNNING = false;
    private ActivityResultLauncher<Intent> toCtaLauncher;
    private ActivityResultLauncher<Intent> toCtaPasteLauncher;
    private ActivityResultLauncher<Intent> toKoreaLauncher;
    /**
     * Editor given to showCtaForPaste, read by the paste launcher callback once the CTA result
     * arrives.
     */
    private IEditorContext mEditorContext;

    IActivityController controller;
    /**
     * Stays null when a downgrade was already recorded, which is why onDestroy checks it before
     * unregistering.
     */
    private DowngradeReceiver mDowngradeReceiver;

    @Override
    public void onBackPressed() {
        // The pad controller gets the back press first; when it returns true the press is consumed
        // and the activity does not go back.
        if (controller instanceof PadActivityController &&
                ((PadActivityController) controller).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it, so the theme check must run before
        // super.onCreate.
        checkTheme();
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        needShowCtaDialog = PreferenceUtils.isFirstHandle();
        // Launchers are registered here because registerForActivityResult must be called before
        // the activity reaches STARTED.
        initActivityResultLauncher();
        // On first use, shortcuts wait until a CTA result clears needShowCtaDialog.
        if (!needShowCtaDialog) {
            ShortcutsTools.initShortcuts();
        }

        Intent launchIntent = getIntent();
        changeLockedFlag(launchIntent);
        if (!RomUtils.isPadMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The controller must exist before onPostCreate, onResume and the other forwarded
        // callbacks use it.
        if (RomUtils.isPadMode()) {
            controller = getPadActivityController();
        } else {
            controller = new PhoneActivityController(this);
        }
        // With the downgrade preference already set, the downgrade runs at once; otherwise a
        // receiver is registered and later unregistered in onDestroy.
        if (PreferenceUtils.getDowngrade(this)) {
            DowngradeReceiver.downgrade(this);
        } else {
            mDowngradeReceiver = new DowngradeReceiver(this);
            DowngradeReceiver.register(this, mDowngradeReceiver);
        }
        // On recreation from saved state the CTA is not requested again.
        if (savedInstanceState == null) {
            // A brivator view intent raises the CTA itself, so requestCta is skipped to avoid
            // opening it twice.
            if (!checkCtaIntentFromBrivaTor(launchIntent)) {
                requestCta();
            }
        }
        IS_IN_RUNNING = true;
        checkUpdate();
        WidgetStat.handleEditEnter(launchIntent, "");
        controller.onCreate();
    }

    public void checkTheme() {
        int id = R.attr.isNavigatorTheme;
        // When the attribute resolves to a negative value, the activity falls back to
        // NavigatorActivityTheme.
        int value = AttributeResolver.resolve(this, id);
        if (value < 0) {
            Log.d(TAG, "reset Theme");
            setTheme(R.style.NavigatorActivityTheme);
        }
    }

    /**
     * Protected factory so a subclass can supply its own pad controller.
     */
    protected PadActivityController getPadActivityController() {
        return new PadActivityController(this);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        controller.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // This is the new intent, not the one the activity already holds, because
        // super.onNewIntent does not call setIntent, so getIntent still returns the old one.
        Intent launchIntent = intent;
        if (!checkCtaIntentFromBrivaTor(launchIntent)) {
            requestCta();
        }
        WidgetStat.handleEditEnter(launchIntent, "");
        changeLockedFlag(intent);
        controller.onNewIntent(intent);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        controller.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    private void requestCta() {
        // This checks the activity's current intent, not the one passed to onNewIntent. After a
        // brivator launch, that intent has already been rewritten to MAIN.
        Intent intent = getIntent();
        boolean showCta = intent == null;
        if (getIntent() != null) {
            String action = getIntent().getAction();
            // The dialog is wanted in pad mode, or when the action is not VIEW, INSERT_OR_EDIT or
            // SEND. For example, a phone launch with ACTION_SEND gives showCta false, while
            // ACTION_MAIN gives true. With no intent at all, showCta stays true.
            showCta = RomUtils.isPadMode() ||
                    !(Intent.ACTION_VIEW.equals(action)
                            || Intent.ACTION_INSERT_OR_EDIT.equals(action)
                            || Intent.ACTION_SEND.equals(action));
        }
        Log.d(TAG, "requestCta:showCta==" + showCta + " needShowCtaDialog:" + needShowCtaDialog + " isShowingCta:" + isShowingCta);
        // All five conditions must hold, so an accepted CTA, a dialog already on screen, or a
        // finished first handle each suppresses it.
        if (showCta && !isShowingCta && needShowCtaDialog
                && !PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
            isShowingCta = true;
            PermissionNewUtils.showCtaDialog(toCtaLauncher);
        }
    }

    private boolean checkCtaIntentFromBrivaTor(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        // Only VIEW intents with a brivator scheme count. Any other action, a null action or null
        // data returns false.
        if (null != action && action.equals(Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            if (null != data && "brivator".equals(data.getScheme())) {
                // The intent is rewritten to MAIN and stored, so later checks of getIntent no
                // longer treat it as a brivator launch.
                intent.setAction(Intent.ACTION_MAIN);
                setIntent(intent);
                // This returns true even when the CTA is already accepted and no dialog opens, so
                // the caller still skips requestCta.
                if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
                    isShowingCta = true;
                    PermissionNewUtils.showCtaDialog(toCtaLauncher);
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; international builds also get the one-time notification prompt.
        KoreaRegionUtils.showPermissionsForKorea(toKoreaLauncher);
        if (RomUtils.isInternationalBuild()) {
            showPostNotificationsPermission();
        }
        controller.onResume();
    }


    private void changeLockedFlag(Intent intent) {
        // The flag is cleared in the else branch, so a later intent without the lock condition
        // stops showing over the lock screen.
        if (NotesUtils.isAddLockFlag(this, intent)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    private void checkUpdate() {
        // Only non-international builds check for updates, and only after CTA acceptance. The
        // update popup is turned off, so results go to UpdateListener.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            if (!CTAManager.getInstance().isAccepted()) {
                return;
            }
            AppGlobal.setContext(getApplicationContext());
            XiaomiUpdateAgent.setUpdateAutoPopup(false);
            XiaomiUpdateAgent.update(false);
            XiaomiUpdateAgent.setUpdateListener(new UpdateListener(this));
        }
    }

    @Override
    public Bundle getNavigatorInitArgs() {
        NavigatorStrategy strategy = new NavigatorStrategy();
        Bundle args = new Bundle();
        // The strategy is passed to the navigator under the key it reads,
        // "miuix:navigatorStrategy".
        args.putParcelable("miuix:navigatorStrategy", strategy);
        return args;
    }

    @Override
    public Class<? extends Fragment> getDefaultContentFragment() {
        // Pad and phone use different content fragments; every navigation entry here takes its
        // class from this method.
        if (RomUtils.isPadMode()) {
            return PadContentFragment.class;
        }
        return ContentFragment.class;
    }

    @Override
    public int getBottomTabMenu() {
        // A result of 0 means no bottom tab menu, and getBottomTabMenuNavInfoProvider likewise
        // returns null in that case.
        if (UIUtils.isHyperOsAndAbove()) {
            return R.menu.bottom_nav_menu;
        }
        return 0;
    }

    @Override
    public int getNavigationOptionMenu() {
        return R.menu.navigation_immersion;
    }

    @Override
    public NavigatorInfoProvider getBottomTabMenuNavInfoProvider() {
        if (UIUtils.isHyperOsAndAbove()) {
            return new NavigatorInfoProvider() {
                @Nullable
                @Override
                public NavigatorInfo onCreateNavigatorInfo(int id) {
                    Bundle arg = new Bundle();
                    // Ids 0 and 1 both open the default content fragment, with "page" set to the
                    // id. Any other id gets null. Unlike getUpdateFragmentNavInfoToNote, the note
                    // entry here carries no data_id.
                    switch (id) {
                        case 0:
                            arg.putInt("page", 0);
                            return new UpdateFragmentNavInfo(id, getDefaultContentFragment(), arg);
                        case 1:
                            arg.putInt("page", 1);
                            return new UpdateFragmentNavInfo(id, getDefaultContentFragment(), arg);

                    }
                    return null;
                }
            };
        }
        return null;
    }

    @Override
    public void onCreatePrimaryNavigation(Navigator navigator, Bundle savedInstanceState) {
        UpdateFragmentNavInfo toNoteNavi = getUpdateFragmentNavInfoToNote();
        newLabel(
                NoteApp.getInstance().getResources().getString(R.string.app_name),
                R.drawable.navi_note_icon_selector,
                toNoteNavi
        );
        UpdateFragmentNavInfo toTodoNavi = getUpdateFragmentNavInfoToTodo();
        newLabel(
                NoteApp.getInstance().getResources().getString(R.string.todo_module_name),
                R.drawable.navi_todo_icon_selector,
                toTodoNavi
        );
        // 获取用户上一次使用的导航栏
        sSelectedPageIndex = PreferenceUtils.getPrefLastUseModule(this);
        // Any stored value other than NAVIGATOR_ID_TODO opens the notes page, so an unknown value
        // falls back to notes.
        if (sSelectedPageIndex == NAVIGATOR_ID_TODO) {
            navigator.navigate(toTodoNavi);
        } else {
            navigator.navigate(toNoteNavi);
        }
    }

    @Override
    public void onCreateOtherNavigation(Navigator navigator, Bundle savedInstanceState) {

    }

    private UpdateFragmentNavInfo getUpdateFragmentNavInfoToNote() {
        Bundle toNoteBundle = new Bundle();
        toNoteBundle.putInt("page", NAVIGATOR_ID_NOTE);
        toNoteBundle.putLong("data_id", -4097L);
        return new UpdateFragmentNavInfo(NAVIGATOR_ID_NOTE,
                getDefaultContentFragment(), toNoteBundle);
    }

    private UpdateFragmentNavInfo getUpdateFragmentNavInfoToTodo() {
        Bundle toTodoNaviBundle = new Bundle();
        toTodoNaviBundle.putInt("page", NAVIGATOR_ID_TODO);
        return new UpdateFragmentNavInfo(NAVIGATOR_ID_TODO,
                getDefaultContentFragment(), toTodoNaviBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only when onCreate registered it, that is when no downgrade was recorded.
        if (mDowngradeReceiver != null) {
            DowngradeReceiver.unRegister(this, mDowngradeReceiver);
        }
        ResourceManager.clearThemes();
        // The static running flag is cleared before the controller and engines are torn down.
        IS_IN_RUNNING = false;
        controller.onDestroy();
        Utils.fixInputMethodMemLeak(this, getWindow().getDecorView().getWindowToken());
        RecognizeEngine.destroy();
    }

    private void initActivityResultLauncher() {
        toKoreaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only result code 2308 marks the Korea permission info as shown; any other
                    // code leaves it to be shown again on the next resume.
                    if (result.getResultCode() == 2308) {
                        PreferenceUtils.setKoreaPermissionInfoShowed(NoteApp.getInstance(), true);
                    }
                });
        toCtaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
                    @Override
                    public void onCtaActivityResult(ActivityResult result) {
                        Log.d(TAG, "toCtaLauncher result:" + result.getResultCode());
                        // Reset first so requestCta can open the dialog again.
                        isShowingCta = false;
                        // Codes 1 and 666 both end CTA prompting and go on to the notification
                        // prompt. Code -3 asks again through requestCta. Other codes leave
                        // needShowCtaDialog as it was.
                        if (result.getResultCode() == 1) {
                            needShowCtaDialog = false;
                            showPostNotificationsPermission();
                        } else if (result.getResultCode() == 666) {
                            needShowCtaDialog = false;
                            showPostNotificationsPermission();
                        } else if (result.getResultCode() == -3) {
                            requestCta();
                        }
                        if (!needShowCtaDialog) {
                            ShortcutsTools.initShortcuts();
                        }
                    }
                }
        );

        toCtaPasteLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
                    @Override
                    public void onCtaActivityResult(ActivityResult result) {
                        Log.d(TAG, "toCtaPasteLauncher result:" + result.getResultCode());
                        isShowingCta = false;
                        // Code 1 only ends prompting. Code 666 also builds the pending clip: as a
                        // spannable string for a RichEditTextView editor, else as a JSON object.
                        // Code -3 reopens the paste CTA for the same editor.
                        if (result.getResultCode() == 1) {
                            needShowCtaDialog = false;
                        } else if (result.getResultCode() == 666) {
                            needShowCtaDialog = false;
                            if (mEditorContext != null && mEditorContext instanceof RichEditTextView) {
                                NoteClipManager.INSTANCE.buildClipSpannableString(NoteApp.getInstance(), mEditorContext);
                            } else {
                                NoteClipManager.INSTANCE.buildJsonObject(NoteApp.getInstance());
                            }
                        } else if (result.getResultCode() == -3) {
                            showCtaForPaste(mEditorContext);
                        }
                        if (!needShowCtaDialog) {
                            ShortcutsTools.initShortcuts();
                        }
                    }
                }
        );
    }

    public void showCtaForPaste(IEditorContext mEditorContext) {
        // The editor is stored so the paste launcher callback can build clip content for it after
        // the dialog returns.
        this.mEditorContext = mEditorContext;
        PermissionNewUtils.showCtaDialog(toCtaPasteLauncher);
    }


    private void showPostNotificationsPermission() {
        // Shown at most once: the flag is saved right after the prompt, so later calls from
        // onResume or the CTA callback do nothing.
        if (!PreferenceUtils.getPostNotificationsPermissionInfoShowed(getApplicationContext())) {
            PermissionUtils.showNotificationPermission(this);
            PreferenceUtils.setPostNotificationsPermissionInfoShowed(getApplicationContext(), true);
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
        // The note-edit shortcut group is added only in pad mode and only when the list is
        // non-null.
        if (RomUtils.isPadMode() && data != null) {
            data.add(KeyboardShortcutUtils.createNoteEditShortcut(getApplicationContext()));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (controller != null) {
            controller.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the pad or phone settings screen and is consumed; other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (RomUtils.isPadMode()) {
                PadAppPreferenceActivity.open(this);
            } else {
                NotesPreferenceActivity.open(this);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Logs the stack of whoever called finish, so the source of an unexpected close shows in
        // the log.
        Log.i(TAG, "finish " + Log.getStackTraceString(new Throwable()));
    }
}
