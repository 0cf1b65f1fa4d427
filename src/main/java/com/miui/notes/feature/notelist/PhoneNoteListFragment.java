/*
 * Drives the phone note list screen: a horizontal folder strip, a note list loaded through
 * NoteStore loaders, a search bar that opens a search action mode, a cloud sync state view in the
 * pull-down header and a pull-down lock action. Picking a folder (from the strip, the folder
 * dialog result or a fallback to the default folder) changes mFolderId and then calls
 * startQueryNote, whose results come back through onNotesLoadFinished. Search state is shared
 * through mInSearchMode, mSearchWords and the binding context's search token and type;
 * startQueryNote reads mInSearchMode to pick the query mode. Search mode and edit mode both remove
 * the lock action from the trigger while they are shown and put it back when they end. The cloud
 * view's layout listener is detached when a note is added and reattached on the next load.
 */
package com.miui.notes.feature.notelist;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.stat.GlobalStat;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ShieldEventLayout;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.basefeature.notelist.PhoneBaseNoteListFragment;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.feature.notefolderlist.NoteFolderListAdapter;
import com.miui.notes.feature.notelist.view.FolderRecyclerView;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.QuickNoteTipPopWindow;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.fragment.HomepageFragment;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.pad.note.notelist.SpacesItemDecoration;
import com.miui.richeditor.EditorActionMode;
import com.miui.support.cardview.CardView;

import java.util.List;

import miuix.animation.Folme;
import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;

/**
 * Implements the search-query, search-mode, text-search and folder-click callbacks, so
 * SearchCallback and the folder adapter report back to the same fragment that owns mFolderId and
 * mInSearchMode.
 */
