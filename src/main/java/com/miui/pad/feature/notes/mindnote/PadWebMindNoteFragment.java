/*
 * Hosts a mind-map note editor in a WebView for pad and foldable layouts, and bridges native
 * controls to scripts in the loaded page. Action-bar and toolbar controllers send action ids to
 * onPerformAction, which turns most of them into `javascript:exposedFnsForTablet.*` calls or
 * navigator open/close steps. Screen, split, navigator and keyboard changes all feed shared state
 * (mMindContentType, mIsNaviShow, mScreenStatus, mUiMode). That state is read by
 * updateEditContentMargin and showToolbar to set the WebView's side margins and toolbar
 * visibility. onViewInflated must run after initView, because it relies on the toolbar controller
 * and WebView created there before it registers receivers and loads the note.
 */
package com.miui.pad.feature.notes.mindnote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.mindnoteeditor.MindNoteWebView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.basefeature.mindnote.BaseWebMindNoteFragment;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.store.NoteStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.BaseEditorActionBarController;
import com.miui.pad.feature.notes.share.PadSnsEditActivity;
import com.miui.richeditor.OnKeyDownAndShortCutListener;

import java.util.ArrayList;

import miuix.navigator.Navigator;
import miuix.responsive.map.ScreenSpec;

public class PadWebMindNoteFragment extends BaseWebMindNoteFragment implements BaseEditorActionBarController.EditCallback {
    /**
     * Mirrors whether the navigator content pane is open; set by setNaviState and read by
     * updateEditContentMargin to choose between the no-navi and common margins.
     */
    private boolean mIsNaviShow = true;

    /**
     * Latest keyboard state from homeViewModel; case 23 of onPerformAction uses it to pick a
     * longer menu delay and to hide the keyboard first.
     */
    private boolean mIsKeyboardVisible = false;

