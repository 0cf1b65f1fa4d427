package com.miui.notes.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.OriginalViewPager;

import com.miui.common.base.BaseActivity;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.HomepageFragmentPagerAdapter;
import com.miui.notes.basefeature.notelist.PhoneBaseNoteListFragment;
import com.miui.notes.component.CreateFolderDialog;
import com.miui.notes.controller.PhoneFragmentController;
import com.miui.notes.tool.MiuiPlusHelper;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.ActionStateListener;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.widget.HomepageViewPager;
import com.miui.todo.feature.todolist.TodoListFragment;
import com.miui.todo.feature.todolist.TodoListPresenter;
import com.miui.todo.utils.SchedulerProvider;
import com.miui.todo.utils.TodoUtils;
import com.xiaomi.mirror.MiuiRelaySdk;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ActionBar;
import miuix.miuixbasewidget.widget.FloatingActionButton;
import miuix.responsive.map.ScreenSpec;

public class HomepageFragment extends DialogManagedFragment {

    public static final int INDEX_NOTELIST_FRAGMENT = 0;
    public static final int INDEX_TODOLIST_FRAGMENT = 1;

    private static final String TAG = "HomepageFragment";

    // save the state of whether it is RTL before recreate
    private static final String STATE_IS_RTL_BEFORE_RESTORE = "state_is_rtl_before_restore";
    /**
     * Static, so it outlives this fragment instance. It is seeded from preferences in onCreate and
     * overwritten by every onPageSelected. Tab listeners, the settings button, the options menu
     * and the swipe animation all read it to know which module is showing.
     */
    public static int sSelectedPageIndex = INDEX_NOTELIST_FRAGMENT;

    public ActionBar mActionBar;
    protected BindContext mBindContext;
    protected PhoneFragmentController mController;
    protected Handler mHandler;
    protected HomepageFragmentPagerAdapter mVpFragmentAdapter;
    private CreateFolderDialog mCreateFolderDialog;
    /**
     * One add button shared by both modules: each list fragment is bound to it, and the page
     * listener scales and fades it during swipes.
     */
    private FloatingActionButton mBtnContentAdd;
    private ImageView mMenuSetting;
    /**
     * Module that was last told it is selected; null until the first switchTabState, so readers
     * check for null.
     */
    private ModuleFragment mCurrentModuleFragment;
    private TodoListFragment mTodoListFragment;
    private PhoneBaseNoteListFragment mNoteListFragment;
    private TodoListPresenter mTodoPresenter;
    private HomepageViewPager mViewPager;
    private HomepageSpringBackLayout mSpringBackLayout;
    /**
     * 1 if the layout was RTL when state was saved, else 0; setTabFragments compares it with the
     * configuration's layout direction after a recreate.
     */
    private int mRestoredRtlState = 0;
    private View mRootView;
    /**
     * When false, the next switchTabState skips writing the last used module and sets this back to
     * true, so exactly one switch is exempt. It is cleared before code-driven switches such as the
     * initial restore and switchTabByCode.
     */
    private boolean mSaveTabPref = true;
    // true: click homepage tab, else slide left or right
    private boolean mIsTabSelected = false;
    // the control to prevent from logging module active wrongly
    private boolean mIsFirstLoadTodo = false;

    /**
     * The saved RTL flag is read only on recreate. The last used module is loaded here, before any
     * view or tab exists, because setTabFragments relies on it to pick the initial page.
     * InitRunnable is handed to AsyncTask's serial background executor so its registration work
     * does not hold up creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRestoredRtlState = savedInstanceState.getInt(STATE_IS_RTL_BEFORE_RESTORE);
        }
        sSelectedPageIndex = PreferenceUtils.getPrefLastUseModule(getContext());
        setThemeRes(getThemeRes());
        mBindContext = new BindContext();
        mHandler = new Handler();

        AsyncTask.execute(new InitRunnable());
    }

    /**
     * Static, so the background task keeps no reference to the fragment; it uses the application
     * instance as its context.
     */
    private static class InitRunnable implements Runnable {
        @Override
        public void run() {
            MiuiPlusHelper.registerCallBack();
            UIUtils.setMiuiWidgetSupported(NoteApp.getInstance());
        }
    }

