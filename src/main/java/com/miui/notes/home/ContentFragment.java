package com.miui.notes.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.OriginalViewPager;

import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.HomepageFragmentPagerAdapter;
import com.miui.notes.assist.EmptyNavigatorInfo;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.page.PhoneNotePageFragment;
import com.miui.notes.page.TodoPageFragment;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.ui.view.HomepageSpringBackLayout;
import com.miui.notes.ui.widget.HomepageViewPager;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorFragmentListener;

public class ContentFragment extends Fragment implements NavigatorFragmentListener {

    private static final String TAG = "ContentFragment";
    public static final String ARG_PAGE = "page";
    public static final String ARG_DATA_INTENT = "data_intent";
    public static final int ARG_PAGE_NOTE = 0;
    public static final int ARG_PAGE_TODO = 1;
    public static final String ARG_DATA_ID = "data_id";
    public static final int INDEX_NOTELIST_FRAGMENT = 0;
    public static final int INDEX_TODOLIST_FRAGMENT = 1;

    /**
     * Bundle key holding the layout direction at save time: 1 for right-to-left, 0 otherwise.
     */
    private static final String STATE_IS_RTL_BEFORE_RESTORE = "state_is_rtl_before_restore";
    /**
     * Read only when the fragment is restored from saved state, so the default 0 is never compared
     * on a first creation.
     */
    private int mRestoredRtlState = 0;
    private boolean mIsTabSelected = false; // set true when TAB is selected

