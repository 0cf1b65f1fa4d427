/*
 * Drives the tablet note list screen. It sets up a pull-down trigger that asks for a password
 * before opening the private folder, a cloud sync state header, a horizontal folder strip filled
 * by a folder loader, and a search bar that starts a search action mode. In onActivityCreated the
 * launch intent may start a text search, or it is offered to the pad controller and then the
 * MiuiPlus helper; once either handles it, the activity intent is cleared. Entering and leaving
 * search flips mInSearchMode, hides or shows the folder strip and add button, and removes or
 * restores the lock pull-down action. A folder picked in the strip or the folder dialog goes
 * through setFolderId and startQueryNote, and loaded notes return through onNotesLoadFinished.
 */
package com.miui.pad.note;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ShieldEventLayout;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.component.RenameFolderDialog;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.feature.notefolderlist.NoteFolderListAdapter;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.activity.SelectNotesListActivity;
import com.miui.notes.ui.fragment.HomepageFragment;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.pad.note.handwrite.PadHandWriteFragment;
import com.miui.pad.note.notelist.SpacesItemDecoration;
import com.miui.support.cardview.CardView;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;
import miuix.appcompat.app.AlertDialog;
import miuix.micloudview.MiCloudStateView;
import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;
import miuix.springback.view.SpringBackLayout;

