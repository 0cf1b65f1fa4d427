/*
 * Shows the notes of one folder as a list or a two-column grid, with a horizontal folder strip, a
 * search bar that opens a search action mode, a cloud sync state view, and a pull-down lock
 * trigger that leads to the private folder once a password is set. onStart runs a folder query
 * whose rows fill folderItemEntities and the strip adapter. Choosing a folder sets mFolderId and
 * calls startQueryNote, and the notes arrive through onLoadFinished and onNotesLoadFinished. The
 * shared fields mFolderId, mInSearchMode and the search token and type in mBindContext decide
 * which query is issued and which loader result is kept. Entering search or edit mode removes the
 * lock action and hides the folder strip, and leaving restores them.
 */
package com.miui.notes.feature.notelist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.Rect;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ShieldEventLayout;
import com.miui.common.view.gridlayoutmanager.NoteGridLayoutManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.feature.notefolderlist.NoteFolderListAdapter;
import com.miui.notes.feature.notelist.view.FolderRecyclerView;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.BitmapCacheManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.activity.SelectNotesListActivity;
import com.miui.notes.ui.fragment.HomepageFragment;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.pad.note.notelist.SpacesItemDecoration;
import com.miui.richeditor.EditorActionMode;
import com.miui.support.cardview.CardView;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.app.AlertDialog;
import miuix.micloudview.MiCloudStateView;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;

/**
 * Serves as its own search listener and text-search target for SearchCallback, and also as a
 * FolderClickCallBack. The strip adapter gets a separate callback that debounces clicks before
 * calling openFolder here.
 */
