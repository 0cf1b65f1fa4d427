/*
 * Hosts the pad home screen's two modules, a note list at page 0 and a to-do navigation at page 1,
 * in a swipeable view pager that action-bar tabs also drive. A host calls setController first. The
 * view is then inflated, or on restore onActivityCreated runs, and setupActionBar builds the tabs,
 * the two child fragments and the pager. Page changes flow through ViewPagerChangeListener into
 * switchTabState, which saves the last-used module, moves the onSelected state between the module
 * fragments and syncs the selected tab. The static sSelectedPageIndex carries the current page and
 * is what the controller is told. Public methods route intents, search and note commands to the
 * right module, switching pages first where needed.
 */
package com.miui.pad.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.OriginalViewPager;

import com.miui.common.base.BaseActivity;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.HomepageFragmentPagerAdapter;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.model.FolderModel;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.ActionStateListener;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.widget.HomepageViewPager;
import com.miui.pad.feature.notes.notelist.PadNoteListFragment;
import com.miui.pad.feature.settings.PadAppPreferenceActivity;
import com.miui.pad.feature.todo.navigation.PadTodoNavigationFragment;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;
import com.miui.todo.utils.TodoUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.ActionBar;

/**
 * Subclasses can override getLayoutRes and getThemeRes to swap the layout and theme while keeping
 * the tab and pager wiring below.
 */
public class PadNavigationFragment extends DialogManagedFragment {
    private static final String TAG = "PadNavigationFragment";
    /**
     * The two page indices are also the tab positions and the positions in the fragment list built
     * in setTabFragments, so all three must stay in the same order.
     */
    public final static int INDEX_NOTELIST_FRAGMENT = 0;
    public final static int INDEX_TODOLIST_FRAGMENT = 1;
    /**
     * Static, so it is shared by every instance and outlives this fragment. onCreate seeds it from
     * the last-used module preference, onPageSelected rewrites it, and setItemIndex reports it to
     * the controller.
     */
    public static int sSelectedPageIndex;
    protected BindContext mBindContext;
    /**
     * Must be set through setController before the view is inflated, because initViewPager calls
     * setItemIndex, which dereferences it, and the module listeners call it too.
     */
    protected PadFragmentController mController;
    private HomepageViewPager mViewPager;
    private HomepageSpringBackLayout mSpringBackLayout;
    private View mRootView;
    /**
     * Set by showNavigationMask. While it is true, selecting the to-do tab does not move the
     * pager.
     */
    private boolean mUseAudio;
    private CreateFolderDialog mCreateFolderDialog;
    private static final String STATE_IS_RTL_BEFORE_RESTORE = "state_is_rtl_before_restore";
    // 比较打开小窗的时候的RTLState和从大窗回来的时候的RTLState是不是相同
    private int mRestoredRtlState = 0;
    private PadNoteListFragment mPadNoteListFragment;
    private PadTodoNavigationFragment mCurrentTodoFragment;
    private ModuleFragment mCurrentModuleFragment;

    public ActionBar mActionBar;
    private ImageView mMenuSetting;
    /**
     * One-shot flag. When false, the next switchTabState call skips writing the last-used module
     * preference and sets the flag back to true.
     */
    private boolean mSaveTabPref = true;
    /**
     * True when the first page shown is the to-do page. It makes the first onPageSelected skip its
     * page-enter statistic.
     */
    private boolean mIsFirstLoadTodo = false;
    /**
     * Tracks whether the note list or to-do module is in search, so the pager can be locked and
     * the action bar refreshed on exit.
     */
    private boolean mIsInSearch = false;
    protected Handler mHandler;
    private View navigationMask;
    protected HomepageFragmentPagerAdapter mVpFragmentAdapter;