public class PhoneNoteListFragment extends PhoneBaseNoteListFragment
        implements SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch, FolderClickCallBack {

    public static final String TAG = "NoteListFragment";

    /**
     * Header view that shows cloud sync state; it is nulled in onDestroyView together with
     * mSyncStateController.
     */
    private MiCloudStateView mBrivaTorStateView;

    /**
     * Set to true in initView and cleared by the first layout-change callback of the header, so
     * only that first callback can close the header.
     */
    private boolean firstLoadView;

    protected View mSearchBar;
    private TextView mSearchBarTextView;

    /**
     * Created on the first onSearchRequest and reused afterwards; setSearchText treats null as
     * "search mode never opened" and goes through onSearchRequest instead.
     */
    private SearchCallback mSearchModeListener;

    /**
     * The one pull-down action on mTrigger; disablePullDown and enablePullDown remove and re-add
     * this same instance.
     */
    private LockAction mLockAction;

    // if trigger animation opened automatically
    boolean mIsAutoTriggerOpen = false;
    /**
     * Makes sure splitPageHandle registers its scroll listener at most once per fragment instance.
     */
    private boolean isNeedMonitorScroll = false;
    private PopupWindow hintGuideWindow = null;

    private DefaultTrigger mTrigger;
    /**
     * Search text waiting to be applied to the search UI; onTextSearch sets it and
     * onNotesLoadFinished applies it, then clears it on every load.
     */
    private String mSearchWords;

    //for fold layout
    private FolderRecyclerView mFolderRv;
    private NoteFolderListAdapter mFolderListAdapter;
    private LinearLayoutManager mFolderLayoutManager;

    /**
     * Set to true in onResume; the first updateFolderList after that passes true to
     * refreshSelectedFolder, then the flag drops to false.
     */
    private boolean mNeedToScrollFolder = true;
    /**
     * Set through bindViewPager and handed to mFolderRv.setParentView in initView, so it is null
     * there unless bindViewPager ran first.
     */
    private HomepageSpringBackLayout mHomepageSpringBackLayout;
    private CardView mBtnFolderList;
    private ShieldEventLayout mFolderLayout;

    private SyncStateController mSyncStateController;

    /**
     * Opens or closes the header trigger after the cloud view lays out. On success, states that
     * sum to 0 close the trigger and return early. On failure with search type 0, a posted check
     * opens the trigger once when the list is empty, the folder is -4097 and no search is active.
     * Every other path reaches the close at the end.
     */
    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean succeed, boolean hasOpenSyncAccount, int[] accountsState) {

            if (succeed) {
                if (accountsState != null && accountsState.length > 0) {
                    int totalCount = 0;
                    for (int num : accountsState) {
                        totalCount += num;
                    }

                    // Example: {0, 0} sums to 0 and returns here; {2, 0} sums to 2 and falls
                    // through to the close below, so a successful update leaves the trigger closed
                    // either way.
                    if (totalCount == 0) {
                        if (mNestedHeaderLayout.isTriggerOpen()) {
                            mNestedHeaderLayout.setAutoTriggerClose(true);
                        }
                        return;
                    }
                }
            } else {
                if (mBindContext.getSearchType() == 0) {
                    // Posted, so the check runs after the synchronous close at the end of this
                    // method and reads the adapter count at that later time; it can therefore
                    // reopen a trigger that was just closed.
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The mIsAutoTriggerOpen guard means the automatic open happens only
                            // once until switchTriggerView(true) resets it.
                            if (mAdapter.getItemCount() == 0 && mFolderId == -4097L && !mInSearchMode) {
                                if (!mIsAutoTriggerOpen) {
                                    // When auto open the trigger view for 1st time, we should mark it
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
            // Reached on success with a non-zero sum or with null or empty states, and also on
            // failure, before the posted check runs.
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the first creation the gesture-guide preference is true, because a false value is
        // overwritten here.
        setThemeRes(getThemeRes());
        if (!PreferenceUtils.getPrefShowGestureGuide()) {
            PreferenceUtils.setPrefShowGestureGuide(true);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        // The base class runs first; this method then looks up mNestedHeaderLayout and wires the
        // trigger, cloud view, search bar and folder strip in that order.
        super.initView(view);
        //init note list ui
        mNestedHeaderLayout = view.findViewById(R.id.nested_header_layout);
        // Posted, so the header is told not to close automatically only after the view's first
        // layout pass.
        mNestedHeaderLayout.post(new Runnable() {
            @Override
            public void run() {
                mNestedHeaderLayout.setAutoHeaderClose(false);
            }
        });

        // The trigger is attached to mSpringBackLayout with mLockAction as its action, so pulling
        // the list down drives LockAction's callbacks.
        mTrigger = new DefaultTrigger(getContext());
        mLockAction = new LockAction();
        mTrigger.addAction(mLockAction);
        mTrigger.attach(mSpringBackLayout);

        mBrivaTorStateView = view.findViewById(R.id.brivator_state_view);
        // onAddNote detaches this listener while a note is being created, and onNotesLoadFinished
        // attaches it again.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);

        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // The older permission style goes through the CTA dialog when it has not been
                // accepted and opens the cloud view on accept. The newer style asks for permission
                // first and then, if network use is not allowed, shows the network dialog before
                // opening it. Both paths report the same click event.
                if (!PermissionUtils.supportNewPermissionStyle()) {
                    if (!CTAManager.getInstance().isAccepted()) {
                        // Only a CTAActivity host can show the CTA dialog; any other host just
                        // logs, and the cloud view is not opened.
                        if (activity instanceof CTAActivity) {
                            ((CTAActivity)activity).showCtaDialog();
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
                    NotesPageStat.reportClickEvent("729.1.4.1.20007", null);
                    return;
                }
                PermissionUtils.requestOnClickCloudView(activity, PhoneNoteListFragment.this, new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        // The accept callback can arrive after the permission flow, so a finishing
                        // activity is skipped rather than used to show a dialog.
                        if (!activity.isFinishing()) {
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
                    }

                    @Override
                    public void reject() {
                        Log.w(TAG, "user deny GetAccount permission");
                    }
                });
                NotesPageStat.reportClickEvent("729.1.4.1.20007", null);
            }
        });

        mSearchBar = view.findViewById(R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);

        mSearchBar.setOnClickListener(new View.OnClickListener() {

            // Starts at the time the listener is created, so a click within 300 ms of initView is
            // ignored too.
            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis() - lastClickTime;
                // Example: last accepted click at 1000 ms, new click at 1200 gives 200 and is
                // ignored without moving lastClickTime; a click at 1350 gives 350 and is accepted.
                // A negative gap, which happens when the clock moves backwards, is also accepted.
                if ((time) > 300 || time < 0) {  //avoid rapid click
                    lastClickTime = System.currentTimeMillis();
                    onSearchRequest(v, false, "");
                }
            }
        });

        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        // Only the hint color changes in night mode; the text color is set the same way in both
        // modes.
        if (DisplayUtils.isNightMode()) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }

        firstLoadView = true; // In fact, this flag used to close the expand view while the first loading animation finished
        mNestedHeaderLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first callback counts: the header is told not to auto-close if the
                // bounds moved, and the flag is cleared whether or not they moved.
                if (firstLoadView) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mNestedHeaderLayout.setAutoHeaderClose(false);
                    }
                    // Since receive a screen size change signal, should close the expand view
                    firstLoadView = false;
                }
            }
        });

        //init note folder list ui
        mFolderLayout = view.findViewById(R.id.folder_layout);
        View folderTagParent = view.findViewById(R.id.folder_tag_parent);
        folderTagParent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline request; with setClipToOutline below, the
                // folder tag area is clipped to these rounded corners.
                int  radius = getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_bg_radius);
                outline.setRoundRect(0,0,view.getWidth(),view.getHeight(), radius);
            }
        });
        folderTagParent.setClipToOutline(true);
        mFolderRv = view.findViewById(R.id.folder_rv);
        // Receives whatever bindViewPager stored, which is null if it has not been called yet.
        mFolderRv.setParentView(mHomepageSpringBackLayout);
        RecyclerView.ItemDecoration folderItemDecoration = new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_space),
                getResources().getDimensionPixelOffset(R.dimen.pad_folder_list_item_space_last));
        mFolderRv.addItemDecoration(folderItemDecoration);
        // Horizontal, non-reversed strip built with the application context.
        mFolderLayoutManager = new LinearLayoutManager(NoteApp.getInstance(), RecyclerView.HORIZONTAL, false);
        mFolderRv.setLayoutManager(mFolderLayoutManager);

        mFolderListAdapter = new NoteFolderListAdapter();
        mFolderListAdapter.setFolderClick(new FolderClickCallBack() {
            private Long lastEnterEditTime = null;
            @Override
            public void openFolder(View view, long folderId, String oldFolderName, boolean needUpdateFolderList) {
                // Example: taps at 0, 300 and 600 ms give one accepted tap at 0; the tap at 300 is
                // rejected but moves lastEnterEditTime to 300, so the tap at 600 (300 ms later) is
                // rejected too. Steady rapid tapping keeps the block going.
                if (lastEnterEditTime != null && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                // Cleared before opening the folder so that startQueryNote runs the non-search
                // query (mode 1) for the new folder.
                mInSearchMode = false;
                if (mFolderRv != null) {
                    mFolderRv.stopScroll();
                }
                lastEnterEditTime = System.currentTimeMillis();
                // The strip always passes false for needUpdateFolderList here, whatever value it
                // received.
                PhoneNoteListFragment.this.openFolder(view, folderId, oldFolderName, false);
                scrollToTop();
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
        });
        mFolderListAdapter.setFolderItemEntities(folderItemEntities);
        mFolderRv.setAdapter(mFolderListAdapter);
        // Highlights whichever folder mFolderId holds when the view is built.
        mFolderListAdapter.refreshSelectStatus(mFolderId);

        //init note folder list button ui
        mBtnFolderList = view.findViewById(R.id.folder_list_icon);
        // The spot shadow color setter exists only from Android R, hence the API check.
        if (UIUtils.isAboveAndroidR()) {
            mBtnFolderList.setOutlineSpotShadowColor(getContext().getColor(R.color.pad_folder_list_bg_stroke_color));
        }
        Folme.useAt(mBtnFolderList).touch().handleTouchOf(mBtnFolderList);
        mBtnFolderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any fling before the folder dialog opens; onActivityResult handles request
                // code 1000 by reading a folderId extra.
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                showCreateBtn(false);
                gotoPadFolderListDialog();
            }
        });
    }

    /**
     * Scrolls 500 ms later rather than at once; the null check is repeated inside because the
     * field is read again when the runnable runs.
     */
    private void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            }, 500);
        }
    }

    private void gotoPadFolderListDialog() {
        // 关闭键盘
        Utils.hideSoftInput(getView());
        FolderDialogActivity.open(this, mFolderId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Folder info is queried again on every start, not only on the first.
        queryFolderInfo();
    }

    /**
     * Pushes the latest folder entities to the strip. If mFolderId is not among them (position
     * -1), it switches to the default folder, requeries notes and updates the create button. It
     * then refreshes the selection, scrolling to it only on the first call after onResume.
     */
    @Override
    protected void updateFolderList() {
        if (mFolderListAdapter != null) {
            mFolderListAdapter.setFolderItemEntities(folderItemEntities);
            mFolderListAdapter.notifyDataSetChanged();
            if (mFolderListAdapter.findFolderPos(mFolderId) == -1) {
                changeFolderId(NoteConfig.getDefaultFolderId());
                startQueryNote();
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
            mFolderListAdapter.refreshSelectedFolder(mFolderId, mFolderRv, mFolderLayoutManager, mNeedToScrollFolder);
            mNeedToScrollFolder = false;
        }
    }

    @Override
    public void openFolder(View view, long folderId, String oldFolderName, boolean needUpdateFolderList) {
        showCreateBtn(false);
        // Folder -2 goes through a permission step under the newer permission style; every other
        // folder, or the older style, opens directly.
        if (folderId == -2L) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                if (!PreferenceUtils.isCTAAccepted()) {
                    // After CTA is accepted this calls openFolder again, which then takes the
                    // accepted branch; on reject nothing opens, and the create button stays hidden
                    // by the call above.
                    PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolder(view, folderId, oldFolderName, needUpdateFolderList);
                        }

                        @Override
                        public void reject() {

                        }
                    });
                } else {
                    // The folder opens whether the permission request is accepted or rejected.
                    PermissionUtils.requestOnEnterCallNoteFolder(getActivity(), this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolderByController(view, folderId, oldFolderName, needUpdateFolderList);
                        }

                        @Override
                        public void reject() {
                            openFolderByController(view, folderId, oldFolderName, needUpdateFolderList);
                        }
                    });
                }
            } else {
                openFolderByController(view, folderId, oldFolderName, needUpdateFolderList);
            }
        } else {
            openFolderByController(view, folderId, oldFolderName, needUpdateFolderList);
        }
    }

    protected void openFolderByController(View view, long folderId, String oldFolderName, boolean needUpdateFolderList) {
        // Empty notes are deleted only when the folder actually changes; reopening the same folder
        // keeps them.
        if (mFolderId != folderId) {
            deleteEmptyNote(); //删除空笔记
        }

        // Sets the new folder id before querying, because startQueryNote reads mFolderId.
        changeFolderId(folderId);
        startQueryNote();
        mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, needUpdateFolderList);
    }

    public void deleteEmptyNote() {
        // Delegates to NoteStore.deleteEmpty with the application context and a null second
        // argument.
        NoteStore.deleteEmpty(NoteApp.getInstance(), null);
    }

    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        // Callbacks may arrive when the fragment is no longer attached, so a null activity just
        // skips opening the cloud view.
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    /**
     * Freezes the adapter's data and detaches the cloud layout listener before creating the note.
     * onActivityResult unfreezes the data for request code 16, and onNotesLoadFinished reattaches
     * the listener.
     */
    @Override
    protected void onAddNote(Fragment fragment, View srcView, Integer type, EditorActionMode actionMode) {
        if (null != mController) {
            // A fake folder id is replaced by 0 as the target folder; a real folder passes
            // mFolderId.
            if (FolderModel.isFakeFolder(mFolderId)) {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, srcView, type, 0, actionMode);
            } else {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, srcView, type, mFolderId, actionMode);
            }
        }
    }

    @Override
    protected void startQueryNote() {
        Log.d(TAG, "startQueryNote ");
        // Does nothing when not attached to an activity, so callers don't need their own check.
        if (getActivity() != null) {
            // Search uses LoaderManager.getInstance(this) with mode 0; the normal list uses
            // getLoaderManager() with mode 1. Both report to the same mLoaderCallbacks.
            if (mInSearchMode) {
                NoteStore.query(getActivity(), LoaderManager.getInstance(this), mFolderId, mBindContext, 0,
                        mLoaderCallbacks);
            } else {
                NoteStore.query(getActivity(), getLoaderManager(), mFolderId, mBindContext, 1,
                        mLoaderCallbacks);
            }
        }
    }

    @Override
    protected BaseNoteListAdapter intAdapter() {
        return new BaseNoteListAdapter(getActivity(), false);
    }

    /**
     * Selection mode removes the lock pull-down while it is shown and restores it before the base
     * teardown, so pulling down during multi-select does not reach LockAction.
     */
    @Override
    protected EditModeCallback createEditModeCallback() {
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean created = super.onCreateActionMode(mode, menu);
                disablePullDown();
                return created;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                enablePullDown();
                super.onDestroyActionMode(mode);
            }
        };
    }

    /**
     * Null or empty words are ignored. If search mode was never opened, it goes through
     * onSearchRequest with updateText set; otherwise it starts the action mode only when search is
     * not already active, then applies the text.
     */
    private void setSearchText(final String searchWords) {
        if (searchWords != null && searchWords.length() > 0) {
            if (mSearchModeListener == null && mSearchBar != null) {
                onSearchRequest(mSearchBar, true, searchWords);
            } else {
                if (!mInSearchMode) {
                    mRecyclerView.startActionMode(mSearchModeListener);
                }
                realSetSearchText(searchWords);
            }
        }
    }

    /**
     * Needs mSearchModeListener to be non-null; search type 2 passes true as the third argument
     * and every other type passes false.
     */
    private void realSetSearchText(String searchWords) {
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(searchWords, false, true);
        } else {
            mSearchModeListener.setSearchText(searchWords, false, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles an incoming search intent once the view exists, running onTextSearch so the
        // first load carries the search token.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> phoneNumbers = intent.getStringArrayListExtra("com.android.contacts");
                String searchText = intent.getStringExtra("com.miui.text.search");
                // The text extra takes priority. Phone numbers are used only when no text is
                // given, and an intent with neither only logs an error.
                if (searchText != null && searchText.length() > 0) {
                    onTextSearch(searchText, 2);
                } else if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    // Each formatted number is followed by a space and empty results are dropped;
                    // for example numbers that format to "A", "" and "B" give "A B ".
                    StringBuilder phoneNumberBuilder = new StringBuilder();
                    for (String number : phoneNumbers) {
                        String pureNumber = TextProcessUtils.formatPhoneNum(number);
                        if (!TextUtils.isEmpty(pureNumber)) {
                            phoneNumberBuilder.append(pureNumber).append(" ");
                        }
                    }
                    onTextSearch(phoneNumberBuilder.toString(), 1); //目前只支持搜索电话
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //show gesture guide dialog if first handle
        if (PermissionUtils.supportNewPermissionStyle()) {
            // Under the newer permission style, the guide waits for the CTA decision only when CTA
            // is not accepted and this is the first handling; otherwise it is shown at once.
            if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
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
            // Under the older style, the guide waits for CTA only when it is not accepted; an
            // already-accepted CTA shows nothing from here. On accept, the guide appears only if
            // mSyncStateController still exists.
            if (!PreferenceUtils.isCTAAccepted()) {
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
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

    protected void showGestureGuideDialog() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Runs after a post, so it re-checks the activity. While search words are pending
                // it only sets the bubble preference to true and shows no popup. Super-lite builds
                // skip both.
                if (getActivity() != null && !LiteUtils.isSuperLite()) {
                    //如果是搜索页面，不弹出GestureGuide
                    if (mSearchWords != null) {
                        PreferenceUtils.setBooleanPreference(
                            getActivity(), "is_show_quick_note_new_user_guide_bubble", true);
                    } else {
                        hintGuideWindow = AppGuideUtils.showQuickNoteTipsWindowOnce(getActivity(),
                                getParentActionBar().getEndView());
                    }
                }
            }
        });

        // The dismiss runs 6 s later and reads hintGuideWindow at that time, so it closes
        // whichever popup the posted step above stored.
        if (Utils.isAccessibilityEnable(getContext())) {
            // dismiss the tip after 6s when accessibility is enabled
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintGuideWindow != null) {
                        hintGuideWindow.dismiss();
                    }
                }
            }, 6 * 1000);
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent actionBar) {
        super.initActionBarDoubleClickListener(actionBar);
        // Takes the action bar's first child as the title, enables it and registers it for
        // double-click detection on top of what the base class sets up.
        View titleView = ((ViewGroup) actionBar).getChildAt(0);
        titleView.setEnabled(true);
        mDoubleClickDetector.register(titleView);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the next updateFolderList scroll the strip to the selected folder again.
        mNeedToScrollFolder = true;
        boolean gridMode = PreferenceUtils.getGridMode(getActivity());
        GlobalStat.Status.idGrid = gridMode;
        // In small-window mode a guide that is still showing is dismissed, its preference reset to
        // false and the guide shown again.
        if (UIUtils.isSmallWindowMode()) {
            if (!QuickNoteTipPopWindow.isDismiss && hintGuideWindow != null) {
                hintGuideWindow.dismiss();
                PreferenceUtils.setBooleanPreference(getContext(), "is_show_quick_note_new_user_guide_bubble", false);
                showGestureGuideDialog();
            }
        }

        if (mLockAction != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // The posted step can run after the fragment is detached, so it stops before
                    // reading getView().
                    if (!isAdded()) {
                        return;
                    }
                    int height = getView().getHeight();
                    // Example: a 2000 px tall view puts both the enter and trigger points at 500
                    // px, a quarter of the height.
                    mLockAction.mEnterPoint = height / 4;
                    mLockAction.mTriggerPoint = height / 4;
                }
            });
        }

        // Grid mode switches only when the stored preference differs from the adapter, and never
        // on lite or middle builds.
        if (gridMode != mAdapter.isGridMode()) {
            if (!LiteUtils.isLiteOrMiddle()) {
                updateGridMode(gridMode);
            }
        }
        // switch to the default folder if it changed
        switchDefaultFolderIfNeeded();

        mSyncStateController.onResume();

        // For folder ids of 0 or below, the add button's visibility is recomputed on every resume.
        if (mBtnContentAdd != null && mFolderId <= 0) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }

        // The create button is shown only in the default folder, outside search and action modes,
        // and when the homepage's selected page index is 0.
        if (mBtnContentAdd != null && mFolderId == NoteConfig.getDefaultFolderId() && !isInSearchOrActionMode() && HomepageFragment.sSelectedPageIndex == 0) {
            showCreateBtn(true);
        }

        // When the cloud guide is hidden, the view is always gone. Otherwise it is shown only
        // outside search; during search its visibility is left unchanged.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else {
            if (!mInSearchMode) {
                mBrivaTorStateView.setVisibility(View.VISIBLE);
            }
        }
        NotesPageStat.reportNotesEnter(mIsSelected);
    }

    /**
     * Example: if mFolderId is -4097 and the default folder id is 5, it switches to 5 and
     * requeries. If the default is also -4097, or the current folder is anything else, nothing
     * changes.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            long defaultFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolderId) {
                changeFolderId(defaultFolderId);
                startQueryNote();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scrolling, resets the adapter's change time and pauses sync-state updates before
        // the snapshot check.
        mRecyclerView.stopScroll();
        mAdapter.resetDataSetChangedTime();
        mSyncStateController.onPause();
        notifyTakeSnapshotQs();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears the search bar text after the base class restores view state, so restored text is
        // not shown.
        mSearchBarTextView.setText("");
    }

    protected void onSearchRequest(final View anchorView, final boolean updateText, final String searchWords) {
        // Ignored while the list is in an action mode, so search cannot start during selection.
        if (!mRecyclerViewWrapper.isInActionMode()) {
            mNestedHeaderLayout.setAutoTriggerClose(false);
            // The callback is built once and then rebound to the current anchor, header and list
            // on each request.
            if (mSearchModeListener == null) {
                mSearchModeListener = new SearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(anchorView, mNestedHeaderLayout, mRecyclerView);

            View view = getView();
            if (view == null) {
                return;
            }
            // The action mode starts 100 ms later, and the text is applied only after it has
            // started; setup has already run even if the view is gone and this returns.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.startActionMode(mSearchModeListener);
                    if (updateText) {
                        realSetSearchText(searchWords);
                    }
                }
            }, 100L);

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behavior.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mAdapter.markManualModifyDataTime();
        // Reads the text from the search callback instead of newText. A null text ends search
        // mode, so the query that follows uses mode 1, and the token is set to null.
        String searchText = mSearchModeListener.getSearchText();
        if (searchText == null) {
            mInSearchMode = false;
        }
        mBindContext.setSearchToken(searchText);
        startQueryNote();
        return true;
    }

    @Override
    public void onTextSearch(final String searchWords, final int searchType) {
        mInSearchMode = true;
        mSearchWords = searchWords;
        // The search flag and pending words are stored even without a binding context; the token,
        // type and query are applied only when one exists.
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(searchWords);
            mBindContext.setSearchType(searchType);
            startQueryNote();
        }

    }

    @Override
    //update data folder layout
    protected void updateFolderLayout(boolean isVisible) {
        if (mFolderLayout != null) {
            int importantMode;
            if (isVisible) {
                importantMode = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            }else{
                importantMode = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            }
            mFolderLayout.setShieldEvent(!isVisible);
            mFolderLayout.setImportantForAccessibility(importantMode);
        }
    }

    // show or hide the data folder layout
    protected void updateFolderLayoutVisible(boolean isVisible) {
        // Unlike updateFolderLayout, this changes visibility and leaves accessibility alone; it
        // expects mFolderLayout to have been set by initView.
        if (isVisible) {
            mFolderLayout.setShieldEvent(false);
            mFolderLayout.setVisibility(View.VISIBLE);
        } else {
            mFolderLayout.setShieldEvent(true);
            mFolderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean searchEnter) {
        if (!isAdded()) {
            return;
        }
        // Entering search closes an open trigger and hides the trigger view; leaving it stops
        // scrolling and shows the folder strip again.
        if (searchEnter) {
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
            mNestedHeaderLayout.setTriggerViewVisible(true);
            mNestedHeaderLayout.setTriggerViewVisible(false);
        } else { // quit search mode
            mRecyclerView.stopScroll();
            updateFolderLayoutVisible(true);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean searchEnter, float percent) {
    }

    @Override
    public void onSearchModeAnimStop(boolean searchEnter) {
        if (!isAdded()) {
            return;
        }
        // The action-state listener is told about the mode change only after the animation ends.
        if (searchEnter) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }

            mNestedHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
            // After leaving search the trigger view returns unless the cloud guide is hidden, and
            // the list jumps back to the top.
            mNestedHeaderLayout.setTriggerViewVisible(!isHideCloudGuide());
            mRecyclerView.scrollToPosition(0);
            mNestedHeaderLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // Hides the create button, marks search active, removes the lock pull-down and hides the
        // folder strip; onDestroySearchMode reverses the first three.
        if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
            showCreateBtn(false);
        }
        mInSearchMode = true;
        disablePullDown();

        // hide the data folder layout while searching
        updateFolderLayoutVisible(false);
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        // Clears the search flag before recomputing the create button and restoring the pull-down.
        mInSearchMode = false;

        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);

        enablePullDown();

        finishIfNeeded();
    }

    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        Log.d(TAG, "onNotesLoadFinished: ");
        super.onNotesLoadFinished(cursor);
        // After the base handling, it may register the paging scroll listener for large results.
        splitPageHandle(cursor);
        // Reattaches the listener that onAddNote removed, then refreshes the sync state.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();
        if (mSearchWords != null) {
            // Pending words are applied only when they differ from the callback's current text.
            // The callback's text-changed listener is removed before the text is set.
            if (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText())) {
                if (mSearchModeListener != null) {
                    mSearchModeListener.removeTextChangedListener();
                }
                setSearchText(mSearchWords);
            }
        }
        // Cleared on every load, so pending words are applied at most once.
        mSearchWords = null;
    }

    private void notifyTakeSnapshotQs() {
        if (!LiteUtils.isSuperLite()) {
            // Only super-lite builds request the snapshot.
            return;
        }
        // Requires folder -4097, no search, no action mode, and a controller that is on the note
        // list with an expanded action bar.
        if ((mFolderId == -4097L) && !mInSearchMode && mActionMode == null
            && mController != null && mController.isNoteList() && mController.actionBarIsExpand()) {
            Utils.notifyTakeSnapshotQs(getActivity());
        }
    }

    private void splitPageHandle(Cursor cursor) {
        // 大于1000条才监听滚动位置
        if (!isNeedMonitorScroll && cursor.getCount() > 1000) {
            // Registration happens once, on the first load with more than 1000 rows, and the
            // listener stays for later loads.
            isNeedMonitorScroll = true;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Takes the largest first-visible position across the spans, up to three.
                    int[] glm = new int[3];
                    mRvLayoutManager.findFirstVisibleItemPositions(glm);
                    int limit = NoteApp.getInstance().getNoteNumLimit();
                    int maxPosition = 0;
                    for (int i = 0; i < 3; i++) {
                        maxPosition = Math.max(glm[i], maxPosition);
                    }
                    // raise the limit when fewer than 20 notes remain below the visible position
                    if (limit - maxPosition < 20) {
                        // Example: with a limit of 500 and a largest position of 485 the gap is
                        // 15, below 20, so the limit is raised and the list rebinds; at 470 the
                        // gap is 30 and nothing happens.
                        NoteApp.getInstance().addNoteNumLimit();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog, listener, child views and permission listeners are released before the
        // fields are nulled and loader 3 is destroyed, and super.onDestroyView runs last.
        dismissDialog();
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();

        mBrivaTorStateView = null;
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        getLoaderManager().destroyLoader(3);
        super.onDestroyView();
    }

    /**
     * Showing resets mIsAutoTriggerOpen so the load-failure path can open the trigger
     * automatically again.
     */
    public void switchTriggerView(boolean show) {
        if (show) {
            mIsAutoTriggerOpen = false;
            mNestedHeaderLayout.setAutoTriggerOpen(false);
        } else {
            mNestedHeaderLayout.setAutoTriggerClose(false);
        }
    }

    @Override
    public void bindViewPager(HomepageSpringBackLayout homepageSpringBackLayout) {
        this.mHomepageSpringBackLayout = homepageSpringBackLayout;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Loader 3 is destroyed on every stop; onDestroyView destroys it as well.
        getLoaderManager().destroyLoader(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android passes empty arrays when a permission request is cancelled, so there is nothing
        // to process.
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 1) {
            PermissionUtils.processOnClickCloudView(getActivity(), permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16 unfreezes the adapter data frozen in onAddNote after 300 ms and hides the
        // keyboard, skipping both if the fragment is no longer added.
        if (requestCode == 16) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    mAdapter.frozeData(false);
                    Utils.hideSoftInput(getView());
                }
            }, 300);
        } else if (requestCode == 1000) {
            // Only an OK result changes the folder; without a data intent the folder falls back to
            // -4097.
            if (resultCode == Activity.RESULT_OK) {
                long folderId = -4097L;
                if (data != null) {
                    folderId = data.getLongExtra("folderId", -4097L);
                }
                //refresh select status for pad folder
                mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, true);

                // As in openFolderByController, empty notes are deleted only when the folder
                // changes.
                if (mFolderId != folderId) {
                    deleteEmptyNote(); //删除空笔记
                }
                //set folder id
                setFolderId(folderId);
                //refresh note list
                if (mIsSelected) {
                    // The list is requeried only when this page is selected; the scroll-to-top is
                    // scheduled either way.
                    startQueryNote();
                }
                scrollToTop();
            }
            // The create button is updated for request 1000 whatever the result code; super is
            // called for every request code.
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void disablePullDown() {
        // The containAction check makes repeated calls no-ops, so nested modes can call this
        // without removing the action twice.
        if (mTrigger.containAction(mLockAction)) {
            mTrigger.removeAction(mLockAction);
        }
    }

    private void enablePullDown() {
        if (!mTrigger.containAction(mLockAction)) {
            mTrigger.addAction(mLockAction);
        }
    }

    /**
     * Returns true only on middle, super-lite, international or Redmi digit builds, and there only
     * when automatic sync for "notes" is off or no account is found; every other build returns
     * false.
     */
    private boolean isHideCloudGuide() {
        // For middle, super lite, international and Redmi digit builds, hide it when notes sync is off
        boolean isInternationalAndSyncable = false;
        if (LiteUtils.isMiddle() || LiteUtils.isSuperLite() || RomUtils.isInternationalBuild() || RomUtils.isRedmiDigitSeries()) {
            Account newAccount = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
            isInternationalAndSyncable = !ContentResolver.getSyncAutomatically(newAccount, "notes") || newAccount == null;
        }
        return isInternationalAndSyncable;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.new_phone_note_list_fragment;
    }

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_PageList;
    }

    @Override
    public boolean finishActionMode() {
        if (mSearchModeListener != null) {
            // Closes the search callback first, then lets the base class finish its own action
            // mode.
            mSearchModeListener.finish();
        }
        return super.finishActionMode();
    }

    /**
     * Pull-down indicator for the lock entry. Entering shows the gray icon and default label,
     * activation switches to blue and the available label, and triggering calls setPassword(5101).
     * Its enter and trigger points are set in onResume.
     */
    private class LockAction extends BaseTrigger.SimpleAction {

        private TextView mLabel;
        private ImageView mIconHeader;
        private ImageView mIconBody;

        public LockAction() {
            super();
        }

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup container) {
            // Inflates the indicator and keeps its icon and label views; onEntered and onActivated
            // read them, so they depend on this running first.
            View indicator = inflater.inflate(R.layout.miuix_sbl_simple_indicator, container, false);
            mIconHeader = indicator.findViewById(R.id.indicator_locked_header);
            mIconBody = indicator.findViewById(R.id.indicator_locked_body);
            mLabel = indicator.findViewById(R.id.label);
            return indicator;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            // Releasing past the trigger point passes 5101 to the password controller.
            mPasswordController.setPassword(5101);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");
            // Gray state: the icon halves and label use the locked-gray resources and the default
            // text.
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
            // Blue state: the same three views switch to the blue resources and the available
            // text.
            mIconBody.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mIconHeader.setImageDrawable(getResources().getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }

}
