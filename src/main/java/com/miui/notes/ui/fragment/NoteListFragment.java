/*
 * Shows the note list of one folder and adds to the base list a pull-down lock gesture, a cloud
 * sync status view and a search mode. A pull past the LockAction point asks for a password with
 * request code 5101, and a successful password opens the private folder. Search starts from a tap
 * on the search bar or from a SEARCH intent carrying full-text or phone-number extras. Intent
 * terms are kept in mSearchWords and applied after the next load finishes. Search mode and the
 * edit-mode callback each remove LockAction from mTrigger while active and add it back on exit, so
 * pull-down is off during either. Consent through PermissionUtils or CTAManager gates opening the
 * cloud page and showing the gesture guide.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.util.AsyncTaskWithProgressDialog;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.activity.SelectNotesListActivity;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.richeditor.EditorActionMode;

import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.micloudview.MiCloudStateView;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;
import miuix.springback.view.SpringBackLayout;

/**
 * Acts as both the query listener and the search listener of the SearchCallback built in
 * onSearchRequest, so query changes and search-mode start and end all come back to this instance.
 */
public class NoteListFragment extends BaseNoteListFragment implements SearchView.OnQueryTextListener,
        SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    public static final String TAG = "NoteListFragment";
    /**
     * Its layout update listener is set to null while a new note is being added and set again in
     * onNotesLoadFinished.
     */
    private MiCloudStateView mBrivaTorStateView;
    private SpringBackLayout mSpringBackLayout;
    private DefaultTrigger mTrigger;
    /**
     * Lives in mTrigger except while search or edit mode is active; its enter and trigger points
     * are reset on every resume.
     */
    private LockAction mLockAction;
    protected View mSearchBar;
    private TextView mSearchBarTextView;
    /**
     * Created on the first search request and reused afterwards; it stays null until then, so
     * paths that read it must check for null or run after onSearchRequest.
     */
    private SearchCallback mSearchModeListener;
    private CreateFolderDialog mCreateFolderDialog;
    private RenameFolderDialog mRenameFolderDialog;
    protected AlertDialog mDeleteFolderDialog;
    /**
     * Ensures the header auto-opens only once through the layout listener until
     * switchTriggerView(true) clears the flag.
     */
    boolean mIsAutoTriggerOpen = false;
    private SyncStateController mSyncStateController;
    /**
     * Kept so onDestroyView can remove the CTA listener registered in onActivityCreated.
     */
    private CTAManager.CTAListener mCtaListener;
    /**
     * True only when launched from home outside multi-window mode; the first load consumes it and
     * then clears it.
     */
    private boolean mIsAnimLoad;
    /**
     * Search term from the launch intent; onNotesLoadFinished pushes it into the search bar and
     * then clears it.
     */
    private String mSearchWords;

    @Override
    protected void onSetPasswordSuccess(int requestCode) {
        super.onSetPasswordSuccess(requestCode);
        if (requestCode == 5101) {
            openPrivateFolder();
        }
    }

    protected void openPrivateFolder() {
        mController.openPrivateFolder();
    }

    @Override
    public void setFolderId(long id) {
        super.setFolderId(id);
        if (mBtnContentAdd != null) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(getThemeRes());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.v10_note_list_fragment;
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mNestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout);

        mSpringBackLayout = rootView.findViewById(R.id.scrollable_view_drawer);

        mTrigger = new DefaultTrigger(getContext());

        // The action is added before attach so the trigger is already armed when it binds to the
        // spring-back layout.
        mLockAction = new LockAction();
        mTrigger.addAction(mLockAction);
        mTrigger.attach(mSpringBackLayout);

        mBrivaTorStateView = rootView.findViewById(R.id.brivator_state_view);
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = getActivity();
                // With the new permission style, account permission is asked first and then
                // network permission if the app is not yet allowed network; otherwise the CTA
                // dialog gates the cloud page.
                if (PermissionUtils.supportNewPermissionStyle()) {
                    // permission  to cloud network authorization
                    PermissionUtils.requestOnClickCloudView(activity, NoteListFragment.this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            // The answer arrives asynchronously, so a finishing activity gets no
                            // further dialog.
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (!PreferenceUtils.getAllowNetwork(NoteApp.getInstance())) {
                                manageDialog(PermissionUtils.showNetworkDialog(activity, new PermissionUtils.AcceptListener() {
                                    @Override
                                    public void accept() {
                                        fragmentViewCloud();
                                    }

                                    @Override
                                    public void reject() {
                                        Log.w(TAG, "user deny to cloud network authorization");
                                    }
                                }));
                            } else {
                                fragmentViewCloud();
                            }
                        }

                        @Override
                        public void reject() {
                            Log.w(TAG, "user deny GetAccount permission");
                        }
                    });
                } else {
                    if (!CTAManager.getInstance().isAccepted()) {
                        if (activity instanceof CTAActivity) {
                            ((CTAActivity) activity).showCtaDialog();
                            // The listener is added after the dialog is shown and is not stored,
                            // so onDestroyView does not remove it.
                            CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                                @Override
                                public void onAccept() {
                                    fragmentViewCloud();
                                }

                                @Override
                                public void onReject() {
                                    Log.w(TAG, "user deny to authorization");
                                }
                            });
                        } else {
                            Log.e(TAG, "get Activity not instanceof CTAActivity");
                        }
                    } else {
                        fragmentViewCloud();
                    }
                }
            }
        });
        mSearchBar = rootView.findViewById(R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            // Starts at listener creation, so a tap within 300 ms of setup is dropped too; for
            // example, a second tap 150 ms after the last accepted one gives duration 150 and is
            // ignored.
            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                long duration = System.currentTimeMillis() - lastClickTime;
                // A negative duration means the clock went backwards, and it is accepted so the
                // bar cannot stay locked.
                if (duration > 300 || duration < 0) {
                    lastClickTime = System.currentTimeMillis();
                    onSearchRequest(v, false, "");
                }
            }
        });
        int textSize = DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size);
        mSearchBarTextView.setTextSize(textSize);
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().
                getColor(R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode(getActivity())) {
            mSearchBarTextView.setHintTextColor(
                    getResources().getColor(R.color.action_bar_search_hint_color));
        }
        // The load animation is turned on only for a launch from the home screen in single-window
        // mode; onNotesLoadFinished turns it off again after one load.
        if (ExternalAppUtils.isLaunchedFromHome(getActivity().getIntent()) &&
                !CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mIsAnimLoad = true;
        }
    }

    @Override
    protected boolean getEnableItemDrag() {
        return !LiteUtils.isLite();
    }

    /**
     * Once the gesture guide closes, the quick-note tip is posted to the view so the action bar
     * end view is laid out; the isAdded check skips it if the fragment has been detached in the
     * meantime.
     */
    protected void showGestureGuideDialog() {
        AppGuideUtils.showGestureGuideDialog(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            AppGuideUtils.showQuickNoteTipsWindowOnce(getActivity(), getParentActionBar().getEndView());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        if (!visibility) {
            if (mCreateFolderDialog != null && mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
                mCreateFolderDialog = null;
            }
            if (mRenameFolderDialog != null && mRenameFolderDialog.isShowing()) {
                mRenameFolderDialog.dismiss();
                mRenameFolderDialog = null;
            }
            if (mDeleteFolderDialog != null && mDeleteFolderDialog.isShowing()) {
                mDeleteFolderDialog.dismiss();
                mDeleteFolderDialog = null;
            }
        }
    }

    /**
     * Called from consent callbacks that can fire after the activity is gone, hence the null
     * check.
     */
    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    @Override
    protected void onAddNote(androidx.fragment.app.Fragment fragment, View view, Integer integer, EditorActionMode mode) {
        if (mController != null) {
            if (FolderModel.isFakeFolder(mFolderId)) {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, view, integer, 0L, mode);
            } else {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, view, integer, mFolderId, mode);
            }
        }
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                boolean result = super.onCreateActionMode(actionMode, menu);
                disablePullDown();
                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                enablePullDown();
                super.onDestroyActionMode(actionMode);
            }

        };
    }

    /**
     * Null or empty text is ignored. Without a search callback yet, the request goes through
     * onSearchRequest, which applies the text after its 100 ms delay; otherwise search mode is
     * started at once if needed and the text is set directly.
     */
    private void setSearchText(String searchText) {
        if (searchText != null && searchText.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, searchText);
            } else {
                if (!mInSearchMode) {
                    mRecyclerView.startActionMode(mSearchModeListener);
                }
                realSetSearchText(searchText);
            }
        }
    }

    /**
     * Search type 2 is the full-text type set from the intent in onViewCreated; only that type
     * passes true as the third argument.
     */
    private void realSetSearchText(String searchText) {
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(searchText, false, true);
        } else {
            mSearchModeListener.setSearchText(searchText, false, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> phoneSearchList = intent.getStringArrayListExtra("com.android.contacts");
                String fullTextSearch = intent.getStringExtra("com.miui.text.search");
                if (fullTextSearch != null && fullTextSearch.length() > 0) {
                    onTextSearch(fullTextSearch, 2);
                } else if (phoneSearchList != null && phoneSearchList.size() > 0) {
                    // Each number is formatted and followed by one space, and entries that format
                    // to empty are skipped. For example, two numbers formatting to "a" and "b"
                    // give "a b ". If all entries are empty, an empty term is still searched with
                    // type 1.
                    StringBuilder sb = new StringBuilder();
                    for (String s : phoneSearchList) {
                        String phone = TextProcessUtils.formatPhoneNum(s);
                        if (!TextUtils.isEmpty(phone)) {
                            sb.append(phone).append(" ");
                        }
                    }
                    onTextSearch(sb.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
                // Waits only on the first handling while CTA is unaccepted; accepting also
                // refreshes the sync view, but only when network is allowed.
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        if (PreferenceUtils.getAllowNetwork(getActivity()) && mSyncStateController != null) {
                            mSyncStateController.onDataSetChanged();
                        }
                        showGestureGuideDialog();
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                        showGestureGuideDialog();
                    }
                });
            } else {
                showGestureGuideDialog();
            }
        } else {
            if (!PreferenceUtils.isCTAAccepted()) {
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        // onDestroyView removes this listener before it clears the controller, so
                        // the null check only guards.
                        if (mSyncStateController != null) {
                            mSyncStateController.onDataSetChanged();
                            showGestureGuideDialog();
                        }
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                        showGestureGuideDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent parentActionBar) {
        super.initActionBarDoubleClickListener(parentActionBar);
        ViewGroup actionbar = (ViewGroup) parentActionBar;
        View v = actionbar.getChildAt(0);
        v.setEnabled(true);
        mDoubleClickDetector.register(v);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mSearchBarTextView.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isGridMode = PreferenceUtils.getGridMode(getActivity());
        if (mLockAction != null) {
            // Posted because the view height is only known after layout. For example, a height of
            // 2000 px gives 500 for both the enter and the trigger point.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    int point = getView().getHeight() / 4;
                    mLockAction.mEnterPoint = point;
                    mLockAction.mTriggerPoint = point;
                }
            });
        }
        StatHelper.recordStringPropertyEvent("list_mode", isGridMode ? "grid" : "list");
        // The grid preference is applied only when it differs from the adapter, and never in the
        // lite build.
        if (isGridMode != mAdapter.isGridMode()) {
            if (!LiteUtils.isLite()) {
                updateGridMode(isGridMode);
            }
        }

        switchDefaultFolderIfNeeded();

        mSyncStateController.onResume();
        if (mBtnContentAdd != null && mFolderId <= 0L) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
        // The create button is forced visible only on the default folder, outside search and
        // action mode, and when the homepage's selected page index is 0.
        if (mBtnContentAdd != null && mFolderId == NoteConfig.getDefaultFolderId()
                && !isInSearchOrActionMode() && HomepageFragment.sSelectedPageIndex == 0) {
            showCreateBtn(true, true);
        }

    }

    /**
     * Only folder -4097 is replaced by the configured default id, and the notes are queried again
     * when the two differ. It writes mFolderId directly rather than through setFolderId.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            final long folderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != folderId) {
                mFolderId = folderId;
                startQueryNote();
            }
        }
    }

    /**
     * Does nothing when the id is unchanged; otherwise the add button is refreshed through
     * setFolderId before the new query starts.
     */
    private void switchToFolder(final long folderId) {
        Log.d(TAG, "switchToFolder: folderId = " + folderId);
        if (mFolderId != folderId) {
            setFolderId(folderId);
            startQueryNote();
        }
    }

    public boolean isInSearchOrActionMode() {
        return mInSearchMode || mRecyclerViewWrapper.isInActionMode();
    }

    @Override
    protected int computeMenuAddVisibility() {
        return isInSearchOrActionMode() ? View.GONE : super.computeMenuAddVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.resetDataSetChangedTime();
        mSyncStateController.onPause();
        dismissDialog();
    }

    /**
     * Ignored during action mode. The callback is set up at once, but search mode starts 100 ms
     * later on the root view, and the text is applied in that same runnable, after
     * startActionMode, so the callback is active first. Without a root view, nothing starts.
     */
    protected void onSearchRequest(final View searchView, final boolean isSetText, final String text) {
        if (!mRecyclerViewWrapper.isInActionMode()) {
            mNestedHeaderLayout.setAutoTriggerClose(false);
            if (mSearchModeListener == null) {
                mSearchModeListener = new SearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(searchView, mNestedHeaderLayout, mRecyclerView);
            View rootView = getView();
            if (rootView != null) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.startActionMode(mSearchModeListener);
                        if (isSetText) {
                            realSetSearchText(text);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.markManualModifyDataTime();
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;
    }

    @Override
    public void onSearchModeAnimUpdate(boolean isStart, float progress) {
    }

    @Override
    public void onTextSearch(String searchKey, int searchType) {
        mInSearchMode = true;
        mSearchWords = searchKey;
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(searchKey);
            mBindContext.setSearchType(searchType);
            startQueryNote();
        }
    }

    @Override
    public void finishIfNeeded() {
        if ((mBindContext.getSearchType() == 1 ||
                mBindContext.getSearchType() == 2)
                && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (isEnter) {
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
            mNestedHeaderLayout.setTriggerViewVisible(false);
            if (mFolderId == -3L) {
                mReminderView.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.stopScroll();
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean isEnter) {
        if (!isAdded()) {
            return;
        }
        if (isEnter) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
            mNestedHeaderLayout.setTriggerViewVisible(true);
            // make the first list item display
            mRecyclerView.scrollToPosition(0);
        }

    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
            showCreateBtn(false);
        }
        mInSearchMode = true;
        mItemDragCallback.setEnableDrag(false);
        disablePullDown();
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mInSearchMode = false;
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        if (LiteUtils.isLite()) {
            mItemDragCallback.setEnableDrag(false);
        } else {
            mItemDragCallback.setEnableDrag(true);
        }
        enablePullDown();
        finishIfNeeded();
        updateReminderViewVisibility();
    }

    @Override
    protected boolean canEnterEditMode() {
        return !mInSearchMode;
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: ");
        mAdapter.setIsAnimLoad(mIsAnimLoad);
        super.onNotesLoadFinished(data);
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();
        mIsAnimLoad = false;
        if (mSearchWords != null) {
            // The pending words are applied only when no callback exists or its text differs. The
            // callback's text watcher is removed before the text is set, and the words are cleared
            // in every case.
            if (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText())) {
                if (mSearchModeListener != null) {
                    mSearchModeListener.removeTextChangedListener();
                }
                setSearchText(mSearchWords);
            }
        }
        mSearchWords = null;
    }

    /**
     * Only the import-notes button is handled; any other id does nothing.
     */
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.import_notes_btn:
                    onSelectNotes();
                    break;
            }
        }
    };

    protected void onSelectNotes() {
        SelectNotesListActivity.open(getActivity(), mFolderId);
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener before the view is dropped. The controller is nulled as well, and
        // a pending CTA listener is removed so no answer reaches the dropped view.
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();
        mBrivaTorStateView = null;
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        CTAManager.getInstance().removeListener(mCtaListener);
        super.onDestroyView();
    }

    /**
     * True clears the once-only flag and the header's auto-open, so the layout listener may
     * auto-open again; false only turns off the auto-close.
     */
    public void switchTriggerView(boolean needDownPullList) {
        if (needDownPullList) {
            mIsAutoTriggerOpen = false;
            mNestedHeaderLayout.setAutoTriggerOpen(false);
        } else {
            mNestedHeaderLayout.setAutoTriggerClose(false);
        }
    }

    /**
     * On an init update whose counts sum to zero, for example {0, 0}, an open trigger is closed
     * and the method returns. On a later update in plain search type 0, a posted check auto-opens
     * the header once when folder -4097 shows no items outside search mode. Every path that does
     * not return closes an open trigger at the end, and this close runs before the posted check.
     */
    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean init, boolean isActionState, int[] data) {
            if (init) {
                if (data != null && data.length > 0) {
                    int count = 0;
                    for (int d : data) {
                        count += d;
                    }
                    if (count == 0) {
                        if (mNestedHeaderLayout.isTriggerOpen()) {
                            mNestedHeaderLayout.setAutoTriggerClose(true);
                        }
                        return;
                    }
                }
            } else {
                if (mBindContext.getSearchType() == 0) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() == 0 && mFolderId == -4097L
                                    && !mInSearchMode) {
                                if (!mIsAutoTriggerOpen) {
                                    mIsAutoTriggerOpen = true;
                                    mNestedHeaderLayout.setAutoTriggerOpen(true);
                                }
                            } else {
                                if (mNestedHeaderLayout.isTriggerOpen()) {
                                    mNestedHeaderLayout.setAutoTriggerClose(true);
                                }
                            }
                        }
                    });
                }
            }
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    /**
     * Moves to folder -4097 and queries again, unless that folder is already shown.
     */
    protected void onFolderDeleted() {
        switchToFolder(-4097L);
    }

    /**
     * Applies the static check to the current folder.
     */
    protected boolean isCustomFolder() {
        return isCustomFolder(mFolderId);
    }

    /**
     * Deletes one folder off the UI thread while a blocking progress dialog is shown. The fragment
     * goes to the base task, which returns it through getFragment.
     */
    private static class FolderDeleteTask extends AsyncTaskWithProgressDialog<NoteListFragment, Void, Void, Void> {
        private long iId;

        public FolderDeleteTask(NoteListFragment iFragment, long iId) {
            super(iFragment);
            this.iId = iId;
        }

        @Override
        protected Void doBackgroundWork(Context iContext, Void... iParams) {
            FolderStore.delete(iContext, iId);
            return null;
        }

        @Override
        protected Dialog onCreateDialog(Activity iActivity) {
            ProgressDialog dialog = new ProgressDialog(iActivity);
            dialog.setIndeterminate(true);
            dialog.setMessage(iActivity.getString(R.string.dlg_delete_message));
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        protected void onPostWork(Activity iActivity, Void iResult) {
            super.onPostWork(iActivity, iResult);

            NoteListFragment fragment = getFragment();
            if (fragment != null) {
                fragment.onFolderDeleted();
            }
            AudioUtils.playDeleteRingtone();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The containAction check makes removal idempotent, so edit mode and search mode can both call
     * it without error.
     */
    private void disablePullDown() {
        if (mTrigger.containAction(mLockAction)) {
            mTrigger.removeAction(mLockAction);
        }
    }

    /**
     * The check prevents adding LockAction twice when it is restored.
     */
    private void enablePullDown() {
        if (!mTrigger.containAction(mLockAction)) {
            mTrigger.addAction(mLockAction);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length == 0) {
            return;
        }

        switch (requestCode) {
            case 1:
                PermissionUtils.processOnClickCloudView(getActivity(), permissions, grantResults);
                break;
        }
    }

    /**
     * The indicator views are created in onCreateIndicator and are needed by onEntered and
     * onActivated. The label and icons are gray on entering and blue once activated.
     */
    private class LockAction extends BaseTrigger.SimpleAction {
        private TextView mLabel;
        private ImageView mIconHeader;
        private ImageView mIconBody;

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.miuix_sbl_simple_indicator, viewGroup, false);
            mIconHeader = view.findViewById(R.id.indicator_locked_header);
            mIconBody = view.findViewById(R.id.indicator_locked_body);
            mLabel = view.findViewById(R.id.label);
            return view;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            // Uses 5101, the code onSetPasswordSuccess checks before opening the private folder.
            mPasswordController.setPassword(5101);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");
            mIconBody.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_gray));
            mIconHeader.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_gray));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_gray));
            mLabel.setText(R.string.private_entry_default);
        }

        @Override
        protected void onExit() {
            Log.i(TAG, "Lock onExit ");
        }

        @Override
        protected void onFinished() {
            Log.i(TAG, "Lock onFinished ");
        }

        @Override
        protected void onActivated() {
            Log.i(TAG, "Lock onActivated ");
            mIconBody.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mIconHeader.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16 || requestCode == 17) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    mAdapter.frozeData(false);
                    startQueryNote();
                    Utils.hideSoftInput(getView());
                }
            }, 300);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false for nine fixed ids: -3, -2, 0, -1, -4097, -5, -6, -7 and -8. Any other id
     * counts as custom, for example 5, and also -4.
     */
    public static boolean isCustomFolder(long folderId) {
        return !(folderId == -3L
                || folderId == -2L
                || folderId == 0L
                || folderId == -1L
                || folderId == -4097L
                || folderId == -5L
                || folderId == -6L
                || folderId == -7L
                || folderId == -8L);
    }

    private View getSearchMask() {
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) getActivity().
                getWindow().getDecorView()).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(3);
    }

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_PageList;
    }
}