public class PadNoteListFragment extends PadHybridFragment implements SearchView.OnQueryTextListener,
        SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    private static final String TAG = "PadHybridFragment";
    /**
     * Loader id for the folder query in queryFolderInfo. onStop and onDestroyView destroy this
     * loader, so each onStart begins a fresh query.
     */
    private static final int REQUEST_CODE_QUERY_FOLDER_LIST = 3;
    /**
     * Message handed to the password controller by the lock action. onSetPasswordSuccess compares
     * against it to decide whether to open the private folder.
     */
    private static final int MSG_ENTER_PRIVATE_FOLDER = 5101;
    /**
     * Pending search words, set by onQueryTextChange and onTextSearch. onNotesLoadFinished pushes
     * them back into the search bar if they differ, then resets this to null.
     */
    private String mSearchWords;

    /**
     * Built anew by onSearchRequest for every search session and null before the first one.
     * setSearchText uses that null to decide whether it must open search first.
     */
    private SearchCallback mSearchModeListener;
    /**
     * Set in onCreateSearchMode and cleared in onDestroySearchMode. exitSearchMode finishes it
     * only while it is non-null.
     */
    private ActionMode mSearchActionMode;

    private CardView mBtnFolderList;
    protected View mSearchBar;
    private TextView mSearchBarTextView;

    /**
     * Makes the automatic header-trigger open in mLayoutUpdateListener happen at most once.
     * Nothing in this class sets it back to false.
     */
    boolean mIsAutoTriggerOpen = false;
    /**
     * Lets the header layout listener act on its first callback only.
     */
    private boolean firstLoadView;

    private SpringBackLayout mSpringBackLayout;

    float mSearchModePaddingTopExtra = 0;
    private MiCloudStateView mBrivaTorStateView;
    private SyncStateController mSyncStateController;
    private CTAManager.CTAListener mCtaListener;

    private CreateFolderDialog mCreateFolderDialog;
    private RenameFolderDialog mRenameFolderDialog;
    protected AlertDialog mDeleteFolderDialog;
    /**
     * Last display density seen on a fold device. It starts at 0, so the first configuration
     * change there always differs and applies the folder sizes.
     */
    private float mDensity;

    /**
     * Reused across folder loads: cleared, refilled from the cursor, sorted, and given a leading
     * all-folder entry. getCurFoldersNum reports its size.
     */
    private List<FolderItemEntity> folderItemEntities;
    private NoteFolderListAdapter mFolderListAdapter;
    private ShieldEventLayout mFolderLayout;
    private View mTagParent;
    protected View mScrollableView;
    private LinearLayoutManager mFolderLayoutManager;
    private RecyclerView mFolderRv;
    /**
     * Computed from the launch intent in onActivityCreated, before any tips can be scheduled
     * there.
     */
    private boolean mIsGoToIntent = false;
    /**
     * Kept so onDestroyView can cancel the pending tips runnable. The runnable nulls this field
     * once it has run.
     */
    private Runnable mShowQuickNoteTipsWindowTask = null;
    /**
     * Window returned by the tips helper. The 3200 ms timer in showQuickNoteTips dismisses it.
     */
    private PopupWindow mQuickNoteTipsWindow = null;


    @Override
    protected int getLayoutRes() {
        return R.layout.pad_note_list_fragment;
    }

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_PageList;
    }

    /**
     * After the base class stores the id, both add buttons take their visibility from
     * computeMenuAddVisibility. So a folder change during search or action mode keeps them GONE.
     * The handwriting button is updated only on pad devices.
     */
    @Override
    public void setFolderId(long folderId) {
        super.setFolderId(folderId);
        if (mBtnContentAdd != null) {
            mBtnContentAdd.setVisibility(computeMenuAddVisibility());
        }
        if (mBtnHandWriteAdd != null && RomUtils.isPadDevice()) {
            mBtnHandWriteAdd.setVisibility(computeMenuAddVisibility());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies this page's theme after the base onCreate has run.
        setThemeRes(getThemeRes());
    }

    @Override
    protected void initView(View rootView) {
        // Builds every view this fragment uses. The later lifecycle callbacks assume these fields
        // are set, for example mSyncStateController in onResume and mSearchBarTextView in
        // onViewStateRestored.
        super.initView(rootView);
        mNestedHeaderLayout = rootView.findViewById(R.id.nested_header_layout);
        mSpringBackLayout = rootView.findViewById(R.id.scrollable_view_drawer);
        mScrollableView = rootView.findViewById(R.id.scrollable_view_linear_layout);

        // The lock action is added here. disablePullDown and enablePullDown later remove it and
        // add it back around search mode, so pulling down cannot open the private folder while
        // searching.
        mTrigger = new DefaultTrigger(getContext());
        mLockAction = new LockAction();
        mTrigger.addAction(mLockAction);
        mTrigger.attach(mSpringBackLayout);

        mBrivaTorStateView = rootView.findViewById(R.id.brivator_state_view);
        // Sync layout changes go to mLayoutUpdateListener, which opens or closes the header
        // trigger. onDestroyView detaches it and onNotesLoadFinished attaches it again.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);

        mSyncStateController = new SyncStateController(mBrivaTorStateView);

        // Opens the cloud page after two kinds of consent. In the new permission style that means
        // the account permission, then network permission through a dialog that manageDialog takes
        // charge of. In the old style it means the CTA dialog. If the activity is not a
        // CTAActivity, the click only logs and nothing opens.
        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (PermissionUtils.supportNewPermissionStyle()) {
                    PermissionUtils.requestOnClickCloudView(activity, PadNoteListFragment.this,
                            new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    // The accept callback can arrive after the activity starts
                                    // finishing. Returning here avoids showing a dialog or opening
                                    // an activity on a dying host.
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
                        if (!(activity instanceof CTAActivity)) {
                            Log.e(TAG, "get Activity not instanceof CTAActivity");
                            return;
                        }
                        ((CTAActivity) activity).showCtaDialog();
                        // The cloud page opens only when the user accepts the CTA dialog; a
                        // rejection just logs.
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
                        fragmentViewCloud();
                    }
                }
            }
        });

        mSearchBar = rootView.findViewById(miuix.media.R.id.search_bar);
        mSearchBarTextView = mSearchBar.findViewById(android.R.id.input);
        // A tap on the placeholder search bar enters search with no prefilled text.
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchRequest(view, false, "");
            }
        });
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));

        mSearchBarTextView.setHint(R.string.search_hint);

        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        // The hint color is overridden only in night mode; day mode keeps the theme's hint color.
        if (DisplayUtils.isNightMode(getActivity())){
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }
        firstLoadView = true;
        // The listener stays registered, but only its first callback acts. If that first layout
        // moved the header's bounds, auto header close and item dragging are switched off.
        mNestedHeaderLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (firstLoadView) {
                    if (left != oldLeft || top != oldTop || right != oldRight
                            || bottom != oldBottom) {
                        mNestedHeaderLayout.setAutoHeaderClose(false);
                        mItemDragCallback.setEnableDrag(false);
                    }
                    firstLoadView = false;
                }
            }
        });

        mFolderLayout = rootView.findViewById(R.id.folder_layout);

        // folder list view
        mTagParent = rootView.findViewById(R.id.folder_tag_parent);
        //设置折角阴影
        mTagParent.setOutlineProvider(new ViewOutlineProvider(){
            // The rounded rectangle is rebuilt from the view's current size each time the outline
            // is queried, so it follows resizes. setClipToOutline below clips children to it.
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mTagParent.setClipToOutline(true);

        mFolderRv = rootView.findViewById(R.id.folder_rv);
        // The first offset spaces regular items and the second is used for the last item.
        mFolderRv.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_space),
                getResources().getDimensionPixelOffset(R.dimen.pad_folder_list_item_space_last)));

        // A horizontal, non-reversed layout makes the folders one scrolling row.
        mFolderLayoutManager = new LinearLayoutManager(NoteApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mFolderRv.setLayoutManager(mFolderLayoutManager);
        mFolderListAdapter = new NoteFolderListAdapter();

        mFolderListAdapter.setFolderClick(new FolderClickCallBack() {
            // Time of the last accepted or rejected tap, used to debounce folder clicks.
            private Long lastEnterEditTime = null;
            @Override
            public void openFolder(View v, long folderId, String folderName, boolean check) {
                // A tap within 400 ms of the previous one is dropped, and the timestamp still
                // moves. With taps at 0, 300 and 600 ms, the first opens and the other two are
                // ignored: each is 300 ms after the one before, which is within 400.
                if (lastEnterEditTime != null && System.currentTimeMillis() - lastEnterEditTime <= 400) {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                lastEnterEditTime = System.currentTimeMillis();
                if (mIsKeyboardVisible) {
                    Utils.hideSoftInput(v);
                }
                scrollToTop();
                // Calls the fragment's own openFolder, not this callback. The adapter's check
                // argument is not passed on; false is passed.
                PadNoteListFragment.this.openFolder(v, folderId, folderName, false);
            }
        });

        // The adapter starts with an empty list so it can be attached before the folder loader
        // returns. queryFolderInfo replaces the list later.
        ArrayList<FolderItemEntity> leftFolderList = new ArrayList<>();
        mFolderListAdapter.setFolderItemEntities(leftFolderList);
        mFolderRv.setAdapter(mFolderListAdapter);
        mFolderListAdapter.refreshSelectStatus(mFolderId);

        // folder list button
        mBtnFolderList = rootView.findViewById(R.id.folder_list_icon);
        // The spot shadow color is set only above Android R.
        if (UIUtils.isAboveAndroidR()) {
            mBtnFolderList.setOutlineSpotShadowColor(getContext().getColor(R.color.pad_folder_list_bg_stroke_color));
        }
        Folme.useAt(mBtnFolderList).touch().handleTouchOf(mBtnFolderList);
        // Stops any fling and hides the add button before the folder dialog opens. The chosen
        // folder comes back through onActivityResult.
        mBtnFolderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                showCreateBtn(false);
                gotoPadFolderListDialog();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the folder query on every start. It pairs with destroyLoader in onStop, so the
        // strip reloads each time the screen returns.
        queryFolderInfo();
    }

    /**
     * On fold devices only, and only when the density changed while the fragment is still added,
     * the strip height and the square folder button are resized to the same dimension. Setting the
     * same adapter again makes the RecyclerView drop and rebind its item views at the new size.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RomUtils.isFoldDevice()){
            float density = getResources().getDisplayMetrics().density;
            if (mDensity != density && this.isAdded()) {
                mDensity = density;
                int folderHeight = getContext().getResources().getDimensionPixelSize(R.dimen.pad_folder_list_height);
                if (mTagParent != null) {
                    ViewGroup.LayoutParams params = mTagParent.getLayoutParams();
                    params.height = folderHeight;
                    mTagParent.setLayoutParams(params);
                }
                if (mFolderRv != null) {
                    mFolderRv.setAdapter(mFolderListAdapter);
                }
                if (mBtnFolderList != null) {
                    ViewGroup.LayoutParams paramsMute = mBtnFolderList.getLayoutParams();
                    paramsMute.height = folderHeight;
                    paramsMute.width = folderHeight;
                    mBtnFolderList.setLayoutParams(paramsMute);
                }
            }
        }
    }

    /**
     * Scrolls the note list to the top after 500 ms. The null check is repeated inside the
     * runnable because the field is read again when it runs.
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

    private void gotoPadFolderListDialog(){
        // Hides the keyboard before the folder dialog activity opens for the current folder.
        Utils.hideSoftInput(getView());
        FolderDialogActivity.open(this, mFolderId);
    }

    private void showQuickNoteTips() {
        // Returns early once the fragment is detached, because the code below uses getView and
        // getActivity.
        if (!isAdded()) {
            return;
        }
        if (mIsGoToIntent) { // skip the tips once when launched by a go-to intent
            mIsGoToIntent = false;
            return;
        }
        // The tips window is requested after 200 ms and a second timer dismisses it at 3200 ms, so
        // it stays up about three seconds. The dismiss timer checks for null in case no window was
        // stored.
        mShowQuickNoteTipsWindowTask = new Runnable() {
            @Override
            public void run() {
                mQuickNoteTipsWindow = AppGuideUtils.showQuickNoteTipsWindowOnce(getActivity(),
                        getParentActionBar().getEndView());
                mShowQuickNoteTipsWindowTask = null;
            }
        };
        getView().postDelayed(mShowQuickNoteTipsWindowTask, 200L);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mQuickNoteTipsWindow != null) {
                    mQuickNoteTipsWindow.dismiss();
                }
            }
        }, 3200L);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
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
        // A null check is needed because this is reached from permission and CTA callbacks that
        // may run after the fragment detaches.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    @Override
    protected EditModeCallback createEditModeCallback() {
        // Both overrides only call super, so edit mode here behaves like the base callback.
        return new EditModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return super.onCreateActionMode(mode, menu);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                super.onDestroyActionMode(mode);
            }
        };
    }


    //////////////////////////// Trigger - Locked Action START ////////////////////////
    private class LockAction extends BaseTrigger.SimpleAction {

        /**
         * Views of the pull-down indicator, set in onCreateIndicator and recolored by onEntered
         * and onActivated.
         */
        private TextView mLabel;
        private ImageView mIconHeader;
        private ImageView mIconBody;

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup parent) {
            View custom = inflater.inflate(miuix.hybrid.R.layout.miuix_sbl_simple_indicator, parent, false);
            mIconHeader = custom.findViewById(miuix.hybrid.R.id.indicator_locked_header);
            mIconBody = custom.findViewById(miuix.hybrid.R.id.indicator_locked_body);
            mLabel = custom.findViewById(miuix.hybrid.R.id.label);
            return custom;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            mPasswordController.setPassword(MSG_ENTER_PRIVATE_FOLDER);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");
            mIconBody.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_body_gray));
            mIconHeader.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_header_gray));
            mLabel.setTextColor(getResources().getColor(miuix.hybrid.R.color.miuix_sbl_locked_text_gray));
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
            mIconBody.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mIconHeader.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mLabel.setTextColor(getResources().getColor(miuix.hybrid.R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }

    //////////////////////////// Trigger - Locked Action END////////////////////////


    private void setSearchText(String searchText) {
        // Null or empty text is ignored. If no search session exists yet and the search bar is
        // present, search is opened through onSearchRequest, which applies the text after its
        // delay, and the method returns. Otherwise search mode is started when needed and the text
        // is applied right away.
        if (searchText != null && searchText.length() > 0) {
            if (mSearchModeListener == null) {
                if (mSearchBar != null) {
                    onSearchRequest(mSearchBar, true, searchText);
                    return;
                }
            }

            if (!mInSearchMode) {
                mRecyclerView.startActionMode(mSearchModeListener);
            }

            realSetSearchText(searchText);
        }
    }

    private void realSetSearchText(String searchText) {
        // Search type 2, set when an intent carries a text query, passes true as the third flag;
        // every other type passes false.
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(searchText, false, true);
        } else {
            mSearchModeListener.setSearchText(searchText, false, false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");

        // Computed first so showQuickNoteTips, scheduled further down, can skip once for such
        // launches.
        Intent intent = getActivity().getIntent();
        mIsGoToIntent = isGoToIntent(intent);
        if (intent != null) {

            String action = intent.getAction();
            // A SEARCH intent with a text query searches it as type 2. Only when that query is
            // missing or empty are contacts used, as type 1. With neither, it only logs.
            if (action != null && action.equals("com.miui.notes.action.SEARCH")) {
                List<String> contactsInextra =
                        intent.getStringArrayListExtra("com.android.contacts");
                String query = intent.getStringExtra("com.miui.text.search");
                if (query != null && query.length() > 0) {
                    onTextSearch(query, 2);
                } else if (contactsInextra != null && contactsInextra.size() > 0) {

                    // Each contact is formatted as a phone number, empty results are dropped, and
                    // the rest are joined with a space after each. Two valid numbers A and B give
                    // "A B ". If none survive, an empty string is searched.
                    StringBuilder sb = new StringBuilder();
                    for (String contact : contactsInextra) {
                        String phoneNum = TextProcessUtils.formatPhoneNum(contact);
                        if (!TextUtils.isEmpty(phoneNum)) {
                            sb.append(phoneNum).append(" ");
                        }
                    }
                    onTextSearch(sb.toString(), 1);
                } else {
                    Log.e(TAG, "Intent has no extra query text!");
                }
            }
        }

        boolean handled = false;
        // The pad controller gets the intent first. The MiuiPlus check below runs only when the
        // controller did not handle it.
        if (mPadController != null) {
            handled = mPadController.deliverIntent(getActivity().getIntent());
        }

        handled = !handled ? (MiuiPlusHelper.checkMiuiplusDataFromIntent(getContext(), getActivity().getIntent(), new MiuiPlusHelper.MiuiPlusCallBack() {
            @Override
            public void onOpenNote(long dataId, long folderId) {
                if (mActionStateListener != null) {
                    mActionStateListener.onAction(30);
                }
                // A folder id of -4 opens the note through PrivateNoteListActivity. Any other id
                // goes to openNote.
                if (folderId == -4L) {
                    PrivateNoteListActivity.openPrivateNote(getActivity(), dataId, mScreenSpec);
                } else {
                    openNote(dataId, folderId, 0);
                }
            }

            @Override
            public void onOpenAppPage(String page) {
                if ("app_setting".equals(page)) {
                    if (mActionStateListener != null) {
                        mActionStateListener.onAction(101);
                    }
                } else if ("quick_note_setting".equals(page)) {
                    if (mActionStateListener != null) {
                        mActionStateListener.onAction(102);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 1) {
                    if (mActionStateListener != null) {
                        mActionStateListener.onAction(103);
                    }
                }
            }
        })) : handled;
        // Clearing the activity intent means a later getIntent yields null, which the code above
        // accepts, so a handled intent is not processed again.
        if (handled) {
            getActivity().setIntent(null);
        }

        Log.d(TAG, "onActivityCreated()");
        
        // Schedules the quick note tips. In the new permission style, a first run without CTA
        // consent waits for the user's answer and shows the tips either way; sync refreshes only
        // if network is allowed. Otherwise it posts and shows them only once the view has a width.
        // In the old style, tips are scheduled only while CTA is not accepted.
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
                // Stored in mCtaListener so onDestroyView can remove it from the manager.
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        if (PreferenceUtils.getAllowNetwork(getActivity()) && (mSyncStateController != null)) {
                            mSyncStateController.onDataSetChanged();
                        }
                        showQuickNoteTips();
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                        showQuickNoteTips();
                    }
                });
            } else {
                View view = getView();
                if (view != null) {
                    view.post(() -> {
                        if (view.getWidth() > 0) {
                            showQuickNoteTips();
                        }
                    });
                }
            }
        } else if (!PreferenceUtils.isCTAAccepted()) {
            CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                @Override
                public void onAccept() {
                    // On this path the tips show only when the sync controller still exists.
                    if (mSyncStateController != null) {
                        mSyncStateController.onDataSetChanged();
                        showQuickNoteTips();
                    }
                }

                @Override
                public void onReject() {
                    Log.w(TAG, "user deny to authorization");
                    showQuickNoteTips();
                }

            });
        }
    }

    @Override
    protected void initActionBarDoubleClickListener(ViewParent actionBarContainer) {
        super.initActionBarDoubleClickListener(actionBarContainer);
        View clickView =  ((ViewGroup) actionBarContainer).getChildAt(0);
        clickView.setEnabled(true);
        mDoubleClickDetector.register(clickView);
    }

    @Override
    protected View getAnimView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records list or grid mode as a statistics property each time the page resumes.
        StatHelper.recordStringPropertyEvent("list_mode",
                PreferenceUtils.getGridMode(getActivity()) ? "grid"
                        : "list");
        switchDefaultFolderIfNeeded();
        mSyncStateController.onResume();
        // Fades the add button back in only if it is partly hidden (alpha below 1), the folder
        // allows new notes, no search or action mode is active, the home page index is 0, and the
        // keyboard is down.
        if (mBtnContentAdd != null && mBtnContentAdd.getAlpha() < 1
                && FolderModel.canCreateNote(mFolderId)
                && !isInSearchOrActionMode()
                && (HomepageFragment.sSelectedPageIndex == 0)
                && !mIsKeyboardVisible) {
            showCreateBtn(true);
        }
    }

    /**
     * Acts only while mFolderId is -4097, the id queryFolderInfo gives the leading entry. If the
     * configured default differs, for example X, the id becomes X and notes are queried again.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            long defaultFolder = NoteConfig.getDefaultFolderId();
            if (mFolderId != defaultFolder) {
                mFolderId = defaultFolder;
                startQueryNote();
            }
        }

    }

    public boolean isInSearchOrActionMode() {
        // True during search, or while the list wrapper is in action mode such as multi-select.
        return mInSearchMode ||
                (mRecyclerViewWrapper != null && mRecyclerViewWrapper.isInActionMode());
    }

    private boolean isGoToIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        boolean insertOrEdit = "com.miui.pad.notes.action.INSERT_OR_EDIT".equals(action);
        if (insertOrEdit || Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
            insertOrEdit = true;
        }
        boolean send = Intent.ACTION_SEND.equals(action);
        boolean view = Intent.ACTION_VIEW.equals(action);
        boolean inner_view = "com.miui.notes.action.VIEW".equals(action);
        boolean search = "com.miui.notes.action.SEARCH".equals(action);
        boolean openPrivateNoteById = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);

        boolean shortCutInsertOrEdit = "com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action);
        boolean todoInsertOrEdit = "com.miui.todo.action.INSERT_OR_EDIT".equals(action);

        if (insertOrEdit || send) {
            String shortCut = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
            if (TextUtils.equals(intent.getType(), "vnd.android.cursor.item/text_note")
                    && TextUtils.equals(shortCut, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS)) {
                return true;
            }
        } else if (search || shortCutInsertOrEdit || todoInsertOrEdit || openPrivateNoteById){
            return true;
        }

        return false;
    }

    @Override
    protected int computeMenuAddVisibility() {
        // In search or action mode the add button is GONE regardless of what the base class would
        // choose.
        return isInSearchOrActionMode() ? View.GONE : super.computeMenuAddVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sync updates pause with the page, and open dialogs are dismissed.
        mSyncStateController.onPause();
        dismissDialog();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears the placeholder search bar after state restore, so restored text does not show
        // while search is not open.
        mSearchBarTextView.setText("");
    }

    protected void onSearchRequest(View v, final boolean updateText, final String text) {

        // Does nothing while the list is already in an action mode, so search and multi-select
        // never overlap. Each accepted request builds a new SearchCallback tied to the header and
        // list. It starts the action mode 100 ms later, and then optionally the given text. If the
        // view is already gone, nothing starts.
        if (!mRecyclerViewWrapper.isInActionMode()) {
            mNestedHeaderLayout.setAutoTriggerClose(false);
            mSearchModeListener = new SearchCallback(getActivity(), this, this);
            mSearchModeListener.setup(v, mNestedHeaderLayout, mRecyclerView);
            View view = super.getView();
            if (view != null) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.startActionMode(mSearchModeListener);
                        if (updateText) {
                            realSetSearchText(text);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The raw text is kept for the restore check in onNotesLoadFinished, while the query token
        // is read back from the search callback.
        mSearchWords = newText;
        mAdapter.markManualModifyDataTime();
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote(true);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behavior.
        return false;
    }

    @Override
    public void onTextSearch(String searchText, int searchType) {
        // The search flag is set even with no bind context, but the query runs only when one
        // exists.
        mInSearchMode = true;
        mSearchWords = searchText;
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(searchText);
            mBindContext.setSearchType(searchType);
            startQueryNote(true);
        }
    }

    @Override
    public void finishIfNeeded() {
        // Searches started by an external intent (types 1 and 2) close the whole activity when
        // search ends. The pad controller then gets a back press whenever it exists.
        if ((mBindContext.getSearchType() == 1
                || mBindContext.getSearchType() == 2)
                && getActivity() != null) {

            getActivity().finish();
        }

        if (mPadController != null) {
            mPadController.onBackPressed();
        }
    }

    @Override
    public void onSearchModeAnimUpdate(boolean entering, float progress) {
    }

    @Override
    public void onSearchModeAnimStart(boolean entering) {
        if (!isAdded()) {
            return;
        }
        // Shows the folder strip as the exit animation begins. The strip is hidden on entry in
        // onCreateSearchMode.
        if (!entering) {
            updateFolderLayoutVisible(true);
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean entering) {
        if (!isAdded()) {
            return;
        }
        // The action listener hears about entering or leaving search only after the animation
        // finishes.
        if (entering) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
        }
    }

    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {

        // Marks search first so computeMenuAddVisibility and canEnterEditMode see it. Then it
        // hides the trigger view, add button and folder strip.
        mInSearchMode = true;
        mSearchActionMode = mode;
        mNestedHeaderLayout.setTriggerViewVisible(false);

        showCreateBtn(false);

        updateFolderLayoutVisible(false);

        // Looks up the search panel's input field in the window decor and reports its focus gains
        // to the pad controller.
        TextView searchText =
                getActivity().getWindow().getDecorView().findViewById(miuix.hybrid.R.id.search_panel)
                .findViewById(android.R.id.input);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    mPadController.onSearchBarFocused();
                }
            }
        });

        // Removes the lock action so pulling down during search cannot reach the private folder.
        disablePullDown();
    }

    @Override
    public void onDestroySearchMode(ActionMode mode) {
        // Clearing the flag before showCreateBtn matters: otherwise computeMenuAddVisibility would
        // still return GONE and the button would stay hidden.
        mInSearchMode = false;

        startQueryNote();

        mSearchActionMode = null;
        mNestedHeaderLayout.setTriggerViewVisible(true);
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        enablePullDown();
        // Runs after the add button and pull-down are restored. For externally started searches
        // this may finish the activity.
        finishIfNeeded();
        updateReminderViewVisibility();
    }

    @Override
    protected boolean canEnterEditMode() {
        // Multi-select edit mode is refused while searching.
        return !mInSearchMode;
    }

    @Override
    protected void onNotesLoadFinished(Cursor data) {
        Log.d(TAG, "onNotesLoadFinished: ");
        super.onNotesLoadFinished(data);

        // Reattaches the sync layout listener, which onDestroyView detaches.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();

        // When pending search words exist and no session holds the same text, the callback's text
        // watcher is removed first, then the words are written back through setSearchText. The
        // pending value is always cleared afterwards.
        if (mSearchWords != null
                && (mSearchModeListener == null || !mSearchWords.equals(
                        mSearchModeListener.getSearchText()))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        mSearchWords = null;
        refreshNoteEntity(data);
    }

    /**
     * Opens or closes the header trigger after sync-state layout changes. With a data change, the
     * actionDesc values are summed: [0,0] gives 0, so it closes an open trigger and returns, while
     * [0,1] gives 1 and falls through to the final close.
     */
    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener =
            new MiCloudStateView.ILayoutUpdateListener() {
                @Override
                public void onLayoutUpdate(boolean dataSetChanged, boolean progressVisible,
                        int[] actionDesc) {
                    if (dataSetChanged) {
                        if (actionDesc != null && actionDesc.length > 0) {
                            int count = 0;
                            for (int desc: actionDesc) {
                                count += desc;
                            }
                            if (count == 0) {
                                if (mNestedHeaderLayout.isTriggerOpen()) {
                                    mNestedHeaderLayout.setAutoTriggerClose(true);
                                }
                                return;
                            }
                        }
                    } else if (mBindContext.getSearchType() == 0) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter.getItemCount() == 0
                                        && mFolderId == -4097L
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
                    if (mNestedHeaderLayout.isTriggerOpen()) {
                        mNestedHeaderLayout.setAutoTriggerClose(true);
                    }
                }
            };


    /**
     * Opens note selection for the current folder; the import button in mActionListener reaches
     * it.
     */
    protected void onSelectNotes() {
        SelectNotesListActivity.open(getActivity(), mFolderId);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending tips task and detaches the sync view and its controller. It also
        // releases permission and CTA listeners and the folder loader before the base view
        // teardown.
        if (mShowQuickNoteTipsWindowTask != null && getView() != null)  {
            getView().removeCallbacks(mShowQuickNoteTipsWindowTask);
        }
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();
        mBrivaTorStateView = null;
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        CTAManager.getInstance().removeListener(mCtaListener);
		getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER_LIST);
        super.onDestroyView();
    }


    /**
     * Routes clicks by view id to note selection or to search without prefilled text.
     */
    protected View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.import_notes_btn) {
                onSelectNotes();
            } else if (id == miuix.media.R.id.search_bar) {
                onSearchRequest(v, false, "");
            }
        }
    };

    @Override
    protected void updateFolderLayout(boolean visible) {
        if (visible) {
            mFolderLayout.setShieldEvent(false);
        } else {
            mFolderLayout.setShieldEvent(true);
        }
    }

    @Override
    protected void updateFolderLayoutVisible(boolean visible) {
        if (visible) {
            mFolderLayout.setShieldEvent(false);
            mFolderLayout.setVisibility(View.VISIBLE);
        } else {
            mFolderLayout.setShieldEvent(true);
            mFolderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroys the folder loader so onStart begins a fresh query.
        getLoaderManager().destroyLoader(REQUEST_CODE_QUERY_FOLDER_LIST);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array ends the method early. Request code 1 is handed to the
        // cloud-view processing.
        if (permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1: {
                PermissionUtils.processOnClickCloudView(getActivity(), permissions, grantResults);
            } break;
            default: break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 1000 resets the keyboard flag. On RESULT_OK it takes the folderId extra, falling
        // back to -4097 when the data or extra is missing. The scroll-to-folder flag is raised
        // just for the strip refresh, then lowered. An empty note is deleted only when the folder
        // really changes. Notes are queried only while this page is selected.
        switch (requestCode) {
            // folder chosen in the folder list dialog
            case 1000: {
                mIsKeyboardVisible = false;
                if (resultCode == Activity.RESULT_OK) {
                    long folderId = -4097L;
                    if (data != null) {
                        folderId = data.getLongExtra("folderId", -4097L);
                    }
                    scrollToTop();
                    mNeedScrollToFolderById = true;
                    mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, mNeedScrollToFolderById);
                    mNeedScrollToFolderById = false;
                    if (mFolderId != folderId) {
                        deleteEmptyNote();
                    }
                    setFolderId(folderId);
                    if (mIsSelected) {
                        startQueryNote();
                    }

                    showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                }
            } break;
            case 16:
            // Codes 16 and 17 wait 300 ms, then unfreeze the adapter, query notes again and hide
            // the keyboard. The base class sees every result afterwards.
            case 17: {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mAdapter.frozeData(false);
                        startQueryNote();
                        Utils.hideSoftInput(getView());
                    }
                }, 300L);
            } break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void openFolderByController(View v, long folderId, String folderName, boolean gotoEdit) {
        // Keeps the strip's selection in line with a folder opened by the controller, then
        // consumes the scroll flag.
        super.openFolderByController(v, folderId, folderName, gotoEdit);
        if (mFolderListAdapter != null) {
            mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, mNeedScrollToFolderById);
        }
        mNeedScrollToFolderById = false;
    }

    @Override
    public void createNote(boolean timestampBtn, boolean itemClick, int mode, int synType, String content, long fromModeId) {
        // Any open search is ended before a note is created.
        exitSearchMode();
        super.createNote(timestampBtn, itemClick, mode, synType, content, fromModeId);
    }

    /**
     * Created in initView; the pull-down enable and disable helpers below rely on both.
     */
    private DefaultTrigger mTrigger;
    private LockAction mLockAction;

    private void disablePullDown() {
        // The contain checks make these helpers safe to call repeatedly without adding the action
        // twice.
        if (mTrigger.containAction(mLockAction))
            mTrigger.removeAction(mLockAction);
    }

    private void enablePullDown() {
        if (!mTrigger.containAction(mLockAction))
            mTrigger.addAction(mLockAction);
    }

    @Override
    protected void onSetPasswordSuccess(int msg) {
        super.onSetPasswordSuccess(msg);
        // Only the private-folder message opens the private folder; other password results stop at
        // the base class.
        if (msg == MSG_ENTER_PRIVATE_FOLDER){
            openPrivateFolder();
        }
    }

    @Override
    public void enterSearchMode() {
        // Starts search from the placeholder bar with no prefilled text.
        onSearchRequest(mSearchBar, false, "");
    }

    protected void openPrivateFolder() {
        mPadController.openPrivateFolder();
    }

    public void queryFolderInfo() {
        // Rebuilds the folder strip from the cursor. Column 0 is the id, column 11 above zero
        // marks content, and column 14 is the name. Ids 0, -1, -3 and -4 are skipped. Other
        // negative ids take their name from getSystemSubject and are kept only when column 15 is
        // non-zero; for example, -2 with 0 there is skipped. Positive ids keep the cursor name.
        FolderStore.query(getLoaderManager(), 1, REQUEST_CODE_QUERY_FOLDER_LIST, new CursorLoaderBuilder.DefaultLoaderCallbacks() {
            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (folderItemEntities == null) {
                    folderItemEntities = new ArrayList<>();
                } else {
                    folderItemEntities.clear();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    // Rewinds before the loop so iteration starts at the first row even if the
                    // cursor was read before.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        boolean check = false;
                        boolean hasContent = cursor.getLong(11) > 0;
                        String folderName = cursor.getString(14);
                        if (id != 0L && id != -1L
                                && id != -3L
                                && id != -4L) {
                            if (id < 0) {
                                folderName = FolderModel.getSystemSubject(id);
                                check = cursor.getInt(15) != 0;
                                if (!check) {
                                    continue;
                                }
                            }

                            FolderItemEntity entity = new FolderItemEntity(id, folderName, hasContent);
                            folderItemEntities.add(entity);
                        }
                    }
                }
                // Sorting happens before the -4097 entry is inserted, so that entry is always
                // first. If the current folder is no longer in the list, the default folder is
                // selected, notes are queried again, the strip scrolls to it and the add button is
                // updated.
                if (mFolderListAdapter != null) {
                    Utils.sortFolderItem(folderItemEntities);
                    FolderItemEntity folderItemForAllFolder = new FolderItemEntity(
                            -4097L, NoteApp.getInstance().getString(R.string.pc_all_folder_name), false);
                    folderItemEntities.add(0, folderItemForAllFolder);
                    mFolderListAdapter.setFolderItemEntities(folderItemEntities);
                    mFolderListAdapter.notifyDataSetChanged();
                    int checkedFolderPos = mFolderListAdapter.findFolderPos(mFolderId);
                    if (checkedFolderPos == -1) {
                        mFolderId = NoteConfig.getDefaultFolderId();
                        startQueryNote();
                        mFolderListAdapter.refreshSelectedFolder(mFolderId, mFolderRv, mFolderLayoutManager, true);
                        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public int getCurFoldersNum() {
        // Returns 0 before the first load. Once the adapter exists, the count includes the
        // prepended all-folder entry.
        return folderItemEntities != null ? folderItemEntities.size() : 0;
    }

    public void refreshFolderSelectStatus(long folderId) {
        // Marks a folder as selected in the strip without scrolling it.
        if (mFolderListAdapter != null) {
            mFolderListAdapter.refreshSelectStatus(folderId);
        }
    }

    @Override
    public void onKeyboardVisibleChanged(boolean keyboardVisible) {
        // The add button hides while the keyboard is up. When the keyboard goes down, visibility
        // is recomputed, so it stays hidden during search.
        if (keyboardVisible) {
            showCreateBtn(false);
        } else {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
        super.onKeyboardVisibleChanged(keyboardVisible);
    }

    @Override
    public void onKeyboardChangeEnd() {

    }

    @Override
    public void exitSearchMode() {
        // Finishing the mode ends search. Outside search this does nothing.
        if (mSearchActionMode != null) {
            mSearchActionMode.finish();
        }
    }

    public boolean isDataEmpty() {
        // Also true when no adapter exists yet.
        return (mAdapter == null) || (mAdapter.getItemCount() == 0);
    }

}