public class NewNoteListFragment extends BaseNoteListFragment implements
        SearchView.OnQueryTextListener, SearchCallback.OnSearchListener,
        SearchCallback.TextSearch, FolderClickCallBack {

    public static final String TAG = "NoteListFragment";
    /**
     * Loader id of the folder query. onStop and onDestroyView destroy this loader, so each onStart
     * runs a fresh query.
     */
    private final static int REQUEST_CODE_QUERY_FOLDER_LIST = 3;
    private ShieldEventLayout mFolderLayout;
    private MiCloudStateView mBrivaTorStateView;
    protected View mSearchBar;
    private TextView mSearchBarTextView;
    private NoteFolderListAdapter mFolderListAdapter;
    private FolderRecyclerView mFolderRv;
    private LinearLayoutManager mFolderLayoutManager;
    /**
     * Folder entries from the last folder load. Once the strip adapter exists they are filtered,
     * sorted, and given the all-folders entry (id -4097) at index 0. getCurFoldersNum counts that
     * entry too.
     */
    private List<FolderItemEntity> folderItemEntities;
    private CreateFolderDialog mCreateFolderDialog;
    private RenameFolderDialog mRenameFolderDialog;
    protected AlertDialog mDeleteFolderDialog;
    private SyncStateController mSyncStateController;
    private CTAManager.CTAListener mCtaListener;
    /**
     * True from initView until the nested header reports its first layout change.
     */
    private boolean firstLoadView;
    /**
     * Set in initView when the activity was launched from home outside multi-window mode, and
     * cleared after every notes load.
     */
    private boolean mIsAnimLoad;
    private CardView mBtnFolderList;
    private DefaultTrigger mTrigger;
    private LockAction mLockAction;
    private HomepageSpringBackLayout mHomepageSpringBackLayout;
    /**
     * Makes the header auto-open only once for an empty all-folders list. switchTriggerView(true)
     * clears it so the auto-open can happen again.
     */
    boolean mIsAutoTriggerOpen = false;
    /**
     * Makes sure the paging scroll listener in splitPageHandle is added at most once per fragment.
     */
    private boolean isNeedMonitorScroll = false;

    private SearchCallback mSearchModeListener;
    /**
     * Search text from onTextSearch that is held until the next notes load. onNotesLoadFinished
     * then writes it into the search bar and clears it.
     */
    private String mSearchWords;

    /**
     * Only the import button id reacts to clicks; any other view is ignored.
     */
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.import_notes_btn) {
                onSelectNotes();
            }
        }
    };

    @Override
    protected void onSetPasswordSuccess(int code) {
        super.onSetPasswordSuccess(code);
        // LockAction.onTriggered passes this same code to setPassword, so a password set from the
        // pull-down gesture ends by opening the private folder.
        if (code == 5101) {
            openPrivateFolder();
        }
    }

    protected void openPrivateFolder() {
        mController.openPrivateFolder();
    }

    @Override
    public void setFolderId(long folderId) {
        super.setFolderId(folderId);
        // Add-button visibility depends on the folder, so it is recomputed whenever the folder id
        // changes.
        if (mBtnContentAdd != null) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getThemeRes();
        setThemeRes(theme);
        // The first creation sets the gesture-guide preference to true, and later creations find
        // it set and leave it alone.
        if (!PreferenceUtils.getPrefShowGestureGuide()) {
            PreferenceUtils.setPrefShowGestureGuide(true);
        }
    }


    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mNestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout);
        // Posted to the header's message queue, so it runs on the UI thread after initView has
        // returned.
        mNestedHeaderLayout.post(new Runnable() {
            @Override
            public void run() {
                mNestedHeaderLayout.setAutoHeaderClose(false);
            }
        });
        // The trigger holds a single LockAction. disablePullDown and enablePullDown remove it and
        // add it back around search and edit modes.
        mTrigger = new DefaultTrigger(getContext());
        mLockAction = new LockAction();
        mTrigger.addAction(mLockAction);
        mTrigger.attach(mSpringBackLayout);
        mBrivaTorStateView = rootView.findViewById(R.id.brivator_state_view);
        // This listener opens and closes the header trigger from the sync state. onAddNote
        // detaches it and onNotesLoadFinished reattaches it.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        // With the new permission style, a click first asks for the cloud permission, then for
        // network consent if it is not yet allowed, and then opens the cloud page. Otherwise the
        // CTA dialog is shown when CTA is not accepted, or the cloud page opens directly.
        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (PermissionUtils.supportNewPermissionStyle()) {
                    PermissionUtils.requestOnClickCloudView(activity, NewNoteListFragment.this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            // The activity may have started finishing while the permission prompt
                            // was up, so the chain stops there.
                            if (!activity.isFinishing()) {
                                boolean isAllowNetwork = PreferenceUtils.getAllowNetwork(NoteApp.getInstance());
                                if (!isAllowNetwork) {
                                    // The network dialog is passed to manageDialog instead of
                                    // being left unmanaged.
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
                } else {
                    if (!CTAManager.getInstance().isAccepted()) {
                        if (activity instanceof CTAActivity) {
                            ((CTAActivity) activity).showCtaDialog();
                            // A new CTA listener is registered on each click made while CTA is not
                            // accepted.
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
            // Starts at the time the listener is created, so a click within 300 ms of initView is
            // also ignored.
            private long lastClickTime = System.currentTimeMillis();

            @Override
            public void onClick(View v) {
                long interval = System.currentTimeMillis() - lastClickTime;
                // Clicks closer than 300 ms to the last accepted click are dropped. For example,
                // clicks at 1000 ms and 1200 ms give an interval of 200, so the second is ignored.
                // A negative interval, from the clock moving back, is not ignored.
                if (interval <= 300 && interval >= 0) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Passing false with empty text only opens search mode and leaves the search text
                // unchanged.
                onSearchRequest(v, false, "");
            }
        });
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        if (DisplayUtils.isNightMode(getActivity())) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }
        Intent intent = getActivity().getIntent();
        // Launches from home outside multi-window mode are marked for animated loading.
        if (ExternalAppUtils.isLaunchedFromHome(intent) && !CompatUtils.invokeIsInMultiWindowMode(getActivity())) {
            mIsAnimLoad = true;
        }
        firstLoadView = true;
        // on the first layout change of mNestedHeaderLayout, keep the header from auto-closing and disable drag
        mNestedHeaderLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only the first callback is acted on. If the bounds did not change, it still
                // clears firstLoadView without touching the header or drag.
                if (firstLoadView) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mNestedHeaderLayout.setAutoHeaderClose(false);
                        mItemDragCallback.setEnableDrag(false);
                    }
                    firstLoadView = false;
                }
            }
        });

        mFolderLayout = rootView.findViewById(R.id.folder_layout);
        View folderTagParent = rootView.findViewById(R.id.folder_tag_parent);
        // Clips the folder strip container to rounded corners whose radius comes from the folder
        // item background dimension.
        folderTagParent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        folderTagParent.setClipToOutline(true);
        mFolderRv = rootView.findViewById(R.id.folder_rv);
        mFolderRv.setParentView(mHomepageSpringBackLayout);
        mFolderRv.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.data_folder_list_item_space), getResources()
                .getDimensionPixelOffset(R.dimen.pad_folder_list_item_space_last)));
        // The strip scrolls horizontally and is not reversed.
        mFolderLayoutManager = new LinearLayoutManager(NoteApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mFolderRv.setLayoutManager(mFolderLayoutManager);

        mFolderListAdapter = new NoteFolderListAdapter();
        mFolderListAdapter.setFolderClick(new FolderClickCallBack() {
            // Stays null until the first click, so the first click is never debounced.
            private Long lastEnterEditTime = null;
            @Override
            public void openFolder(View view, long folderId, String folderName, boolean needScroll) {
                final long MIN_TRANSACTION_TIME_MILLIS = 400;
                if (lastEnterEditTime != null) {
                    long duration = System.currentTimeMillis() - lastEnterEditTime;
                    // Clicks within 400 ms of the previous click are dropped, and the timestamp is
                    // still moved forward, so fast tapping keeps extending the window. Taps at 0,
                    // 300 and 600 ms open only the first.
                    if (duration <= MIN_TRANSACTION_TIME_MILLIS) {
                        Log.i(TAG, "mItemClickListener onClick time too short");
                        lastEnterEditTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastEnterEditTime = System.currentTimeMillis();
                // Always passes false for needScroll, whatever the adapter sent.
                NewNoteListFragment.this.openFolder(view, folderId, folderName, false);
                scrollToTop();
                // The add button is shown only when computeMenuAddVisibility gives VISIBLE for the
                // new folder.
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
        });
        // The strip starts empty until queryFolderInfo delivers folders.
        List<FolderItemEntity> itemList = new ArrayList<>();
        mFolderListAdapter.setFolderItemEntities(itemList);
        mFolderRv.setAdapter(mFolderListAdapter);
        // Highlights the folder that is current when the view is built.
        mFolderListAdapter.refreshSelectStatus(mFolderId);
        mBtnFolderList = rootView.findViewById(R.id.folder_list_icon);
        if (UIUtils.isAboveAndroidR()) {
            mBtnFolderList.setOutlineSpotShadowColor(getContext().getColor(R.color.pad_folder_list_bg_stroke_color));
        }
        // add bouncer effect
        Folme.useAt(mBtnFolderList).touch().handleTouchOf(mBtnFolderList);
        mBtnFolderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the create button before the folder dialog activity opens.
                showCreateBtn(false);
                gotoPadFolderListDialog();
            }
        });
    }

    /**
     * Scrolls to the top after 500 ms, which gives a new query time to land. mRecyclerView is
     * checked again when the delay ends.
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
        // Hides the keyboard first, then opens the folder dialog activity with the current folder
        // id.
        Utils.hideSoftInput(getView());
        FolderDialogActivity.open(this, mFolderId);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Works together with onStop destroying the same loader, so the folder strip reloads on
        // every start.
        queryFolderInfo();
    }

    public void queryFolderInfo() {
        FolderStore.query(getLoaderManager(), 1, REQUEST_CODE_QUERY_FOLDER_LIST, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // The list is reused and cleared on each load, so entries from earlier loads do
                // not pile up.
                if (folderItemEntities == null) {
                    folderItemEntities = new ArrayList<>();
                } else {
                    folderItemEntities.clear();
                }
                if (data != null && data.getCount() > 0) {
                    // Rewinds before iterating because the cursor may arrive already moved.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        // Reads the id from column 0, the child count from column 11 and the
                        // subject from column 14. A count above zero marks the folder as having
                        // children.
                        long id = data.getLong(0);
                        long childrenCount = data.getLong(11);
                        boolean hasChildren = childrenCount > 0;
                        String subject = data.getString(14);

                        // These four ids are never listed. Any other negative id is a system
                        // folder and takes its subject from FolderModel instead of the cursor.
                        if (id == 0 || id == -1 || id == -3 || id == -4) {
                            continue;
                        }
                        if (id < 0) {
                            subject = FolderModel.getSystemSubject(id);
                            // system folders are listed only when column 15 is set
                            if (data.getInt(15) == 0) {
                                continue;
                            }
                        }

                        FolderItemEntity folderItemEntity = new FolderItemEntity(id, subject, hasChildren);
                        folderItemEntities.add(folderItemEntity);
                    }
                }

                if (mFolderListAdapter != null) {
                    // Sorts first and then inserts the all-folders entry at index 0, so it stays
                    // first whatever the sort order.
                    Utils.sortFolderItem(folderItemEntities);

                    FolderItemEntity allFolderItemEntity = new FolderItemEntity(-4097L,
                            NoteApp.getInstance().getString(R.string.pc_all_folder_name), false);
                    folderItemEntities.add(0, allFolderItemEntity);
                    mFolderListAdapter.setFolderItemEntities(folderItemEntities);
                    mFolderListAdapter.notifyDataSetChanged();
                    // findFolderPos returns -1 when mFolderId is no longer among the entries, for
                    // example when the selected folder's row is gone from the cursor.
                    int findPos = mFolderListAdapter.findFolderPos(mFolderId);
                    // fall back to the default folder when the current one is no longer listed
                    if (findPos == -1) {
                        mFolderId = NoteConfig.getDefaultFolderId();
                        // Reloads notes for the default folder and moves the strip highlight there
                        // with scrolling.
                        startQueryNote();
                        mFolderListAdapter.refreshSelectedFolder(mFolderId, mFolderRv, mFolderLayoutManager, true);
                    }
                }
            }
        });
    }


    @Override
    public void openFolder(View view, long folderId, String folderName, boolean needScroll) {
        showCreateBtn(false, true);
        if (folderId == -2L) {
            if (PermissionUtils.supportNewPermissionStyle()) {
                boolean CTAAccept = PreferenceUtils.isCTAAccepted();
                if (!CTAAccept) {
                    PermissionUtils.showCtaDialogWithCallback(getActivity(), new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolder(view, folderId, folderName, needScroll);
                        }

                        @Override
                        public void reject() {
                        }
                    });
                } else {
                    PermissionUtils.requestOnEnterCallNoteFolder(getActivity(), this, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            openFolderByController(view, folderId, folderName, needScroll);
                        }

                        @Override
                        public void reject() {
                            openFolderByController(view, folderId, folderName, needScroll);
                        }
                    });
                }
            } else {
                openFolderByController(view, folderId, folderName, needScroll);
            }
        }else{
            openFolderByController(view, folderId, folderName, needScroll);
        }
    }

    protected void openFolderByController(View view, long folderId, String folderName, boolean needScroll) {
        // Empty notes are deleted only when moving to a different folder. Reopening the current
        // folder just re-queries and re-highlights it.
        if (mFolderId != folderId) {
            deleteEmptyNote();
        }
        mFolderId = folderId;
        startQueryNote();
        mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, needScroll);
    }

    public void deleteEmptyNote() {
        // Removes empty notes across the store, with null as the second argument.
        NoteStore.deleteEmpty(NoteApp.getInstance(), null);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // When the fragment becomes hidden, any create, rename or delete-folder dialog still
        // showing is dismissed and its reference cleared.
        if (!isVisible) {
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

    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the cloud page is not
        // opened.
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    @Override
    protected void onAddNote(androidx.fragment.app.Fragment fragment, View view, Integer id, EditorActionMode mode) {
        if (mController != null) {
            if (FolderModel.isFakeFolder(mFolderId)) {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, view, id, 0L, mode);
            } else {
                mAdapter.frozeData(true);
                mBrivaTorStateView.setLayoutUpdateListener(null);
                mController.addNoteFromFab(fragment, view, id, mFolderId, mode);
            }
        }
    }

    @Override
    protected void startQueryNote() {
        Log.d(TAG, "startQueryNote ");
        if (getActivity() != null) {
            if (mFolderId == -4097L && (mBindContext == null || TextUtils.isEmpty(mBindContext.getSearchToken()))) {
                NoteStore.query(getActivity(), LoaderManager.getInstance(this),
                        mFolderId, mBindContext, 0, mLoaderCallbacks);
            } else {
                NoteStore.query(getActivity(), getLoaderManager(),
                        mFolderId, mBindContext, 1, mLoaderCallbacks);
            }
        }
    }

    @Override
    protected BaseNoteListAdapter intAdapter() {
        // The adapter is built in list mode, with false as the second argument.
        return new NewPhoneListAdapter(getActivity(), false);
    }

    /**
     * Filled by updateRecyclerViewGridMode in grid mode, and -1 until then.
     */
    private int mGridItemSpace = -1;
    private int mRecyclerViewHorizontalPadding = -1;
    /**
     * Puts mGridItemSpace on every side of each item and replaces the top with
     * data_list_padding_top for the first row. That row is positions 0 to 2 when there are three
     * spans and 0 to 1 for any other span count. With two spans, position 1 gets the padding and
     * position 2 gets mGridItemSpace. A view with no adapter position (-1) also gets the padding.
     */
    private RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spanCount = 1;
            if (parent.getLayoutManager() instanceof NoteGridLayoutManager) {
                spanCount = ((NoteGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            int position = parent.getChildAdapterPosition(view);
            outRect.left = mGridItemSpace;
            outRect.right = mGridItemSpace;
            outRect.bottom = mGridItemSpace;
            outRect.top = mGridItemSpace;

            if (spanCount == 3) {
                if (position < 3) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            } else {
                if (position < 2) {
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top);
                }
            }
        }
    };

    @Override
    protected void updateRecyclerViewGridMode(boolean gridMode) {
        if (gridMode) {
            // Each side gets half of the two-column spacing, so two neighbours together leave the
            // full gap. A 16 px dimension gives 8 px per side and 16 px between items.
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space) / 2;
            mRecyclerViewHorizontalPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);

            // Removing first keeps repeated calls from stacking the same decoration.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.addItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(2, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRvLayoutManager.setAutoMeasureEnabled(false);
            // There is no top padding here because the decoration supplies the first-row top
            // offset. The bottom gets 58 dp.
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, 0,
                    mRecyclerViewHorizontalPadding, UIUtils.dip2px(getContext(), 58.0F));

            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // The left and right edges are inset by padding plus item space, so the clip
                    // lines up with the outer item edges. The bottom reaches radius past the view,
                    // so only the top corners show as rounded.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding + mGridItemSpace,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - (mRecyclerViewHorizontalPadding + mGridItemSpace),
                            view.getHeight() + radius, radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        } else {
            // List mode drops the decoration and puts the top offset into the recycler padding,
            // with 40 dp at the bottom.
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRvLayoutManager = new NoteGridLayoutManager(1, 1);
            mRecyclerView.setLayoutManager(mRvLayoutManager);
            mRecyclerViewHorizontalPadding = getResources()
                    .getDimensionPixelOffset(R.dimen.common_single_column_recycler_horizontal_padding);
            mRecyclerView.setPaddingRelative(mRecyclerViewHorizontalPadding, getResources()
                    .getDimensionPixelOffset(R.dimen.data_list_padding_top), mRecyclerViewHorizontalPadding,
                    UIUtils.dip2px(getContext(), 40));
            mSpringBackLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int radius = getResources().getDimensionPixelOffset(R.dimen.common_note_list_item_bg_radius);
                    // Same clip as in grid mode, but inset only by the single-column padding,
                    // because there is no item spacing.
                    outline.setRoundRect(mRecyclerViewHorizontalPadding,
                            getResources().getDimensionPixelOffset(R.dimen.data_list_padding_top),
                            view.getWidth() - mRecyclerViewHorizontalPadding, view.getHeight() + radius, radius);
                }
            });
            mSpringBackLayout.setClipToOutline(true);
        }
    }

    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean anyVisibleState, boolean changeFromInvisibleToVisible, int[] stateValuePair) {
            // When some state is visible and the values in stateValuePair add up to 0, an open
            // trigger is closed and the method returns. A non-zero sum, or a null or empty array,
            // falls through to the close at the end.
            if (anyVisibleState) {
                if (stateValuePair != null && stateValuePair.length > 0) {
                    int total = 0;
                    for (int state : stateValuePair) {
                        total += state;
                    }
                    if (total == 0) {
                        if (mNestedHeaderLayout.isTriggerOpen()) {
                            mNestedHeaderLayout.setAutoTriggerClose(true);
                        }
                        return;
                    }
                }
            } else {
                // With no state visible and search type 0, a posted check auto-opens the trigger
                // once for an empty all-folders list outside search, and otherwise closes it. The
                // close at the end runs first, synchronously, so the posted check can open the
                // trigger again.
                if (mBindContext.getSearchType() == 0) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() == 0 && mFolderId == -4097L && !mInSearchMode) {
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

    @Override
    protected void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loaders 0 and 1 carry notes and loader 2 carries data for the folder chooser. Results
        // that are not returned early also trigger the bitmap cache resize at the end.
        int id = loader.getId();
        switch (id) {
            case 0:
            case 1:
                // Loader 0 results are kept only while all-folders is selected with an empty
                // search token, which is the same test startQueryNote uses to pick 0.
                if (id == 0 &&
                        (mFolderId != -4097L || (mBindContext != null
                                && !TextUtils.isEmpty(mBindContext.getSearchToken())))) {
                    return;
                }
                // Loader 1 results are dropped while all-folders is selected outside search mode.
                if (id == 1 &&
                        mFolderId == -4097L &&
                        !mInSearchMode) {
                    return;
                }
                Log.i(TAG, "onLoadFinished onNotesLoadFinished = " + id);
                onNotesLoadFinished(data);
                // After new notes arrive, folder info and the phone-number resource cache are
                // refreshed as well.
                refreshFolderInfo();
                cachePhoneNumberResource();
                break;
            case 2:
                if (data != null) {
                    preShowFolderChooser(data);
                }
                break;
            default:
                break;
        }
        BitmapCacheManager.resize(getActivity());
    }

    @Override
    protected BaseNoteListFragment.EditModeCallback createEditModeCallback() {
        // Pull-down to lock is removed for as long as edit mode lasts. It is added back before the
        // base class tears the mode down.
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean ret = super.onCreateActionMode(mode, menu);
                disablePullDown();
                return ret;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                enablePullDown();
                super.onDestroyActionMode(mode);
            }
        };
    }


    private void setSearchText(String search) {
        // Null or empty text is ignored.
        if (search == null || search.length() <= 0) {
            return;
        }

        // If search mode has never been opened and the bar exists, the text goes through
        // onSearchRequest, which opens the mode and sets the text after 100 ms. Otherwise the
        // action mode is started when not in search, and the text is set at once.
        if (mSearchModeListener == null && mSearchBar != null) {
            onSearchRequest(mSearchBar, true, search);
        } else {
            if (!mInSearchMode) {
                mRecyclerView.startActionMode(mSearchModeListener);
            }
            realSetSearchText(search);
        }
    }

    private void realSetSearchText(String search) {
        // Search type 2, which is external text search, passes true as the third argument. Every
        // other type passes false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(search, false, true);
        } else {
            mSearchModeListener.setSearchText(search, false, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();

            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                ArrayList<String> extraPhoneNumbers = intent.getStringArrayListExtra("com.android.contacts");
                String extraText = intent.getStringExtra("com.miui.text.search");

                if (extraText != null && extraText.length() > 0) { //search by extra text
                    onTextSearch(extraText, 2);
                } else if (extraPhoneNumbers != null && extraPhoneNumbers.size() > 0) { //search by phone number
                    StringBuilder sb = new StringBuilder();
                    for (String phone : extraPhoneNumbers) {
                        String phoneNum = TextProcessUtils.formatPhoneNum(phone);
                        if (!TextUtils.isEmpty(phoneNum)) {
                            sb.append(phoneNum);
                            sb.append(" ");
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
            boolean CTAAccept = PreferenceUtils.isCTAAccepted();
            boolean firstHandle = PreferenceUtils.isFirstHandle();
            if (!CTAAccept && firstHandle) {
                // Kept in mCtaListener so that onDestroyView can remove it.
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        boolean isAllowNetwork = PreferenceUtils.getAllowNetwork(getActivity());
                        // Sync state is refreshed on accept only when network use is allowed and
                        // the controller still exists.
                        if (isAllowNetwork && mSyncStateController != null) {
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
            boolean CTAAccept = PreferenceUtils.isCTAAccepted();
            if (!CTAAccept) {
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        // In the old style, the guide after accepting appears only when the sync
                        // controller still exists.
                        if (null != mSyncStateController) {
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
        // Posted to the view's queue. The activity is checked when the post runs, because the
        // fragment may have been detached by then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AppGuideUtils.showQuickNoteTipsWindowOnce(getActivity(), getParentActionBar().getEndView());
                }
            }
        });
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent parent) {
        super.initActionBarDoubleClickListener(parent);
        // The first child of the action bar parent is enabled and registered for double-click
        // detection.
        View parentActionBar = ((ViewGroup) parent).getChildAt(0);
        parentActionBar.setEnabled(true);
        mDoubleClickDetector.register(parentActionBar);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }


    @Override
    public void onResume() {
        super.onResume();
        boolean isGridMode = PreferenceUtils.getGridMode(getActivity());
        if (mLockAction != null) {
            // After layout, the lock action's enter and trigger points are both set to a quarter
            // of the fragment view's height. A 2000 px view gives 500. Nothing happens if the
            // fragment is no longer added.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    int dynamicTriggerEnterPoint = getView().getHeight() / 4;
                    mLockAction.mEnterPoint = dynamicTriggerEnterPoint;
                    mLockAction.mTriggerPoint = dynamicTriggerEnterPoint;
                }
            });
        }
        StatHelper.recordStringPropertyEvent("list_mode", isGridMode ? "grid" : "list");
        // The layout switches only when the saved grid preference differs from the adapter's mode
        // and the app is not the lite build.
        if (isGridMode != mAdapter.isGridMode() && !LiteUtils.isLite()) {
            updateGridMode(isGridMode);
        }
        switchDefaultFolderIfNeeded();
        mSyncStateController.onResume();

        // For folder ids of zero or less, the add-button visibility is recomputed on each resume.
        if (mBtnContentAdd != null && mFolderId <= 0) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }

        // The create button is shown only on the default folder, outside search and action mode,
        // while the homepage is on page 0.
        if (mBtnContentAdd != null && mFolderId == NoteConfig.getDefaultFolderId() &&
                !isInSearchOrActionMode() && HomepageFragment.sSelectedPageIndex == 0) {
            showCreateBtn(true, true);
        }
    }

    /**
     * Acts only while all-folders (-4097) is selected. If the default folder id is also -4097,
     * nothing is re-queried.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            long defaultFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolderId) {
                mFolderId = defaultFolderId;
                startQueryNote();
            }
        }
    }

    private void switchToFolder(long folderId) {
        Log.d(TAG, "switchToFolder: folderId = " + folderId);
        // Does nothing when the id is already current. Otherwise setFolderId refreshes the add
        // button before the new query.
        if (mFolderId != folderId) {
            setFolderId(folderId);
            startQueryNote();
        }
    }

    public boolean isInSearchOrActionMode() {
        return mInSearchMode || (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode());
    }

    @Override
    protected int computeMenuAddVisibility() {
        // The add button is hidden during search or action mode. Otherwise the base class decides.
        return isInSearchOrActionMode() ? View.GONE : super.computeMenuAddVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Besides resetting the adapter's data-change time and pausing sync state, any managed
        // dialogs are dismissed.
        mAdapter.resetDataSetChangedTime();
        mSyncStateController.onPause();
        dismissDialog();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears whatever text the view-state restore wrote into the search bar's input.
        mSearchBarTextView.setText("");
    }

    protected void onSearchRequest(View v, final boolean isUpdateText, final String search) {
        // Ignored while an action mode is already active. The SearchCallback is created once and
        // set up again on every request.
        if (!mRecyclerViewWrapper.isInActionMode()) {
            mNestedHeaderLayout.setAutoTriggerClose(false);
            if (mSearchModeListener == null) {
                mSearchModeListener = new SearchCallback(getActivity(), this, this);
            }
            mSearchModeListener.setup(v, mNestedHeaderLayout, mRecyclerView);
            View rootView = getView();
            if (rootView != null) {
                // After 100 ms the search action mode starts, and the text is applied when
                // requested. Nothing happens if the fragment has no view.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.startActionMode(mSearchModeListener);
                        if (isUpdateText) {
                            realSetSearchText(search);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each text change copies the callback's current text into the bind context and runs the
        // query again.
        mAdapter.markManualModifyDataTime();
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote();
        return true;
    }

    @Override
    public void onTextSearch(String text, int searchType) {
        // Search mode is flagged even when mBindContext is null, but the token, type and query are
        // applied only when it exists.
        mInSearchMode = true;
        mSearchWords = text;
        if (null != mBindContext) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(text);
            mBindContext.setSearchType(searchType);
            startQueryNote();
        }
    }

    @Override
    public void finishIfNeeded() {
        // Search types 1 and 2 come from the external search intent in onViewCreated. Leaving such
        // a search through onDestroySearchMode finishes the activity.
        if ((mBindContext.getSearchType() == 1 ||
                mBindContext.getSearchType() == 2) && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void updateFolderLayout(boolean isInSearchMode) {
        // The folder strip takes touches in search mode and shields them outside it.
        if (isInSearchMode) {
            mFolderLayout.setShieldEvent(false);
        } else {
            mFolderLayout.setShieldEvent(true);
        }
    }

    protected void updateFolderLayoutVisible(boolean isVisible){
        // Hiding the strip also shields it from touch events, and showing it lets events through
        // again.
        if (isVisible) {
            mFolderLayout.setShieldEvent(false);
            mFolderLayout.setVisibility(View.VISIBLE);
        } else {
            mFolderLayout.setShieldEvent(true);
            mFolderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean show) {
        if (!isAdded()) {
            return;
        }
        // Opening closes the trigger, hides the trigger view, and hides the reminder view in
        // folder -3. Closing stops any fling and shows the folder strip again.
        if (show) {
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
            mNestedHeaderLayout.setTriggerViewVisible(false);
            if (mFolderId == -3L) {
                mReminderView.setVisibility(View.GONE);
            }
        } else {
            mRecyclerView.stopScroll();
            updateFolderLayoutVisible(true);
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean show, float alpha) {
    }

    @Override
    public void onSearchModeAnimStop(boolean show) {
        if (!isAdded()) {
            return;
        }
        // The action-state listener is told about entering or leaving search once the animation
        // ends. On leaving, the trigger view returns and the list scrolls to the top.
        if (show) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
            mNestedHeaderLayout.setTriggerViewVisible(true);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        // The translucent navigation flag is cleared in full-window gesture mode and added back in
        // onDestroySearchMode.
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (mBtnContentAdd.getVisibility() == View.VISIBLE) {
            showCreateBtn(false);
        }
        mInSearchMode = true;
        // Search mode turns off item drag and pull-down to lock, and hides the folder strip.
        mItemDragCallback.setEnableDrag(false);
        disablePullDown();
        updateFolderLayoutVisible(false);
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        if (isAdded() && UIUtils.isInFullWindowGestureMode(getContext())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Drag is enabled again except in the lite build. finishIfNeeded may then finish the
        // activity for searches started by an intent.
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
        /** when in search mode, forbid to enter edit mode. */
        return !mInSearchMode;
    }

    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        Log.d(TAG, "onNotesLoadFinished: ");
        super.onNotesLoadFinished(cursor);
        splitPageHandle(cursor);
        // Reattaches the sync layout listener that onAddNote detached.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();
        mIsAnimLoad = false;
        // Pending search words are pushed only when no callback exists or its text differs. The
        // callback's text-change listener is removed before the text is set.
        if (mSearchWords != null && (mSearchModeListener == null || (!mSearchWords.equals(mSearchModeListener.getSearchText())))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        // Cleared after every load, so the pending words are applied only once.
        mSearchWords = null;
    }

    private void splitPageHandle(Cursor cursor) {
        // Above 1000 rows a scroll listener is added, only once. It raises the note number limit
        // when the furthest first-visible position, across up to three spans, comes within 20 of
        // the limit. With a limit of 500, position 485 leaves 15, so the limit grows and the
        // adapter is notified.
        if (!isNeedMonitorScroll && cursor.getCount() > 1000) {
            isNeedMonitorScroll = true;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int[] firstVisibleItemPositions = new int[3];
                    mRvLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
                    int n = NoteApp.getInstance().getNoteNumLimit();
                    int firstPosition = 0;
                    for (int q : firstVisibleItemPositions) {
                        firstPosition = Math.max(q, firstPosition);
                    }
                    if (n - firstPosition < 20) {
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
    protected void groupCheckedItems() {
        // The checked notes go into a new folder created through the dialog.
        if (mRecyclerViewWrapper != null) {
            createFolderAndMoveItems(mRecyclerViewWrapper.getCheckedItemIds());
        }
    }

    @Override
    protected void moveNote() {
        if (mRecyclerView != null) {
            // Stops any scroll before the checked ids are read.
            mRecyclerView.stopScroll();
        }
        if (null != mRecyclerViewWrapper) {
            moveToFolder(mRecyclerViewWrapper.getCheckedItemIds(), mFolderId);
        }
        StatHelper.trackEvent("func", "homepage_move_note");
    }

    public void moveToFolder(long[] ids, long srcFolderId) {
        int folderNums = getCurFoldersNum();
        // The count includes the all-folders entry, so a count of 1 means no real folders are
        // listed, and a new folder is created instead of showing the chooser.
        if (folderNums > 1) {
            openFolderChooser(ids, srcFolderId);
        } else {
            // create new folder and then move items to it
            createFolderAndMoveItems(ids);
        }
    }


    public int getCurFoldersNum() {
        // Returns 0 before the first folder load arrives.
        return folderItemEntities != null ? folderItemEntities.size() : 0;
    }


    private void openFolderChooser(long[] ids, long srcFolderId) {
        if (null != getActivity() && null != mRecyclerViewWrapper) {
            Utils.hideSoftInput(getView());
            // Opens the chooser with request code 200 and then ends the action mode.
            ChooserFolderDialogActivity.open(getActivity(), ids, srcFolderId, 200);
            finishActionMode();
        }
    }


    private void createFolderAndMoveItems(final long[] ids) {
        com.miui.notes.feature.folder.CreateFolderDialog createFolderDialog =
                new com.miui.notes.feature.folder.CreateFolderDialog(getActivity(), 100);
        createFolderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.miui.notes.feature.folder.CreateFolderDialog dlg =
                        (com.miui.notes.feature.folder.CreateFolderDialog) dialog;
                if (dlg.getFolderId() > 0) {
                    NewNoteListFragment.this.moveCheckedItems(dlg.getFolderId(), ids, dlg.getFolderName());
                }
                NewNoteListFragment.this.finishActionMode();
            }
        });

        // The dialog is shown only while the activity is alive. If it is not shown, its dismiss
        // listener never runs and the action mode stays open.
        if (getActivity() != null && !getActivity().isFinishing()) {
            createFolderDialog.show();
            NewNoteListFragment.this.manageDialog(createFolderDialog);
        }
    }

    protected void onSelectNotes() {
        // Opens the note selection screen for the current folder.
        SelectNotesListActivity.open(getActivity(), mFolderId);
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
    public void onDestroyView() {
        // The listener is detached before the state view is emptied and nulled. The permission
        // listeners, the CTA listener and the folder loader are released before the base class
        // destroys the view.
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();
        mBrivaTorStateView = null;
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        CTAManager.getInstance().removeListener(mCtaListener);
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER_LIST);
        super.onDestroyView();
    }


    public void switchTriggerView(boolean needOpen) {
        // True clears mIsAutoTriggerOpen so the empty-list auto-open can happen again, then opens
        // the trigger. False closes it.
        if (needOpen) {
            mIsAutoTriggerOpen = false;
            mNestedHeaderLayout.setAutoTriggerOpen(false);
        } else {
            mNestedHeaderLayout.setAutoTriggerClose(false);
        }
    }

    @Override
    protected boolean getEnableItemDrag() {
        // Item drag is always reported as off here, whatever search mode does to
        // mItemDragCallback.
        return false;
    }

    @Override
    public void bindViewPager(HomepageSpringBackLayout mSpringBackLayout) {
        // initView passes this layout to the folder strip, so it has to be bound before initView
        // runs, or the strip gets null.
        this.mHomepageSpringBackLayout = mSpringBackLayout;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying the folder loader here makes the next onStart run a new query.
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER_LIST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as when the request is cancelled, is ignored. Only request
        // code 1 goes to the cloud-view handler.
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 1) {
            PermissionUtils.processOnClickCloudView(getActivity(), permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 16 unfreezes the adapter data frozen in onAddNote after 300 ms, then re-queries and
        // hides the keyboard, if the fragment is still added.
        if (requestCode == 16) {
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
        } else if (requestCode == 1000) {
            // On OK, the folder id comes from the extra and defaults to -4097. Empty notes are
            // deleted only when the folder changes, and the query runs only while mIsSelected.
            if (resultCode == Activity.RESULT_OK) {
                long folderId = -4097L;
                if (data != null) {
                    folderId = data.getLongExtra("folderId", -4097L);
                }
                mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, true);
                if (mFolderId != folderId) {
                    deleteEmptyNote();
                }
                setFolderId(folderId);
                if (mIsSelected) {
                    startQueryNote();
                }
                scrollToTop();
            }
            // The add button is refreshed for code 1000 whether or not the result was OK.
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Indicator for the pull-down lock gesture. The icons turn gray when entered and blue when
     * activated, and triggering asks for password code 5101.
     */
    private class LockAction extends BaseTrigger.SimpleAction {
        private ImageView mIconHeader;
        private ImageView mIconBody;
        private TextView mLabel;

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.miuix_sbl_simple_indicator, container, false);
            mIconHeader = (ImageView) view.findViewById(R.id.indicator_locked_header);
            mIconBody = (ImageView) view.findViewById(R.id.indicator_locked_body);
            mLabel = (TextView) view.findViewById(R.id.label);
            return view;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            // A successful setup with this code comes back through onSetPasswordSuccess and opens
            // the private folder.
            mPasswordController.setPassword(5101);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");

            // Entering shows gray icons and the default label, before the activation point is
            // reached.
            mIconBody.setImageDrawable(getResources().
                    getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_gray));
            mIconHeader.setImageDrawable(getResources().
                    getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_gray));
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

            // Activating switches to blue icons and the available label.
            mIconBody.setImageDrawable(getResources().
                    getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mIconHeader.setImageDrawable(getResources().
                    getDrawable(R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mLabel.setTextColor(getResources().getColor(R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }


    private void disablePullDown() {
        // The contains check keeps repeated calls from removing an action that is not there.
        if (mTrigger.containAction(mLockAction)) {
            mTrigger.removeAction(mLockAction);
        }
    }

    private void enablePullDown() {
        // The contains check keeps the action from being added twice when edit and search modes
        // end one after another.
        if (!mTrigger.containAction(mLockAction)) {
            mTrigger.addAction(mLockAction);
        }
    }

    private View getSearchMask() {
        // Goes through the first child four levels down from the decor view, then returns that
        // view's child at index 3. A cast fails if any level is not a ViewGroup.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) decorView.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(3);
    }
}
