package com.miui.pad.feature.todo.navigation;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.detail.PadTodoDetailFragment;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.SyncStateController;
import com.miui.pad.frame.BigScreenModuleFragment;
import com.miui.todo.data.provider.TodoProviderAccessUtils;

import java.lang.ref.WeakReference;

import miuix.micloudview.MiCloudStateView;
import miui.accounts.ExtraAccountManager;
import miuix.navigator.Navigator;
import miuix.navigator.navigatorinfo.UpdateDetailFragmentNavInfo;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.recyclerview.widget.RecyclerView;

public class PadTodoCategoryFragment extends BigScreenModuleFragment {
    private static final String TAG = "PadTodoCategoryFragment";

    /**
     * Bundle key used by the saved state, by the fragment arguments and by the navigation data
     * sent to the detail page.
     */
    public static final String TODO_LIST_TYPE = "todo_list_type";

    private RecyclerView mTodoCategoryRv;
    private TodoCategoryAdapter mTodoCategoryListAdapter;

    private TodoNumObserver mTodoNumObserver;
    /**
     * Restored from saved state or arguments in onCreate and written back in onSaveInstanceState;
     * it holds 3 while a search query is non-empty.
     */
    private int mCurrentCategory = 0;
    /**
     * Category to return to once the search query is cleared; it is captured only when leaving a
     * category other than 3.
     */
    private int mLastCurrentCategory = 0;
    /**
     * Set when the search action mode is created and cleared by updateExitSearch. It disables item
     * long clicks in the detail page and stops onResume from showing the cloud view.
     */
    private boolean mInSearchMode = false;

    private View mRootView;
    private View mSearchBar;
    private PadTodoSearchCallback mSearchCallBack;

    private NestedHeaderLayout mNestedHeaderLayout;
    private TextView mSearchBarTextView;

    private HomeViewModel homeViewModel;

    private MiCloudStateView mBrivaTorStateView;
    private SyncStateController mSyncStateController;

    private ActivityResultLauncher<Intent> toCtaBeforeCloudLauncher;