    /**
     * On Android R and later, the window is set not to resize or pan for the keyboard. Older
     * versions get resize mode only outside full-screen gesture mode. On recreate the page
     * fragments already sit in the parent fragment manager, so they are found by their position
     * tags before setupActionBar(true) builds the adapter, and the create helpers reuse them
     * instead of making new ones.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            if (!UIUtils.isInFullWindowGestureMode(getActivity())) {
                // 非全面屏手势沉浸模式，将键盘设置为AdjustResize模式
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // On a fresh start the tabs were already built in onInflateView.
        if (savedInstanceState == null) { // not recreated
            return;
        }
        //first module
        Fragment moduleFragment = getParentFragmentManager().findFragmentByTag("android:switcher::0");
        // Each tag is checked against both fragment types, so the fields are filled correctly
        // whichever module ended up at which position.
        if (moduleFragment instanceof PhoneBaseNoteListFragment) {
            mNoteListFragment = (PhoneBaseNoteListFragment) moduleFragment;
        } else if (moduleFragment instanceof TodoListFragment) {
            mTodoListFragment = (TodoListFragment) moduleFragment;
        }

        //second module
        moduleFragment = getParentFragmentManager().findFragmentByTag("android:switcher::1");
        if (moduleFragment instanceof PhoneBaseNoteListFragment) {
            mNoteListFragment = (PhoneBaseNoteListFragment) moduleFragment;
        } else if (moduleFragment instanceof TodoListFragment) {
            mTodoListFragment = (TodoListFragment) moduleFragment;
        }

        // initialize tabs and to select current module
        // this should be done after finding mNoteListFragment and mTodoListFragment
        setupActionBar(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // remember the layout direction so a change of RTL can be detected after recreate
        outState.putInt(
                STATE_IS_RTL_BEFORE_RESTORE, TodoUtils.isRTL() ? 1 : 0);
    }

    /**
     * Tabs are built here only on a fresh start. After a recreate they wait for onActivityCreated,
     * so the restored child fragments are found first.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        // Must run before setupActionBar, because setTabFragments and the create helpers use the
        // pager, the spring-back layout and the add button found here.
        initView(view);
        if (savedInstanceState == null) {
            setupActionBar(false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.miui.todo.action.VIEW")
                        || action.equals("com.miui.todo.action.INSERT_OR_EDIT")
                        || action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT")) {
                    mViewPager.setCurrentItem(1);
                } else if (action.equals("com.miui.notes.action.VIEW")
                        || action.equals("com.miui.notes.action.SEARCH")) {
                    mViewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Overridable layout hook. A replacement layout must still contain the ids looked up in
     * initView.
     */
    protected int getLayoutRes() {
        return R.layout.homepage_fragment;
    }

    /**
     * Applied in onCreate through setThemeRes, before the view is inflated.
     */
    protected int getThemeRes() {
        return R.style.NoteTheme_Home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference that createTodoListFragment stored.
        mTodoPresenter = null;
    }

