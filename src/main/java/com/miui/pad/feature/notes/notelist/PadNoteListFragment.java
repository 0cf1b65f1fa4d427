/*
 * Shows the tablet note list: a searchable list of notes under a collapsible header that holds a
 * cloud sync status view, a search bar, a horizontal row of folder chips and a pull-down trigger
 * action on a SpringBackLayout. initView wires the views and listeners, and onActivityCreated
 * reads the launching intent (search requests, controller-delivered intents, MiuiPlus data) and
 * registers the CTA and permission callbacks that lead to the quick-note tip. Search runs as a
 * SearchCallback action mode started on the note RecyclerView; each text change sets the search
 * token on mBindContext and queries the notes again. A folder can be chosen from the chip row,
 * from a FolderDialogActivity result or through the controller; each path updates the folder
 * adapter's selection and the base class's folder id, then queries the notes. Most handlers read
 * and update the shared mInSearchMode, mFolderId and create-button visibility, so search entry and
 * exit must keep these in step.
 */
package com.miui.pad.feature.notes.notelist;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.common.view.ShieldEventLayout;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.component.datafolder.FolderClickCallBack;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.feature.folder.CreateFolderDialog;
import com.miui.notes.feature.folder.FolderDialogActivity;
import com.miui.notes.feature.notefolderlist.NoteFolderListAdapter;
import com.miui.notes.model.FolderModel;
import com.miui.notes.tool.AppGuideUtils;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.QuickNoteTipPopWindow;
import com.miui.notes.ui.SyncStateController;
import com.miui.notes.ui.activity.PrivateNoteListActivity;
import com.miui.notes.ui.fragment.HomepageFragment;
import com.miui.notes.ui.view.SearchCallback;
import com.miui.pad.feature.notes.handwrite.PadHandWriteFragment;
import com.miui.pad.note.notelist.SpacesItemDecoration;
import com.miui.support.cardview.CardView;

import java.util.List;

import miuix.animation.Folme;
import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.trigger.BaseTrigger;
import miuix.springback.trigger.DefaultTrigger;
import miuix.springback.view.SpringBackLayout;

/**
 * Handles SearchView text changes and receives search-mode lifecycle and text-search calls from
 * SearchCallback, passing this instance as both listeners when a search starts.
 */
public class PadNoteListFragment extends PadBaseNoteListFragment implements SearchView.OnQueryTextListener, SearchCallback.OnSearchListener, SearchCallback.TextSearch {

    private static final String TAG = "PadHybridFragment";

    /**
     * Set in initView and cleared on the header's first layout change, so only that first change
     * can turn off the header's auto close.
     */
    private boolean firstLoadView;
    private ShieldEventLayout mFolderLayout;
    private TextView mSearchBarTextView;
    private View mTagParent;
    protected View mSearchBar;
    protected View mScrollableView;
    /**
     * Cloud sync status view at the top of the header; onDestroyView detaches its listener and
     * sets this field to null.
     */
    private MiCloudStateView mBrivaTorStateView;
    private SpringBackLayout mSpringBackLayout;
    /**
     * Added to mTrigger in initView, removed while search mode is active and added back when
     * search ends, so the pull-down does nothing during a search.
     */
    private LockAction mLockAction;
    private DefaultTrigger mTrigger;
    private SyncStateController mSyncStateController;
    private CTAManager.CTAListener mCtaListener;
    /**
     * A new instance is created by each onSearchRequest; while it is null, setSearchText knows no
     * search UI exists yet and builds one first.
     */
    private SearchCallback mSearchModeListener;
    private RecyclerView mFolderRv;
    private NoteFolderListAdapter mFolderListAdapter;
    private LinearLayoutManager mFolderLayoutManager;
    /**
     * Last display density seen on a fold device; it starts at 0, so the first configuration
     * change there resizes the folder row if the fragment is added.
     */
    private float mDensity;

    private CardView mBtnFolderList;

    /**
     * Non-null only between posting the tip and running it, which lets onDestroyView cancel a tip
     * that has not appeared yet.
     */
    private Runnable mShowQuickNoteTipsWindowTask = null;
    /**
     * Popup returned by AppGuideUtils; it is dismissed 3200 ms after the show task is posted, or
     * earlier in onResume when in small-window mode.
     */
    private PopupWindow mQuickNoteTipsWindow = null;
    /**
     * Set on every resume and cleared by updateFolderList, so only the first folder refresh after
     * a resume scrolls the chip row to the selected folder.
     */
    private boolean mNeedToScrollFolder = true;
    /**
     * Last value received on the "isOnRecord" event; while true, onKeyboardVisibleChanged keeps
     * both create buttons hidden even when the keyboard closes.
     */
    private boolean mIsRecording = false;

    /**
     * Only the start and stop of the search-mode animation are acted on; intermediate progress is
     * ignored.
     */
    @Override
    public void onSearchModeAnimUpdate(boolean showEnd, float fraction) {
        // Nothing to do
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies NoteTheme_PageList in onCreate, which runs before the fragment's view is
        // inflated.
        setThemeRes(getThemeRes());
    }