    private PadMindNoteActionBarController mActionBarController = null;
    private PadMindNoteToolBarController mToolBarController = null;
    /**
     * 1 is the mode in which the action bar is shown and showToolbar works; changeUiMode(0) hides
     * the action bar and makes showToolbar do nothing.
     */
    private int mUiMode = 1;
    /**
     * While false, getUiMode always reports 1 and onResponsiveLayout never calls changeUiMode.
     */
    private boolean mEnableChangeUiMode = false;
    /**
     * True from onCreate until the first onPause, so onResume's delayed keyboard sync runs only on
     * the first resume after creation.
     */
    protected boolean mIsFirstCreate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NavigatorSecondaryContentTheme_Web);
        mIsFirstCreate = true;
    }

    /**
     * Any local broadcast with the data-update action, registered in onViewInflated, reloads the
     * working note from outside changes.
     */
    private BroadcastReceiver mDataUpdateTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWorkingNoteFromOuter();
        }
    };

    /**
     * Unregisters the receiver registered in onViewInflated; skipped when no local broadcast
     * manager exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mDataUpdateTaskReceiver);
        }
    }

    /**
     * Entering or leaving multi-window can change the small-window check, so the soft-input mode
     * is recomputed.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getActivity() != null) {
            updateSoftInputMode(getActivity());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mindnote_webview_layout;
    }

    @Override
    protected void initView(View rootView) {
        mWebView = (WebView) rootView.findViewById(R.id.web_view);

        // Only a width change matters here; a height-only change, such as the keyboard resizing
        // the view, leaves the orientation sent to the page as it was.
        mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int newLeft, int newTop, int newRight,
                                       int newBottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int oldWidth = Math.abs(oldLeft - oldRight);
                int oldHeight = Math.abs(oldBottom - oldTop);
                int newWidth = Math.abs(newLeft - newRight);
                int newHeight = Math.abs(newBottom - newTop);
                if (newWidth != oldWidth) {
                    // Content type 0 follows the real screen shape, e.g. 1280x800 dp gives 2
                    // (landscape) and 800x1280 gives 1; every other content type is always told
                    // portrait.
                    if (mMindContentType == 0) {
                        int []screenSizes= DisplayUtils.getScreenSizeDp(getContext());
                        // 2: landscape, 1: portrait
                        if (screenSizes[0] > screenSizes[1]) {
                            setScreenOrientationToWebView(2);
                        } else {
                            setScreenOrientationToWebView(1);
                        }

                    } else {
                        setScreenOrientationToWebView(1);
                    }
                }
            }
        });

        // The feature config is a JSON object that turns on four page features (select, query,
        // phrase, translate), each set to 1.
        if (mWebView instanceof MindNoteWebView) {
            ((MindNoteWebView)mWebView ).setFeatureConfig("{\n" +
                    "\t\"select\": 1,\n" +
                    "    \"query\": 1,\n" +
                    "\t\"phrase\": 1,\n" +
                    "\t\"translate\": 1\n" +
                    "}");

            ((MindNoteWebView) mWebView).setKeyShortCutListener(new OnKeyDownAndShortCutListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // A detached fragment has no homeViewModel context to act on, so the key is
                    // passed on unhandled.
                    if (!isAdded()) {
                        return false;
                    }
                    // Only the first press of Ctrl+M or Ctrl+N is handled; auto-repeat events and
                    // other modifier combinations fall through and return false.
                    if (event.hasModifiers(KeyEvent.META_CTRL_ON) && event.getRepeatCount() == 0) {
                        if (keyCode == KeyEvent.KEYCODE_M) {
                            // Both shortcuts consume the key even when Utils.isFastClick reports a
                            // fast repeat within 500 ms, so a second quick press neither creates a
                            // note nor reaches other handlers.
                            if (!Utils.isFastClick(0, 500L)) {
                                homeViewModel.createMindNote();
                            }
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_N) {
                            if (!Utils.isFastClick(0, 500L)) {
                                homeViewModel.createNormalNote();
                            }
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onKeyUp(int keyCode, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyShortcut(int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
        // The toolbar view is looked up in the activity rather than rootView, so the activity
        // layout must already hold mind_note_tool_group when initView runs.
        mToolBarController = new PadMindNoteToolBarController(getActivity(), getActivity().findViewById(R.id.mind_note_tool_group), this);
        int navigationHeight = UIUtils.getRealNavigationBarHeight(getActivity().getWindow());
        mToolBarController.updateNavigationHeight(navigationHeight);
        mToolBarController.updateLayout();
        mToolBarController.updateStyle(ResourceManager.getTheme(0));
        // A rebuilt fragment starts with the toolbar hidden; keyboard and edit-mode callbacks show
        // it again later.
        if (mIsFromRebuild) {
            showToolbar(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume only, in multi-window mode with the navigator in NLC mode, the
        // keyboard state is re-synced after 300 ms. All the null checks must pass first, because
        // the view, activity or navigator may be missing.
        if (mIsFirstCreate && getView() != null &&  getActivity() != null && getActivity().isInMultiWindowMode()
                && homeViewModel != null && Navigator.get(this) != null
                && Navigator.get(this).getNavigationMode() == Navigator.Mode.NLC) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeViewModel.setKeyboardChange();
                }
            }, 300L);
        }
    }

    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        Log.d("Notes:BaseMindNoteFragment", "Web Detail newArguments");
        // A null bundle leaves the current note in place; otherwise the serialized "entity" is
        // passed to refreshNote, which may receive null if the key is absent.
        if (args == null) {
            return;
        }
        NoteLoadDataEntity noteBaseEntity = (NoteLoadDataEntity) args.getSerializable("entity");
        refreshNote(noteBaseEntity, false);
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // The action-bar controller must exist before updateHomeButtonState, setNaviState,
        // initActionBar and updateEditContentMargin run below, since each of them reads it.
        mActionBarController = new PadMindNoteActionBarController(this, this);
        mActionBarController.updateStyle(ResourceManager.getTheme(0));
        updateHomeButtonState(mScreenSpec);


        // Navigator.get(this) is not null-checked here, unlike in onResume, so this fragment must
        // be attached to a Navigator when its view is inflated.
        mIsNaviShow = Navigator.get(this).isContentOpen();
        mActionBarController.setNaviState(mIsNaviShow);
        if (getActivity() != null) {
            updateSoftInputMode(getActivity());
        }
        if (getView() != null) {
            getView().setBackgroundColor(getView().getResources().getColor(R.color.pad_content_actionbar_bg_color, null));
        }
        initActionBar();
        if (getActionBar() != null) {
            getActionBarController().initializeView(getActionBar().getCustomView());
        }
        updateEditContentMargin();
        // The receiver is registered before the note is loaded, so updates sent while loading are
        // not missed; onDestroy removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.notes.editor.dataUpdate");
        mLocalBroadcastManager.registerReceiver(mDataUpdateTaskReceiver, filter);

        // Arguments are loaded only when handleInstanceState reports it did not restore from
        // savedInstanceState.
        if (!handleInstanceState(savedInstanceState)) {
            onUpdateArguments(getArguments());
        }
        homeViewModel.getKeyBoardShowStatus().observe(getViewLifecycleOwner(), (Observer<Boolean>) (o) -> {
            keyBoardShowStatusChange(o);
        });

        // Switching to item 1 hides the navi state in the action bar; other items leave it
        // unchanged.
        homeViewModel.getCurrentItemLiveData().observe(getViewLifecycleOwner(), (Observer<Integer>) (item) -> {
            if (mActionBarController != null && item == 1) {
                mActionBarController.showOrHideNaviState(false);

            }
        });
    }

    /**
     * A keyboard showing brings up the toolbar only if the WebView has focus, so a keyboard opened
     * by another field does not show it; a hidden keyboard always hides the toolbar.
     */
    private void keyBoardShowStatusChange(boolean o ) {
        mIsKeyboardVisible = o;
        if (o) {
            if (mWebView.isFocused()) {
                showToolbar(true);
            }
        } else {
            showToolbar(false);
        }

    }

    @Override
    protected void initPasswordController() {
        // The password controller is unlocked right after its listeners are set, so lock-state
        // callbacks from unlock() reach mLockStateListener.
        mPasswordController = new PasswordController(this, true);
        mPasswordController.setOnSetPasswordListener(mOnSetPasswordListener);
        mPasswordController.setLockSateListener(mLockStateListener);
        mPasswordController.unlock();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        mWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.v12_mind_note_webview_background));
    }

    @Override
    protected BaseMindNoteBridgeInterface createBridgeInterFace() {
        return new PadMindNoteBridgeInterface(this);
    }

    @Override
    protected void updateViewPaddingBottom(int paddingBottom) {
        // Any positive padding is replaced by the navigation bar height plus one, e.g. a 300 px
        // keyboard inset with a 48 px bar becomes 49 and the page gets showOperationArea(49.0).
        // Zero or negative values pass through unchanged.
        if (paddingBottom > 0) {
            paddingBottom = mNavigationBarHeight + 1;
        }
        super.updateViewPaddingBottom(paddingBottom);
        // The int is cast to float before concatenation, so the script argument always carries a
        // decimal part, such as 0.0.
        mWebView.loadUrl("javascript:showOperationArea(" + (float) paddingBottom + ")");
    }

    @Override
    public boolean isMobile() {
        return false;
    }

    @Override
    public int getUiMode() {
        // mUiMode is reported only when UI mode changes are enabled; otherwise callers always see
        // 1.
        if (mEnableChangeUiMode) {
            return mUiMode;
        }
        return 1;
    }

    @Override
    public int getEditMarginTopInOverViewMode() {
        // Returns 0 when detached, because getContext() would give no resources to read the
        // dimension from.
        if (!isAdded()) {
            return 0;
        }
        return getContext().getResources().getDimensionPixelSize(R.dimen.pad_mind_note_overview_mode_edit_margin_top);
    }

    @Override
    public void preHandleIntent(Intent intent) {
        super.preHandleIntent(intent);
        // A folder id of -4 marks the note as opened from the private folder; any other id clears
        // the flag.
        mIsFromPrivate = mFolderId == -4L;
    }

    @Override
    protected void setWorkingNote(WorkingNote workingNote, boolean needSaved) {
        // A detached fragment ignores the note entirely, so mWorkingNote keeps its previous value.
        if (!isAdded()) {
            return;
        }
        mWorkingNote = workingNote;
        mWorkingNote.setWorkingNoteType("mind");
        mWorkingNote.setOnSettingStatusChangedListener(this);
        // Hidden notes set FLAG_SECURE on the activity window, which blocks screenshots and screen
        // recording; other notes clear it, so switching notes never leaves a stale flag.
        if (mWorkingNote.isHidden()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Re-applying the current content type syncs both controllers and the margins with the new
        // note; mToolBarController and mActionBarController must already be set.
        onViewModeChanged(mMindContentType);
    }

    @Override
    protected boolean isEnableSaveEmptyData() {
        return true;
    }

    @Override
    public void onPerformAction(int action, Object... objects) {
        // Each action id maps to one operation: page scripts (undo, redo, node edits, overview
        // level), a view-mode switch, back navigation, navigator open/close, or the immersion
        // menu. Unknown ids are ignored.
        switch (action) {
            case 17:
                undo();
                break;
            case 18:
                redo();
                break;
            case 29:
                // Clearing focus before hiding the keyboard stops the WebView from asking for it
                // again.
                mWebView.clearFocus();
                Utils.hideSoftInput(mWebView);
                break;
            case 50:
                addChildNode();
                break;
            case 51:
                addBrotherNode();
                break;
            case 52:
                deleteNode();
                break;
            case 55:
                levelIncrease();
                break;
            case 56:
                levelReduce();
                break;
            // Ids 53 and 54 ask the page to change view, then sync the controllers and margins,
            // and store the new content type in mMindContentType.
            case 53:
                changeViewMode(0);
                onViewModeChanged(0);
                mMindContentType = 0;
                break;
            case 54:
                changeViewMode(1);
                onViewModeChanged(1);
                mMindContentType = 1;
                break;
            case 25:
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case 30:
                mWebView.clearFocus();
                Utils.hideSoftInput(mWebView);
                // The navi state is updated before openContent so the action bar and margins
                // already reflect the open pane; nothing happens if the pane is already open.
                if (!Navigator.get(this).isContentOpen()) {
                    setNaviState(true);
                    Navigator.get(this).openContent();
                }
                break;
            case 31:
                mWebView.clearFocus();
                Utils.hideSoftInput(mWebView);
                // Mirror of case 30: only an open pane is closed, with the navi state set to false
                // first.
                if (Navigator.get(this).isContentOpen()) {
                    setNaviState(false);
                    Navigator.get(this).closeContent();
                }
                break;
            case 23:
                // The menu waits 300 ms when the keyboard is up, giving it time to close, and 200
                // ms otherwise. The caller must pass the anchor View as objects[0].
                long duration = mIsKeyboardVisible ? 300L : 200L;
                View anchor = (View) objects[0];
                if (mIsKeyboardVisible) {
                    Utils.hideSoftInput(getActivity());
                }
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the delay, so the menu is shown only
                        // if it is still added.
                        if (!isAdded()) {
                            return;
                        }
                        showImmersionMenu(anchor, null);
                    }
                }, duration);
            // Case 23 has no break and runs on into this default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mind_note_edit_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With no note loaded, the menu is left as inflated and neither the controller nor super
        // is called.
        if (mWorkingNote == null) {
            return;
        }
        MenuItem moveToItem = menu.findItem(R.id.move_to);
        if (mWorkingNote.isHidden()) {
            moveToItem.setVisible(false);
        } else {
            moveToItem.setVisible(true);
        }
        // Send-to-desktop is hidden on pad devices that support MIUI widgets and shown everywhere
        // else.
        if (RomUtils.isPadDevice() && UIUtils.isMiuiWidgetSupported(getContext())) {
            menu.findItem(R.id.send_to_desktop).setVisible(false);
        } else {
            menu.findItem(R.id.send_to_desktop).setVisible(true);
        }
        getActionBarController().updateMoreMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard, leaves edit mode and stops the pending save task, then returns false
        // so the back event is not treated as consumed here.
        Utils.hideSoftInput(getView());
        onViewMode();
        killSaveTask();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id still falls through to super.onOptionsItemSelected, whose result is
        // returned; move-to does nothing without a loaded note.
        switch (item.getItemId()) {
            case miuix.search.R.id.delete:
                requestDeleteNote();
                break;
            case R.id.move_to:
                if (mWorkingNote != null) {
                    startQueryFolder();
                }
                break;
            case R.id.save_as_pic:
                saveAsImage();
                break;
            case R.id.send_to_desktop:
                sendToDesktop();
                break;
            case R.id.share:
                // Clears search focus through the event bus before the page's share script starts.
                LiveDataEventBus.with("search_clear_focus").setValue(true);
                share();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int[] getOptionResources() {
        // Builds the option labels in display order; a hidden note drops move-to, giving 5 entries
        // instead of 6. mWorkingNote must be non-null here.
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.string.undo);
        resIds.add(R.string.redo);
        resIds.add(R.string.option_menu_save_as_pic);
        if (!mWorkingNote.isHidden()) {
            resIds.add(R.string.menu_move_to);
        }
        resIds.add(R.string.option_menu_share);
        resIds.add(R.string.menu_delete);

        int[] options = new int[resIds.size()];
        for (int i = 0; i < options.length; i++) {
            options[i] = resIds.get(i);
        }
        return options;
    }

    @Override
    public CharSequence getOptionMenuText(int optionId) {
        // Returns null when detached, because getString would need an attached context.
        return getActivity() == null || !isAdded() ? null : getString(optionId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An empty note is deleted from the store before the save task is killed, so a blank mind
        // note does not outlive its editor view.
        deleteEmptyNote();
        killSaveTask();
        // Removing all callbacks stops delayed work, such as the 200 ms delete in doDeleteAndLoad,
        // from running after the view is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The keyboard flag is reset and the toolbar hidden so a recreated view starts from a
        // clean state; showToolbar still skips the hide while mUiMode is not 1.
        mIsKeyboardVisible = false;
        showToolbar(false);
        if (mPasswordController != null) {
            mPasswordController.destroy();
        }
    }

    private void deleteEmptyNote() {
        // isDataEmpty is true only for a non-null, empty note, so mWorkingNote is non-null
        // whenever getNoteId is called.
        if (isDataEmpty()) {
            NoteStore.delete(getContext(), new long[]{mWorkingNote.getNoteId()});
        }
    }

    @Override
    protected long getSaveDataDuration() {
        // Delay in milliseconds used by the base class for saving data.
        return 1500L;
    }

    @Override
    protected void initKeyboardDetector() {
    }

    @Override
    public void exitWithoutSave() {
        if (!isAdded()) {
            return;
        }
        Log.d("MindNoteTAG", "exitWithoutSave");
    }

    @Override
    public void onEnterActionMode() {
        super.onEnterActionMode();
        // Removing WebView focus before switching to view mode keeps the keyboard and toolbar from
        // coming back while the action mode is shown.
        mWebView.clearFocus();
        onViewMode();
    }

    @Override
    public void onExitActionMode() {
        super.onExitActionMode();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean fromWindowLayoutInfo) {
        super.onResponsiveLayout(config, screenSpec, fromWindowLayoutInfo);
        // Screen status and spec are stored first, because updateHomeButtonState and
        // updateEditContentMargin read them.
        mScreenStatus = UIUtils.getScreenStatus(getContext(), screenSpec);
        mScreenSpec = screenSpec;
        updateHomeButtonState(mScreenSpec);
        setNaviState(Navigator.get(this).isContentOpen());
        updateEditContentMargin();
        // A spec of type 1 switches to UI mode 0 only after the data is prepared; other types
        // switch back to mode 1. Both require UI mode changes to be enabled.
        if (mScreenSpec.type == 1) {
            if (mIsDataPrepare && mEnableChangeUiMode) {
                changeUiMode(0);
            }
        } else if (mEnableChangeUiMode) {
            changeUiMode(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same orientation rule as the layout listener, but applied on every configuration change
        // whatever the content type.
        int []screenSizes= DisplayUtils.getScreenSizeDp(getContext());
        if (screenSizes[0] > screenSizes[1]) {
            setScreenOrientationToWebView(2);
        } else {
            setScreenOrientationToWebView(1);
        }
    }

    @Override
    protected void onFoldChangeScreen() {
        super.onFoldChangeScreen();
        // Closes any immersion menu without animation, since its anchor position no longer matches
        // the folded or unfolded screen.
        dismissImmersionMenu(false);
    }

    @Override
    public void onViewMode() {
        super.onViewMode();
        Log.d("RKeyboardHeightProvider", "onViewMode ");
        if (!isAdded()) {
            return;
        }
        // The UI work is posted through runOnUiThread and re-checks isAdded, because the fragment
        // may detach before the runnable executes.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (mActionBarController != null) {
                    mActionBarController.onViewMode();
                }
                showToolbar(false);
                // On foldable devices, view mode also drops WebView focus.
                if (RomUtils.isFoldDevice() && mWebView != null) {
                    mWebView.clearFocus();
                }
            }
        });
    }

    @Override
    public void onEditMode() {
        super.onEditMode();
        if (!isAdded()) {
            return;
        }
        // Unlike onViewMode, the runnable does not re-check isAdded, so it relies on
        // mActionBarController still being set when it runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActionBarController.onEditMode();
                showToolbar(true);
            }
        });
    }

    protected void showToolbar(boolean show) {
        // Does nothing outside UI mode 1 or before initView creates the toolbar controller;
        // otherwise it also mirrors the visibility into homeViewModel's edit status.
        if (mUiMode != 1) {
            return;
        }
        if (mToolBarController == null) {
            return;
        }
        if (show) {
            mToolBarController.show();
            homeViewModel.setEditStatus(true);
        } else {
            mToolBarController.hide();
            homeViewModel.setEditStatus(false);
        }
    }

    @Override
    protected void startToShareActivity() {
        // Sharing starts only after the page has supplied image data in mSharedBase64; an empty or
        // null string launches nothing.
        if (!TextUtils.isEmpty(mSharedBase64)) {
            PadSnsEditActivity.launchActivity(
                    mToShareResult,
                    getActivity(),
                    "asd",
                    "",
                    2, 0, 0L, 0.0f,
                    mSharedBase64, mWorkingNote);
        }
    }


    @Override
    protected void onNoteDeleted(long noteId) {
        // The toast uses the application context, so it still shows if this fragment is detaching;
        // the listener then gets action 27 with the deleted id under "note_id".
        Toast.makeText(NoteApp.getInstance(), R.string.toast_notes_delete_success, Toast.LENGTH_SHORT).show();
        if (mActionListener != null) {
            final Bundle args = new Bundle();
            args.putLong("note_id", noteId);
            mActionListener.onAction(27, args);
        }
    }

    @Override
    public boolean isDataEmpty() {
        // A null note counts as non-empty, so nothing is deleted before a note is loaded.
        if (mWorkingNote != null && mWorkingNote.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void onSplitModeChanged(int splitMode) {
        super.onSplitModeChanged(splitMode);
        updateHomeButtonState(mScreenSpec);
        // Mode 0 shows both panes, mode 1 drops the keyboard and enters view mode while hiding
        // this editor (mIsShow false), and mode 2 shows the editor with the navi pane closed. Any
        // other value changes only the home button.
        switch (splitMode) {
            case 0:
                mIsShow = true;
                setNaviState(true);
                break;
            case 1:
                onKeyboardVisibleChanged(false);
                onViewMode();
                mIsShow = false;
                setNaviState(true);
                break;
            case 2:
                mIsShow = true;
                setNaviState(false);
                break;
            default:
                break;
        }
    }


    @Override
    protected void doDeleteAndLoad() {
        // The id is read before any delay so the delayed delete acts on this note even if the note
        // changes meanwhile.
        final long id = getNoteId();
        // When the navi state is shown in the action bar, it is updated first and the delete is
        // posted 200 ms later; otherwise the delete runs at once.
        if (mHandler != null && mActionBarController != null && mActionBarController.getNaviState()) {
            mActionBarController.showOrHideNaviState(true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteOperationViewModel.delete(new long[]{id}, false);
                }
            }, 200L);
        } else {
            noteOperationViewModel.delete(new long[]{id}, false);
        }
    }


    @Override
    protected void setNaviState(boolean show) {
        // The flag is always stored, but margins are recomputed only once the action-bar
        // controller exists.
        mIsNaviShow = show;
        if (mActionBarController != null) {
            mActionBarController.setNaviState(show);
            updateEditContentMargin();
        }
    }

    @Override
    public void setInSearchMode(boolean inSearchMode) {
        super.setInSearchMode(inSearchMode);
        mIsInSearchMode = inSearchMode;
        // Leaving search mode clears the search text and re-sends the data so search highlights
        // are removed from the page.
        if (!mIsInSearchMode) {
            mSearchText = "";
            setDataToWebView();
        }
    }

    @Override
    public void onNavigationUp() {

    }


    private void updateHomeButtonState(ScreenSpec screenSpec) {
        // Fold devices with home-page arrangement 1 and any device in navigator mode C get an
        // active home button. In all other cases the button is off and the navi state is re-synced
        // from the navigator.
        boolean supportPadStyle = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        if (supportPadStyle) {
            if (mActionBarController != null) {
                mActionBarController.setHomeButtonState(true);
            }
        } else if (Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
            if (mActionBarController != null) {
                mActionBarController.setHomeButtonState(true);
            }
        } else {
            if (mActionBarController != null) {
                mActionBarController.setHomeButtonState(false);
                setNaviState(Navigator.get(this).isContentOpen());
            }
        }
    }

    @Override
    public void disableLandscape(String reason) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // After the first pause, onResume no longer schedules the multi-window keyboard sync.
        mIsFirstCreate = false;
    }

    @Override
    public void asyncSaveNoteInstantlyOnPause(String from) {
        super.asyncSaveNoteInstantlyOnPause(from);
    }

    public PadMindNoteActionBarController getActionBarController() {
        return mActionBarController;
    }

    public PadMindNoteToolBarController getToolBarController() {
        return mToolBarController;
    }

    protected void initActionBar() {
        // getActionBarController() must be non-null here, so this runs only after the controller
        // is created in onViewInflated.
        View actionBarView = getActionBarController().onInflateView(LayoutInflater.from(getContext()), (ViewGroup) getView(), null);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(actionBarView, new androidx.appcompat.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_actionbar_bg));
            // The immersion menu is enabled only when an action bar exists; case 23 of
            // onPerformAction shows it.
            setImmersionMenuEnabled(true);
        }
    }

    private void updateSoftInputMode(Activity context) {
        // On Android R and above, only a small multi-window gets ADJUST_UNSPECIFIED and every
        // other window ADJUST_NOTHING. Below R, ADJUST_RESIZE is set unless full-window gesture
        // mode is on, in which case the mode is left unchanged.
        if (UIUtils.isAboveAndroidR()) {
            if (context.isInMultiWindowMode() && UIUtils.isSmallWindowMode(context)) {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            } else {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            if (!UIUtils.isInFullWindowGestureMode(context)) {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    protected void updateEditContentMargin() {
        if (getContext() == null) {
            return;
        }
        boolean noNavi;
        // On a foldable in navigator mode C the navi pane is treated as absent, so the no-navi
        // margins apply even while mIsNaviShow is true.
        if (RomUtils.isFoldDevice() && Navigator.get(this).getNavigationMode() == Navigator.Mode.C) {
            noNavi = true;
        } else {
            noNavi = false;
        }
        int orientation = getContext().getResources().getConfiguration().orientation;
        int leftMargin = 0, rightMargin = 0;
        // Margins stay 0 unless the action-bar controller reports view mode 1. The wider no-navi
        // margins then need responsive type other than 1, screen status other than 4100, and no
        // visible navi pane; all other cases get the common margin.
        if (mActionBarController != null && mActionBarController.getViewMode() == 1) {
            if (getResponsiveState().getType() != 1) {
                if (mScreenStatus != 4100) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT
                            && !(mIsNaviShow && noNavi == false)) {
                        leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                        rightMargin = leftMargin;
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
                            && !(mIsNaviShow && noNavi == false)) {
                        if (RomUtils.isFoldDevice()) {
                            leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_port_no_navi);
                            rightMargin = leftMargin;
                        } else {
                            leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_land_no_navi);
                            rightMargin = leftMargin;
                        }

                    } else {
                        leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
                        rightMargin = leftMargin;
                    }
                } else {
                    leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
                    rightMargin = leftMargin;
                }
            } else {
                leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_edit_content_margin_common);
                rightMargin = leftMargin;
            }
        }
        // Pad devices at screen status 4103 in landscape add the editor padding to the left
        // margin, then copy it to the right. The float dimension is truncated by the compound
        // assignment, e.g. 0 + 24.5 gives 24.
        if (RomUtils.isPadDevice() && mScreenStatus == 4103
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftMargin += getContext().getResources().getDimension(R.dimen.pad_note_editor_padding);
            rightMargin = leftMargin;
        }
        if (mWebView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
            // Layout params are rewritten only when the left margin changes, which avoids a
            // relayout on repeated calls with the same values.
            if (params.leftMargin != leftMargin) {
                params.setMarginStart(leftMargin);
                params.setMarginEnd(rightMargin);
                mWebView.setLayoutParams(params);
            }
        }

    }

    protected void changeViewMode(int type) {
        // Callers in onPerformAction record the resulting mode in mMindContentType after calling
        // this.
        mWebView.loadUrl("javascript:exposedFnsForTablet.changeView()");
    }

    protected void onViewModeChanged(int viewMode) {
        // Requires both controllers to be created; the content type is stored before it is pushed
        // to them, and the margins are recomputed because they depend on the view mode.
        mMindContentType = viewMode;
        mActionBarController.setViewMode(mMindContentType);
        mToolBarController.setViewMode(mMindContentType);
        updateEditContentMargin();
    }

    private void undo() {
        // Each helper below runs one function of the page's exposedFnsForTablet object through a
        // javascript: URL, which executes in the loaded page rather than navigating away.
        mWebView.loadUrl("javascript:exposedFnsForTablet.undo()");
    }

    private void redo() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.redo()");
    }

    private void addChildNode() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.addChild()");
    }

    private void addBrotherNode() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.addSibling()");
    }

    private void deleteNode() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.deleteNode()");
    }

    private void levelIncrease() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.overviewForward()");
    }

    private void levelReduce() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.overviewBackward()");
    }

    private void saveAsImage() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.saveAsImage()");
    }

    private void share() {
        mWebView.loadUrl("javascript:exposedFnsForTablet.share()");
    }

    private void changeUiMode(int uiMode) {
        mUiMode = uiMode;
        // The page is told the new mode without waiting for a result; mode 0 hides the action bar,
        // mode 1 shows it, and any other value only reaches the page.
        mWebView.evaluateJavascript("javascript:changeUiMode(" + uiMode + ")", null);
        if (mUiMode == 0) {
            androidx.appcompat.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (mUiMode == 1) {
            androidx.appcompat.app.ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onUpdateViewState(boolean editable, boolean canUndo, boolean canRedo, boolean copyable,
                                  String displayTitle, String nodePath) {
        // Forwards the page's editing state (undo/redo availability, title, node path) to the
        // WebView, and only when it is a MindNoteWebView.
        if (mWebView instanceof MindNoteWebView) {
            ((MindNoteWebView) mWebView).updateViewState(editable, canUndo, canRedo, copyable, displayTitle, nodePath);
        }
    }
}