    protected HomeViewModel homeViewModel;
    protected HomepageViewPager mViewPager;
    private HomepageSpringBackLayout mSpringBackLayout;
    protected HomepageFragmentPagerAdapter mVpFragmentAdapter;
    /**
     * Chooses between the HyperOS behaviour (action bar title set per page, navigator tab selected
     * on swipe) and the MIUI behaviour (action bar navigation tabs).
     */
    protected boolean mIsHyerOs = false;
    /**
     * Cached in onCreateOptionsMenu so that switchTabState and setActionBarVisibility can toggle
     * visibility later; both stay null until the menu is created.
     */
    protected MenuItem mFolder;
    protected MenuItem mMenuSetting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NotesNavigatorContentTheme);
        if (savedInstanceState != null) {
            mRestoredRtlState = savedInstanceState.getInt(STATE_IS_RTL_BEFORE_RESTORE);
        }
        mIsHyerOs = UIUtils.isHyperOsAndAbove();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The 1/0 value matches the View.LAYOUT_DIRECTION_RTL (1) and LAYOUT_DIRECTION_LTR (0)
        // values that getLayoutDirection returns, so setupViewPager can compare the two directly.
        int rtl = Utils.isRTL() ? 1 : 0;
        outState.putInt(STATE_IS_RTL_BEFORE_RESTORE, rtl);
    }

    protected void toSettings() {
        NotesPreferenceActivity.open(getActivity());
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.homepage_fragment, container, false);
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        mSpringBackLayout = view.findViewById(R.id.sbl_fragments);
        mViewPager = view.findViewById(R.id.vp_fragments);
        // Swiping starts enabled, and the scroll-status observer can later turn it off;
        // PadContentFragment may also disable it after this method returns.
        mViewPager.setScroll(true);
        setCorrectNestedScrollMotionEventEnabled(true);
        // Must run before setupViewPager, whose page listener and switchTabState call
        // homeViewModel.
        initViewModel();
        setupViewPager(savedInstanceState != null);
    }

    private void initViewModel() {
        // Scoped to the activity, so the page fragments share this instance and can switch pages
        // or block paging through it.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        homeViewModel.getNoteMultiModeLiveData().observe(this, integer -> {
            // Value 1 stops the spring-back layout from intercepting touches while the list is in
            // multi-select mode, 0 restores interception, and any other value leaves it unchanged.
            if (integer == 1) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
            } else if (integer == 0) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
            }
        });

        homeViewModel.getDragModeLiveData().observe(this, integer -> {
            if (integer == 1) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
            } else if (integer == 0) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
            }
        });

        homeViewModel.getDragModeLiveData().observe(this, integer -> {
            if (integer == 1) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
            } else if (integer == 0) {
                mSpringBackLayout.internalRequestDisallowInterceptTouchEvent(false);
            }
        });

        // Swiping is on only when the view model allows it and the canViewPagerScroll hook agrees,
        // so a subclass can keep swiping off whatever the view model posts.
        homeViewModel.getVpScrollableStatusLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                mViewPager.setScroll(status && canViewPagerScroll());
            }
        });

        homeViewModel.getCurrentItemLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only page indexes 0 and 1 are acted on; any other posted value is ignored.
                if (integer == 0) {
                    mViewPager.setCurrentItem(0);
                } else if (integer == 1) {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    private void setupViewPager(boolean isConfigurationChange) {
        ActionBar actionBar = getActionBar();
        Navigator navigator = Navigator.get(this);
        // 恢复时布局方向与保存时不同, 则子fragment顺序需要反转
        // RTL模式下的viewpager的子fragment排序应为todo在左
        if (isConfigurationChange) {
            // Example: saved as LTR (0) and restored under RTL (1), the values differ, so the
            // child fragments that are reused below are put in reverse order.
            if (mRestoredRtlState != (getActivity().getResources().getConfiguration().getLayoutDirection())) {
                HomepageFragmentPagerAdapter.indexNeedReverse = true;
            } else {
                HomepageFragmentPagerAdapter.indexNeedReverse = false;
            }
        } else {
            HomepageFragmentPagerAdapter.indexNeedReverse = false;
        }
        // Built on the child fragment manager, which holds the page fragments it restored after a
        // configuration change.
        mVpFragmentAdapter = new HomepageFragmentPagerAdapter(getChildFragmentManager());
        // 非第一次创建, 复用已有的fragment
        int fragmentsSize = getChildFragmentManager().getFragments().size();
        if (fragmentsSize > 0) {
            for (int i = 0; i < fragmentsSize; i++) {
                Fragment fragment = (Fragment) getChildFragmentManager().getFragments().get(i);
                if (HomepageFragmentPagerAdapter.indexNeedReverse) {
                    mVpFragmentAdapter.addFragment(0, fragment);
                } else {
                    mVpFragmentAdapter.addFragment(fragment);
                }
            }
        } else {
            // 第一次创建, 创建2个fragment
            mVpFragmentAdapter.addFragment(INDEX_NOTELIST_FRAGMENT, Utils.isRTL() ? createTodoListFragment() : createNoteListFragment());
            mVpFragmentAdapter.addFragment(INDEX_TODOLIST_FRAGMENT, Utils.isRTL() ? createNoteListFragment() : createTodoListFragment());
        }
        mViewPager.setAdapter(mVpFragmentAdapter);
        // 按参数指定的页面初始化
        if (getArguments() != null && getArguments().containsKey(ARG_PAGE)) {
            int arg = getArguments().getInt(ARG_PAGE);
            // The argument selects the starting page, and the navigator's bottom tab is checked to
            // match it when such a menu exists.
            mViewPager.setCurrentItem(arg);
            if (navigator != null && navigator.getBottomTabMenu().size() > 0) {
                navigator.getBottomTabMenu().getItem(arg).setChecked(true);
            }
            if (mIsHyerOs) {
                setupHyperOsViewPager(arg, actionBar);
            } else {
                setupMIUIViewPager(actionBar);
            }
            // Runs the same bookkeeping as a user page change, so the view model, the stored
            // module and the navigator agree with the starting page.
            switchTabState(arg);
        }
        mViewPager.addOnPageChangeListener(new OriginalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The add button stays visible while the pager rests within 1% of a page edge and
                // hides mid-swipe; an offset of 0.5 hides it and 0.995 shows it. Reading the
                // current value first avoids posting the same state again.
                if (positionOffset > 0.99 || positionOffset < 0.01) {
                    if (!homeViewModel.getAddButtonValue()) {
                        homeViewModel.setAddButtonVisible(true);
                    }
                } else {
                    if (homeViewModel.getAddButtonValue()) {
                        homeViewModel.setAddButtonVisible(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected:" + position);
                // Runs before switchTabState updates sSelectedPageIndex, so it reports using the
                // index of the page being left.
                NotesPageStat.reportNotesEnter(NotesListActivity.sSelectedPageIndex == 0);
                if (mIsHyerOs) {
                    navigator.selectTab(position);
                }
                if (actionBar != null) {
                    if (position == 1) {
                        if (mIsHyerOs) {
                            actionBar.setTitle(NoteApp.getInstance().getResources().getString(R.string.todo_module_name));
                        }
                        // The flag marks a change started by a tab tap or an argument update
                        // rather than a swipe; it is reported once and then cleared so the next
                        // swipe counts as a swipe.
                        NotesPageStat.reportSwitchEvent(mIsTabSelected);
                        mIsTabSelected = false;
                    } else {
                        if (mIsHyerOs) {
                            actionBar.setTitle(NoteApp.getInstance().getResources().getString(R.string.app_name));
                        }
                        NotesPageStat.reportSwitchEvent(mIsTabSelected);
                        mIsTabSelected = false;
                    }
                }
                switchTabState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupHyperOsViewPager(int itemId, ActionBar bar) {
        if (bar == null) return;
        if (itemId == 1) {
            bar.setTitle(NoteApp.getInstance().getResources().getString(R.string.todo_module_name));
        } else {
            bar.setTitle(NoteApp.getInstance().getResources().getString(R.string.app_name));
        }
    }

    private void setupMIUIViewPager(ActionBar bar) {
        if (bar == null || mViewPager == null) return;
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab noteTab = bar.newTab();
        // International builds give the tabs a content description only and draw icons in
        // switchTabState; other builds show text labels.
        if (RomUtils.isInternationalBuild()) {
            noteTab.setContentDescription(getString(R.string.app_name));
        } else {
            noteTab.setText(getString(R.string.app_name));
        }

        ActionBar.Tab taskTab = bar.newTab();
        if (RomUtils.isInternationalBuild()) {
            taskTab.setContentDescription(getString(R.string.todo_module_name));
        } else {
            taskTab.setText(getString(R.string.todo_module_name));
        }
        bar.addTab(noteTab);
        bar.addTab(taskTab);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        noteTab.setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                // The check stops a loop: when a swipe drives the tab selection, switchTabState
                // has already set sSelectedPageIndex to this page, so no second page change is
                // started.
                if (NotesListActivity.sSelectedPageIndex != ARG_PAGE_NOTE) {
                    mViewPager.setCurrentItem(ARG_PAGE_NOTE, true);
                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        });

        taskTab.setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                if (NotesListActivity.sSelectedPageIndex != ARG_PAGE_TODO) {
                    mIsTabSelected = true;
                    mViewPager.setCurrentItem(ARG_PAGE_TODO, true);
                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        });
        if (RomUtils.isInternationalBuild() && UIUtils.isMiuiXIISdkSupported()) {
            bar.setExpandState(ActionBar.STATE_COLLAPSE);
            bar.setResizable(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility is applied right away from the navigator mode, because the items are only now
        // available to toggle.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        mFolder = menu.findItem(R.id.action_folder);
        mMenuSetting = menu.findItem(R.id.action_setting);
        Navigator navigator = Navigator.get(this);
        if (navigator != null) {
            setActionBarVisibility(navigator.getNavigationMode());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_folder) {
            // Taps on the same item within 500 ms are dropped but still reported as handled.
            if (Utils.isFastClick(R.id.action_folder, 500)) {
                return true;
            }
            homeViewModel.setToFolderList();
        } else if (itemId == R.id.action_setting) {
            if (Utils.isFastClick(R.id.action_setting, 500)) {
                return true;
            }
            toSettings();
            NotesPageStat.reportClickEvent("729.1.16.1.20623", null);
        }
        return true;
    }

    protected void setActionBarVisibility(Navigator.Mode mode) {
        if (mFolder != null) {
            // The folder item is shown only on HyperOS, outside NLC mode and while the note page
            // (index 0) is active; the settings item only depends on the mode not being NLC.
            mFolder.setVisible(mIsHyerOs && (mode != Navigator.Mode.NLC && NotesListActivity.sSelectedPageIndex != 1));
        }
        if (mMenuSetting != null) {
            mMenuSetting.setVisible(mode != Navigator.Mode.NLC);
        }
    }

    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        if (mViewPager != null) {
            // Without a page argument the current page is kept; the flag makes the resulting
            // onPageSelected report a tab-driven switch, and the move is animated only off pads
            // and when the pager can be dragged.
            int position = args.getInt(ARG_PAGE, mViewPager.getCurrentItem());
            Log.d(TAG, "onUpdateArguments page:" + position);
            mIsTabSelected = true;
            mViewPager.setCurrentItem(position, !(RomUtils.isPadDevice()) && mViewPager.isDraggable());
        }
    }

    private void switchTabState(final int position) {
        // The last-used module is stored only when the page actually changes, and the static index
        // is shared with NotesListActivity and the tab listeners.
        if (NotesListActivity.sSelectedPageIndex != position) {
            PreferenceUtils.setPrefLastUseModule(getContext(), position);
            NotesListActivity.sSelectedPageIndex = position;
        }
        Log.d(TAG, "switchTabState:" + position);
        Navigator drawerNavigator = Navigator.get(this);
        final boolean isNavigatorShown = drawerNavigator != null && drawerNavigator.getNavigationMode() != Navigator.Mode.NLC;
        if (position == ARG_PAGE_NOTE) {
            homeViewModel.selectPage(INDEX_NOTELIST_FRAGMENT);
            mSpringBackLayout.setInTodo(false);
            if (mIsHyerOs) {
                // The folder item is only turned on here when the navigator is shown, meaning
                // present and not in NLC mode; otherwise its current visibility is kept.
                if (isNavigatorShown && mFolder != null) {
                    mFolder.setVisible(true);
                }
            }
            Navigator.get(this).navigate(new EmptyNavigatorInfo((int) (homeViewModel.getFolderId() - (-4097L))));
        } else {
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            homeViewModel.selectPage(INDEX_TODOLIST_FRAGMENT);
            if (mFolder != null) {
                mFolder.setVisible(false);
            }
            mSpringBackLayout.setInTodo(true);
            Navigator.get(this).navigate(new EmptyNavigatorInfo(INDEX_TODOLIST_FRAGMENT));
        }
        if (!mIsHyerOs) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                if (RomUtils.isInternationalBuild()) {
                    // 处理 点击tab, tab item变亮
                    ab.getTabAt(0).setIcon(position == ARG_PAGE_NOTE ? R.drawable.ic_tab_global_notes_selected : R.drawable.ic_tab_global_notes_normal);
                    ab.getTabAt(1).setIcon(position == ARG_PAGE_TODO ? R.drawable.ic_tab_global_tasks_selected : R.drawable.ic_tab_global_tasks_normal);
                }
                // Keeps the action bar tabs matched to the pager; the tab listeners ignore this
                // because sSelectedPageIndex already equals position.
                ab.setSelectedNavigationItem(position);
            }
        }
    }

    /**
     * Hook for subclasses; this version always allows swiping.
     */
    protected boolean canViewPagerScroll() {
        return true;
    }

    /**
     * Used only when no child fragments exist yet; restored instances are reused instead.
     */
    protected Fragment createNoteListFragment() {
        return new PhoneNotePageFragment();
    }

    protected Fragment createTodoListFragment() {
        return new TodoPageFragment();
    }
}
