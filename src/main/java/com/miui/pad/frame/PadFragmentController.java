package com.miui.pad.frame;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.detail.BaseNoteDetailFragment;
import com.miui.common.base.BaseTodoFragment;
import com.miui.common.base.FragmentActionListener;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.stat.GlobalStat;
import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.softinputhelper.KeyboardPaddingProcessor;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragment;
import com.miui.pad.feature.notes.commonedit.PadNoteEditFragment;
import com.miui.pad.feature.notes.handwrite.PadHandWriteFragment;
import com.miui.pad.feature.notes.mindnote.PadWebMindNoteFragment;
import com.miui.pad.feature.todo.list.PadTodoListFragment;
import com.miui.pad.feature.todo.list.PadTodoListPresenter;
import com.miui.todo.feature.todolist.TodoListPresenter;
import com.miui.todo.utils.SchedulerProvider;
import com.xiaomi.mirror.MiuiRelaySdk;

import miuix.os.DeviceHelper;
import miuix.navigation.SplitFragmentManager;
import miuix.navigation.SplitLayout;
import miuix.responsive.map.ScreenSpec;

/**
 * The hosting BaseActivity forwards its lifecycle, key, touch and result events through the
 * IFragmentController methods. Several of them are empty here, and unhideNote, showNavigationMask,
 * showPrivateNoteFromIntent and isPrivateNote do nothing or return a fixed value in this class.
 */
public class PadFragmentController implements IFragmentController {
    public static final String TAG = "PadFragmentController";

    /**
     * Static, so it outlives a single controller. Once any fragment has been put into the content
     * container, later switches use replace instead of add, so the container keeps one fragment.
     */
    private static boolean isContentFragmentLoad;

    /**
     * Current screen spec. In this class category 1 selects the one-pane layouts (split modes 1
     * and 2), while any other category selects side-by-side mode 0.
     */
    private ScreenSpec mScreenSpec;
    private SplitLayout mSplitLayout;
    protected BaseActivity mActivity;
    private static final String NOTE_TAG = "note";
    private static final String TODO_TAG = "todo";
    private static final String NAVIGATION_TAG = "navigation";
    protected static final String PRIVATE_TAG = "private";

    private PadNavigationFragment mPadNavigationFragment;
    /**
     * One cached fragment per note kind: plain, hybrid (new style), mind and handwriting. showNote
     * creates each one on first need and reuses it afterwards, and updateNoteEditFragmentSplitMode
     * tells each non-null one about mode changes.
     */
    private BaseNoteDetailFragment mPadNormalNoteFragment;
    private BaseNoteDetailFragment mPadNewStyleNoteFragment;
    private BaseNoteDetailFragment mPadWebMindNoteFragment;
    private BaseNoteDetailFragment mPadHandWriteNoteFragment;
    /**
     * Restored by tag or built in initializeFragments, but only attached to the content container
     * by convertTodo.
     */
    private BaseTodoFragment mPadTodoFragment;
    private TodoListPresenter mTodoPresenter;

    /**
     * Cleared when a note fragment sends action 3. needLockInPrivate below does not read it.
     */
    protected boolean mNeedLockInPrivate = true;

    /**
     * Set when an intent is about to create a note. checkModeOnScreenChangedInNoteIndex reads it
     * to choose the content-only mode instead of the navigation-only mode, then clears it.
     */
    protected boolean mWillBeEditMode = false;
    protected boolean mPrivateNoteIntent = false;

    private int mCurTabIndex; // The current tab index.

    private int mLastTabIndex;
    /**
     * Search text last passed to a note. changeNote reloads when a new non-null text differs from
     * it, and onExitSearch resets it to empty.
     */
    private String mLastSearchText = "";
    protected BaseNoteDetailFragment mLastEditFragment;
    /**
     * Entity of the last showNote call, including null.
     */
    private NoteLoadDataEntity mCurrentPadNoteEntity = null;
    /**
     * getShowNoteLoadDataEntity returns this entity while isClickNoteExits is true and
     * mFirstlyPadNoteEntity otherwise. onNoteEditExit clears both the flag and this entity.
     */
    private NoteLoadDataEntity mClickPadNoteEntity = null;
    private NoteLoadDataEntity mFirstlyPadNoteEntity = null;
    private boolean isClickNoteExits = false;

    /**
     * Split mode last applied by updateSplitMode. It starts at 0, so the updateSplitMode(0) call
     * in onCreate does not notify any fragment.
     */
    private int mLastMode = 0;
    private boolean mIsNavigationOpen = true;
    protected boolean mIsKeyboardVisible = false;

    /**
     * Stored as a Configuration.HARDKEYBOARDHIDDEN_* value. onResponsiveLayout compares it with
     * each new configuration, and a change there only records the value and skips the split check
     * for that call.
     */
    protected int mHardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;

    /**
     * Both values are refreshed by updateWindowState on each resume and feed the bottom-padding
     * calculation in the keyboard detector.
     */
    private boolean mIsInFullScreenMode = false;
    private int mNavigationBarHeight = 0;
    /**
     * Cover view shown while a stylus jump is handled. A tap hides it only when more than 2000 ms
     * have passed since mStylusCoverShowTime.
     */
    private View mJumpStylusCover;
    private long mStylusCoverShowTime;
    protected KeyboardHelper mNoteEditKeyboardHelper = null;
    /**
     * The content view found by registerNoteEditKeyboardDetector. It stays null until that first
     * runs, and it is also the view that delayed runnables are posted on and removed from.
     */
    private View mRootView;
    /**
     * Read through ismNeedBack by other code. updateArrayMode sets it to false before it ends
     * search mode on a fold device.
     */
    private boolean mNeedBack = true;
    /**
     * Set when a stylus jump starts. The first action 30 from a plain or hybrid note fragment then
     * only clears it instead of opening navigation, and openNavigation also clears it.
     */
    private boolean mStylusOpenNavi;
    /**
     * Kept so that onDestroy can remove the delayed intent and keyboard re-registration runnables
     * if they have not run yet.
     */
    private Runnable mPendingIntentRunnable;
    private Runnable mReregisterKeyboardRunnable;

    /**
     * Id of the note last loaded, or -1 when none is loaded. changeNote skips reloading the same
     * id unless another condition forces it.
     */
    private long mLastViewNoteId = -1;
    private SplitFragmentManager mSplitFragmentManager;

    public void setmNeedInterceptKeyboard(boolean mNeedInterceptKeyboard) {
        this.mNeedInterceptKeyboard = mNeedInterceptKeyboard;
    }

    private boolean isFirstCreate = false;