    @Override
    protected void initView(View view) {
        // Base setup runs first; the rest of this method looks up and wires the views that only
        // the pad layout has.
        super.initView(view);
        mNestedHeaderLayout = view.findViewById(R.id.nested_header_layout);
        mSpringBackLayout = view.findViewById(R.id.scrollable_view_drawer);
        mScrollableView = view.findViewById(R.id.scrollable_view_linear_layout);
        // The trigger gets the lock action and is then attached to the SpringBackLayout, so
        // pulling the list down moves the indicator through the LockAction states below.
        mTrigger = new DefaultTrigger(getContext());

        mLockAction = new LockAction();
        mTrigger.addAction(mLockAction);
        mTrigger.attach(mSpringBackLayout);

        mBrivaTorStateView = view.findViewById(R.id.brivator_state_view);
        // The listener opens or closes the header trigger when the sync state changes;
        // onNotesLoadFinished sets it again after each load.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        // Opening the cloud page is gated by consent, and the gate used depends on the permission
        // style: the new style asks for the account permission and then network consent, the old
        // style asks for CTA acceptance.
        mBrivaTorStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = getActivity();
                if (PermissionUtils.supportNewPermissionStyle()) {
                    PermissionUtils.requestOnClickCloudView(activity, PadNoteListFragment.this,
                            new PermissionUtils.AcceptListener() {
                                @Override
                                public void accept() {
                                    // The activity may have finished while the permission prompt
                                    // was open, so the cloud page is not opened in that case.
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    // Network consent is stored in preferences; without it, a
                                    // network dialog is shown and the cloud page opens only if the
                                    // user accepts there.
                                    boolean allowNetwork = PreferenceUtils.getAllowNetwork(NoteApp.getInstance());
                                    if (allowNetwork) {
                                        fragmentViewCloud();
                                    } else {
                                        manageDialog(PermissionUtils.showNetworkDialog(activity,
                                                new PermissionUtils.AcceptListener() {
                                                    @Override
                                                    public void accept() {
                                                        fragmentViewCloud();
                                                    }

                                                    @Override
                                                    public void reject() {
                                                        Log.w(TAG, "user deny to cloud network authorization");
                                                    }
                                                }));
                                    }
                                }

                                @Override
                                public void reject() {
                                    Log.w(TAG, "user deny GetAccount permission");
                                }
                            });
                } else {
                    // With CTA not yet accepted, the dialog can only be shown by a CTAActivity
                    // host, and the cloud page opens from the listener once the user accepts; any
                    // other host only logs an error.
                    if (!CTAManager.getInstance().isAccepted()) {
                        if (activity instanceof CTAActivity) {
                            ((CTAActivity) activity).showCtaDialog();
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

        // In super-lite builds with no account or with auto sync off, the cloud view stays hidden
        // (see isHideCloudGuide).
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        }

        // The bar is only a tappable placeholder; typing happens in the action mode's search_panel
        // input that onCreateSearchMode finds.
        mSearchBar = view.findViewById(miuix.media.R.id.search_bar);
        mSearchBarTextView = (TextView) mSearchBar.findViewById(android.R.id.input);
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder-list-dialog case needs a fold device and the home page arrangement
                // preference, read with default 0, equal to 1.
                boolean useFolderListDialog = RomUtils.isFoldDevice() && PreferenceUtils.getNoteHomePageArrayWay(
                        getActivity(), 0) == 1;
                if (mBlankView != null && mScreenSpec != null) {
                    // The blank view is hidden unless that dialog case holds or the screen
                    // category is 1; for example, a non-fold device with category 2 hides it.
                    boolean hideBlank = !useFolderListDialog && mScreenSpec.category != 1;
                    if (hideBlank) {
                        mBlankView.setVisibility(View.GONE);
                    }
                }
                // Tapping the bar opens search with no prefilled text.
                onSearchRequest(view, false, "");
            }
        });
        mSearchBarTextView.setHint(R.string.search_hint);
        mSearchBarTextView.setTextColor(getResources().getColor(R.color.v11_text_appearance_secondary_text_color));
        // The hint color is overridden only in night mode; in day mode the hint keeps its theme
        // color.
        if (DisplayUtils.isNightMode()) {
            mSearchBarTextView.setHintTextColor(getResources().getColor(R.color.action_bar_search_hint_color));
        }
        firstLoadView = true;
        // The listener stays attached after the first layout, but with firstLoadView cleared it
        // does nothing on later changes.
        mNestedHeaderLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (firstLoadView) {
                    // Auto header close is turned off only when the header's bounds actually moved
                    // during that first layout pass.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mNestedHeaderLayout.setAutoHeaderClose(false);
                    }
                    firstLoadView = false;
                }
            }
        });
        mFolderLayout = view.findViewById(R.id.folder_layout);
        mTagParent = view.findViewById(R.id.folder_tag_parent);

        // The chip row is clipped to a rounded rectangle; the radius is read on each outline
        // request, so the clip follows size changes.
        mTagParent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_bg_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mTagParent.setClipToOutline(true);

        mFolderRv = view.findViewById(R.id.folder_rv);
        // The decoration gets the normal chip spacing and a separate spacing for the last item.
        mFolderRv.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.data_folder_list_item_space),
                getResources().getDimensionPixelOffset(R.dimen.pad_folder_list_item_space_last)));
        // The layout manager is kept in a field because refreshSelectedFolder uses it to scroll
        // the row to the chosen chip.
        mFolderLayoutManager = new LinearLayoutManager(NoteApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        mFolderRv.setLayoutManager(mFolderLayoutManager);

        mFolderListAdapter = new NoteFolderListAdapter();
        mFolderListAdapter.setFolderClick(new FolderClickCallBack() {
            // Debounce state: a click within 400 ms of the previous click is dropped, and the time
            // is refreshed even then, so rapid taps stay blocked; taps at 0, 300 and 600 ms open
            // only once (300 and 600 each follow the last tap by 300 ms).
            private Long lastEnterEditTime = null;

            @Override
            public void openFolder(View v, long folderId, String folderName, boolean isRecordingFolder) {
                if (lastEnterEditTime == null || System.currentTimeMillis() - lastEnterEditTime > 400) {
                    lastEnterEditTime = System.currentTimeMillis();
                } else {
                    Log.i(TAG, "mItemClickListener onClick time too short");
                    lastEnterEditTime = System.currentTimeMillis();
                    return;
                }
                if (mIsKeyboardVisible) {
                    // The soft keyboard is hidden before the list switches folders.
                    Utils.hideSoftInput(v);
                }
                if (mFolderRv != null) {
                    // A fling in progress on the chip row is stopped before the folder opens.
                    mFolderRv.stopScroll();
                }
                // Scheduled before the folder switch; the list jumps to its top 500 ms later.
                scrollToTop();
                // Opens through the fragment's own openFolder and always passes false for the
                // recording flag.
                PadNoteListFragment.this.openFolder(v, folderId, folderName, false);
                // The create button is shown only when computeMenuAddVisibility reports VISIBLE
                // for the folder now open.
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
        });
        // The adapter starts with the folder entities held now and highlights mFolderId;
        // updateFolderList rebinds them later.
        mFolderListAdapter.setFolderItemEntities(folderItemEntities);
        mFolderRv.setAdapter(mFolderListAdapter);
        mFolderListAdapter.refreshSelectStatus(mFolderId);

        mBtnFolderList = view.findViewById(R.id.folder_list_icon);
        // The spot shadow color is set only when UIUtils.isAboveAndroidR() holds.
        if (UIUtils.isAboveAndroidR()) {
            mBtnFolderList.setOutlineSpotShadowColor(getContext().getColor(R.color.pad_folder_list_bg_stroke_color));
        }
        // Adds Folme touch feedback to the folder list button.
        Folme.useAt(mBtnFolderList).touch().handleTouchOf(mBtnFolderList);
        mBtnFolderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any list fling and hides the create button before FolderDialogActivity
                // opens.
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
        // Folder information is queried again on every start, so the chip row reflects folders
        // changed while the fragment was stopped.
        queryFolderInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On fold devices the density can change when the screen switches; when it does, the chip
        // row and the square folder button are resized to the new pad_folder_list_height.
        if (RomUtils.isFoldDevice()) {
            Resources resources = getResources();
            float density = resources.getDisplayMetrics().density;
            // The isAdded check keeps getContext() usable; mDensity is updated only while added,
            // so a change seen while detached is checked again on the next configuration change.
            if (mDensity != density && isAdded()) {
                mDensity = density;
                int folderListHeight = getContext().getResources().getDimensionPixelSize(R.dimen.pad_folder_list_height);
                if (mTagParent != null) {
                    ViewGroup.LayoutParams tagParentParams = mTagParent.getLayoutParams();
                    tagParentParams.height = folderListHeight;
                    mTagParent.setLayoutParams(tagParentParams);
                }
                if (mFolderRv != null) {
                    // Setting the same adapter again makes the RecyclerView drop its current item
                    // views and rebind them at the new size.
                    mFolderRv.setAdapter(mFolderListAdapter);
                }
                if (mBtnFolderList != null) {
                    ViewGroup.LayoutParams btnFolderListParams = mBtnFolderList.getLayoutParams();
                    // Width and height both get the row height, so the button stays square.
                    btnFolderListParams.height = btnFolderListParams.width = folderListHeight;
                    mBtnFolderList.setLayoutParams(btnFolderListParams);
                }
            }
        }
    }

    @Override
    protected void onFoldChangeScreen() {
        super.onFoldChangeScreen();
        // Any dialog open when the fold state switches is dismissed.
        dismissDialog();
    }

    /**
     * Waits 500 ms and then scrolls the note list to position 0; the field is checked again when
     * the runnable runs.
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

    /**
     * Hides the keyboard and opens FolderDialogActivity with the current folder id.
     */
    private void gotoPadFolderListDialog() {
        Utils.hideSoftInput(getView());
        FolderDialogActivity.open(this, mFolderId);
    }

    /**
     * Skipped in super-lite builds or when detached; after a launch by a "go to" intent, one call
     * is consumed by clearing the flag, so later calls show the tip.
     */
    private void showQuickNoteTips() {
        if (LiteUtils.isSuperLite() || !isAdded()) {
            return;
        }
        if (mIsGoToIntent) {
            mIsGoToIntent = false;
            return;
        }

        // The tip appears 200 ms after posting and a dismiss runs at 3200 ms, so it stays up for
        // about three seconds.
        mShowQuickNoteTipsWindowTask = new Runnable() {
            @Override
            public void run() {
                // The tip is anchored to the end view of the parent action bar; clearing the task
                // field tells onDestroyView there is nothing left to cancel.
                mQuickNoteTipsWindow = AppGuideUtils.showQuickNoteTipsWindowOnce(getActivity(), getParentActionBar().getEndView());
                mShowQuickNoteTipsWindowTask = null;
            }
        };
        getView().postDelayed(mShowQuickNoteTipsWindowTask, 200);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mQuickNoteTipsWindow != null) {
                    mQuickNoteTipsWindow.dismiss();
                }
            }
        }, 3200);
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    /**
     * Drives the pull-down indicator: entering shows gray icons with the default label, activating
     * shows blue icons with the available label, and triggering passes a fixed value to
     * mPasswordController.setPassword.
     */
    private class LockAction extends BaseTrigger.SimpleAction {
        private ImageView mIconHeader;
        private ImageView mIconBody;
        private TextView mLabel;

        @Override
        protected View onCreateIndicator(LayoutInflater inflater, ViewGroup parent) {
            // Inflates the miuix simple indicator and keeps its two icon parts and its label so
            // each state callback can restyle them.
            View view = inflater.inflate(miuix.hybrid.R.layout.miuix_sbl_simple_indicator, parent, false);
            mIconHeader = view.findViewById(miuix.hybrid.R.id.indicator_locked_header);
            mIconBody = view.findViewById(miuix.hybrid.R.id.indicator_locked_body);
            mLabel = view.findViewById(miuix.hybrid.R.id.label);
            return view;
        }

        @Override
        protected void onTriggered() {
            Log.i(TAG, "Lock onTriggered ");
            mPasswordController.setPassword(5101);
        }

        @Override
        protected void onEntered() {
            Log.i(TAG, "Lock onEntered ");
            // Gray lock icons and text with the default private-entry label.
            mIconHeader.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_header_gray));
            mIconBody.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_body_gray));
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
            // Blue lock icons and text with the available private-entry label.
            mIconHeader.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_header_blue));
            mIconBody.setImageDrawable(getResources().getDrawable(miuix.hybrid.R.drawable.miuix_sbl_simple_indicator_locked_body_blue));
            mLabel.setTextColor(getResources().getColor(miuix.hybrid.R.color.miuix_sbl_locked_text_blue));
            mLabel.setText(R.string.private_entry_available);
        }
    }

    /**
     * Reads the note-empty state from the controller before building the edit-mode callback; both
     * overrides only delegate to the base callback.
     */
    @Override
    protected BaseNoteListFragment.EditModeCallback createEditModeCallback() {
        if (mPadController != null) {
            mIsNoteEmpty = mPadController.isNoteEmpty();
        }
        return new EditModeCallback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean updateAction = super.onCreateActionMode(mode, menu);
                return updateAction;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                super.onDestroyActionMode(mode);
            }
        };
    }

    /**
     * A null or empty query is ignored. Without a search callback, a full search request is made
     * that applies the text after its 100 ms delay; otherwise the search action mode is started if
     * needed and the text is applied at once.
     */
    private void setSearchText(String query) {
        if (query == null || query.length() <= 0) {
            return;
        }
        if (mSearchModeListener == null && mSearchBar != null) {
            onSearchRequest(mSearchBar, true, query);
            return;
        }
        if (!mInSearchMode) {
            mRecyclerView.startActionMode(mSearchModeListener);
        }
        realSetSearchText(query);
    }

    /**
     * Search type 2 calls setSearchText with true as its last argument, and every other type with
     * false; onTextSearch sets type 2 for a text-query intent.
     */
    private void realSetSearchText(String query) {
        if (mBindContext.getSearchType() == 2) {
            mSearchModeListener.setSearchText(query, false, true);
        } else {
            mSearchModeListener.setSearchText(query, false, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        Intent intent = getActivity().getIntent();
        // Computed before the intent is handled, so showQuickNoteTips can skip the tip for
        // launches that jump straight to content.
        mIsGoToIntent = isGoToIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // For the search action a text query wins and runs as type 2; otherwise the
                // contact numbers are formatted, the empty results dropped and the rest joined
                // with trailing spaces, as in "A B " for two numbers, and run as type 1.
                if (action.equals("com.miui.notes.action.SEARCH")) {
                    List<String> phones = intent.getStringArrayListExtra("com.android.contacts");
                    String query = intent.getStringExtra("com.miui.text.search");
                    if (query != null && query.length() > 0) {
                        onTextSearch(query, 2);
                    } else if (phones != null && phones.size() > 0) {
                        StringBuilder phonesStr = new StringBuilder();
                        for (String phone : phones) {
                            phone = TextProcessUtils.formatPhoneNum(phone);
                            if (!TextUtils.isEmpty(phone)) {
                                phonesStr.append(phone).append(" ");
                            }
                        }
                        onTextSearch(phonesStr.toString(), 1);
                    } else {
                        Log.e(TAG, "Intent has no extra query text!");
                    }
                }
            }
        }

        // The controller gets the intent first; only when it does not consume the intent does
        // MiuiPlusHelper inspect it.
        boolean success = mPadController != null ? mPadController.deliverIntent(getActivity().getIntent()) : false;
        if (!success) {
            success = MiuiPlusHelper.checkMiuiplusDataFromIntent(getContext(),
                    getActivity().getIntent(), new MiuiPlusHelper.MiuiPlusCallBack() {
                        @Override
                        public void onOpenNote(long noteId, long folderId) {
                            if (mActionStateListener != null) {
                                // Action code 30 is sent to the listener before the note opens.
                                mActionStateListener.onAction(30);
                            }
                            // A folder id of -4 opens the note through PrivateNoteListActivity;
                            // any other folder opens with openNote.
                            if (folderId == -4L) {
                                PrivateNoteListActivity.openPrivateNote(getActivity(), noteId, mScreenSpec);
                            } else {
                                openNote(noteId, folderId, 0);
                            }
                        }

                        @Override
                        public void onOpenAppPage(String pageName) {
                            // Only these two page names are forwarded, as action codes 101 and
                            // 102; other names are ignored.
                            if ("app_setting".equals(pageName)) {
                                if (mActionStateListener != null) {
                                    mActionStateListener.onAction(101);
                                }
                            } else if ("quick_note_setting".equals(pageName)) {
                                if (mActionStateListener != null) {
                                    mActionStateListener.onAction(102);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorType) {
                            // Only error type 1 is reported, as action code 103.
                            if (errorType == 1) {
                                if (mActionStateListener != null) {
                                    mActionStateListener.onAction(103);
                                }
                            }
                        }
                    });
        }

        if (success) {
            // Clearing the activity's intent means later reads of getIntent() find nothing, so
            // this intent is not handled again.
            getActivity().setIntent(null);
        }

        Log.d(TAG, "onActivityCreated()");
        // With the new permission style, the tip is posted straight away once CTA is accepted or
        // this is not the first run; otherwise it waits for the CTA result.
        if (PermissionUtils.supportNewPermissionStyle()) {
            if (PreferenceUtils.isCTAAccepted() || !PreferenceUtils.isFirstHandle()) {
                View view = getView();
                if (view != null) {
                    view.post(() -> {
                        // A width of 0 means the view has not been laid out, and the tip is then
                        // skipped.
                        if (view.getWidth() > 0) {
                            showQuickNoteTips();
                        }
                    });
                }
            } else {
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        // After acceptance, the sync state is refreshed only when network use is
                        // allowed; the tip is shown either way.
                        if (PreferenceUtils.getAllowNetwork(getActivity())) {
                            if (mSyncStateController != null) {
                                mSyncStateController.onDataSetChanged();
                            }
                        }

                        showQuickNoteTips();
                    }

                    @Override
                    public void onReject() {
                        Log.w(TAG, "user deny to authorization");
                        showQuickNoteTips();
                    }
                });
            }
        } else {
            // With the old style, a listener is registered only while CTA is not accepted; on
            // acceptance both the sync refresh and the tip depend on the sync controller still
            // existing.
            if (!PreferenceUtils.isCTAAccepted()) {
                CTAManager.getInstance().addListener(mCtaListener = new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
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
        // Observed with the activity's lifecycle; when recording goes from true to false, the
        // create button is shown again if the current folder allows it.
        LiveDataEventBus.with("isOnRecord", Boolean.class).observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean onRecord) {
                if (mIsRecording && !onRecord) {
                    showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
                }
                mIsRecording = onRecord;
            }
        });
    }

    /**
     * The action bar's first child is enabled and registered with the double-click detector as
     * well.
     */
    @Override
    protected void initActionBarDoubleClickListener(ViewParent parent) {
        super.initActionBarDoubleClickListener(parent);
        ViewGroup actionBarGroup = (ViewGroup) parent;
        View startView = actionBarGroup.getChildAt(0);
        startView.setEnabled(true);
        mDoubleClickDetector.register(startView);
    }

    @Override
    protected View getAnimView() {
        // Animations run on the note list.
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mNeedToScrollFolder = true;
        PreferenceUtils.getGridMode(getActivity());
        switchDefaultFolderIfNeeded();
        // In small-window mode a tip that is still showing is dismissed, its guide-bubble
        // preference is set to false, and it is shown again for the current window.
        if (UIUtils.isSmallWindowMode()) {
            if (!QuickNoteTipPopWindow.isDismiss && mQuickNoteTipsWindow != null) {
                mQuickNoteTipsWindow.dismiss();
                PreferenceUtils.setBooleanPreference(getContext(), "is_show_quick_note_new_user_guide_bubble", false);
                showQuickNoteTips();
            }
        }
        mSyncStateController.onResume();

        // The create button is restored only if it was left partly faded (alpha below 1), the
        // folder allows new notes, no search or action mode is active, home page index 0 is
        // selected and the keyboard is hidden.
        if (mBtnContentAdd != null && mBtnContentAdd.getAlpha() < 1.0f
                && FolderModel.canCreateNote(mFolderId)
                && !isInSearchOrActionMode()
                && HomepageFragment.sSelectedPageIndex == 0
                && !mIsKeyboardVisible) {
            showCreateBtn(true);
        }

        // The cloud view follows the super-lite hide rule; otherwise it is made visible again
        // unless a search is active.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else {
            if (!mInSearchMode) {
                mBrivaTorStateView.setVisibility(View.VISIBLE);
            }
        }
        // Reports the page entry with the current selection state.
        NotesPageStat.reportNotesEnter(mIsSelected);
    }

    /**
     * Acts only when the folder id is -4097: if NoteConfig's default differs, for example 5, the
     * fragment switches to 5 and queries again; if the default is also -4097, nothing happens.
     */
    private void switchDefaultFolderIfNeeded() {
        if (mFolderId == -4097L) {
            long configFolderId = NoteConfig.getDefaultFolderId();
            if (mFolderId != configFolderId) {
                changeFolderId(configFolderId);
                startQueryNote();
            }
        }
    }

    /**
     * Set from the launching intent in onActivityCreated and cleared by the first
     * showQuickNoteTips call that sees it.
     */
    private boolean mIsGoToIntent = false;

    /**
     * Set the first time the layout listener auto-opens the header trigger and never cleared in
     * this class, so that auto-open happens only once per instance.
     */
    boolean mIsAutoTriggerOpen = false;

    /**
     * A null intent or an empty action gives false.
     */
    private boolean isGoToIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        boolean isInsertOrEdit = "com.miui.pad.notes.action.INSERT_OR_EDIT".equals(action)
                || "android.intent.action.INSERT_OR_EDIT".equals(action);
        boolean isActionSEND = Intent.ACTION_SEND.equals(action);
        boolean isActionView = Intent.ACTION_VIEW.equals(action);
        boolean isActionNotesView = "com.miui.notes.action.VIEW".equals(action);
        boolean isActionSearch = "com.miui.notes.action.SEARCH".equals(action);
        boolean isViewHiddenNoteByID = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID".equals(action);
        boolean isLittleNotesShortcut = "com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action);
        boolean isInsertOrEditFromTodo = "com.miui.todo.action.INSERT_OR_EDIT".equals(action);

        // Insert-or-edit and SEND count only with the text_note MIME type and the shortcut extra
        // equal to EXTERNAL_JUMP_STYLUS.
        if (isInsertOrEdit || isActionSEND) {
            String type = intent.getType();
            String launch = intent.getStringExtra(PadHandWriteFragment.INTENT_SHORTCUT);
            return TextUtils.equals(type, "vnd.android.cursor.item/text_note") && (TextUtils.equals(launch, PadHandWriteFragment.EXTERNAL_JUMP_STYLUS));
        } else if (isActionSearch || isLittleNotesShortcut || isInsertOrEditFromTodo || isViewHiddenNoteByID) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Stops any list fling, pauses sync updates and dismisses open dialogs.
        super.onPause();
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        mSyncStateController.onPause();
        dismissDialog();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears the placeholder text after state restore, so restored text does not show in the
        // idle bar.
        mSearchBarTextView.setText("");
    }

    /**
     * Ignored while the list wrapper is already in an action mode. Otherwise a new SearchCallback
     * is set up with this fragment as both listeners, and its action mode starts 100 ms later,
     * applying the query only when updateSearchText is true.
     */
    protected void onSearchRequest(View view, boolean updateSearchText, String query) {
        if (mRecyclerViewWrapper.isInActionMode()) {
            return;
        }
        mNestedHeaderLayout.setAutoTriggerClose(false);
        mSearchModeListener = new SearchCallback(getActivity(), this, this);
        mSearchModeListener.setup(view, mNestedHeaderLayout, mRecyclerView);
        View rootView = getView();
        // Without a root view, no action mode is started and the new callback is left unused.
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.startActionMode(mSearchModeListener);
                    if (updateSearchText) {
                        realSetSearchText(query);
                    }
                }
            }, 100);
        }
    }

    /**
     * Pending query text, set by text changes and onTextSearch; onNotesLoadFinished puts it back
     * into the search box when it differs from the callback's text, then clears it.
     */
    private String mSearchWords;

    /**
     * The token comes from the SearchCallback's current text, not the argument; an empty query
     * hides the list from accessibility and any text exposes it again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        mSearchWords = newText;
        mAdapter.markManualModifyDataTime();
        if (TextUtils.isEmpty(newText)) {
            setForAccessibility(true);
        } else {
            setForAccessibility(false);
        }
        mBindContext.setSearchToken(mSearchModeListener.getSearchText());
        startQueryNote(true);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to SearchView's default handling.
        return false;
    }

    /**
     * mInSearchMode and mSearchWords are set even without mBindContext, but the token, the type
     * and the query need it.
     */
    @Override
    public void onTextSearch(String query, int searchType) {
        mInSearchMode = true;
        mSearchWords = query;
        if (mBindContext != null) {
            mAdapter.markManualModifyDataTime();
            mBindContext.setSearchToken(query);
            mBindContext.setSearchType(searchType);
            startQueryNote(true);
        }
    }

    /**
     * A search opened with type 1 or 2 (from a search intent) finishes the activity when the
     * search ends. When the controller's back flag is set, back is pressed on it and the flag is
     * set to true again.
     */
    @Override
    public void finishIfNeeded() {
        if (mBindContext.getSearchType() == 1 ||
                mBindContext.getSearchType() == 2) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (mPadController != null && mPadController.ismNeedBack()) {
            mPadController.onBackPressed();
            mPadController.setmNeedBack(true);
        }
    }

    @Override
    public void onSearchModeAnimStart(boolean showEnd) {
        // The isAdded guard covers animation callbacks that arrive after the fragment is detached;
        // the folder row returns at the start of the exit animation.
        if (!isAdded()) {
            return;
        }
        if (!showEnd) {
            updateFolderLayoutVisible(true);
        }
    }

    @Override
    public void onSearchModeAnimStop(boolean showEnd) {
        if (!isAdded()) {
            return;
        }
        // At the end of the enter animation the listener hears onEnterSearch; at the end of the
        // exit it hears onExitSearch and the trigger view returns unless the cloud guide is
        // hidden.
        if (showEnd) {
            if (mActionStateListener != null) {
                mActionStateListener.onEnterSearch();
            }
        } else {
            if (mActionStateListener != null) {
                mActionStateListener.onExitSearch();
            }
            mNestedHeaderLayout.setTriggerViewVisible(!isHideCloudGuide());
        }
    }

    private ActionMode mSearchActionMode;
    private Observer<Boolean> mSearchClearFocusObserver;

    /**
     * Hides the trigger view, the create button and the folder row, then looks up the real search
     * input inside the decor view's search_panel.
     */
    @Override
    public void onCreateSearchMode(ActionMode mode, Menu menu) {
        mInSearchMode = true;
        mSearchActionMode = mode;
        mNestedHeaderLayout.setTriggerViewVisible(false);
        showCreateBtn(false);
        updateFolderLayoutVisible(false);
        TextView searchInput = getActivity().getWindow().getDecorView().findViewById(miuix.hybrid.R.id.search_panel).findViewById(android.R.id.input);

        // Clears the input's focus when true is posted on "search_clear_focus" while search mode
        // is active.
        mSearchClearFocusObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean clear) {
                if (mInSearchMode && searchInput != null && clear) {
                    searchInput.clearFocus();
                }
            }
        };
        LiveDataEventBus.with("search_clear_focus", Boolean.class).observe(this, mSearchClearFocusObserver);
        // Every focus change goes to the controller, and gaining focus also calls
        // onSearchBarFocused.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mPadController.onSearchBarUnFocused(b);
                if (b) {
                   mPadController.onSearchBarFocused();
                }
            }
        });
        // The pull-down is disabled for the whole search; the first query runs with the current
        // token and the list stays hidden from accessibility until text is typed.
        disablePullDown();
        startQueryNote(true);
        setForAccessibility(true);
    }

    /**
     * Undoes onCreateSearchMode: queries the notes normally, brings back the trigger, the create
     * button and the pull-down, then lets finishIfNeeded close search-intent launches.
     */
    @Override
    public void onDestroySearchMode(ActionMode mode) {
        mInSearchMode = false;
        startQueryNote();
        mSearchActionMode = null;
        mNestedHeaderLayout.setTriggerViewVisible(true);
        showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        enablePullDown();
        finishIfNeeded();
        setForAccessibility(false);
        // The bus value is reset to false before the observer is removed, because LiveData hands
        // its last value to new observers and a stale true would clear focus in the next search.
        LiveDataEventBus.with("search_clear_focus").setValue(false);
        if (mSearchClearFocusObserver != null) {
            LiveDataEventBus.with("search_clear_focus", Boolean.class).removeObserver(mSearchClearFocusObserver);
            mSearchClearFocusObserver = null;
        }
    }

    /**
     * true marks the header and the list important-for-accessibility NO_HIDE_DESCENDANTS so their
     * whole subtree is hidden; false makes them important again. Nothing changes until both views
     * exist.
     */
    public void setForAccessibility(boolean isEnabled) {
        final int mode = isEnabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS :
                View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        if (mRecyclerView != null && mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setImportantForAccessibility(mode);
            mRecyclerView.setImportantForAccessibility(mode);
        }
    }

    @Override
    protected void onNotesLoadFinished(Cursor cursor) {
        Log.d(TAG, "onNotesLoadFinished: ");
        super.onNotesLoadFinished(cursor);
        // The cloud view listener is attached again and the sync state refreshed after each load.
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController.onDataSetChanged();
        // Pending words are put back into the search box when no search UI exists or its text
        // differs, and the callback's text listener is removed before the text is set.
        if (mSearchWords != null && (mSearchModeListener == null || !mSearchWords.equals(mSearchModeListener.getSearchText()))) {
            if (mSearchModeListener != null) {
                mSearchModeListener.removeTextChangedListener();
            }
            setSearchText(mSearchWords);
        }
        mSearchWords = null;
        refreshNoteEntity(cursor);
        // A saved selection is applied once: it must be positive, the controller must show the
        // hybrid edit fragment, and it must not be the newly created note; it is then reset to -1.
        if (mSavedId > 0 && mPadController.isHybridEditFragment() && mBindContext.getNewNoteId() != mSavedId) {
            mAdapter.setSelectId(mSavedId);
            mAdapter.notifyDataSetChanged();
            mSavedId = -1;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a tip that has not appeared yet, then detaches and releases the cloud view and
        // the sync controller before the base view teardown.
        if (mShowQuickNoteTipsWindowTask != null && getView() != null) {
            getView().removeCallbacks(mShowQuickNoteTipsWindowTask);
        }
        mBrivaTorStateView.setLayoutUpdateListener(null);
        mBrivaTorStateView.removeAllViews();
        mBrivaTorStateView = null;
        mSyncStateController = null;
        PermissionUtils.releaseListeners();
        CTAManager.getInstance().removeListener(mCtaListener);
        // Loader 3 is destroyed here as well as in onStop.
        getLoaderManager().destroyLoader(3);
        super.onDestroyView();
    }

    /**
     * When sync is available, the percent values are summed: {0, 0} sums to 0, closes an open
     * trigger and returns, while {20, 30} sums to 50 and reaches the same close at the end. When
     * sync is unavailable and no search type is set, a posted check auto-opens the trigger once
     * for an empty list in folder -4097 outside search, and closes it otherwise.
     */
    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean isAvailable, boolean isSyncing, int[] percent) {
            if (isAvailable) {
                if (percent != null && percent.length > 0) {
                    int sum = 0;
                    for (int pValue : percent) {
                        sum += pValue;
                    }
                    if (sum == 0) {
                        if (mNestedHeaderLayout.isTriggerOpen()) {
                            mNestedHeaderLayout.setAutoTriggerClose(true);
                        }
                        return;
                    }
                }
            } else {
                if (mBindContext.getSearchType() == 0){
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() == 0 && mFolderId == -4097L && !mInSearchMode) {
                                if (!mIsAutoTriggerOpen) {
                                    mIsAutoTriggerOpen = true;
                                    mNestedHeaderLayout.setAutoTriggerOpen(true);
                                }
                            } else if (mNestedHeaderLayout.isTriggerOpen()) {
                                mNestedHeaderLayout.setAutoTriggerClose(true);
                            }
                        }
                    });
                }
            }
            // Runs at once in every case except the all-zero return, ahead of any posted check.
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    /**
     * Disabling shields touch events on the folder row and hides it from accessibility, and tells
     * the controller the opposite state; nothing happens without a controller or folder layout.
     */
    @Override
    protected void updateFolderLayout(boolean isEnabled) {
        if (mPadController == null || mFolderLayout == null) {
            return;
        }
        int accessibilityMode = isEnabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        mPadController.setForAccessibility(!isEnabled);
        mFolderLayout.setShieldEvent(!isEnabled);
        mFolderLayout.setImportantForAccessibility(accessibilityMode);
    }

    /**
     * Touch events are shielded whenever the folder row is hidden, and let through again when it
     * is shown.
     */
    @Override
    protected void updateFolderLayoutVisible(boolean isVisible) {
        if (isVisible) {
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
        // The notes loader with id 3 is destroyed on every stop.
        getLoaderManager().destroyLoader(3);
    }

    @Override
    public void onKeyboardChangeEnd() {

    }

    /**
     * An empty permissions array, as Android reports for an interrupted request, is ignored;
     * request code 1 is the cloud view's permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        if (requestCode == 1) {
            PermissionUtils.processOnClickCloudView(getActivity(), permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16: 300 ms later the adapter's data is unfrozen, the notes are queried again and
        // the keyboard is hidden.
        if (requestCode == 16) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.frozeData(false);
                    startQueryNote();
                    Utils.hideSoftInput(getView());
                }
            }, 300);
        } else if (requestCode == 1000) {
            // Request 1000: on success the folder id comes from the "folderId" extra, or -4097
            // when the extra or the data is missing.
            mIsKeyboardVisible = false;
            if (resultCode == Activity.RESULT_OK) {
                long folderId = -4097L;
                if (data != null) {
                    folderId = data.getLongExtra("folderId", -4097L);
                }
                scrollToTop();
                // The scroll flag is true for this one call, so the chip row scrolls to the
                // returned folder, and is cleared straight after.
                mNeedScrollToFolderById = true;
                mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, mNeedScrollToFolderById);
                mNeedScrollToFolderById = false;
                // The empty note is deleted only when the folder really changes, and the notes are
                // queried only while this page is selected.
                if (mFolderId != folderId) {
                    deleteEmptyNote();
                }
                setFolderId(folderId);
                if (mIsSelected) {
                    startQueryNote();
                }
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
        } else if (requestCode == 1001 && data != null) {
            // Request 1001 with data: the chosen folder's id and name update the controller, and
            // the id is posted on "pad_list_modify_folder_name_by_move".
            long folderId = data.getLongExtra("chooser_folder_select_folder_id", 0);
            String folderName = data.getStringExtra("chooser_folder_select_folder_name");
            updateFolderIdAndName(folderId, folderName);
            LiveDataEventBus.with("pad_list_modify_folder_name_by_move").setValue(folderId);
        }
        // The base class handles every result after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void openFolderByController(View v, long folderId, String folderName, boolean isRecordingFolder) {
        // Highlights the chip after the base opens the folder; the row scrolls only if
        // mNeedScrollToFolderById was set beforehand, and the flag is then cleared.
        super.openFolderByController(v, folderId, folderName, isRecordingFolder);
        if (mFolderListAdapter != null) {
            mFolderListAdapter.refreshSelectedFolder(folderId, mFolderRv, mFolderLayoutManager, mNeedScrollToFolderById);
        }
        mNeedScrollToFolderById = false;
    }

    @Override
    public void createFolderAndMoveItems(final long[] entities) {
        // Keyboard listening is paused while the dialog is up and turned back on in its dismiss
        // listener.
        setNeedListenKeyBoard(false);

        CreateFolderDialog dialog = new CreateFolderDialog(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CreateFolderDialog d = (CreateFolderDialog) dialog;
                // A positive folder id means a folder was created; the checked items move into it,
                // and in pad mode its id is posted on the bus.
                if (d.getFolderId() > 0) {
                    updateFolderIdAndName(d.getFolderId(), d.getFolderName());
                    moveCheckedItems(d.getFolderId(), entities, d.getFolderName());
                    if (RomUtils.isPadMode()) {
                        LiveDataEventBus.with("pad_list_modify_folder_name_by_move")
                                .setValue(d.getFolderId());
                    }
                }
                // The action mode ends whether or not a folder was created.
                finishActionMode();
                setNeedListenKeyBoard(true);
            }

        });
        // The dialog is shown only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            manageDialog(dialog);
        }
    }

    /**
     * Updates the controller only for a non-empty name; a null or empty name is skipped.
     */
    private void updateFolderIdAndName(long folderId, String folderName) {
        if (!TextUtils.isEmpty(folderName)) {
            if (mPadController != null) {
                mPadController.updateFolderIdAndName(folderId, folderName);
            }
        }
    }

    /**
     * The containAction checks keep repeated calls from removing or adding the lock action twice.
     */
    private void disablePullDown() {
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
     * Entry point from outside the fragment; it behaves like tapping the search bar with no
     * prefilled text.
     */
    @Override
    public void enterSearchMode() {
        onSearchRequest(mSearchBar, false, "");
    }

    @Override
    protected void updateFolderList() {
        if (mFolderListAdapter != null) {
            mFolderListAdapter.setFolderItemEntities(folderItemEntities);
            mFolderListAdapter.notifyDataSetChanged();
            // If the current folder is gone from the new list (position -1), the fragment falls
            // back to the default folder, queries again and updates the create button.
            if (mFolderListAdapter.findFolderPos(mFolderId) == -1) {
                changeFolderId(NoteConfig.getDefaultFolderId());
                startQueryNote();
                showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
            }
            // The chip row scrolls to the selection only on the first refresh after a resume,
            // because mNeedToScrollFolder is cleared afterwards.
            mFolderListAdapter.refreshSelectedFolder(mFolderId, mFolderRv, mFolderLayoutManager, mNeedToScrollFolder);
            mNeedToScrollFolder = false;
        }
    }

    /**
     * Changes only the highlighted chip; there is no scroll and no note query.
     */
    public void refreshFolderSelectStatus(long folderId) {
        if (mFolderListAdapter != null) {
            mFolderListAdapter.refreshSelectStatus(folderId);
        }
    }

    @Override
    public void onKeyboardVisibleChanged(boolean visible) {
        // While the keyboard is shown or recording is on, running Folme animations are cleaned and
        // both create buttons are hidden; otherwise the create button follows
        // computeMenuAddVisibility.
        if (visible || mIsRecording) {
            if (mBtnContentAdd != null) {
                Folme.clean(mBtnContentAdd);
                mBtnContentAdd.setVisibility(View.GONE);
            }
            if (mBtnHandWriteAdd != null) {
                Folme.clean(mBtnHandWriteAdd);
                mBtnHandWriteAdd.setVisibility(View.GONE);
            }
        } else {
            showCreateBtn(computeMenuAddVisibility() == View.VISIBLE);
        }
        super.onKeyboardVisibleChanged(visible);
    }

    @Override
    public void exitSearchMode() {
        // Finishes the search action mode if one is active; otherwise does nothing.
        if (mSearchActionMode != null) {
            mSearchActionMode.finish();
        }
    }

    public boolean isDataEmpty() {
        // A missing adapter counts as empty.
        return mAdapter == null || mAdapter.getItemCount() == 0;
    }

    /**
     * Only super-lite builds can hide the guide, when the account from ExtraAccountManager has
     * automatic sync for the "notes" authority turned off or there is no account; other builds
     * always return false.
     */
    private boolean isHideCloudGuide() {
        boolean isHideCloudGuide = false;
        if (LiteUtils.isSuperLite()) {
            final Account account = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
            isHideCloudGuide = !ContentResolver.getSyncAutomatically(account, "notes")
                    || account == null;
        }
        return isHideCloudGuide;
    }

    @Override
    protected int getLayoutRes() {
        // Layout inflated for this pad note list.
        return R.layout.pad_note_list_fragment;
    }

    @Override
    protected int getThemeRes() {
        // Theme that onCreate applies through setThemeRes.
        return R.style.NoteTheme_PageList;
    }

}