    public void onNewIntent(Intent intent) {
        if (getActivity() == null) {
            return;
        } else if (getActivity().isFinishing()) {
            return;
        }

        String action = intent.getAction();
        // Each flag is false for a null or empty action, so equals is never called on null.
        boolean insertOrEditTask = (!TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.INSERT_OR_EDIT"));
        boolean insertOrEditTaskFromShortcut = (!TextUtils.isEmpty(action)
                && action.equals("com.miui.todo.shortcut.action.INSERT_OR_EDIT"));
        boolean viewTask = (!TextUtils.isEmpty(action) && action.equals("com.miui.todo.action.VIEW"));
        if (insertOrEditTask || viewTask || insertOrEditTaskFromShortcut) {
            getActivity().setIntent(intent);
            if (mNoteListFragment != null) {
                mNoteListFragment.finishActionMode();
            }

            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if onDestroyView has not cleared the handler's pending
                        // messages first.
                        mViewPager.setCurrentItem(INDEX_TODOLIST_FRAGMENT);
                    }
                }, 300);
            }
        } else if (!TextUtils.isEmpty(action) && action.equals("com.miui.notes.action.VIEW")) {
            if (mNoteListFragment  != null) {
                mNoteListFragment.finishActionMode();
            }
            getActivity().setIntent(intent);
            mViewPager.setCurrentItem(INDEX_NOTELIST_FRAGMENT);
        }
    }

    /**
     * Caches views from the inflated layout. Paging starts enabled; the list fragments' search and
     * multi-select callbacks later turn it off and on.
     */
    private void initView(View view) {
        mRootView = view;
        mSpringBackLayout = (HomepageSpringBackLayout) view.findViewById(R.id.sbl_fragments);
        mViewPager = (HomepageViewPager) view.findViewById(R.id.vp_fragments);
        mViewPager.setScroll(true);
        mBtnContentAdd = (FloatingActionButton) view
                .findViewById(R.id.content_add);
        if (LiteUtils.isNewLiteOrMiddle()) {
            mBtnContentAdd.setContentDescription(getResources().getString(R.string.new_lite_audio_create_talkback_des));
        }
    }

    /**
     * Must be set before the tabs are built: createNoteListFragment uses it to create the note
     * list and passes it on to that fragment.
     */
    public final void setController(PhoneFragmentController controller) {
        mController = controller;
    }

    /**
     * Hiding the fragment also dismisses any folder dialog and drops the reference to it.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            dismissCreateFolderDialog();
        }
    }

    /**
     * Builds the homepage in a fixed order: the two tabs, both module fragments, the settings end
     * view, the pager adapter and the page listener, and finally the selection of the remembered
     * page. The tab order and the fragment list order match, so a tab index equals a page index.
     */
    private void setTabFragments(boolean fromSavedState) {
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // International builds show icons with content descriptions; other builds show text
        // labels.
        androidx.appcompat.app.ActionBar.Tab dailyTab = mActionBar.newTab();
        if (RomUtils.isInternationalBuild()) {
            dailyTab.setIcon(R.drawable.tab_global_notes);
            dailyTab.setContentDescription(getString(R.string.app_name));
        } else {
            dailyTab.setText(getString(R.string.app_name));
        }
        androidx.appcompat.app.ActionBar.Tab meetingTab = mActionBar.newTab();
        if (RomUtils.isInternationalBuild()) {
            meetingTab.setIcon(R.drawable.tab_global_tasks);
            meetingTab.setContentDescription(getString(R.string.todo_module_name));
        } else {
            meetingTab.setText(getString(R.string.todo_module_name));
        }

        mActionBar.addTab(dailyTab);
        mActionBar.addTab(meetingTab);
        // A tab listener moves the pager only when its tab differs from sSelectedPageIndex.
        // onPageSelected sets that index before switchTabState selects the tab, so the tab
        // callback triggered by the sync does nothing and cannot start another page change.
        dailyTab.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
            @Override
            public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                if (sSelectedPageIndex != INDEX_NOTELIST_FRAGMENT) {
                    mViewPager.setCurrentItem(INDEX_NOTELIST_FRAGMENT, true/*animated*/);
                }
            }

            @Override
            public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }

            @Override
            public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }
        });

        meetingTab.setTabListener(new androidx.appcompat.app.ActionBar.TabListener() {
            @Override
            public void onTabSelected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                if (sSelectedPageIndex != INDEX_TODOLIST_FRAGMENT) {
                    mIsTabSelected = true;
                    mViewPager.setCurrentItem(INDEX_TODOLIST_FRAGMENT, true /*animated*/);
                }
            }

            @Override
            public void onTabUnselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }

            @Override
            public void onTabReselected(androidx.appcompat.app.ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }
        });
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        setImmersionMenuEnabled(true);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(createNoteListFragment());
        fragmentList.add(createTodoListFragment());
        // indexNeedReverse is a static flag on the adapter. After a recreate it is set when the
        // direction changed; for example, saved 0 (LTR) and now 1 (RTL) sets it to true. A fresh
        // start resets it to false. If the direction is unchanged after a recreate, the flag keeps
        // whatever value it already had.
        if (fromSavedState) {
            // to decide if the Status of RTL had been changed or not
            if (mRestoredRtlState !=
                    getActivity().getResources().getConfiguration().getLayoutDirection()) {
                HomepageFragmentPagerAdapter.indexNeedReverse = true;
            }
        } else {
            //reset default state
            HomepageFragmentPagerAdapter.indexNeedReverse = false;
        }

        mMenuSetting = new ImageView(getActivity());
        mMenuSetting.setContentDescription(getString(R.string.action_settings_description));
        mMenuSetting.setBackgroundResource(R.drawable.miui_action_bar_settings);
        mMenuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sSelectedPageIndex == INDEX_NOTELIST_FRAGMENT) {
                    toSettings();
                    NotesPageStat.reportClickEvent("729.1.16.1.20623", null);
                } else {
                    goToTodoSetting();
                }
            }
        });
        mActionBar.setEndView(mMenuSetting);

        // Built on the parent fragment manager, the same manager that onActivityCreated searches
        // for restored pages.
        mVpFragmentAdapter = new HomepageFragmentPagerAdapter(getParentFragmentManager(),
                fragmentList);

        mViewPager.setAdapter(mVpFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
        // If the pager already shows the remembered page, no page event will follow, so the tab
        // state is applied directly and the preference is not rewritten. Otherwise setCurrentItem
        // fires onPageSelected, which applies it. For example, with the preference at 1 and the
        // pager at 0, the else branch runs, and mIsFirstLoadTodo keeps that jump out of the enter
        // report.
        if (sSelectedPageIndex == mViewPager.getCurrentItem()) {
            mSaveTabPref = false;
            switchTabState(sSelectedPageIndex);
        } else {
            mIsFirstLoadTodo = true;
            mViewPager.setCurrentItem(sSelectedPageIndex);
        }
        // International builds on the newer SDK keep the action bar collapsed and fixed in size.
        // Other builds style the tab text. The expanded-tab styling sits in a try block, so any
        // failure there is only logged and the setup goes on.
        if (RomUtils.isInternationalBuild()) {
            if (UIUtils.isMiuiXIISdkSupported()) {
                mActionBar.setExpandState(ActionBar.STATE_COLLAPSE);
                mActionBar.setResizable(false);
            }
        } else {
            mActionBar.setTabTextAppearance(0, R.style.TabTextStyle);
            mActionBar.setTabTextAppearance(1, R.style.TabTextStyle);
            if (UIUtils.isMiuiXIISdkSupported()) {
                try {
                    mActionBar.setExpandTabTextAppearance(0, R.style.ExpandTabTextStyle);
                    mActionBar.setExpandTabTextAppearance(1, R.style.ExpandTabTextStyle);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Reuses the fragment restored in onActivityCreated when there is one; otherwise the
     * controller creates it. Either way, the add button, action bar, controller and spring-back
     * layout are bound again, because they belong to this fragment's new view.
     */
    private Fragment createNoteListFragment() {
        if (mNoteListFragment == null) {
            mNoteListFragment = mController.createListFragment();
        }

        mNoteListFragment.bindCreateContentBtn(mBtnContentAdd);
        mNoteListFragment.bindParentActionBar(mActionBar);
        mNoteListFragment.setController(mController);
        mNoteListFragment.bindViewPager(mSpringBackLayout);
        // Lets the list control paging. Search and multi-select turn pager scrolling off. Drags
        // and multi-select stop the spring-back layout from intercepting touches.
        mNoteListFragment.setActionStateListener(new ActionStateListener() {
            @Override
            public void onEnterSearch() {
                mViewPager.setScroll(false);
                ActionBar actionBar = getActionBar();
                if (!RomUtils.isInternationalBuild()) {
                    if (actionBar != null) {
                        if (UIUtils.isMiuiXIISdkSupported()) {
                            actionBar.setExpandState(ActionBar.STATE_COLLAPSE);
                            actionBar.setResizable(false);
                        }
                    }
                }
            }

            @Override
            public void onExitSearch() {
                mViewPager.setScroll(true);
                ActionBar actionBar = getActionBar();
                if (!RomUtils.isInternationalBuild()) {
                    if (actionBar != null) {
                        if (UIUtils.isMiuiXIISdkSupported()) {
                            actionBar.setResizable(true);
                            actionBar.setExpandState(ActionBar.STATE_EXPAND);
                        }
                    }
                }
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
                /*
                 * Disable SpringBackLayout when user in multiple mode
                 */
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
                mViewPager.setScroll(false);
            }

            @Override
            public void onExitMultiMode() {
                /*
                 * Enable SpringBackLayout when user exit multiple mode
                 */
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
                mViewPager.setScroll(true);
            }

            @Override
            public void onChangeViewPagerScroll(boolean canScroll) {
                mViewPager.setScroll(canScroll);
            }

            @Override
            public void onRestoreContentPaddingBottom() {
                Utils.hideSoftInput(mRootView);
                mRootView.postDelayed(() -> mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(),
                        0), 300);
            }

            @Override
            public void onAction(int action) {

            }
        });

        return mNoteListFragment;
    }

    private TodoListFragment createTodoListFragment() {
        if (mTodoListFragment == null) {
            mTodoListFragment = new TodoListFragment();
        }
        mTodoListFragment.bindCreateContentBtn(mBtnContentAdd);
        mTodoListFragment.bindParentActionBar(mActionBar);
        mTodoListFragment.setActionStateListener(new ActionStateListener() {
            @Override
            public void onEnterSearch() {
                mViewPager.setScroll(false);
                // Same collapse rule as the note list's search, written as one condition.
                if (getActionBar() != null && !RomUtils.isInternationalBuild() && UIUtils.isMiuiXIISdkSupported()) {
                    getActionBar().setExpandState(ActionBar.STATE_COLLAPSE);
                    getActionBar().setResizable(false);
                }
            }

            @Override
            public void onExitSearch() {
                mViewPager.setScroll(true);
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    if (!RomUtils.isInternationalBuild() && UIUtils.isMiuiXIISdkSupported()) {
                        actionBar.setResizable(true);
                        actionBar.setExpandState(ActionBar.STATE_EXPAND);
                    }
                }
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
                /*
                 * Disable SpringBackLayout when user in multiple mode
                 */
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
                mViewPager.setScroll(false);
            }

            @Override
            public void onExitMultiMode() {
                /*
                 * Enable SpringBackLayout when user exit multiple mode
                 */
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
                mViewPager.setScroll(true);
            }

            @Override
            public void onChangeViewPagerScroll(boolean canScroll) {
                mViewPager.setScroll(canScroll);
            }

            @Override
            public void onRestoreContentPaddingBottom() {
                Utils.hideSoftInput(mRootView);
                mRootView.postDelayed(() -> mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(),
                        0), 300);
            }

            @Override
            public void onAction(int action) {

            }
        });
        mTodoPresenter = new TodoListPresenter(mTodoListFragment, SchedulerProvider.getInstance());
        return mTodoListFragment;
    }

    /**
     * Switches pages for callers outside the pager and does nothing if that page is already shown.
     * Clearing mSaveTabPref makes the coming switchTabState skip the save, so a code-driven switch
     * leaves the remembered module unchanged.
     */
    public void switchTabByCode(int position) {
        // tab pref is saved in {@see switchTabState}
        if (mViewPager.getCurrentItem() != position) {
            mSaveTabPref = false;
            mViewPager.setCurrentItem(position);
        }
    }

    private void switchTabState(int idx) {
        if (idx == INDEX_NOTELIST_FRAGMENT) {
            if (mSaveTabPref) {
                PreferenceUtils.setPrefLastUseModule(getContext(), INDEX_NOTELIST_FRAGMENT);
            } else {
                mSaveTabPref = true;
            }
            if (mCurrentModuleFragment != null) {
                mCurrentModuleFragment.onSelected(false);
            }
            mCurrentModuleFragment = getNoteListFragment();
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
            mCurrentModuleFragment = getTodoListFragment();
            mCurrentModuleFragment.onSelected(true);
            mSpringBackLayout.setInTodo(true);
        }
        mActionBar.setSelectedNavigationItem(idx);
    }

    public ModuleFragment getCurrentModuleFragment() {
        return mCurrentModuleFragment;
    }

    public PhoneBaseNoteListFragment getNoteListFragment() {
        return mNoteListFragment;
    }

    public TodoListFragment getTodoListFragment() {
        return mTodoListFragment;
    }

    /**
     * The host activity is cast to BaseActivity, so it must be one. The status bar style is set
     * from night mode before the tabs are built.
     */
    protected void setupActionBar(boolean fromSavedState) {
        BaseActivity activity = (BaseActivity) getActivity();
        // 2: dark status bar style, 1: light status bar style
        int translucentStatus =
                DisplayUtils.isNightMode() ? 2 : 1;

        if (activity != null) {
            activity.setTranslucentStatus(translucentStatus);
        }
        setTabFragments(fromSavedState);
    }

    @Override
    public void onResponsiveLayout(
            Configuration config, ScreenSpec screenSpec, boolean isAttachToLayout) {
        super.onResponsiveLayout(config, screenSpec, isAttachToLayout);
    }

    /**
     * In full-screen gesture mode the add button's bottom margin is the base dimension plus the
     * real navigation bar height, for example 40 + 48 = 88 px; otherwise it is the base dimension
     * alone. When relay is enabled, the helper is told the homepage is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume mRootView.getPaddingBottom() = " + mRootView.getPaddingBottom());
        if (mBtnContentAdd != null) {
            if (UIUtils.isInFullWindowGestureMode(getContext())) {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom)
                        + UIUtils.getRealNavigationBarHeight(getActivity()));
            } else {
                UIUtils.setBottomMargin(mBtnContentAdd, getResources().getDimensionPixelSize(R.dimen.floating_action_bar_margin_bottom));
            }
        }
        if (MiuiRelaySdk.getInstance().isRelayEnable()) {
            MiuiPlusHelper.onHomepage();
            MiuiPlusHelper.showViewStateToRemote();
        }
    }

    /**
     * Passes the resume only to the selected module; does nothing before the first switchTabState.
     */
    public void onFragmentResume() {
        if (mCurrentModuleFragment != null) {
            mCurrentModuleFragment.onFragmentResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        dismissCreateFolderDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds the menu from scratch for the module that is showing; clearing it first keeps the
     * other module's items from piling up.
     */
    @UiThread
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        switch (sSelectedPageIndex) {
            case INDEX_NOTELIST_FRAGMENT:
                getMenuInflater().inflate(R.menu.notes_page_options, menu);
                break;
            case INDEX_TODOLIST_FRAGMENT:
                getMenuInflater().inflate(R.menu.todo_page_options, menu);
                break;
            default:
                break;
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.notes_setting) {
            toSettings();
        } else if (itemId == R.id.todo_setting) {
            goToTodoSetting();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back handling goes to the selected module. Returns false, so the caller handles back itself,
     * when no module has been selected yet.
     */
    public boolean onBackPressed() {
        if (getCurrentModuleFragment() != null) {
            return getCurrentModuleFragment().onBackPressed();
        }
        return false;
    }

    /**
     * The reference is dropped after dismissing, so a second call does nothing.
     */
    private void dismissCreateFolderDialog() {
        if (mCreateFolderDialog != null) {
            if (mCreateFolderDialog.isShowing()) {
                mCreateFolderDialog.dismiss();
            }
            mCreateFolderDialog = null;
        }
    }

    private void goToTodoSetting() {
        getTodoListFragment().closeOpenedItem();
        toSettings();
    }

    private void toSettings() {
        NotesPreferenceActivity.open(getActivity());
    }

    /**
     * Reads the pager rather than sSelectedPageIndex; false when the view has not been set up yet.
     */
    public boolean isNoteListFragment() {
        return mViewPager != null && mViewPager.getCurrentItem() == INDEX_NOTELIST_FRAGMENT;
    }

    public boolean actionBarIsExpand() {
        return mActionBar != null && mActionBar.getExpandState() == ActionBar.STATE_EXPAND;
    }

    /**
     * Keeps state in step with page selection and animates the shared add button during swipes.
     * While a finger drags, the button shrinks and fades with the swipe progress; once the finger
     * lifts, a spring animation brings it back to full size and opacity.
     */
    private class ViewPagerChangeListener implements OriginalViewPager.OnPageChangeListener {
        ValueAnimator resetAnimator;
        boolean isHandScroll = false;
        boolean isHandUp = false;
        /**
         * 1 when the pager rests on the selected page, falling to 0 at half a page of travel
         * toward a neighbour.
         */
        float scrollAnimProgress = 0;
        /**
         * Spring curve used only by resetBtn.
         */
        TimeInterpolator timeInterpolator = new EaseManager.SpringInterpolator()
                .setResponse(0.86f)
                .setDamping(0.9f);
        FloatEvaluator evaluator = new FloatEvaluator();

        int screenHalfWidth = DisplayUtils.getRealWidth(getContext()) / 2;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滑动距离不够半个页面时加载的模块是相邻的
            //position 代表未滑动前的模块位置
            if (position == sSelectedPageIndex) { // moving to position + 1
                scrollAnimProgress = 1 - positionOffset * 2;
                if (scrollAnimProgress < 0) {
                    scrollAnimProgress = 0;
                }
            } else if (position == sSelectedPageIndex - 1) { // moving to position - 1
                scrollAnimProgress = 1 - ((1 - positionOffset) * 2);
                if (scrollAnimProgress < 0) {
                    scrollAnimProgress = 0;
                }
            } else {
                scrollAnimProgress = 0;
            }
            if (isHandScroll) {
                scaleBtn(scrollAnimProgress);
            } else if (isHandUp) {
                isHandUp = false;
                resetBtn();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before switchTabState, so the tab listener triggered by the tab sync sees a
            // match and does nothing.
            sSelectedPageIndex = position;
            switchTabState(position);
            if (sSelectedPageIndex == INDEX_TODOLIST_FRAGMENT) {
                NotesPageStat.reportSwitchEvent(mIsTabSelected);
                mIsTabSelected = false;
            }
            if (!mIsFirstLoadTodo) {
                NotesPageStat.reportNotesEnter(sSelectedPageIndex == INDEX_NOTELIST_FRAGMENT);
            }
            mIsFirstLoadTodo = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The numbers are the pager's dragging (1), settling (2) and idle (0) states. On
            // super-lite builds an idle pager triggers a snapshot notification.
            switch (state) {
                //手指触碰着屏幕
                case 1:
                    isHandUp = false;
                    isHandScroll = true;
                    break;
                //手指拖着屏幕再抬起阶段
                case 2:
                    isHandUp = true;
                    isHandScroll = false;
                    break;
                //ViewPager已完全滚完，进入静止状态
                case 0:
                    isHandUp = false;
                    isHandScroll = false;
                    if (LiteUtils.isSuperLite()) {
                        Utils.notifyTakeSnapshotQs(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Maps progress linearly: scale runs from 0.8 to 1 and alpha from 0.6 to 1. For example,
         * progress 0.5 gives scale 0.9 and alpha 0.8, so the image alpha is (int)(0.8 * 255) =
         * 204.
         */
        private void scaleBtn(float scrollAnimProgress) {
            float scale = evaluator.evaluate(scrollAnimProgress, 0.8f, 1.0f);
            float alpha = evaluator.evaluate(scrollAnimProgress, 0.6f, 1.0f);
            mBtnContentAdd.setScaleX(scale);
            mBtnContentAdd.setScaleY(scale);
            mBtnContentAdd.setImageAlpha((int) (alpha * 255));
        }

        /**
         * Cancelling a running animator also calls its end listener, which snaps the button to
         * full size before the new start values are read. The new animator runs from the current
         * scale and alpha to 1 over 300 ms, and scaleY follows scaleX because both were always set
         * together.
         */
        private void resetBtn() {
            if (resetAnimator != null) {
                resetAnimator.cancel();
            }
            float startScaleX = mBtnContentAdd.getScaleX();
            float startAlpha = mBtnContentAdd.getImageAlpha() * 1.0f / 255;

            resetAnimator = ValueAnimator.ofFloat(0, 1);
            resetAnimator.setDuration(300);
            resetAnimator.setInterpolator(timeInterpolator);
            resetAnimator.addUpdateListener((valueAnimator) -> {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                float scale = evaluator.evaluate(animatedValue, startScaleX, 1f);
                float alpha = evaluator.evaluate(animatedValue, startAlpha, 1f);
                mBtnContentAdd.setScaleX(scale);
                mBtnContentAdd.setScaleY(scale);
                mBtnContentAdd.setImageAlpha((int) (alpha * 255));
            });
            // Sets the exact final values when the animation ends or is cancelled, so the button
            // never stays partly scaled or faded.
            resetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mBtnContentAdd.setScaleX(1);
                    mBtnContentAdd.setScaleY(1);
                    mBtnContentAdd.setImageAlpha(255);
                }
            });
            resetAnimator.start();
        }
    }
}