    /**
     * Reads the preference before any pager is built, because initViewPager selects
     * sSelectedPageIndex. The handler created here is used by refreshActionBar and cleared in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sSelectedPageIndex = PreferenceUtils.getPrefLastUseModule(getContext());
        setThemeRes(getThemeRes());
        mBindContext = new BindContext();
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) return;
        // On Android R and later, a small multi-window gets SOFT_INPUT_ADJUST_UNSPECIFIED and
        // every other case gets ADJUST_NOTHING. Below R, ADJUST_RESIZE is set only outside
        // full-window gesture mode.
        if (UIUtils.isAboveAndroidR()) {
            if (activity.isInMultiWindowMode() && UIUtils.isSmallWindowMode(activity)) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else if (!UIUtils.isInFullWindowGestureMode(activity)) {
            // andorid 11 以下采用全局设置,且在全面屏手势模式下无法生效
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // A fresh start has already built the action bar in onInflateView, so only a restore
        // continues past this point.
        if (savedInstanceState == null) return;
        mRestoredRtlState = savedInstanceState.getInt(STATE_IS_RTL_BEFORE_RESTORE, 0);

        // Restored children are found before setupActionBar(true), so the create*Fragment methods
        // reuse them instead of making new instances, and they get the current controller.
        // setFindFragment ignores null and any fragment of another type.
        setFindFragment(getChildFragmentManager().findFragmentByTag("android:switcher::" + INDEX_NOTELIST_FRAGMENT));
        setFindFragment(getChildFragmentManager().findFragmentByTag("android:switcher::" + INDEX_TODOLIST_FRAGMENT));
        setupActionBar(true);
    }

    /**
     * Routes a restored child into the matching field by its runtime type and hands it the
     * controller.
     */
    private void setFindFragment(Fragment fragment) {
        if (fragment instanceof PadNoteListFragment) {
            mPadNoteListFragment = (PadNoteListFragment) fragment;
            mPadNoteListFragment.setFragmentController(mController);
        } else if (fragment instanceof PadTodoNavigationFragment) {
            mCurrentTodoFragment = (PadTodoNavigationFragment) fragment;
            mCurrentTodoFragment.setFragmentController(mController);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 1 for RTL and 0 otherwise. This matches View.LAYOUT_DIRECTION_LTR (0) and
        // LAYOUT_DIRECTION_RTL (1), so setTabFragments can compare it directly with the
        // configuration's layout direction.
        outState.putInt(STATE_IS_RTL_BEFORE_RESTORE, TodoUtils.isRTL() ? 1 : 0);
    }

    @Override
    public View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        // Only a fresh start builds the action bar here. On restore, onActivityCreated does it
        // after reattaching the restored children.
        if (savedInstanceState == null) {
            setupActionBar(false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the opening page from the launching intent's action: the three to-do actions open
        // page 1, and note view or search opens page 0. A missing or unknown action keeps the page
        // chosen from the preference.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("com.miui.todo.action.VIEW")
                    || action.equals("com.miui.todo.action.INSERT_OR_EDIT")
                    || action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                setItemIndex(INDEX_TODOLIST_FRAGMENT);
            } else if (action.equals("com.miui.notes.action.VIEW")
                    || action.equals("com.miui.notes.action.SEARCH")) {
                setItemIndex(INDEX_NOTELIST_FRAGMENT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles a new intent for an already running activity. It does nothing if the activity is
     * gone or finishing.
     */
    public void onNewIntent(Intent intent) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        String action = intent.getAction();
        // Each flag is false for an empty or null action, so such intents fall through and change
        // nothing.
        boolean isEditTodo = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.INSERT_OR_EDIT");
        boolean isEditShortCutTodo = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT");
        boolean isViewTodo = !TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.VIEW");

        // The activity's intent is replaced so later getIntent reads see the new one.
        // switchTabState then moves module selection and the action-bar tab. Unlike onViewCreated,
        // the notes branch here reacts to the VIEW action and not to SEARCH.
        if (isEditTodo || isViewTodo || isEditShortCutTodo) {
            getActivity().setIntent(intent);
            switchTabState(INDEX_TODOLIST_FRAGMENT);
        } else {
            if (!TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.VIEW")) {
                getActivity().setIntent(intent);
                switchTabState(INDEX_NOTELIST_FRAGMENT);
            }
        }
    }

    /**
     * The pager starts with swiping allowed. Search and multi-select later turn it off through the
     * module listeners.
     */
    private void initView(View view) {
        mRootView = view;
        mSpringBackLayout = view.findViewById(R.id.sbl_fragments);
        mViewPager = view.findViewById(R.id.vp_fragments);
        mViewPager.setScroll(true);
        navigationMask = view.findViewById(R.id.navigation_editor_mask);
        // The empty click listener makes the mask clickable, so while it is visible it consumes
        // taps instead of passing them to the views beneath.
        navigationMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Showing the mask also sets mUseAudio, which blocks the to-do tab from switching pages, and
     * restyles the tabs through changeActionBarStyle. Hiding it reverses both.
     */
    public void showNavigationMask(boolean show) {
        mUseAudio = show;
        if (show) {
            navigationMask.setVisibility(View.VISIBLE);
            changeActionBarStyle(true);
        } else {
            navigationMask.setVisibility(View.GONE);
            changeActionBarStyle(false);
        }
    }

    public final void setController(PadFragmentController controller) {
        mController = controller;
    }

    /**
     * A create-folder dialog is dismissed when the fragment stops being visible, so it does not
     * linger over another page.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            dismissCreateFolderDialog();
        }
    }

    /**
     * Builds the tab bar, the settings button and the pager. mActionBar is fetched first because
     * the create*Fragment calls below bind it into the child fragments.
     */
    private void setTabFragments(boolean onRestore) {
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // International builds show an icon with the app name as content description, and other
        // builds show the text label. The to-do tab follows the same rule.
        androidx.appcompat.app.ActionBar.Tab tabNotes = mActionBar.newTab();
        if (RomUtils.isInternationalBuild()) {
            tabNotes.setIcon(R.drawable.tab_global_notes);
            tabNotes.setContentDescription(miuix.hybrid.R.string.app_name);
        } else {
            tabNotes.setText(getString(miuix.hybrid.R.string.app_name));
        }
        androidx.appcompat.app.ActionBar.Tab tabTasks = mActionBar.newTab();
        if (RomUtils.isInternationalBuild()) {
            tabTasks.setIcon(R.drawable.tab_global_tasks);
            tabTasks.setContentDescription(R.string.todo_module_name);
        } else {
            tabTasks.setText(getString(R.string.todo_module_name));
        }
        // Tabs are added notes first, then to-do, so their positions match INDEX_NOTELIST_FRAGMENT
        // and INDEX_TODOLIST_FRAGMENT, which the text-appearance calls rely on.
        mActionBar.addTab(tabNotes);
        mActionBar.addTab(tabTasks);

        tabNotes.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
            @Override
            public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
                // Tab clicks scroll the pager smoothly. The pager's listener then does the module
                // switching.
                setItemIndex(INDEX_NOTELIST_FRAGMENT, true);
            }

            @Override
            public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {

            }
        });

        tabTasks.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
            @Override
            public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {
                // Ignored while the navigation mask is shown, so the pager stays on the current
                // page.
                if (!mUseAudio) {
                    setItemIndex(INDEX_TODOLIST_FRAGMENT, true);
                }
            }

            @Override
            public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction ft) {

            }
        });

        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        setImmersionMenuEnabled(true);

        // The list order must match the page indices: the note list goes at 0 and the to-do
        // fragment at 1.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(createNoteListFragment());
        fragments.add(createTodoListFragment(true));

        // HomepageFragmentPagerAdapter.indexNeedReverse is static. On restore it is set true when
        // the saved direction differs from the current one; for example, saved 0 (LTR) against a
        // current RTL direction of 1 sets it. A fresh start clears it, and a restore with the same
        // direction leaves it unchanged. It is set before initViewPager creates the adapter.
        if (onRestore) {
            if (mRestoredRtlState != getActivity().getResources().getConfiguration().getLayoutDirection()) {
                HomepageFragmentPagerAdapter.indexNeedReverse = true;
            }
        } else {
            HomepageFragmentPagerAdapter.indexNeedReverse = false;
        }

        // The settings icon becomes the action bar's end view and opens the app settings screen.
        mMenuSetting = new ImageView(getActivity());
        mMenuSetting.setContentDescription(getString(R.string.action_settings_description));
        mMenuSetting.setBackgroundResource(R.drawable.miui_action_bar_settings);
        mMenuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetting();
            }
        });
        mActionBar.setEndView(mMenuSetting);
        initViewPager(fragments);
        // International builds keep the action bar collapsed and non-resizable when the MiuiX XII
        // SDK is supported. Other builds apply the normal tab text styles, and expand-state styles
        // on that SDK with failures only logged.
        if (RomUtils.isInternationalBuild()) {
            if (UIUtils.isMiuiXIISdkSupported()) {
                mActionBar.setExpandState(ActionBar.STATE_COLLAPSE);
                mActionBar.setResizable(false);
            }
        } else {
            mActionBar.setTabTextAppearance(INDEX_NOTELIST_FRAGMENT, R.style.TabTextStyle);
            mActionBar.setTabTextAppearance(INDEX_TODOLIST_FRAGMENT, R.style.TabTextStyle);
            if (UIUtils.isMiuiXIISdkSupported()) {
                try {
                    mActionBar.setExpandTabTextAppearance(INDEX_NOTELIST_FRAGMENT, R.style.ExpandTabTextStyle);
                    mActionBar.setExpandTabTextAppearance(INDEX_TODOLIST_FRAGMENT, R.style.ExpandTabTextStyle);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * With isEnable true, the note tab gets the selected style and the to-do tab the unselected
     * style, whatever the current page. With false, both go back to the normal style.
     */
    public void changeActionBarStyle(boolean isEnable) {
        int noteTabStyle = isEnable ? R.style.TabTextStyleSelected : R.style.TabTextStyle;
        int todoTabStyle = isEnable ? R.style.TabTextStyleUnSelected : R.style.TabTextStyle;
        int noteExpandStyle = isEnable ? R.style.ExpandTabTextStyleSelected : R.style.ExpandTabTextStyle;
        int todoExpandStyle = isEnable ? R.style.ExpandTabTextStyleUnSelected : R.style.ExpandTabTextStyle;

        // When the mask is removed while sSelectedPageIndex is 0, the note tab is reselected
        // explicitly.
        if (!isEnable) {
            if (sSelectedPageIndex == 0) {
                mActionBar.selectTab(mActionBar.getTabAt(INDEX_NOTELIST_FRAGMENT));
            }
        }

        // International builds use icons rather than text, so their icons are swapped too. Each
        // tab is null-checked before the icon is set.
        if (RomUtils.isInternationalBuild()) {
            int noteActiveIcon = isEnable ? R.drawable.ic_tab_global_notes_selected : R.drawable.tab_global_notes;
            int todoActiveIcon = isEnable ? R.drawable.ic_tab_global_tasks_normal : R.drawable.tab_global_tasks;
            if (mActionBar.getTabAt(INDEX_NOTELIST_FRAGMENT) != null) {
                mActionBar.getTabAt(INDEX_NOTELIST_FRAGMENT).setIcon(noteActiveIcon);
            }
            if (mActionBar.getTabAt(INDEX_TODOLIST_FRAGMENT) != null) {
                mActionBar.getTabAt(INDEX_TODOLIST_FRAGMENT).setIcon(todoActiveIcon);
            }
        }

        mActionBar.setTabTextAppearance(INDEX_NOTELIST_FRAGMENT, noteTabStyle);
        mActionBar.setTabTextAppearance(INDEX_TODOLIST_FRAGMENT, todoTabStyle);
        // The expand-state appearance is applied only on the MiuiX XII SDK, and any exception is
        // logged rather than thrown.
        if (UIUtils.isMiuiXIISdkSupported()) {
            try {
                mActionBar.setExpandTabTextAppearance(INDEX_NOTELIST_FRAGMENT, noteExpandStyle);
                mActionBar.setExpandTabTextAppearance(INDEX_TODOLIST_FRAGMENT, todoExpandStyle);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Creates the pager adapter on the child fragment manager, attaches the page listener, then
     * jumps to the remembered page and marks its module as selected.
     */
    private void initViewPager(List<Fragment> fragments) {
        FragmentManager fm = getChildFragmentManager();
        HomepageFragmentPagerAdapter adapter = new HomepageFragmentPagerAdapter(fm, fragments);
        mVpFragmentAdapter = adapter;
        Log.d(TAG, "initViewPager " + fragments.get(INDEX_TODOLIST_FRAGMENT));
        mViewPager.setAdapter(adapter);

        ViewPagerChangeListener listener = new ViewPagerChangeListener();
        mViewPager.addOnPageChangeListener(listener);
        // 启动页与当前页相同时，这次切换不写入上次使用的模块
        if (sSelectedPageIndex == mViewPager.getCurrentItem()) {
            // The next switchTabState call therefore leaves the preference unchanged and re-arms
            // the flag.
            mSaveTabPref = false;
        }
        // Set before setItemIndex, so the onPageSelected fired by that call does not report a
        // page-enter statistic.
        mIsFirstLoadTodo = sSelectedPageIndex == INDEX_TODOLIST_FRAGMENT;
        // A plain setCurrentItem call, with no smooth scrolling, for the starting page.
        setItemIndex(sSelectedPageIndex);
        if (sSelectedPageIndex == INDEX_NOTELIST_FRAGMENT) {
            mCurrentModuleFragment = getPadNoteListFragment();
        } else if (sSelectedPageIndex == INDEX_TODOLIST_FRAGMENT) {
            mCurrentModuleFragment = getPadTodoModuleFragment();
        }
        // In RTL with the to-do page remembered, the listener's onPageSelected is called directly,
        // so the to-do switch logic runs for the starting page as well.
        if (Utils.isRTL() && sSelectedPageIndex == INDEX_TODOLIST_FRAGMENT) {
            listener.onPageSelected(sSelectedPageIndex);
        }
        mCurrentModuleFragment.onSelected(true);
    }

    /**
     * Posts a re-layout of the action bar's end view after 10 ms when immediate, otherwise after
     * 500 ms. Pending posts are dropped in onDestroy.
     */
    private void refreshActionBar(boolean immediateUpdate) {
        long delayTime = immediateUpdate ? 10 : 500;
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActionBar() != null && getActionBar().getEndView() != null) {
                    getActionBar().getEndView().requestLayout();
                }
            }
        }, delayTime);
    }

    /**
     * Reuses an existing note list fragment (for example one found on restore) or makes one. It
     * re-injects the controller, action bar and state listener every time, so a restored instance
     * is rewired too.
     */
    private Fragment createNoteListFragment() {
        if (mPadNoteListFragment == null) {
            mPadNoteListFragment = new PadNoteListFragment();
        }
        mPadNoteListFragment.setFragmentController(mController);
        mPadNoteListFragment.bindParentActionBar(mActionBar);
        mPadNoteListFragment.setActionStateListener(new ActionStateListener() {
            @Override
            public void onEnterSearch() {
                // Entering search locks pager swiping so a horizontal gesture cannot leave the
                // searching module, and tells the controller.
                mIsInSearch = true;
                mViewPager.setScroll(false);
                mController.onEnterSearch();
            }

            @Override
            public void onExitSearch() {
                // The action bar is refreshed only if a search was actually active, checked before
                // the flag is cleared.
                if (mIsInSearch) {
                    refreshActionBar(true);
                }
                mIsInSearch = false;
                mViewPager.setScroll(true);
                mController.onExitSearch();
            }

            @Override
            public void onDragStart() {
                // Stops the spring-back container from intercepting touches while an item is
                // dragged, and releases it when the drag ends.
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onDragEnd() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
            }


            @Override
            public void onEnterMultiMode() {
                // Multi-select mode locks both the spring-back container and pager swiping, and
                // puts the controller in action mode. Exiting undoes all three.
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
                mViewPager.setScroll(false);
                mController.onActionMode(true);
            }

            @Override
            public void onExitMultiMode() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
                mViewPager.setScroll(true);
                mController.onActionMode(false);
            }

            @Override
            public void onChangeViewPagerScroll(boolean scroll) {
                mViewPager.setScroll(scroll);
            }

            @Override
            public void onRestoreContentPaddingBottom() {
                // Keeps the left, top and right padding and sets only the bottom padding to 0.
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
            }

            @Override
            public void onAction(int action) {
                // Action codes from the note list: 101 opens app settings, 102 opens quick-note
                // settings, 103 calls alertNoteNotFound (empty here), and 30 switches to the note
                // page if the to-do page is showing. Any other code is ignored.
                switch (action) {
                    case 101:
                        toSetting();
                        break;
                    case 102:
                        toQuickNoteSetting();
                        break;
                    case 103:
                        alertNoteNotFound();
                        break;
                    case 30:
                        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
                            setItemIndex(INDEX_NOTELIST_FRAGMENT);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        return mPadNoteListFragment;
    }

    /**
     * Mirrors createNoteListFragment for the to-do module: it reuses or creates the fragment and
     * re-injects the controller, action bar and listener.
     */
    private PadTodoNavigationFragment createTodoListFragment(boolean supportEdit) {
        if (mCurrentTodoFragment == null) {
            mCurrentTodoFragment = new PadTodoNavigationFragment();
        }
        mCurrentTodoFragment.setFragmentController(mController);
        mCurrentTodoFragment.bindParentActionBar(mActionBar);
        // Differs from the note-list listener in three ways: exiting search does not refresh the
        // action bar, multi-select does not notify the controller, and code 103 is not handled.
        mCurrentTodoFragment.setActionStateListener(new ActionStateListener() {
            @Override
            public void onEnterSearch() {
                mIsInSearch = true;
                mViewPager.setScroll(false);
                mController.onEnterSearch();
            }

            @Override
            public void onExitSearch() {
                mIsInSearch = false;
                mViewPager.setScroll(true);
                mController.onExitSearch();
            }

            @Override
            public void onDragStart() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onDragEnd() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onEnterMultiMode() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
                mViewPager.setScroll(false);
            }

            @Override
            public void onExitMultiMode() {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
                mViewPager.setScroll(true);
            }

            @Override
            public void onChangeViewPagerScroll(boolean scroll) {
                mViewPager.setScroll(scroll);
            }

            @Override
            public void onRestoreContentPaddingBottom() {
                mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
            }

            @Override
            public void onAction(int action) {
                switch (action) {
                    case 101:
                        toSetting();
                        break;
                    case 102:
                        toQuickNoteSetting();
                        break;
                    case 30:
                        // Code 30 from the to-do module moves to the to-do page when the note page
                        // is current.
                        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
                            setItemIndex(INDEX_TODOLIST_FRAGMENT);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        return mCurrentTodoFragment;
    }

    /**
     * Updates the last-used module preference unless the one-shot skip flag is set, then moves
     * onSelected from the old module to the new one and tells the spring-back layout which module
     * is active. Any index other than 0 is treated as the to-do page.
     */
    private void switchTabState(int index) {
        if (index == INDEX_NOTELIST_FRAGMENT) {
            if (mSaveTabPref) {
                PreferenceUtils.setPrefLastUseModule(getContext(), INDEX_NOTELIST_FRAGMENT);
            } else {
                mSaveTabPref = true;
            }
            if (mCurrentModuleFragment != null) {
                mCurrentModuleFragment.onSelected(false);
            }
            mCurrentModuleFragment = getPadNoteListFragment();
            mCurrentModuleFragment.onSelected(true);
            mSpringBackLayout.setInTodo(false);
        } else {
            if (mSaveTabPref) {
                PreferenceUtils.setPrefLastUseModule(getContext(), INDEX_TODOLIST_FRAGMENT);
            } else {
                mSaveTabPref = true;
            }
            if (mCurrentModuleFragment != null) {
                mCurrentModuleFragment.onSelected(false);
            }
            mCurrentModuleFragment = getPadTodoModuleFragment();
            mCurrentModuleFragment.onSelected(true);
            mSpringBackLayout.setInTodo(true);
        }
        // Keeps the action-bar tab in step with the module state.
        mActionBar.setSelectedNavigationItem(index);
    }

    public ModuleFragment getCurrentModuleFragment() {
        return mCurrentModuleFragment;
    }

    public PadNoteListFragment getPadNoteListFragment() {
        return mPadNoteListFragment;
    }

    public ModuleFragment getPadTodoModuleFragment() {
        return mCurrentTodoFragment;
    }

    /**
     * Converting to a mind note belongs to the note list, so the pager is moved there first.
     */
    public void createMindNoteFromNormalNote(Bundle bundle) {
        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
        }
        mPadNoteListFragment.createMindNoteFromNormalNote(bundle);
    }

    public void onNewNoteSaved(long newUUID) {
        mPadNoteListFragment.onNewNoteSaved(newUUID);
    }

    public void onNoteDeleted(long[] noteIdList) {
        mPadNoteListFragment.onNoteDeletedOrHide(noteIdList);
    }

    public void onNoteEditExit() {
        mPadNoteListFragment.onNoteEditExit();
    }

    public void onKeyboardVisibleChanged(boolean isKeyboardVisible) {
        if (mPadNoteListFragment != null) {
            mPadNoteListFragment.onKeyboardVisibleChanged(isKeyboardVisible);
        }
    }

    /**
     * Clears the note list's keyboard-visible flag directly, without a visibility callback.
     */
    public void reSetKeyboardVisibleStatus() {
        if (mPadNoteListFragment != null) {
            mPadNoteListFragment.mIsKeyboardVisible = false;
        }
    }

    /**
     * The host activity must be a BaseActivity. The translucent-status argument is 2 in night mode
     * and 1 otherwise.
     */
    protected void setupActionBar(boolean onRestore) {
        ((BaseActivity) getActivity()).setTranslucentStatus(DisplayUtils.isNightMode() ? 2 : 1);
        setTabFragments(onRestore);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards the resume only to the currently selected module.
     */
    public void onFragmentResume() {
        if (mCurrentModuleFragment != null) {
            mCurrentModuleFragment.onFragmentResume();
        }
    }

    /**
     * Split mode 2 freezes the note list, modes 0 and 1 unfreeze it, and other values are ignored.
     */
    public void onSplitModeChanged(int newMode) {
        if (mPadNoteListFragment != null) {
            switch (newMode) {
                case 2:
                    mPadNoteListFragment.onFrozenListChanged(true);
                    break;
                case 0:
                case 1:
                    mPadNoteListFragment.onFrozenListChanged(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissCreateFolderDialog();
    }

    /**
     * Returns false when no module is selected, so the caller handles Back itself.
     */
    public boolean onBackPressed() {
        if (getCurrentModuleFragment() != null) {
            return getCurrentModuleFragment().onBackPressed();
        }
        return false;
    }

    /**
     * 获取当前的fragment搜索关键字
     */
    public String getSearchContent() {
        // Returns an empty string rather than null when no module is selected.
        if (mCurrentModuleFragment == null) {
            return "";
        }
        return mCurrentModuleFragment.getSearchContent();
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference in either case, so
     * repeated calls are harmless.
     */
    private void dismissCreateFolderDialog() {
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;
        }
    }

    /**
     * Layout inflated by onInflateView, which must contain the spring-back layout, the pager and
     * the navigation mask that initView looks up.
     */
    protected int getLayoutRes() {
        return R.layout.pad_navigation_layout;
    }

    /**
     * Theme applied in onCreate through setThemeRes.
     */
    protected int getThemeRes() {
        return R.style.NoteTheme_Home_Pad;
    }

    public void toSetting() {
        PadAppPreferenceActivity.open(getActivity());
    }

    public void toQuickNoteSetting() {
        QuickNotePreferenceActivity.open(getActivity());
    }

    /**
     * Runs for note-list action 103. It is empty here.
     */
    public void alertNoteNotFound() {
    }

    /**
     * Removes the newly created note only when the controller reports that it is empty.
     * onPageSelected also calls this when moving to the to-do page.
     */
    public void deleteNewEmptyNote() {
        if (mController != null && mController.isNoteEmpty()) {
            mPadNoteListFragment.deleteNewEmptyNote();
        }
    }

    /**
     * Used by the tab listeners. The controller receives sSelectedPageIndex, which onPageSelected
     * updates when the pager reports a change, rather than the requested index. The delayed check
     * in onPageSelected reconciles the two if they differ.
     */
    public void setItemIndex(int index, boolean smoothScroll) {
        mViewPager.setCurrentItem(index, smoothScroll);
        mController.setCurTabIndex(sSelectedPageIndex);
    }

    /**
     * The non-smooth variant, used for programmatic page jumps. It reports to the controller the
     * same way.
     */
    private void setItemIndex(int index) {
        mViewPager.setCurrentItem(index);
        mController.setCurTabIndex(sSelectedPageIndex);
    }

    /**
     * Action mode is ended only when the note page is current.
     */
    public void finishActionMode() {
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
            if (mPadNoteListFragment != null) {
                mPadNoteListFragment.finishActionMode();
            }
        }
    }

    /**
     * Sends the search request to whichever module's page is current.
     */
    public void enterSearchMode() {
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
            if (mPadNoteListFragment != null) {
                mPadNoteListFragment.enterSearchMode();
            }
        } else {
            mCurrentTodoFragment.enterSearchMode();
        }
    }

    public void exitSearchMode() {
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
            if (mPadNoteListFragment != null) {
                mPadNoteListFragment.exitSearchMode();
            }
        } else {
            // Leaving to-do search also schedules the slower 500 ms action-bar refresh.
            mCurrentTodoFragment.exitSearchMode();
            refreshActionBar(false);
        }
    }

    /**
     * Switches to the note page, then searches. A non-empty text query wins and uses search mode
     * 2. Otherwise the contact numbers are formatted and joined with spaces, for example two
     * numbers giving "n1 n2 ", and searched with mode 1.
     */
    public void searchNoteFromIntent(Intent intent) {
        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
        }
        List<String> numberList = intent.getStringArrayListExtra("com.android.contacts");
        String query = intent.getStringExtra("com.miui.text.search");
        if (query != null && query.length() > 0) {
            mPadNoteListFragment.onTextSearch(query, 2);
        } else if (numberList != null && numberList.size() > 0) {
            StringBuilder queryBuilder = new StringBuilder();
            for (String number : numberList) {
                String formatNum = TextProcessUtils.formatPhoneNum(number);
                // Numbers whose formatted form is empty are dropped. If all are dropped, the
                // builder stays empty and no search is started.
                if (!TextUtils.isEmpty(formatNum)) {
                    queryBuilder.append(formatNum).append(" ");
                }
            }
            if (!TextUtils.isEmpty(queryBuilder.toString())) {
                mPadNoteListFragment.onTextSearch(queryBuilder.toString(), 1);
            }
        }
    }

    public void moveNote(Bundle bundle) {
        // Moves the note only when the note page is current, the note list exists and a bundle is
        // given. A missing "note_id" or "folder_id" reads as 0, Bundle.getLong's default.
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT && mPadNoteListFragment != null && bundle != null) {
            long[] ids = {bundle.getLong("note_id")};

            long folderId = bundle.getLong("folder_id");
            mPadNoteListFragment.moveToFolder(ids, folderId);
        }
    }

    public void hideNote(long uuid) {
        if (mPadNoteListFragment != null) {
            mPadNoteListFragment.hideNote(uuid);
        }
    }

    /**
     * Safe to call before the view exists: it returns false while the pager is null.
     */
    public boolean isNoteListFragment() {
        return mViewPager != null && mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT;
    }

    public boolean isNoteListEmpty() {
        return mPadNoteListFragment.isDataEmpty();
    }

    /**
     * Shortcut note creation happens in the note list, so the pager moves there first.
     */
    public void createNoteFromShortCut(int type) {
        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
        }
        mPadNoteListFragment.createNoteFromShortCut(type);
    }

    /**
     * The mirror case: the pager moves to the to-do page before the to-do module creates the item.
     */
    public void createTodoFromShortCut(boolean fromShortCut) {
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
            setItemIndex(INDEX_TODOLIST_FRAGMENT);
        }
        mCurrentTodoFragment.createTodoFromShortCut(fromShortCut);
    }

    /**
     * Any to-do edit in progress is closed before the note list opens the requested note.
     */
    public void openNoteFromIntent(long uuid, long params, int index) {
        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
        }
        if (mCurrentTodoFragment != null) {
            mCurrentTodoFragment.exitEdit();
        }
        mPadNoteListFragment.openNote(uuid, params, index);
    }

    public void createNoteFromIntent(boolean newNote, Intent intent) {
        // shortcutNote becomes true only when this call had to move the pager away from the to-do
        // page.
        boolean shortcutNote = false;
        if (mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
            shortcutNote = true;
        }
        // Missing extras fall back to widget id 0, widget type -1, call date 0, and false for both
        // flags.
        int mWidgetId = intent.getIntExtra("com.miui.notes.widget_id", 0);
        int mWidgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
        boolean mIsFromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        long callDate = intent.getLongExtra("com.miui.notes.call_date", 0L);
        boolean isFromOuterIntent = intent.getBooleanExtra("isFromOuterIntent", false);
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // Asks the controller to intercept the keyboard only for a float-window request that also
        // required leaving the to-do page.
        if (mController != null && mIsFromFloatWindow) {
            if (shortcutNote) {
                mController.setmNeedInterceptKeyboard(true);
            }
        }

        mPadNoteListFragment
                .createNote(newNote, mIsFromFloatWindow, mWidgetId, mWidgetType, number, callDate, shortcutNote);

        // Unless the request came from an outer intent or a float window, the note list then opens
        // folder -4097 after the note is created.
        if (!isFromOuterIntent && !mIsFromFloatWindow) {
            mPadNoteListFragment.openFolder(null, -4097L, null, true);
        }
    }

    /**
     * Switches to the note page if needed, ends any action mode, opens folder -4097 with its
     * system subject, and then starts a handwriting note. The pager is null-checked here.
     */
    public void createHandWriteNoteFromIntent() {
        if (mViewPager != null && mViewPager.getCurrentItem() == INDEX_TODOLIST_FRAGMENT) {
            setItemIndex(INDEX_NOTELIST_FRAGMENT);
        }
        if (mPadNoteListFragment != null) {
            mPadNoteListFragment.finishActionMode();
            mPadNoteListFragment.openFolder(getView(), -4097L, FolderModel.getSystemSubject(-4097L), true);
            mPadNoteListFragment.createHandWriteNote(true);
        }
    }

    /**
     * Moves to the to-do page before handing the uuid and index to the to-do module.
     */
    public void openTodoFromIntent(long uuid, int index) {
        if (mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT) {
            setItemIndex(INDEX_TODOLIST_FRAGMENT);
        }
        mCurrentTodoFragment.openTodoFromIntent(uuid, index);
    }

    /**
     * Ends any note-list action mode, then passes newTodo on as the fromShortCut argument of
     * createTodoFromShortCut, which switches pages.
     */
    public void createTodoFromIntent(boolean newTodo) {
        if (mPadNoteListFragment != null) {
            mPadNoteListFragment.finishActionMode();
        }
        createTodoFromShortCut(newTodo);
    }

    public boolean getIsInSearch() {
        return mIsInSearch;
    }

    /**
     * Tracks the pager's scroll phase and turns page selection into module switching.
     * initViewPager also calls onPageSelected directly for an RTL start on the to-do page.
     */
    private class ViewPagerChangeListener implements OriginalViewPager.OnPageChangeListener {
        /**
         * Fade amount for the selected page: 1 when the page is still, falling to 0 once it is
         * half swiped away.
         */
        float scrollAnimProgress = 0;

        boolean isHandScroll = false;
        boolean isHandUp = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For the selected page, offset 0.25 gives 1 - 0.5 = 0.5, and any offset above 0.5
            // clamps to 0. For the page to its left, offset 0.75 gives 1 - 2 * 0.25 = 0.5. Any
            // other position gives 0.
            if (position == sSelectedPageIndex) {
                scrollAnimProgress = 1f - 2 * positionOffset;
                if (scrollAnimProgress < 0) {
                    scrollAnimProgress = 0f;
                }
            } else if (position == sSelectedPageIndex - 1) {
                scrollAnimProgress = 1f - 2 * (1f - positionOffset);
                if (scrollAnimProgress < 0) {
                    scrollAnimProgress = 0f;
                }
            } else {
                scrollAnimProgress = 0f;
            }

            // A settle left over from an earlier lift is cleared on the next scroll callback that
            // is not part of a drag.
            if (!isHandScroll && isHandUp) {
                isHandUp = false;
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // The static index is updated first, so setItemIndex and the delayed check below
            // report the new page.
            sSelectedPageIndex = position;

            // Before leaving the note page, empty notes are deleted, action mode is finished and
            // any note search is exited, so no half-done note state remains behind the to-do page.
            // The to-do switch then happens at once.
            if (position == INDEX_TODOLIST_FRAGMENT) {
                if (mPadNoteListFragment != null) {
                    mPadNoteListFragment.deleteEmptyNote();
                    deleteNewEmptyNote();
                    mPadNoteListFragment.needFinishActionMode();

                    if (mIsInSearch) {
                        mPadNoteListFragment.exitSearchMode();
                    }
                }
                switchTabState(position);
            } else {
                // Moving back to the note page closes any open to-do edit. The note-side switch is
                // deferred to the runnable below.
                mCurrentTodoFragment.exitEdit();
            }
            if (isAdded()) {
                // After 400 ms, and only if the fragment is still added, the runnable realigns the
                // controller's tab index with sSelectedPageIndex. It then tells the controller
                // which module is active; for the note page it runs switchTabState first.
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // 防御
                            if (mController.getCurTabIndex() != sSelectedPageIndex) {
                                mController.setCurTabIndex(sSelectedPageIndex);
                            }

                            if (position == INDEX_TODOLIST_FRAGMENT) {
                                mController.switchTodo();
                            } else if (position == INDEX_NOTELIST_FRAGMENT) {
                                switchTabState(position);
                                mController.switchNote();
                            }
                        }
                    }
                }, 400);

            }

            // Reports entry to the notes or to-do module, skipping the first selection when the
            // app started on the to-do page. The flag is cleared either way.
            if (!mIsFirstLoadTodo) {
                NotesPageStat.reportNotesEnter(sSelectedPageIndex == INDEX_NOTELIST_FRAGMENT);
            }
            mIsFirstLoadTodo = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: idle, 1: dragging, 2: settling
            switch (state) {
                // Dragging marks a hand scroll, settling marks a lift (the finger was raised), and
                // idle clears both.
                case 0:
                    isHandUp = false;
                    isHandScroll = false;
                    break;
                case 1:
                    isHandUp = false;
                    isHandScroll = true;
                    break;
                case 2:
                    isHandUp = true;
                    isHandScroll = false;
                    break;
            }
        }
    }

    /**
     * Keyboard-change-end hook with no action here.
     */
    public void onKeyboardChangeEnd() {

    }
}