    /**
     * Posted by onKeyboardVisibleChanged for fragments that are not mind notes. A pending
     * intercept flag is used up here by forcing the visible state to true before the navigation
     * fragment and the added edit fragment are told.
     */
    Runnable mKeyboardVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNeedInterceptKeyboard) {
                mNeedInterceptKeyboard = false;
                mIsKeyboardVisible = true;
            }
            mPadNavigationFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
            if (mLastEditFragment != null && mLastEditFragment.isAdded()) {
                mLastEditFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
            }
        }
    };
    /**
     * Set through setmNeedInterceptKeyboard and cleared the next time mKeyboardVisibleRunnable
     * runs.
     */
    private boolean mNeedInterceptKeyboard = false;


    public boolean ismNeedBack() {
        return mNeedBack;
    }

    public void setmNeedBack(boolean mNeedBack) {
        this.mNeedBack = mNeedBack;
    }

    /**
     * True only while the shown note fragment is the hybrid (new style) editor, and switchNote
     * passes this on as the new-style choice.
     */
    public boolean isHybridEditFragment() {
        return mLastEditFragment instanceof PadHybridNoteEditFragment;
    }

    /**
     * A default ScreenSpec is made here so that mScreenSpec is never null before onCreate or
     * onResponsiveLayout replaces it.
     */
    public PadFragmentController(BaseActivity noteActivity) {
        mActivity = noteActivity;
        mScreenSpec = new ScreenSpec();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the one-shot wake flag so that wakeUpScreen in the following onResume may act on
        // this activity's intent.
        wakeUp = false;
        isFirstCreate = true;
        // The layout must be set first because each findViewById below and the
        // SplitFragmentManager in initializeFragments rely on its views.
        mActivity.setContentView(R.layout.pad_main);

        mJumpStylusCover = mActivity.findViewById(R.id.pad_jump_stylus_cover);
        mSplitLayout = mActivity.findViewById(R.id.split_layout);
        // The intent can supply both fields, but the next statements set category from the layout
        // again, so only screenMode from the intent is kept.
        if (mActivity.getIntent() != null && mActivity.getIntent().hasExtra("screen_state")) {
            mScreenSpec = new ScreenSpec();
            mScreenSpec.category = mActivity.getIntent().getIntExtra("screen_category", 2);
            mScreenSpec.screenMode = mActivity.getIntent().getIntExtra("screen_state", 4103);
        }
        // The small_placeholder view is only present in some resource variants, so its presence
        // decides category 1 (one pane at a time, mode 1) or category 2 (side by side, mode 0),
        // with no animation at startup.
        boolean hasSmallPlaceholder = mActivity.findViewById(R.id.small_placeholder) != null;
        mScreenSpec.category = hasSmallPlaceholder ? 1 : 2;
        if (mScreenSpec.category != 1) {
            updateSplitMode(0, false);
        } else {
            updateSplitMode(1, false);
        }
        Log.d(TAG, "smallestScreenWidthDp:" + mActivity.getResources().getConfiguration().smallestScreenWidthDp);

        // Has to run after mSplitLayout is found, because the SplitFragmentManager is built around
        // it.
        initializeFragments(savedInstanceState);
        // Seeds the hardware keyboard state, so that onResponsiveLayout only reacts to later
        // changes of it.
        mHardKeyboardHidden = KeyboardHelper.isHardwareKeyboard(mActivity) ?
                Configuration.HARDKEYBOARDHIDDEN_NO : Configuration.HARDKEYBOARDHIDDEN_YES;

    }

    @Override
    public void onResume() {
        // Uses the current intent, which handleNewIntent may have set to null. In that case
        // wakeUpScreen returns early.
        if (mActivity != null) {
            wakeUpScreen(mActivity.getIntent());
        }
        updateWindowState();

        if (mActivity != null) {
            UIUtils.checkOrientationInFoldDevice(mActivity);
        }
        // When relay is enabled, the home page state is reported to the remote side on each
        // resume.
        if (MiuiRelaySdk.getInstance().isRelayEnable()) {
            MiuiPlusHelper.onHomepage();
            MiuiPlusHelper.showViewStateToRemote();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        wakeUp = false;
        boolean needClearSearchMode = false;
        // An open navigation search is ended first. Handling of the intent then waits 400 ms on
        // mRootView, and the runnable is kept so that onDestroy can remove it. Without a root view
        // the intent is handled at once.
        if (mPadNavigationFragment != null && mPadNavigationFragment.getIsInSearch()) {
            needClearSearchMode = true;
            finishNaviSearchMode();
        }
        if (needClearSearchMode && mRootView != null) {
            mRootView.postDelayed(mPendingIntentRunnable = new Runnable() {
                @Override
                public void run() {
                    handleNewIntent(intent);
                }
            }, 400);
        } else {
            handleNewIntent(intent);
        }
    }

    /**
     * Tries the action-based routing first, then the Miui Plus payload. Only the helper's answer
     * can lead to the intent being cleared.
     */
    public void handleNewIntent(Intent intent) {
        // deliverIntent returns false on each of its paths, so the MiuiPlusHelper check below runs
        // for every intent that reaches here.
        boolean needClearIntent = deliverIntent(intent);
        if (!needClearIntent) {
            needClearIntent = MiuiPlusHelper.checkMiuiplusDataFromIntent(mActivity, intent, new MiuiPlusHelper.MiuiPlusCallBack() {
                @Override
                public void onOpenNote(long noteId, long folderId) {
                    // Folder id -4 is opened through PrivateNoteListActivity. Any other folder
                    // goes to the navigation fragment with the same ids.
                    if (folderId == -4L) {
                        PrivateNoteListActivity.openPrivateNote(mActivity, noteId, mScreenSpec);
                    } else {
                        if (mPadNavigationFragment != null) {
                            mPadNavigationFragment.openNoteFromIntent(noteId, folderId, 0);
                        }
                    }
                }

                @Override
                public void onOpenAppPage(String page) {
                    if (mPadNavigationFragment != null) {
                        if ("app_setting".equals(page)) {
                            mPadNavigationFragment.toSetting();
                        } else if ("quick_note_setting".equals(page)) {
                            mPadNavigationFragment.toQuickNoteSetting();
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // Only error code 1 is shown to the user, as a note-not-found alert from the
                    // navigation fragment. Other codes are ignored.
                    if (errorCode == 1) {
                        if (mPadNavigationFragment != null) {
                            mPadNavigationFragment.alertNoteNotFound();
                        }
                    }
                }
            });
        }
        if (needClearIntent) {
            // Clearing the intent keeps a recreated or resumed activity from handling the same
            // payload again, and it also makes wakeUpScreen return early.
            mActivity.setIntent(null);
        }
    }

    /**
     * Limits the wake lock to once per intent delivery. onCreate and onNewIntent reset it.
     */
    private boolean wakeUp = false;

    /**
     * Only a text_note intent whose shortcut is the stylus jump and whose scene is the screen-off
     * scene wakes the screen. The wake lock is acquired with ACQUIRE_CAUSES_WAKEUP and a 10000 ms
     * timeout, so it releases itself.
     */
    private void wakeUpScreen(Intent intent) {
        if (intent == null || mActivity == null) return;
        if (wakeUp) return;

        String shortcut = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
        if (TextUtils.equals(intent.getType(), "vnd.android.cursor.item/text_note")) {
            boolean needWakeUp = TextUtils.equals(shortcut, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS) &&
                    TextUtils.equals(intent.getStringExtra(PadHandWriteFragment.INTENT_SCENE), PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_SCREEN_OFF);
            if (needWakeUp) {
                PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
                wl.acquire(10000);
                wakeUp = true;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Split-mode handling comes first. If it consumes the press, the tab fragments do not see
        // it and the statistics check below is skipped.
        boolean handled = checkSplitModeOnBackPressed();
        if (handled) {
            return true;
        }
        if (getCurTabIndex() == 1) {
            if (mPadTodoFragment != null) {
                handled = mPadTodoFragment.onBackPressed();
            }
        } else if (getCurTabIndex() == 0) {
            if (mPadNavigationFragment != null) {
                handled = mPadNavigationFragment.onBackPressed();
            }
        }

        // Reports the creation event once when a handwriting note was started and is not empty,
        // then clears the static flag so the next back press does not report it again.
        if (PadHandWriteStat.isCreateHandWriteNote && mPadHandWriteNoteFragment != null && !mPadHandWriteNoteFragment.isDataEmpty()) {
            PadHandWriteStat.reportCreateEvent("729.34.0.1.21844", null);
            PadHandWriteStat.isCreateHandWriteNote = false;
        }

        return handled;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Cached theme resources are dropped on each configuration change, so they are loaded
        // again for the new configuration.
        ResourceManager.clearThemes();
    }

    @Override
    public boolean onSearchRequested() {

        return false;
    }

    @Override
    public void onDestroy() {
        // Pending runnables are removed so that none of them touches fragments or views after the
        // activity is gone.
        mSplitFragmentManager.destroy();
        if (mRootView != null) {
            mRootView.removeCallbacks(mKeyboardVisibleRunnable);
            mRootView.removeCallbacks(mPendingIntentRunnable);
            mRootView.removeCallbacks(mReregisterKeyboardRunnable);
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * primary true gives layout split mode 1 and false gives split mode 2. The navigation pane is
     * then opened, with animation when jumpTo is true.
     */
    protected void openNavigation(boolean primary, boolean jumpTo) {
        mStylusOpenNavi = false;
        mIsNavigationOpen = true;
        if (mSplitLayout != null) {
            if (primary) {
                mSplitLayout.setSplitMode(1);
            } else {
                mSplitLayout.setSplitMode(2);
            }
            mSplitLayout.openNavigation(jumpTo);
        }

    }

    /**
     * The flag is cleared after the layout call, whether or not a layout exists.
     */
    protected void closeNavigation(boolean jumpTo) {
        if (mSplitLayout != null) {
            mSplitLayout.closeNavigation(jumpTo);
        }
        mIsNavigationOpen = false;
    }

    /**
     * Called on fold devices with the home-page array preference. Example: turning array mode on
     * while mLastMode is 0 switches to mode 1 and clears search unless the window is in
     * small-window mode, while turning it on in mode 2 keeps the content pane and the search.
     */
    public void updateArrayMode(boolean arrayModeOn) {
        boolean needClearSearch = true;
        if (arrayModeOn) {
            if (mLastMode != 2) {
                needClearSearch = !UIUtils.isSmallWindowMode();
                updateSplitMode(1, false);
            } else {
                needClearSearch = false;
            }
        } else {
            // With array mode off, a wide category goes back to side by side. On the note tab the
            // keyboard detector is rebuilt so that it binds to the current root view.
            if (mScreenSpec.category != 1) {
                updateSplitMode(0, false);
                if (mCurTabIndex == 0) {
                    unregisterNoteEditKeyboardDetector();
                    registerNoteEditKeyboardDetector();
                }
            } else {
                if (mCurTabIndex == 0) {
                    needClearSearch = checkModeOnScreenChangedInNoteIndex();
                } else {
                    needClearSearch = mLastMode != 1;
                    updateSplitMode(1, false);
                }
            }
        }
        // On a fold device outside multi-window, an active search is always ended. mNeedBack is
        // cleared first so that ismNeedBack reports false afterwards, and the needClearSearch
        // result is not used.
        if (RomUtils.isFoldDevice() && mPadNavigationFragment != null && mPadNavigationFragment.getIsInSearch() && !mActivity.isInMultiWindowMode()) {
            mNeedBack = false;
            finishNaviSearchMode();
            return;
        }
        if (needClearSearch) {
            finishNaviSearchMode();
        }
    }

    /**
     * Same decision as updateArrayMode, but for devices that are not fold devices, and the caller
     * acts on the returned flag instead of this method ending the search itself.
     */
    public boolean checkSplitModeOnResponsiveLayout(ScreenSpec screenSpec) {
        boolean needClearSearch = true;
        if (screenSpec.category != 1) {
            // When the content pane was shown alone (mode 2), it stays closed. Only the note
            // fragments are told about mode 2 again, and mLastMode is left unchanged.
            if (mLastMode != 2) {
                updateSplitMode(0, false);
            } else {
                mIsNavigationOpen = false;
                updateNoteEditFragmentSplitMode(2);
                needClearSearch = false;
            }
            if (getCurTabIndex() == 0) {
                unregisterNoteEditKeyboardDetector();
                registerNoteEditKeyboardDetector();
            }
        } else {
            // In the narrow category on the note tab, the keyboard detector is rebuilt after the
            // mode decision in every case.
            if (getCurTabIndex() == 0) {
                needClearSearch = checkModeOnScreenChangedInNoteIndex();
                unregisterNoteEditKeyboardDetector();
                registerNoteEditKeyboardDetector();
            } else {
                needClearSearch = mLastMode != 1;
                updateSplitMode(1, false);
            }
        }
        return needClearSearch;
    }

    /**
     * Returns true when the press was used to change the layout. In one-pane layouts (category 1,
     * or array mode on a fold device) this only happens in content-only mode on the note tab, and
     * from a side-by-side layout only in mode 2, which is returned to mode 0.
     */
    public boolean checkSplitModeOnBackPressed() {
        boolean inArrayMode = DeviceHelper.isFoldDevice()
                && PreferenceUtils.getNoteHomePageArrayWay(mActivity, 0) == 1;
        if (mScreenSpec.category == 1 || inArrayMode) {
            if (mLastMode == 2 && getCurTabIndex() == 0) {
                // Edit exit runs before the fragment's own back handling, so the clicked-note
                // selection is cleared in any case.
                onNoteEditExit();
                boolean handled = false;
                if (mLastEditFragment != null && mLastEditFragment.isAdded()) {
                    handled = mLastEditFragment.onBackPressed();
                }
                // The edit fragment gets the first chance. Only when it does not consume the press
                // does the navigation-only mode 1 come back, with animation. The method returns
                // true either way.
                if (!handled) {
                    updateSplitMode(1, true);
                }
                return true;
            }
        } else {
            if (mLastMode == 2) {
                updateSplitMode(0, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the navigation-only mode 1 is changed, to content-only mode 2 with animation, and any
     * navigation action mode is ended. Modes 0 and 2 already show the content pane and are left
     * alone.
     */
    public void checkEditModeForNote() {
        if (mLastMode == 1) {
            updateSplitMode(2, true);
            finishNaviActionMode();
        }
    }

    public void checkEditModeForTodo() {
        if (mScreenSpec.category == 1 && mLastMode != 1) {
            updateSplitMode(1, true);
            finishNaviActionMode();
        }
    }

    /**
     * Mode 0 is the only two-pane mode, so modes 1 and 2 both count as single-column.
     */
    public boolean isInSingleColumnMode() {
        return (mLastMode == 1)
                || (mLastMode == 2);
    }

    public void setContentEnable(boolean enable) {
        if (mSplitLayout != null) {
            mSplitLayout.setContentEnable(enable);
        }
    }

    /**
     * @param intent
     * @return 是否需要清理 Intent
     */
    public boolean deliverIntent(Intent intent) {
        // A null intent or an empty action leaves routing to the Miui Plus check in
        // handleNewIntent.
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // Both insert-or-edit actions and ACTION_SEND skip the branch below and go to the
        // note-creation code at the end. Every other action is handled in that branch and returns
        // false.
        boolean isInsertOrEdit = "com.miui.pad.notes.action.INSERT_OR_EDIT".equals(action)
                || Intent.ACTION_INSERT_OR_EDIT.equals(action);
        boolean isSend = Intent.ACTION_SEND.equals(action);
        boolean isView = Intent.ACTION_VIEW.equals(action);
        boolean isNoteView = "com.miui.notes.action.VIEW".equals(action);
        boolean isNoteSearch = "com.miui.notes.action.SEARCH".equals(action);
        boolean isViewHiddenNote = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);
        boolean isTodoShortcutInsertOrEdit = "com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action);
        boolean isTodoInsertOrEdit = "com.miui.todo.action.INSERT_OR_EDIT".equals(action);
        boolean isTodoView = "com.miui.todo.action.VIEW".equals(action);

        if (!isInsertOrEdit && !isSend) {
            if (isView) {
                // The content pane is opened before the lookup, so a found note appears in
                // content-only mode on narrow screens.
                checkEditModeForNote();
                long noteId = getExtraNoteIdFromIntent(intent);
                Cursor cursor = NoteProviderAccessUtils.queryNote(mActivity, noteId);
                // The cursor is moved to its first row before the count is checked, and it is
                // closed on both paths.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    cursor.close();
                    // The folder id sent to the navigation fragment is -4097 unless the extra is
                    // exactly -6. Example: an extra of 5 becomes -4097, and -6 stays -6.
                    long folderId = -4097;
                    if (intent.hasExtra("extra_folder_id")) {
                        folderId = intent.getIntExtra("extra_folder_id", -4097);
                        if (folderId != -6) {
                            folderId = -4097;
                        }
                    }
                    if (mPadNavigationFragment != null) {
                        mPadNavigationFragment.openNoteFromIntent(noteId, folderId, 0);
                    }
                } else {
                    cursor.close();
                    // A note missing from the normal query is looked up with queryPrivateNote. It
                    // is parsed while the cursor is on its first row and opened through
                    // PrivateNoteListActivity only when its folder id is -4.
                    Cursor hiddenCursor = NoteProviderAccessUtils.queryPrivateNote(mActivity, noteId);
                    hiddenCursor.moveToFirst();
                    if (hiddenCursor.getCount() > 0) {
                        NoteCache noteCache = new NoteCache(ItemStore.parseNote(hiddenCursor));
                        hiddenCursor.close();
                        if (noteCache.getNote().getFolderId() == -4L) {
                            PrivateNoteListActivity.openPrivateNote(mActivity, noteCache.getNote().getId(), mScreenSpec);
                        }
                    } else {
                        hiddenCursor.close();
                        Log.d("PadDeliverIntent", "isNoteViewIntent data not found");
                    }
                }
                return false;
            } else if (isViewHiddenNote) {
                showPrivateNoteFromIntent(intent);
                return false;
            } else if (isNoteView) {
                if (mPadNavigationFragment != null) {
                    mPadNavigationFragment.openNoteFromIntent(-1, -4097, 0);
                }
            } else if (isNoteSearch) {
                if (mPadNavigationFragment != null) {
                    mPadNavigationFragment.searchNoteFromIntent(intent);
                }
            } else if (isTodoShortcutInsertOrEdit) {
                checkEditModeForTodo();
                if (!mIsNavigationOpen) {
                    if (mScreenSpec.category != 1) {
                        updateSplitMode(0, true);
                    } else {
                        updateSplitMode(1, true);
                    }
                }
                boolean fromAudio = "add/audio".equals(intent.getType());
                if (mPadNavigationFragment != null) {
                    mPadNavigationFragment.createTodoFromIntent(fromAudio);
                    if (mLastMode == 0) {
                        mPadTodoFragment.createTodoFromIntent(fromAudio);
                    }
                }
            } else if (isTodoInsertOrEdit) {
                checkEditModeForTodo();
                if (mPadNavigationFragment != null) {
                    if (!mIsNavigationOpen) {
                        if (mScreenSpec.category != 1) {
                            updateSplitMode(0, true);
                        } else {
                            updateSplitMode(1, true);
                        }
                    }
                    long id = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
                    int currentType = mPadTodoFragment.getTodoListType();
                    mPadNavigationFragment.openTodoFromIntent(id, currentType);
                    if (mLastMode == 0) {
                        mPadTodoFragment.openTodoFromIntent(id);
                    }
                }
            } else if (isTodoView) {
                checkEditModeForTodo();
                if (mCurTabIndex == 0) {
                    if (mPadNavigationFragment != null) {
                        mPadNavigationFragment.setItemIndex(1, false);
                    }
                    switchTodo();
                }
            }
            return false;
        }
        // A widget launch creates an empty note and enters edit mode with the keyboard 450 ms
        // later on the UI thread, which leaves time for the new note to be shown first.
        if (intent.getBooleanExtra("from_widget", false)) {
            if (mPadNavigationFragment != null) {
                mWillBeEditMode = true;
                mPadNavigationFragment.createNoteFromShortCut(0);
                UIUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        enterNoteEditMode(0, true);
                    }
                }, 450);
            }
        }
        String shortcutValue = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
        String type = intent.getType();
        // A text_note intent carrying the stylus-jump shortcut goes to the handwriting flow
        // instead of normal note creation.
        if (TextUtils.equals(type, "vnd.android.cursor.item/text_note")
                && TextUtils.equals(shortcutValue, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS)) {
            gotoHandWrite(intent.getStringExtra(PadHandWriteFragment.INTENT_SCENE));
        } else if (mPadNavigationFragment != null) {
            mWillBeEditMode = true;
            checkEditModeForNote();
            // A type of text/audio asks the navigation fragment for direct input. Edit mode is
            // entered 400 ms later, without the keyboard, only when the launch came from the
            // floating window and the current note or the note list is empty.
            boolean inputDirectly = "text/audio".equals(type);
            boolean isEmptyNote = (isLastWorkingNoteEmpty() || mPadNavigationFragment.isNoteListEmpty())
                    && intent.getBooleanExtra("is_from_float_window", false);
            PreferenceUtils.setPadFirstCreateTime(System.currentTimeMillis());
            mPadNavigationFragment.createNoteFromIntent(inputDirectly, intent);
            if (isEmptyNote) {
                enterNoteEditMode(400, false);
            }
        }
        return false;
    }

    /**
     * Reads EXTRA_UID first. Only an id of zero or below falls back to the data uri, and the uri
     * is parsed only when its authority is notes. Example: a notes uri whose last segment is 42
     * gives 42. A failed parse is logged and the value read from the extra is returned.
     */
    protected final long getExtraNoteIdFromIntent(Intent intent) {
        long id = intent.getLongExtra(Intent.EXTRA_UID, 0);
        if (id <= 0) {
            Uri uri = intent.getData();
            if (uri != null && "notes".equals(uri.getAuthority())) {
                try {
                    id = ContentUris.parseId(uri);
                } catch (Exception ex) {
                    Log.e(TAG, "Fail to parse note id from uri: " + uri.toString(), ex);
                }
            } else {
                Log.e(TAG, "Invalid data uri: " + (uri != null ? uri.toString() : null));
            }
        }
        return id;
    }

    /**
     * Both values are kept for the keyboard padding code, which subtracts the navigation bar
     * height once, in a different place depending on full-screen gesture mode.
     */
    protected void updateWindowState() {
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(mActivity);
        mNavigationBarHeight = UIUtils.getRealNavigationBarHeight(mActivity.getWindow());
    }

    public void enterNoteEditMode(long delay, boolean showKeyboard) {
        if (mLastEditFragment != null) {
            mLastEditFragment.enterEditMode(delay, showKeyboard);
        }
    }

    /**
     * The cover is shown at once, and the scene string then decides whether a new handwriting note
     * is created or the previous one is kept. When the previous note is kept the cover is hidden
     * here. Otherwise it stays until the handwriting fragment sends action 26 or a tap comes after
     * 2000 ms.
     */
    private void gotoHandWrite(String scene) {
        mStylusOpenNavi = true;
        mJumpStylusCover.setVisibility(View.VISIBLE);
        mStylusCoverShowTime = System.currentTimeMillis();
        mJumpStylusCover.setOnClickListener(v -> {
            if (System.currentTimeMillis() - mStylusCoverShowTime > 2000) {
                if (mJumpStylusCover != null) {
                    mJumpStylusCover.setVisibility(View.GONE);
                }
            }
        });

        if (mPadNavigationFragment == null) {
            return;
        }
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "scene:" + scene);
        // Screen-off and keyguard scenes always create a new handwriting note. The home scene
        // first tries to keep a recent one.
        if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_SCREEN_OFF)) {
            if (mPadNavigationFragment != null) {
                mPadNavigationFragment.createHandWriteNoteFromIntent();
            }
        } else if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_KEYGUARD)) {
            mPadNavigationFragment.createHandWriteNoteFromIntent();
        } else if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_HOME)) {
            if (!showPreviousNote()) {
                mPadNavigationFragment.createHandWriteNoteFromIntent();
            } else {
                clearHandWriteCover();
            }
        } else if (TextUtils.equals(scene, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS_APP)) {
            // From inside the app on a narrow screen, an open handwriting note is kept only when
            // navigation is closed and the note list is the navigation page. Wide screens use the
            // same recency test as the home scene.
            if (mScreenSpec.category == 1) {
                if (!mIsNavigationOpen && mPadNavigationFragment.isNoteListFragment()
                        && mLastEditFragment instanceof PadHandWriteFragment) {
                    clearHandWriteCover();
                } else {
                    mPadNavigationFragment.createHandWriteNoteFromIntent();
                }
            } else {
                if (showPreviousNote()) {
                    clearHandWriteCover();
                } else {
                    mPadNavigationFragment.createHandWriteNoteFromIntent();
                }
            }
        }
    }

    /**
     * True only when the navigation pane shows the note list, the current fragment is a
     * handwriting fragment whose own navigation is hidden, and its last edit is less than one hour
     * old. Example: a last edit 30 minutes ago gives 1,800,000 ms, under the 3,600,000 ms limit,
     * so the note is kept.
     */
    private boolean showPreviousNote() {
        if (mPadNavigationFragment == null || !mPadNavigationFragment.isNoteListFragment()) {
            return false;
        }
        if (mLastEditFragment instanceof PadHandWriteFragment) {
            boolean isNavShow = ((PadHandWriteFragment) mLastEditFragment).mIsNaviShow;
            long lastEditTime = ((PadHandWriteFragment) mLastEditFragment).lastEditTime;
            long now = System.currentTimeMillis();
            if (!isNavShow && now - lastEditTime < 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    public void registerNoteEditKeyboardDetector() {
        // The root view is looked up again on each call and reused by the delayed runnables. Each
        // call builds a new KeyboardHelper, so callers release the previous one first through
        // unregisterNoteEditKeyboardDetector.
        mRootView = mActivity.findViewById(miuix.media.R.id.content);
        View decorRootView = mActivity.getWindow().getDecorView();
        mNoteEditKeyboardHelper = new KeyboardHelper(mRootView, decorRootView,
                new KeyboardPaddingProcessor() {
                    @Override
                    public void onKeyboardHeightChangedEnd(View contentParent, WindowInsets insets, int keyboardHeight) {
                        // With the keyboard hidden, the padding is reset to 0 before the base
                        // class finishes the change, so no gap stays under the content.
                        if (!mIsKeyboardVisible)
                            super.updateViewPaddingBottom(contentParent, insets, 0);
                        super.onKeyboardHeightChangedEnd(contentParent, insets, keyboardHeight);
                        // The end of an inset animation is passed on to both the navigation and
                        // the edit fragment.
                        onKeyboardChangeEnd();
                    }

                    @Override
                    public void updateViewPaddingBottom(View contentParent, WindowInsets insets, int height) {
                        // A fragment that has stopped listening gets neither the padding nor the
                        // visibility updates.
                        if (mLastEditFragment != null && !mLastEditFragment.isNeedListenKeyboard()) {
                            return;
                        }
                        // Outside full-screen gesture mode the navigation bar height is taken off
                        // here. In full-screen mode it is taken off later, and only on Android R
                        // and above. Example: a height of 900 with a 130 bar gives 770.
                        if (!mIsInFullScreenMode) {
                            height -= mNavigationBarHeight;
                        }
                        // On Android R and above, visibility comes from KeyboardHelper, in both
                        // multi-window and full-window mode, and only a change calls
                        // onKeyboardVisibleChanged. Below R in multi-window, visibility is not
                        // updated here.
                        if (mActivity.isInMultiWindowMode()) {
                            if (UIUtils.isAboveAndroidR()) {
                                boolean visible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(mActivity);
                                if (mIsKeyboardVisible != visible) {
                                    onKeyboardVisibleChanged(visible);
                                }
                            }
                        } else {
                            if (UIUtils.isAboveAndroidR()) {
                                boolean visible = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(mActivity);
                                if (mIsKeyboardVisible != visible) {
                                    onKeyboardVisibleChanged(visible);
                                }
                            } else {
                                // Below Android R in full-window mode, visibility is taken from
                                // the adjusted height: zero or less means hidden, anything above
                                // means shown.
                                if (height <= 0) {
                                    if (mIsKeyboardVisible) {
                                        onKeyboardVisibleChanged(false);
                                    }
                                } else {
                                    if (!mIsKeyboardVisible) {
                                        onKeyboardVisibleChanged(true);
                                    }
                                }
                            }
                        }
                        // Bottom padding is applied only on Android R and above. Example: in
                        // full-screen mode a height of 100 with a 130 bar is clamped to 0.
                        if (UIUtils.isAboveAndroidR()) {
                            if (mIsInFullScreenMode) {
                                height = Math.max(0, (height - mNavigationBarHeight));
                            }
                            // Only the soft-input adjust bits are kept, and they must equal
                            // ADJUST_RESIZE. In that mode the window
                            // itself shrinks for the keyboard, so the extra bottom padding is
                            // forced to 0 and the content is not lifted twice.
                            int mode = mActivity.getWindow().getAttributes().softInputMode & 0xf0;
                            if (mode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                                height = 0;
                            }
                            super.updateViewPaddingBottom(contentParent, insets, Math.max(0, height));
                        }
                    }
                });

    }

    /**
     * Releases the helper and drops the reference, so a second call does nothing and a later
     * register starts from scratch.
     */
    public void unregisterNoteEditKeyboardDetector() {
        if (this.mNoteEditKeyboardHelper != null) {
            this.mNoteEditKeyboardHelper.release();
            this.mNoteEditKeyboardHelper = null;
        }
    }

    /**
     * Mind-note fragments are told at once. The others are told through mKeyboardVisibleRunnable,
     * which is reposted each time so that only the newest state is delivered.
     */
    protected void onKeyboardVisibleChanged(boolean visible) {
        mIsKeyboardVisible = visible;
        if (mLastEditFragment != null && mLastEditFragment.isAdded() && mLastEditFragment instanceof BaseWebMindNoteFragment) {
            mPadNavigationFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
            mLastEditFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
        } else {
            if (mRootView != null) {
                mRootView.removeCallbacks(mKeyboardVisibleRunnable);
                // Showing the keyboard posts at once. Hiding it waits 700 ms or 500 ms, depending
                // on a Utils input-method check, when the root bottom padding is 300 or less, and
                // posts at once when the padding is larger.
                mRootView.postDelayed(mKeyboardVisibleRunnable, visible ? 0 : mRootView.getPaddingBottom() <= 300 ? Utils.isBaiduMiInput() ? 700 : 500 : 0);
            }
        }
    }

    protected void onKeyboardChangeEnd() {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.onKeyboardChangeEnd();
        }
        if (mLastEditFragment != null && mLastEditFragment.isAdded()) {
            mLastEditFragment.onKeyboardChangeEnd();
        }
    }

    /**
     * After recreation, fragments are found again by tag. Otherwise a default plain note fragment
     * is prepared but not added, since showNote adds it later. The transaction is run at once so
     * that the navigation fragment is attached before this returns, unless the manager is already
     * destroyed.
     */
    public void initializeFragments(Bundle savedInstanceState) {
        ResourceManager.clearThemes();
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        mSplitFragmentManager = new SplitFragmentManager(mActivity.getSupportFragmentManager(), mSplitLayout, R.id.miuix_navigation, R.id.miuix_content);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        initNavigationFragment(fragmentManager, transaction);
        mLastEditFragment = (BaseNoteDetailFragment) fragmentManager.findFragmentByTag(NOTE_TAG);
        if (mLastEditFragment == null) {
            // A default entity gives the first note fragment its arguments, and it fills both the
            // current-fragment and plain-fragment slots.
            mLastEditFragment = mPadNormalNoteFragment = createPadNoteEditFragment(new NoteLoadDataEntity(-1L, 0L, "", 0, Long.MIN_VALUE, false));
        } else {
            // A restored fragment is put back into the cache slot for its class, and the
            // controller's action listener is set on that instance again.
            if (mLastEditFragment instanceof PadNoteEditFragment || mLastEditFragment instanceof PadHybridNoteEditFragment) {
                mPadNormalNoteFragment = mLastEditFragment;
            } else if (mLastEditFragment instanceof PadWebMindNoteFragment) {
                mPadWebMindNoteFragment = mLastEditFragment;
            } else if (mLastEditFragment instanceof PadHandWriteFragment) {
                mPadHandWriteNoteFragment = mLastEditFragment;
            }
            setNoteEditActionListener(mLastEditFragment);
        }

        mPadTodoFragment = (BaseTodoFragment) fragmentManager.findFragmentByTag(TODO_TAG);
        if (mPadTodoFragment == null) {
            mPadTodoFragment = PadTodoFragmentBuilder.newInstance(0);
        }
        if (mTodoPresenter == null) {
            mTodoPresenter = new PadTodoListPresenter((PadTodoListFragment) mPadTodoFragment, SchedulerProvider.getInstance());
        }
        transaction.commit();
        if (!fragmentManager.isDestroyed()) {
            fragmentManager.executePendingTransactions();
        }
    }

    protected void initNavigationFragment(FragmentManager fragmentManager, FragmentTransaction transaction) {
        // Controller registration happens for a new fragment and for a restored one, so the
        // navigation fragment always refers back to this controller.
        mPadNavigationFragment = (PadNavigationFragment) fragmentManager.findFragmentByTag(NAVIGATION_TAG);
        if (mPadNavigationFragment == null) {
            mPadNavigationFragment = new PadNavigationFragment();
            mPadNavigationFragment.setController(this);
            transaction.add(R.id.miuix_navigation, mPadNavigationFragment, NAVIGATION_TAG);
        } else {
            mPadNavigationFragment.setController(this);
        }
    }

    public void switchTodo() {
        mLastViewNoteId = -1;
        int type = 0;
        // A list type of -1 is replaced by 0 before the switch.
        if (mPadTodoFragment != null && mPadTodoFragment.getTodoListType() != -1) {
            type = mPadTodoFragment.getTodoListType();
        }
        convertTodo(type, "", SearchOperation.NO_CHANGE, false);
    }

    public void convertTodo(int category, String searchText, int searchOperation, boolean enterEdit) {
        if (mLastTabIndex == 0) {
            if (!mPadTodoFragment.isAdded()) {
                Bundle arguments = new Bundle();
                arguments.putInt("todo_list_type", category);
                mPadTodoFragment.setArguments(arguments);
            } else {
                mPadTodoFragment.changeTodoCategory(category);
            }

            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            if (isContentFragmentLoad) {
                // replace is used once something has been loaded into the container, add before
                // that. The transaction is run at once, and a failure is only printed.
                transaction.replace(R.id.miuix_content, mPadTodoFragment, TODO_TAG).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.miuix_content, mPadTodoFragment, TODO_TAG).commitAllowingStateLoss();
            }
            try {
                mActivity.getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isContentFragmentLoad = true;

        } else {
            if (category != 3) {
                mPadTodoFragment.changeTodoCategory(category);
            }
        }

        if (searchOperation == SearchOperation.OPEN) {
            ((PadTodoListFragment) mPadTodoFragment).enterSearchMode(searchText);
        } else if (searchOperation == SearchOperation.CLOSE) {
            ((PadTodoListFragment) mPadTodoFragment).exitSearchMode(searchText, enterEdit);
        }
        if (mLastTabIndex != 1) {
            mLastTabIndex = 1;
        }
    }

    /**
     * Empty here. The note action listeners still call it with the shown note id for action 25.
     */
    protected void unhideNote(long noteId) {
    }

    protected void showNavigationMask(boolean isRecord) {
    }

    public void exitSearchMode() {
        if (mPadTodoFragment != null && mPadTodoFragment.isAdded()) {
            ((PadTodoListFragment) mPadTodoFragment).exitSearchMode("", true);
        }
    }

    public void switchNote() {
        if (mLastEditFragment != null) {
            // The clicked note is shown when one exists, otherwise the first note. A rebuild is
            // always forced, and the new-style choice follows the fragment currently shown.
            showNote(getShowNoteLoadDataEntity(), true, mLastEditFragment instanceof PadHybridNoteEditFragment);
        }
    }

    private NoteLoadDataEntity getShowNoteLoadDataEntity() {
        return isClickNoteExits() ? getClickPadNoteEntity() : getFirstlyPadNoteEntity();
    }

    public void setForAccessibility(boolean forAccessibility) {
        if (mLastEditFragment != null) {
            mLastEditFragment.setForAccessibility(forAccessibility);
        }
    }

    public void showNote(NoteLoadDataEntity noteLoadDataEntity, boolean rebuild, boolean enableNewStyle) {
        // Asking for the new style only takes effect on devices for which LiteUtils.isLiteOrMiddle
        // is true. Elsewhere type 0 notes use the plain editor.
        boolean hasNewStyleOpened = enableNewStyle && LiteUtils.isLiteOrMiddle();
        mCurrentPadNoteEntity = noteLoadDataEntity;
        if (!mLastEditFragment.isAdded()) {
            mActivity.getWindow().getDecorView().post(() -> {
                if (mActivity != null && !mActivity.isFinishing()) {

                    boolean hasRebuild = rebuild;
                    boolean needUpdateKeyboard = false;
                    // A null entity falls back to the plain fragment. Note type 0 picks hybrid or
                    // plain, type 1 picks mind, and any other type picks handwriting. Creating a
                    // fragment forces a rebuild.
                    if (noteLoadDataEntity == null) {
                        if (mPadNormalNoteFragment == null) {
                            mPadNormalNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                            hasRebuild = true;
                        }
                        // Leaving a handwriting fragment for any other kind needs the keyboard
                        // detector rebuilt once the new fragment is in place.
                        needUpdateKeyboard = mLastEditFragment != null && mLastEditFragment instanceof PadHandWriteFragment;
                        mLastEditFragment = mPadNormalNoteFragment;

                    } else {
                        if (hasNewStyleOpened && noteLoadDataEntity.getNoteType() == 0) {
                            if (mPadNewStyleNoteFragment == null) {
                                mPadNewStyleNoteFragment = createPadHybridNoteEditFragment(noteLoadDataEntity);
                                hasRebuild = true;
                            }
                            needUpdateKeyboard = mLastEditFragment != null && mLastEditFragment instanceof PadHandWriteFragment;
                            mLastEditFragment = mPadNewStyleNoteFragment;


                        } else if (noteLoadDataEntity.getNoteType() == 0) {
                            if (mPadNormalNoteFragment == null) {
                                mPadNormalNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                                hasRebuild = true;
                            }
                            needUpdateKeyboard = mLastEditFragment != null && mLastEditFragment instanceof PadHandWriteFragment;
                            mLastEditFragment = mPadNormalNoteFragment;
                        } else if (noteLoadDataEntity.getNoteType() == 1) {
                            if (mPadWebMindNoteFragment == null) {
                                mPadWebMindNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                                hasRebuild = true;
                            }
                            needUpdateKeyboard = mLastEditFragment != null && mLastEditFragment instanceof PadHandWriteFragment;
                            mLastEditFragment = mPadWebMindNoteFragment;
                        } else {
                            if (mPadHandWriteNoteFragment == null) {
                                mPadHandWriteNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                                hasRebuild = true;
                            }
                            mLastEditFragment = mPadHandWriteNoteFragment;
                        }
                    }

                    if (!mLastEditFragment.isAdded()) {
                        FragmentManager manager = mActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction =
                                mActivity.getSupportFragmentManager().beginTransaction();
                        if (isContentFragmentLoad) {
                            fragmentTransaction.replace(R.id.miuix_content, mLastEditFragment, NOTE_TAG).commitAllowingStateLoss();
                        } else {
                            fragmentTransaction.add(R.id.miuix_content, mLastEditFragment, NOTE_TAG).commitAllowingStateLoss();
                        }
                        if (!manager.isDestroyed()) {
                            try {
                                manager.executePendingTransactions();
                            } catch (Exception e) {
                                Log.d(TAG, e.getMessage());
                            }

                        } else {
                            // If the manager has been destroyed, the note is not loaded and
                            // keyboard handling is not rebuilt.
                            return;
                        }
                        isContentFragmentLoad = true;
                    }
                    changeNote(noteLoadDataEntity, hasRebuild);
                    if (needUpdateKeyboard) {
                        unregisterNoteEditKeyboardDetector();
                        registerNoteEditKeyboardDetector();
                    }
                }

            });
        } else {
            boolean needReregisterKeyboard = false;
            // On the attached path a null entity returns to the plain fragment. A handwriting
            // fragment is first handed null so that it drops its note before being replaced.
            if (noteLoadDataEntity == null) {
                if (mPadNormalNoteFragment == null) {
                    mPadNormalNoteFragment = createPadNoteEditFragment(new NoteLoadDataEntity(-1L, 0L, "", 0, false));
                }
                needReregisterKeyboard = mLastEditFragment instanceof PadHandWriteFragment;
                if (needReregisterKeyboard) {
                    mLastEditFragment.changeNote(null);
                }

                if (mLastEditFragment != mPadNormalNoteFragment) {
                    mLastEditFragment = mPadNormalNoteFragment;
                    replaceEditFragment();
                }
            } else if (noteLoadDataEntity.getNoteType() == 0
                    && (mLastEditFragment instanceof PadNoteEditFragment || mLastEditFragment instanceof PadHybridNoteEditFragment)) {
                BaseNoteDetailFragment previousFragment = mLastEditFragment;
                if (hasNewStyleOpened && !(mLastEditFragment instanceof PadHybridNoteEditFragment)) {
                    if (mPadNewStyleNoteFragment == null) {
                        mPadNewStyleNoteFragment = createPadHybridNoteEditFragment(noteLoadDataEntity);
                    }
                    mLastEditFragment = mPadNewStyleNoteFragment;
                } else if (!hasNewStyleOpened && !(mLastEditFragment instanceof PadNoteEditFragment)) {
                    if (mPadNormalNoteFragment == null) {
                        mPadNormalNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                    }
                    mLastEditFragment = mPadNormalNoteFragment;
                }
                if (previousFragment != mLastEditFragment) {
                    replaceEditFragment();
                }

            } else if (noteLoadDataEntity.getNoteType() == 0
                    && !(mLastEditFragment instanceof PadNoteEditFragment) && !(mLastEditFragment instanceof PadHybridNoteEditFragment)) {

                needReregisterKeyboard = mLastEditFragment instanceof PadHandWriteFragment;
                if (hasNewStyleOpened) {
                    if (mPadNewStyleNoteFragment == null) {
                        mPadNewStyleNoteFragment = createPadHybridNoteEditFragment(noteLoadDataEntity);
                    }

                    mLastEditFragment = mPadNewStyleNoteFragment;
                } else {
                    if (mPadNormalNoteFragment == null) {
                        mPadNormalNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                    }
                    mLastEditFragment = mPadNormalNoteFragment;
                }
                replaceEditFragment();
            } else if (noteLoadDataEntity.getNoteType() == 1 && !(mLastEditFragment instanceof PadWebMindNoteFragment)) {
                needReregisterKeyboard = mLastEditFragment instanceof PadHandWriteFragment;
                if (mPadWebMindNoteFragment == null) {
                    mPadWebMindNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                }
                // When leaving a plain editor, it is handed the id of the note about to open
                // before the switch.
                if (mLastEditFragment != null && mLastEditFragment instanceof PadNoteEditFragment) {
                    ((PadNoteEditFragment) mLastEditFragment).processLastWorkingNote(noteLoadDataEntity.getNoteId());
                }
                mLastEditFragment = mPadWebMindNoteFragment;
                replaceEditFragment();
            } else if (noteLoadDataEntity.getNoteType() == 2 && !(mLastEditFragment instanceof PadHandWriteFragment)) {
                if (mPadHandWriteNoteFragment == null) {
                    mPadHandWriteNoteFragment = createPadNoteEditFragment(noteLoadDataEntity);
                }
                if (mLastEditFragment != null && mLastEditFragment instanceof PadNoteEditFragment) {
                    ((PadNoteEditFragment) mLastEditFragment).processLastWorkingNote(noteLoadDataEntity.getNoteId());
                }
                mLastEditFragment = mPadHandWriteNoteFragment;
                replaceEditFragment();
            }

            // The note is loaded after any swap, so replaceEditFragment has already attached the
            // target fragment and told it the split mode.
            changeNote(noteLoadDataEntity, rebuild);
            // The detector is rebuilt 200 ms later on the root view, so that it binds to the view
            // of the newly attached fragment. The runnable is kept so that onDestroy can remove
            // it.
            if (needReregisterKeyboard) {
                if (mRootView != null) {
                    mRootView.postDelayed(mReregisterKeyboardRunnable = new Runnable() {
                        @Override
                        public void run() {
                            unregisterNoteEditKeyboardDetector();
                            registerNoteEditKeyboardDetector();
                        }
                    }, 200);
                }
            }
        }
        if (mLastTabIndex != 0) {
            mLastTabIndex = 0;
        }
    }

    public boolean isLastWorkingNoteEmpty() {
        return mLastEditFragment != null && mLastEditFragment.isDataEmpty();
    }

    public boolean isInNoteEdit() {
        if (mLastEditFragment != null) {
            return mLastEditFragment.isInEdit();
        }
        return false;
    }

    /**
     * The same builder fills the plain, mind and handwriting slots, so the class it returns
     * decides which listener setNoteEditActionListener attaches.
     */
    private BaseNoteDetailFragment createPadNoteEditFragment(NoteLoadDataEntity noteLoadDataEntity) {
        BaseNoteDetailFragment mNormalNoteFragment = PadNoteFragmentBuilder.newInstance(noteLoadDataEntity);
        setNoteEditActionListener(mNormalNoteFragment);
        return mNormalNoteFragment;
    }

    /**
     * The hybrid editor is built directly, with the entity's bundle as its arguments, so a null
     * entity cannot be passed here.
     */
    private BaseNoteDetailFragment createPadHybridNoteEditFragment(NoteLoadDataEntity noteLoadDataEntity) {
        BaseNoteDetailFragment mPadNoteEditFragment = new PadHybridNoteEditFragment();
        mPadNoteEditFragment.setArguments(noteLoadDataEntity.toBundle());
        setNoteEditActionListener(mPadNoteEditFragment);
        return mPadNoteEditFragment;
    }

    /**
     * Each fragment class gets its own switch from action id to controller call, and unlisted ids
     * are ignored. The lists differ: only the hybrid editor opens content-only mode on action 31
     * unconditionally, only the mind fragment handles 201 and 202, and only the handwriting
     * fragment handles 26.
     */
    private void setNoteEditActionListener(BaseNoteDetailFragment noteFragment) {
        if (noteFragment instanceof PadNoteEditFragment) {
            noteFragment.setActionListener((int actionId, Bundle bundle) -> {
                switch (actionId) {
                    case 10: {
                        // A new-note save can be reported from any thread, so it is moved to the
                        // UI thread before the navigation fragment is told and the viewed id is
                        // recorded.
                        mActivity.runOnUiThread(() -> {
                            long noteId = bundle.getLong("note_id");
                            onNewNoteSaved(noteId);
                        });
                        break;
                    }
                    case 27: {
                        long noteId = bundle.getLong("note_id");
                        onNoteDeleted(new long[]{noteId});
                        break;
                    }
                    case 31:
                        // && binds tighter than ||, so content-only mode opens either when the
                        // navigation pane shows the note list or when isPrivateNote is true.
                        if (mPadNavigationFragment != null && mPadNavigationFragment.isNoteListFragment() || isPrivateNote()) {
                            updateSplitMode(2, true);
                        }
                        break;
                    case 30:
                        // After a stylus jump, the first action 30 only clears the flag and leaves
                        // the layout as it is. Later ones return to side-by-side mode 0.
                        if (mStylusOpenNavi) {
                            mStylusOpenNavi = false;
                            break;
                        }
                        updateSplitMode(0, true);
                        break;
                    case 28:
                        if (mPadNavigationFragment != null) {
                            mPadNavigationFragment.showNavigationMask(bundle.getBoolean("is_record"));
                        }
                        break;
                    case 21:
                        finishNaviSearchMode();
                        break;
                    case 3:
                        mNeedLockInPrivate = false;
                        break;
                    case 11:
                        createMindNoteFromNormalNote(bundle);
                        break;
                    case 24: {
                        // Hides the shown note, which is the clicked note or else the first note,
                        // through the navigation fragment.
                        NoteLoadDataEntity noteEntity = getShowNoteLoadDataEntity();
                        if (mPadNavigationFragment != null && noteEntity != null) {
                            mPadNavigationFragment.hideNote(noteEntity.getNoteId());
                        }
                        break;
                    }

                    case 25: {
                        NoteLoadDataEntity entity = getShowNoteLoadDataEntity();
                        if (entity != null) {
                            unhideNote(entity.getNoteId());
                        }
                        break;
                    }
                    case 23: {
                        if (mPadNavigationFragment != null) {
                            mPadNavigationFragment.moveNote(bundle);
                        }
                        break;
                    }
                }
            });
        } else if (noteFragment instanceof PadHybridNoteEditFragment) {
            noteFragment.setActionListener(new FragmentActionListener() {
                @Override
                public void onAction(int actionId, Bundle bundle) {
                    switch (actionId) {
                        case 10: {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long noteId = bundle.getLong("note_id");
                                    onNewNoteSaved(noteId);
                                }
                            });
                            break;
                        }
                        case 27: {
                            long noteId = bundle.getLong("note_id");
                            onNoteDeleted(new long[]{noteId});
                            break;
                        }
                        case 31:
                            updateSplitMode(2, true);
                            break;
                        case 30:
                            if (mStylusOpenNavi) {
                                mStylusOpenNavi = false;
                                break;
                            }
                            updateSplitMode(0, true);
                            break;
                        case 28:
                            if (mPadNavigationFragment != null) {
                                mPadNavigationFragment.showNavigationMask(bundle.getBoolean("is_record"));
                            } else {
                                showNavigationMask(bundle.getBoolean("is_record"));
                            }
                            break;
                        case 21:
                            finishNaviSearchMode();
                            break;
                        case 3:
                            mNeedLockInPrivate = false;
                            break;
                        case 11:
                            createMindNoteFromNormalNote(bundle);
                            break;
                        case 24: {
                            NoteLoadDataEntity noteEntity = getShowNoteLoadDataEntity();
                            if (mPadNavigationFragment != null && noteEntity != null) {
                                mPadNavigationFragment.hideNote(noteEntity.getNoteId());
                            }
                            break;
                        }

                        case 25: {
                            NoteLoadDataEntity entity = getShowNoteLoadDataEntity();
                            if (entity != null) {
                                unhideNote(entity.getNoteId());
                            }
                            break;
                        }
                        case 23: {
                            if (mPadNavigationFragment != null) {
                                mPadNavigationFragment.moveNote(bundle);
                            }
                            break;
                        }
                    }

                }
            });
        } else if (noteFragment instanceof PadWebMindNoteFragment) {
            noteFragment.setActionListener((int actionId, Bundle bundle) -> {
                switch (actionId) {
                    case 27: {
                        long noteId = bundle.getLong("note_id");
                        onNoteDeleted(new long[]{noteId});
                        break;
                    }
                    case 31:
                        if (mPadNavigationFragment != null && mPadNavigationFragment.isNoteListFragment() || isPrivateNote()) {
                            updateSplitMode(2, true);
                        }
                        break;
                    case 30:
                        updateSplitMode(0, true);
                        break;
                    case 201:
                    case 202:
                        // Action 202 creates a note of shortcut type 1 and action 201 type 0.
                        createNoteFromShortCut(actionId == 202 ? 1 : 0);
                        break;
                    case 23: {
                        if (mPadNavigationFragment != null)
                            mPadNavigationFragment.moveNote(bundle);
                        break;
                    }
                }
            });
        } else if (noteFragment instanceof PadHandWriteFragment) {
            noteFragment.setActionListener((actionId, bundle) -> {
                switch (actionId) {
                    case 10: {
                        mActivity.runOnUiThread(() -> {
                            long noteId = bundle.getLong("note_id");
                            onNewNoteSaved(noteId);
                        });
                        break;
                    }
                    case 26:
                        clearHandWriteCover();
                        break;
                    case 27: {
                        long noteId = bundle.getLong("note_id");
                        onNoteDeleted(new long[]{noteId});
                        break;
                    }
                    case 31:
                        boolean doAnim = true;
                        // A null bundle keeps the animation on. Otherwise the do_anim extra
                        // decides, defaulting to true.
                        if (bundle != null) {
                            doAnim = bundle.getBoolean("do_anim", true);
                        }
                        if (mPadNavigationFragment != null && mPadNavigationFragment.isNoteListFragment() || isPrivateNote()) {
                            updateSplitMode(2, doAnim);
                        }
                        break;
                    case 30:
                        // On a narrow screen, closing handwriting exits edit and shows navigation
                        // alone. Otherwise the pane ratio is reset, both panes are shown, and any
                        // navigation action mode ends.
                        if (mScreenSpec.category == 1) {
                            onNoteEditExit();
                            updateSplitMode(1, true);
                        } else {
                            mSplitLayout.resetToDefaultNavigationRatio(1);
                            updateSplitMode(0, true);
                            finishNaviActionMode();
                        }
                        break;
                    case 23: {
                        if (mPadNavigationFragment != null) {
                            mPadNavigationFragment.moveNote(bundle);
                        }
                        break;
                    }
                    case 24: {
                        if (mPadNavigationFragment != null) {
                            NoteLoadDataEntity noteEntity = getShowNoteLoadDataEntity();
                            if (noteEntity != null) {
                                mPadNavigationFragment.hideNote(noteEntity.getNoteId());
                            }
                        }
                        break;
                    }

                    case 25: {
                        NoteLoadDataEntity entity = getShowNoteLoadDataEntity();
                        if (entity != null) {
                            unhideNote(entity.getNoteId());
                        }
                        break;
                    }
                }

            });
        }
    }

    /**
     * Hides the stylus cover only when it is not already gone.
     */
    public void clearHandWriteCover() {
        if (mJumpStylusCover != null && mJumpStylusCover.getVisibility() != View.GONE) {
            mJumpStylusCover.setVisibility(View.GONE);
        }
    }

    public void replaceEditFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go ahead even after state is saved. Pending
        // transactions are run at once, unless the manager is destroyed, so that the fragment is
        // attached before it is used.
        manager.beginTransaction().replace(R.id.miuix_content, mLastEditFragment, NOTE_TAG).commitAllowingStateLoss();
        try {
            if (!manager.isDestroyed()) {
                manager.executePendingTransactions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fragment that was just created missed earlier mode broadcasts, so it is told the
        // current mode here.
        mLastEditFragment.onSplitModeChanged(mLastMode);
    }

    public NoteLoadDataEntity getCurrentPadNoteEntity() {
        return mCurrentPadNoteEntity;
    }

    public NoteLoadDataEntity getClickPadNoteEntity() {
        return mClickPadNoteEntity;
    }

    public void setClickPadNoteEntity(NoteLoadDataEntity clickPadNoteEntity) {
        mClickPadNoteEntity = clickPadNoteEntity;
    }

    public NoteLoadDataEntity getFirstlyPadNoteEntity() {
        return mFirstlyPadNoteEntity;
    }

    public void setFirstlyPadNoteEntity(NoteLoadDataEntity firstlyPadNoteEntity) {
        mFirstlyPadNoteEntity = firstlyPadNoteEntity;
    }

    public boolean isClickNoteExits() {
        return isClickNoteExits;
    }

    /**
     * Set by code outside this class together with the clicked entity, and cleared by
     * onNoteEditExit.
     */
    public void setClickNoteExits(boolean clickNoteExits) {
        isClickNoteExits = clickNoteExits;
    }

    public void clearData() {
        // Only the hybrid editor offers clearData. For other fragments this does nothing.
        if (mLastEditFragment instanceof PadHybridNoteEditFragment) {
            ((PadHybridNoteEditFragment) mLastEditFragment).clearData();
        }
    }

    public void setCurTabIndex(int curTabIndex) {
        Log.d(TAG, "setCurTabIndex " + curTabIndex);
        mCurTabIndex = curTabIndex;
        if (curTabIndex == 0) {
            registerNoteEditKeyboardDetector();
        } else if (curTabIndex == 1) {
            unregisterNoteEditKeyboardDetector();
        }
        // On fold devices each tab change reads the array preference again, records it in
        // GlobalStat, and applies it to the layout.
        if (DeviceHelper.isFoldDevice()) {
            boolean arrayModeOn = PreferenceUtils.getNoteHomePageArrayWay(mActivity, 0) == 1;
            GlobalStat.Status.arrayWayId = arrayModeOn;
            updateArrayMode(arrayModeOn);
        }
    }

    public int getCurTabIndex() {
        return mCurTabIndex;
    }

    public void openPrivateFolder() {
        PrivateNoteListActivity.open(mActivity, mScreenSpec);
    }

    protected void onNewNoteSaved(long noteId) {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.onNewNoteSaved(noteId);
        }
        // Recording the saved id stops changeNote from reloading the note that was just saved when
        // it is shown again with the same id.
        mLastViewNoteId = noteId;
    }

    protected void onNoteDeleted(long[] ids) {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.onNoteDeleted(ids);
        }
    }

    protected void onNoteEditExit() {
        // Clearing the click selection makes getShowNoteLoadDataEntity fall back to the first
        // note.
        setClickNoteExits(false);
        setClickPadNoteEntity(null);
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.onNoteEditExit();
        }
    }

    protected void createMindNoteFromNormalNote(Bundle bundle) {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.createMindNoteFromNormalNote(bundle);
        }
    }

    protected void createNoteFromShortCut(int type) {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.createNoteFromShortCut(type);
        }
    }

    protected void finishNaviActionMode() {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.finishActionMode();
        }
    }

    protected void finishNaviSearchMode() {
        if (mPadNavigationFragment != null) {
            mPadNavigationFragment.exitSearchMode();
        }
    }

    public void showPrivateNoteFromIntent(Intent intent) {

    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean isHandlePendingSwitch) {

        // While the keyboard is shown it is hidden when the category changes between 1 and 2 and
        // the narrow side has screenMode 4103, in either direction.
        if (mIsKeyboardVisible) {
            if (mScreenSpec.category == 1 && mScreenSpec.screenMode == 4103 && screenSpec.category == 2) {
                Utils.hideSoftInput(mActivity);
            }

            if (mScreenSpec.category == 2 && screenSpec.category == 1 && screenSpec.screenMode == 4103) {
                Utils.hideSoftInput(mActivity);
            }
        }
        // The new spec object is kept by reference, so forcing category 1 on a narrow screen also
        // changes the caller's spec, and the log line prints the forced value.
        mScreenSpec = screenSpec;

        if (UIUtils.isInNarrowScreen(mActivity)) {
            mScreenSpec.category = 1;
        }
        Log.d(TAG, "onResponsiveLayout screenSpec category " + screenSpec.category + " screenMode " + screenSpec.screenMode);

        // Fold devices take their layout from the array preference. Other devices go through
        // checkSplitModeOnResponsiveLayout.
        if (DeviceHelper.isFoldDevice()) {
            if (mActivity != null) {
                Log.d(TAG, "onResponsiveLayout UIUtils.isInNarrowScreen(mActivity) " + UIUtils.isInNarrowScreen(mActivity));
                UIUtils.checkOrientationInFoldDevice(mActivity);
            }

            updateArrayMode((PreferenceUtils.getNoteHomePageArrayWay(mActivity, 0) == 1));
        } else {
            // A call that only reports a change in hardware keyboard state records it and leaves
            // the split layout alone.
            if (configuration != null && configuration.hardKeyboardHidden != mHardKeyboardHidden) {
                mHardKeyboardHidden = configuration.hardKeyboardHidden;
            } else {
                boolean needClearSearchMode = checkSplitModeOnResponsiveLayout(mScreenSpec);
                if (needClearSearchMode) {
                    finishNaviSearchMode();
                }
            }
        }

    }

    /**
     * Only acts in side-by-side mode 0, and returns true when it changes mode so that the caller
     * ends search. Example: on a fold device outside multi-window with no pending edit, the layout
     * goes to navigation-only mode 1 and the edit selection is cleared.
     */
    private boolean checkModeOnScreenChangedInNoteIndex() {
        if (mLastMode == 0) {
            if (DeviceHelper.isFoldDevice() && !mActivity.isInMultiWindowMode()) {
                // A pending edit intent, an edit in progress or a private-note intent keeps the
                // note on screen in content-only mode 2, and both one-shot flags are cleared.
                if (!mWillBeEditMode && !isInNoteEdit() && !mPrivateNoteIntent) {
                    updateSplitMode(1, false);
                    onNoteEditExit();
                } else {
                    mPrivateNoteIntent = false;
                    mWillBeEditMode = false;
                    updateSplitMode(2, false);
                    finishNaviActionMode();
                }
            } else {
                // On other devices the note fragment's blank view decides: blank goes to
                // navigation-only mode, and a shown note goes to content-only mode.
                if (mLastEditFragment.isBlankViewShow()) {
                    updateSplitMode(1, false);
                    onNoteEditExit();
                } else {
                    mWillBeEditMode = false;
                    updateSplitMode(2, false);
                    finishNaviActionMode();
                }

            }
            return true;
        }
        return false;
    }

    /**
     * A null entity always resets the viewed id and is passed on, so the fragment can clear
     * itself.
     */
    private void changeNote(NoteLoadDataEntity noteLoadDataEntity, boolean forceChange) {
        if (noteLoadDataEntity == null) {
            mLastViewNoteId = -1;
            if (mLastEditFragment != null) {
                mLastEditFragment.changeNote(noteLoadDataEntity);
            } else {
                Log.e(TAG, "mLastEditFragment = null in changeNote " + Log.getStackTraceString(new Throwable()));
            }
        } else {
            // A note is reloaded when its id differs, its non-null search text differs from the
            // last one, a change is forced, or it is a handwriting note (type 2), which is
            // reloaded each time. Example: id 42 first shown with search text a and then b
            // reloads, and mLastSearchText becomes b.
            if (mLastViewNoteId != noteLoadDataEntity.getNoteId() ||
                    (noteLoadDataEntity.getSearchText() != null && !noteLoadDataEntity.getSearchText().contentEquals(mLastSearchText))
                    || forceChange
                    || noteLoadDataEntity.getNoteType() == 2) {
                if (noteLoadDataEntity.getSearchText() != null && !noteLoadDataEntity.getSearchText().contentEquals(mLastSearchText)) {
                    mLastSearchText = noteLoadDataEntity.getSearchText();
                }
                mLastViewNoteId = noteLoadDataEntity.getNoteId();
                if (mLastEditFragment != null) {
                    mLastEditFragment.changeNote(noteLoadDataEntity);
                } else {
                    Log.e(TAG, "mLastEditFragment = null in changeNote " + Log.getStackTraceString(new Throwable()));
                }
            }
        }
    }

    public void setNeedListenKeyboard(boolean visible) {
        if (mLastEditFragment != null) {
            mLastEditFragment.setNeedListenKeyboard(visible);
        }
    }

    /**
     * Mode 0 opens navigation as layout split mode 1, mode 1 opens it as layout split mode 2, and
     * mode 2 closes it. Other values move nothing but are still stored.
     */
    public void updateSplitMode(int newMode, boolean animated) {
        switch (newMode) {
            case 0:
                openNavigation(true, animated);
                break;
            case 1:
                openNavigation(false, animated);
                break;
            case 2:
                closeNavigation(animated);
                break;
        }
        // Notify fragments only when split mode changed
        if (mLastMode != newMode) {
            updateNoteEditFragmentSplitMode(newMode);
            if (newMode != 2 && mPadTodoFragment != null) {
                mPadTodoFragment.onSplitModeChanged(newMode);
            }
            if (mPadNavigationFragment != null) {
                mPadNavigationFragment.onSplitModeChanged(newMode);
            }
        }
        // Stored even when unchanged, so that mLastMode matches the last request.
        mLastMode = newMode;
    }

    /**
     * Every cached note fragment is told, not only the shown one, so a fragment that is shown
     * later already knows the mode. The hybrid fragment is not in this list.
     */
    private void updateNoteEditFragmentSplitMode(int newMode) {
        if (mPadNormalNoteFragment != null) {
            mPadNormalNoteFragment.onSplitModeChanged(newMode);
        }
        if (mPadWebMindNoteFragment != null) {
            mPadWebMindNoteFragment.onSplitModeChanged(newMode);
        }
        // When a handwriting fragment exists, the navigation fragment's keyboard state is reset
        // and the content pane is enabled again 100 ms later, if the activity is not finishing.
        if (mPadHandWriteNoteFragment != null) {
            if (mPadNavigationFragment != null) {
                mPadNavigationFragment.reSetKeyboardVisibleStatus();
            }
            mPadHandWriteNoteFragment.onSplitModeChanged(newMode);
            mSplitLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        setContentEnable(true);
                    }
                }
            }, 100);
        }
    }

    /**
     * On the note tab the edit fragment follows the action mode. The content pane is disabled
     * while an action mode runs, except in content-only mode 2, where it stays enabled.
     */
    public void onActionMode(boolean isStart) {
        if (getCurTabIndex() == 0) {
            if (isStart) {
                mLastEditFragment.onEnterActionMode();
            } else {
                mLastEditFragment.onExitActionMode();
            }
        }
        if (mLastMode == 2) {
            setContentEnable(true);
        } else {
            setContentEnable(!isStart);
        }
    }

    public void onEnterSearch() {
        if (getCurTabIndex() == 0) {
            mLastEditFragment.setInSearchMode(true);
        } else {
            mPadTodoFragment.setInSearchMode(true);
        }
    }

    public void onSearchBarFocused() {
        // Removes focus and pending web focus callbacks from the editor, so that the search bar
        // keeps the input focus.
        if (getCurTabIndex() == 0) {
            mLastEditFragment.clearFocus();
            mLastEditFragment.removeWebFocusChangeCallbacks();
        }
    }

    public void onSearchBarUnFocused(boolean isFocusOnSearchView) {
        if (getCurTabIndex() == 0) {
            mLastEditFragment.setSearchIsOnFocus(isFocusOnSearchView);
        }
    }

    public void onExitSearch() {
        if (getCurTabIndex() == 0) {
            mLastEditFragment.setInSearchMode(false);
        } else {
            mPadTodoFragment.setInSearchMode(false);
        }
        // Resetting the remembered search text makes changeNote reload the next note that carries
        // a search text.
        mLastSearchText = "";
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Only image results are handled, and only while the edit fragment is waiting for a
        // result. Everything else returns false to the caller.
        if (data == null) return handled;
        if (mLastEditFragment != null && (data.hasExtra("key_edit_image_id")
                || data.hasExtra("key_image_name"))
                && mLastEditFragment.isWaitingForActivityResult()) {
            if (!mLastEditFragment.isAdded()) {
                // A fragment that is not attached gets the result as a task to run after its
                // rebuild, so the result is not lost.
                mLastEditFragment.addPendingActivityResultTaskFromRebuild(() -> {
                    int requestCodeInner = 32;
                    if (data.hasExtra("key_edit_image_id")
                            || data.hasExtra("key_image_null")) {
                        requestCodeInner = 64;
                    }
                    mLastEditFragment.onActivityResult(requestCodeInner, resultCode, data);
                });
            } else {
                // The request code is replaced: 64 when the data has key_edit_image_id or
                // key_image_null, otherwise 32. Example: data carrying only key_image_name is
                // passed on with 32.
                int requestCodeInner = 32;
                if (data.hasExtra("key_edit_image_id")
                || data.hasExtra("key_image_null")) {
                    requestCodeInner = 64;
                }
                mLastEditFragment.onActivityResult(requestCodeInner, resultCode, data);
            }
            handled = true;
        }
        return handled;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            if (keyCode == KeyEvent.KEYCODE_M) {
                createNoteFromShortCut(1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_N) {
                if (mPadNavigationFragment != null) {
                    if (mPadNavigationFragment.isNoteListFragment()) {
                        mPadNavigationFragment.createNoteFromShortCut(0);
                    } else {
                        mPadNavigationFragment.createTodoFromShortCut(false);
                        if (mLastMode != 1) {
                            mPadTodoFragment.createTodo(false);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void closeTodoEdit() {
        if (mPadTodoFragment instanceof PadTodoListFragment) {
            ((PadTodoListFragment) mPadTodoFragment).exitEdit(false);
        }
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {
    }

    public void changeTodoCategoryToDefault() {
        if (mPadTodoFragment != null && mPadTodoFragment.isAdded()) {
            mPadTodoFragment.changeTodoCategory(0);
        }
    }

    public void updateFolderIdAndName(long folderId, String folderName) {
        // Only an attached plain editor is updated, with its own note id as the single id
        // affected.
        if (mLastEditFragment != null && mLastEditFragment instanceof PadNoteEditFragment && mLastEditFragment.isAdded()) {
            PadNoteEditFragment noteEditFragment = (PadNoteEditFragment) mLastEditFragment;
            noteEditFragment.updateFolderIdAndName(folderId, folderName, new long[]{noteEditFragment.getNoteId()});
        }
    }

    public boolean isHandWriteFragment() {
        return mLastEditFragment instanceof PadHandWriteFragment;
    }

    protected boolean isPrivateNote() {
        return false;
    }

    @Override
    public void resetNeedLockInPrivate() {
    }

    /**
     * Returns true no matter what mNeedLockInPrivate holds.
     */
    @Override
    public boolean needLockInPrivate() {
        return true;
    }

    @Override
    public void onDestroyEditFragment() {
    }

    public void toNoteEdit() {
        // Switches straight to content-only mode 2 without animation.
        updateSplitMode(2, false);
    }

    /**
     * Time of the last ACTION_DOWN that was let through, used to cancel rapid repeats.
     */
    private long lastDown = 0;

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // Handwriting in content-only mode keeps every event unchanged, so quick stylus taps are
        // not filtered.
        if (mLastEditFragment instanceof PadHandWriteFragment && mLastMode == 2) {
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long duration = System.currentTimeMillis();
            // A down within 200 ms of the last accepted down becomes ACTION_CANCEL and does not
            // move lastDown. Example: downs at 1000, 1150 and 1300 ms cancel only the second,
            // since the third is 300 ms after the first.
            if (Math.abs(duration - lastDown) < 200) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            } else {
                lastDown = duration;
            }
        }
    }

    public boolean isNoteEmpty() {
        // With no edit fragment the note counts as not empty.
        if (mLastEditFragment != null) {
            return mLastEditFragment.isDataEmpty();
        }
        return false;
    }

    /**
     * Values for the searchOperation argument of convertTodo.
     */
    public static class SearchOperation {
        public static final int OPEN = 0;
        public static final int CLOSE = 1;
        public static final int NO_CHANGE = 2;
    }
}