    private View.OnClickListener mTodoCategoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view no longer bound to the adapter yields -1, which openTodoCategory ignores;
            // otherwise the row index is used directly as the category.
            int position = mTodoCategoryRv.getChildAdapterPosition(v);
            openTodoCategory(position);
        }
    };

    private SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView default, since results
            // already follow each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Example: with current 1, typing "a" saves 1 in mLastCurrentCategory and sets current
            // to 3. Further characters skip the save because current is already 3, and clearing
            // the text restores 1.
            if (TextUtils.isEmpty(newText)) {
                if (mCurrentCategory == 3) {
                    mCurrentCategory = mLastCurrentCategory;
                }
                mTodoCategoryListAdapter.setSelectedType(mCurrentCategory);
            } else {
                if (mCurrentCategory != 3) {
                    mLastCurrentCategory = mCurrentCategory;
                }
                mCurrentCategory = 3;
                mTodoCategoryListAdapter.setSelectedType(mCurrentCategory);
                mTodoCategoryListAdapter.notifyDataSetChanged();
            }
            // The detail pane is navigated only while page 1 is selected, and in that case with
            // force_exit_search set.
            if (homeViewModel.getPageSelected() == 1) {
                searchNavi(mCurrentCategory, newText);
            }
            return true;
        }
    };

    private PadTodoSearchCallback.OnSearchListener mSearchListener = new PadTodoSearchCallback.OnSearchListener() {
        @Override
        public void onSearchModeAnimStart(boolean isEnter) {
            // Callbacks can arrive after the fragment is removed, so isAdded guards each access to
            // the header view.
            if (!isAdded()) {
                return;
            }
            if (isEnter) {
                // The header enters search mode at the start of the enter animation and leaves it
                // only when the exit animation stops.
                mNestedHeaderLayout.setInSearchMode(true);
            }
        }

        @Override
        public void onSearchModeAnimUpdate(boolean isEnter, float fraction) {
        }

        @Override
        public void onSearchModeAnimStop(boolean isEnter) {
            if (!isAdded()) {
                return;
            }
            if (!isEnter) {
                mNestedHeaderLayout.setInSearchMode(false);
            }
        }

        @Override
        public void onCreateSearchMode(ActionMode mode, Menu menu) {
            if (!isAdded()) {
                return;
            }
            mInSearchMode = true;
            // Hides the header trigger and removes the header and list from accessibility while
            // the search UI is shown.
            mNestedHeaderLayout.setTriggerViewVisible(false);
            setForAccessibility(true);
        }

        @Override
        public void onDestroySearchMode(ActionMode mode) {
            if (!isAdded()) {
                return;
            }
            mNestedHeaderLayout.setTriggerViewVisible(true);
            setForAccessibility(false);
        }

        @Override
        public void updateExitSearch() {
            // The search flag is cleared here, not in onDestroySearchMode.
            mInSearchMode = false;
        }
    };

    public void setForAccessibility(boolean forAccessibility) {
        // NO_HIDE_DESCENDANTS hides both views and their children from accessibility services;
        // nothing changes if either view is not inflated yet.
        int important = forAccessibility ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS :
                View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        if (mTodoCategoryRv != null && mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setImportantForAccessibility(important);
            mTodoCategoryRv.setImportantForAccessibility(important);
        }
    }

    /**
     * Holds the fragment weakly so a registered observer does not keep a destroyed fragment alive.
     * Its handler uses the main looper, so onChange and the adapter update run on the UI thread.
     */
    private static class TodoNumObserver extends ContentObserver {
        private WeakReference<PadTodoCategoryFragment> mRef;

        public TodoNumObserver(PadTodoCategoryFragment host) {
            super(new Handler(Looper.getMainLooper()));
            mRef = new WeakReference<>(host);
        }

        @Override
        public void onChange(boolean selfChange) {
            PadTodoCategoryFragment host = mRef.get();
            if (host != null) {
                host.refreshTodoCategoryNum();
            }
        }

    }

    private MiCloudStateView.ILayoutUpdateListener mLayoutUpdateListener = new MiCloudStateView.ILayoutUpdateListener() {
        @Override
        public void onLayoutUpdate(boolean isSyncing, boolean isActivated, boolean haveAccount, int[] layouts) {
            // An open header trigger is auto-closed on every update. When syncing with layout
            // values that sum to zero, e.g. {0, 0}, the method returns right after that same step.
            // A null or empty array does not count as an empty layout.
            if (isSyncing) {
                boolean isEmptySyncLayout = false;
                if (layouts != null && layouts.length > 0) {
                    int total = 0;
                    for (int layout : layouts) {
                        total += layout;
                    }
                    isEmptySyncLayout = (total == 0);
                }
                if (isEmptySyncLayout) {
                    // all layout values sum to zero: close the header trigger if open
                    if (mNestedHeaderLayout.isTriggerOpen()) {
                        mNestedHeaderLayout.setAutoTriggerClose(true);
                    }
                    return;
                }
            }
            if (mNestedHeaderLayout.isTriggerOpen()) {
                mNestedHeaderLayout.setAutoTriggerClose(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over arguments, and 0 is the fallback in both cases.
        mCurrentCategory = 0;
        if (savedInstanceState != null) {
            mCurrentCategory = savedInstanceState.getInt(TODO_LIST_TYPE, 0);
        } else {
            Bundle args = getArguments();
            if (args != null) {
                mCurrentCategory = args.getInt(TODO_LIST_TYPE, 0);
            }
        }

        setThemeRes(R.style.TodoTheme_PageList);

        mTodoCategoryListAdapter = new TodoCategoryAdapter();
        mTodoNumObserver = new TodoNumObserver(this);
        // The Activity Result API requires registration before the fragment is started, which is
        // why it happens in onCreate.
        initResultLauncher();
    }

    public void initResultLauncher() {
        toCtaBeforeCloudLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new CtaActivityResult() {
                            @Override
                            public void onCtaActivityResult(ActivityResult result) {
                                Log.d(TAG, "toCtaBeforeCloud result:" + result.getResultCode());
                                // Result code 1 opens the cloud page, and -3 shows the consent
                                // dialog again through the same launcher; other codes do nothing.
                                if (result.getResultCode() == 1) {
                                    fragmentViewCloud();
                                } else if (result.getResultCode() == -3) {
                                    PermissionNewUtils.showCtaDialog(toCtaBeforeCloudLauncher);
                                }
                            }
                        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TODO_LIST_TYPE, mCurrentCategory);
    }

    @Override
    public void onResume() {
        super.onResume();
        // notifyForDescendants is true, so changes under that path also trigger a recount.
        // refreshTodoCategoryNum runs once at once to pick up changes made while paused.
        mSyncStateController.onResume();
        // refresh the category counts whenever todo data changes
        NoteApp.getInstance().getContentResolver().registerContentObserver(Uri.parse("content://com.miui.todo.provider/todo/private"),
                true, mTodoNumObserver);
        refreshTodoCategoryNum();
        // The cloud view is shown only outside search mode; during search its visibility is left
        // unchanged.
        if (isHideCloudGuide()) {
            mBrivaTorStateView.setVisibility(View.GONE);
        } else {
            if (!mInSearchMode) {
                mBrivaTorStateView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSyncStateController.onPause();
        // Pairs with the registration in onResume, so counts are not refreshed while paused.
        NoteApp.getInstance().getContentResolver().unregisterContentObserver(mTodoNumObserver);
    }

    @Override
    public void onDestroyView() {
        // Cleared along with the view; a new controller is created in onInflateView.
        mSyncStateController = null;
        unregisterCoordinateScrollView(mNestedHeaderLayout);
        super.onDestroyView();
    }

    @Override
    public void onContentInsetChanged(Rect inset) {
        super.onContentInsetChanged(inset);
        Log.d(TAG, "Pad TodoCategory onContentInsetChanged");
        if (mTodoCategoryRv != null) {
            // Only the bottom padding takes the inset value; the other paddings keep their current
            // values.
            mTodoCategoryRv.setPadding(mTodoCategoryRv.getPaddingLeft(),
                    mTodoCategoryRv.getPaddingTop(), mTodoCategoryRv.getPaddingRight(),
                    inset.bottom);
        }
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        registerCoordinateScrollView(mNestedHeaderLayout);

        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        // Page 1 reopens the current category in the detail pane and page 0 closes any search. The
        // observer is bound to the view lifecycle, so it stops along with the view.
        homeViewModel.getPageSelectedLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == 1) {
                    openTodoCategory(mCurrentCategory);
                } else if (integer == 0){
                    exitSearchMode();
                }
            }
        });

        // Also opens the current category straight away when page 1 is already selected at
        // inflation.
        if (homeViewModel.getPageSelected() == 1) {
            openTodoCategory(mCurrentCategory);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pad_todo_category, container, false);

        mNestedHeaderLayout = mRootView.findViewById(R.id.nhl_group);
        mNestedHeaderLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Only the first layout change is considered: if it moved the header's bounds, auto
            // close of all header parts is turned off. Later changes are ignored.
            boolean firstLoadView = true;
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (firstLoadView) {
                    firstLoadView = false;
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mNestedHeaderLayout.setAutoAllClose(false);
                    }
                }
            }
        });

        mTodoCategoryListAdapter.setOnClickListener(mTodoCategoryListener);
        // The selection is set before the adapter is attached, so the first bind shows the
        // restored category.
        mTodoCategoryListAdapter.setSelectedType(mCurrentCategory);
        mTodoCategoryRv = mRootView.findViewById(R.id.todo_category_list);
        mTodoCategoryRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTodoCategoryRv.setRecycledViewPool(new androidx.recyclerview.widget.RecyclerView.RecycledViewPool());
        mTodoCategoryRv.setAdapter(mTodoCategoryListAdapter);

        // mSearchBar
        mSearchBar = mRootView.findViewById(miuix.media.R.id.search_bar);
        mSearchBarTextView = (TextView) mSearchBar.findViewById(android.R.id.input);
        mSearchBarTextView.setHint(getString(R.string.todo_search_hint));
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts search mode without animation and with empty text, then reopens the
                // current category in the detail pane.
                onSearchRequest(mSearchBar, false, "");
                openTodoCategory(mCurrentCategory);
            }
        });
        mSearchBarTextView.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.search_bar_text_size));

        mBrivaTorStateView = mRootView.findViewById(R.id.brivator_state_view);
        mBrivaTorStateView.setLayoutUpdateListener(mLayoutUpdateListener);
        mSyncStateController = new SyncStateController(mBrivaTorStateView);
        mBrivaTorStateView.setOnClickListener(mCloudOnClickListener);

        return mRootView;
    }

    private void onSearchRequest(View startView, boolean isAnimate, String queryText) {
        // A new callback is created for each request and replaces the reference that
        // exitSearchMode finishes.
        mSearchCallBack = new PadTodoSearchCallback(getActivity(),
                mQueryTextListener, mSearchListener);
        mSearchCallBack.setup(startView, mNestedHeaderLayout, mNestedHeaderLayout.getScrollableView());
        startActionMode(mSearchCallBack);
    }

    public void exitSearchMode() {
        if (mSearchCallBack != null) {
            mSearchCallBack.finish();
        }
    }

    public void searchNavi(int category, String searchText) {
        Bundle data = new Bundle();
        data.putInt(TODO_LIST_TYPE, category);
        data.putString("search_string", searchText);
        data.putBoolean("force_exit_search", true);
        // Long clicks in the detail page are allowed only outside search mode.
        data.putBoolean("can_item_long_click", !mInSearchMode);
        UpdateDetailFragmentNavInfo nav = new UpdateDetailFragmentNavInfo(View.NO_ID,
                PadTodoDetailFragment.class, data);
        Navigator.get(this).navigate(nav);
    }

    public void openTodoCategory(int category) {
        if (category == -1) {
            return;
        }
        // Example: category 2 is highlighted and navigated to, but mCurrentCategory is overwritten
        // only for 0 or 1, so saved state and Ctrl+N keep the earlier value.
        mTodoCategoryListAdapter.setSelectedType(category);
        String searchText = "";
        // Search text is forwarded only while search mode is active with a callback; otherwise the
        // empty string is sent.
        if (mInSearchMode && mSearchCallBack != null) {
            searchText = mSearchCallBack.getSearchText();
        }
        Bundle data = new Bundle();
        data.putInt(TODO_LIST_TYPE, category);
        data.putString("search_string", searchText);
        data.putBoolean("force_exit_search", false);
        data.putBoolean("can_item_long_click", !mInSearchMode);
        UpdateDetailFragmentNavInfo nav = new UpdateDetailFragmentNavInfo(View.NO_ID,
                PadTodoDetailFragment.class, data);
        Navigator.get(this).navigate(nav);
        if (category == 0) {
            mCurrentCategory = 0;
        } else if (category == 1) {
            mCurrentCategory = 1;
        }
    }

    private void refreshTodoCategoryNum() {
        // Each count is the number of rows the query returns. A null cursor counts as 0, and each
        // cursor is closed after counting.
        Cursor cursor = TodoProviderAccessUtils.queryAllRealUnFinishItem();
        int unFinishNum = 0;
        if (cursor != null) {
            unFinishNum = cursor.getCount();
            cursor.close();
        }

        cursor = TodoProviderAccessUtils.queryAllRealFinishItem();
        int finishedNum = 0;
        if (cursor != null) {
            finishedNum = cursor.getCount();
            cursor.close();
        }

        if (mTodoCategoryListAdapter != null) {
            int originUnFinishNum = mTodoCategoryListAdapter.getUnFinishNum();
            int originfinishedNum = mTodoCategoryListAdapter.getFinishNum();

            // The adapter is redrawn only when a count changed, e.g. 5 unfinished and 2 finished
            // becoming 4 and 3 after an item is finished.
            if (originUnFinishNum != unFinishNum || originfinishedNum != finishedNum) {
                mTodoCategoryListAdapter.setUnFinishNum(unFinishNum);
                mTodoCategoryListAdapter.setFinishNum(finishedNum);
                mTodoCategoryListAdapter.notifyDataSetChanged();
            }
        }
    }

    private View.OnClickListener mCloudOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click within 500 ms of the previous one on the same view id is dropped.
            if (Utils.isFastClick(v.getId(), 500L)) return;
            // The consent dialog is shown only when consent is missing and the new permission
            // style is supported; its result is handled in initResultLauncher. Otherwise the cloud
            // page opens directly.
            if (!PreferenceUtils.isCTAAccepted() && PermissionUtils.supportNewPermissionStyle()) {
                PermissionNewUtils.showCtaDialog(toCtaBeforeCloudLauncher);
            } else {
                fragmentViewCloud();
            }
        }
    };

    private void fragmentViewCloud() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExternalAppUtils.viewCloud(activity);
        }
    }

    private boolean isHideCloudGuide() {
        boolean needHideCloudGuide = false;
        // The guide is hidden only in super-lite mode, and there only when consent is missing,
        // when there is no account, or when automatic sync for the notes authority is off.
        if (LiteUtils.isSuperLite()) {
            if (!PreferenceUtils.isCTAAccepted()) {
                needHideCloudGuide = true;
            } else {
                Account account = ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance());
                if (!ContentResolver.getSyncAutomatically(account, "notes") || (account == null)) {
                    needHideCloudGuide = true;
                }
            }
        }
        return needHideCloudGuide;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // A non-repeated Ctrl+N on page 1 while category 0 is current posts true to the
        // create_new_todo bus and consumes the key; every other key goes to the superclass.
        if (homeViewModel.getPageSelected() == 1) {
            if (event.hasModifiers(KeyEvent.META_CTRL_ON)
                    && event.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_N && mCurrentCategory == 0) {
                    // notify the todo list to create a new todo
                    LiveDataEventBus.with("create_new_todo").setValue(true);
                    handle = true;
                }
            }
        }
        return handle ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * The categories hold no search text; a search runs in the detail page.
     */
    @Override
    public String getSearchContent() {
        return "";
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the caller.
        return false;
    }

}
