package com.miui.pad.feature.todo.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.fragment.ModuleFragment;
import com.miui.pad.frame.BigScreenModuleFragment;
import com.miui.pad.frame.PadFragmentController;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.feature.todolist.TodoListPresenter;
import com.miui.todo.utils.SchedulerProvider;

import miuix.responsive.map.ScreenSpec;

public class PadTodoNavigationFragment extends ModuleFragment {

    /**
     * Child shown now; null until the first refresh, after which search, selection and controller
     * calls are forwarded to it.
     */
    private BigScreenModuleFragment mCurrentContentFragment = null;
    /**
     * Cached list child, reused by createFoldTodoListFragment and cleared when the category child
     * replaces it.
     */
    private FoldTodoListFragment mPadSmallWindowTodoListFragment;
    /**
     * Cached category child, reused by createTodoNavigationFragment and cleared when the list
     * child replaces it.
     */
    private PadTodoCategoryFragment mPadTodoCategoryFragment;
    private PadFragmentController mPadController;
    /**
     * Starts as a fresh spec so the first onResponsiveLayout has something to compare; it is
     * replaced only when the category differs.
     */
    private ScreenSpec mScreenSpec = new ScreenSpec();
    /**
     * True when the list child should be shown; screen category 1 or the array-way flag sets it.
     */
    private boolean mIsSingleColumnMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.TodoTheme_PageList);

        if (getActivity() == null) {
            return;
        }
        // Only fold devices listen for the arrangement event, and the observer follows the
        // activity's lifecycle.
        if (RomUtils.isFoldDevice()) {
            LiveDataEventBus.with("homepage_array_way", Boolean.class)
                    .observe(getActivity(), new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            // A refresh runs only when the flag differs from the current mode.
                            // Example: category 1 and an event of false give a mode that stays
                            // true, so the refresh keeps the existing list child.
                            if (mIsSingleColumnMode != aBoolean) {
                                if (mScreenSpec.category == 1 || aBoolean) {
                                    mIsSingleColumnMode = true;
                                } else {
                                    mIsSingleColumnMode = false;
                                }
                                refreshContentFragment(mIsSingleColumnMode);
                            }
                            // The controller gets the raw flag on every event, even when the mode
                            // did not change.
                            mPadController.updateArrayMode(aBoolean);
                        }
                    });
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pad_todo_navigation, container, false);
    }

    @Override
    protected boolean checkNotifyResponseOnCreate() {
        return true;
    }

    @Override
    public String getSearchContent() {
        // Search text comes from whichever child is shown.
        return mCurrentContentFragment.getSearchContent();
    }

    /**
     * Children built later get the controller in refresh or the create methods; this passes it to
     * the child already shown.
     */
    public void setFragmentController(PadFragmentController controller) {
        mPadController = controller;
        if (mCurrentContentFragment != null) {
            mCurrentContentFragment.setFragmentController(mPadController);
        }
    }

    @Override
    public void enterSearchMode() {
        if (mCurrentContentFragment != null) {
            mCurrentContentFragment.enterSearchMode();
        }
    }

    @Override
    public void exitSearchMode() {
        if (mCurrentContentFragment != null) {
            mCurrentContentFragment.exitSearchMode();
        }
    }

    @Override
    public void onSelected(boolean select) {
        // Selection is forwarded here, and mIsSelected is applied again whenever the child is
        // swapped.
        super.onSelected(select);
        if (mCurrentContentFragment != null) {
            mCurrentContentFragment.onSelected(select);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes back, so the host handles it.
        return false;
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isSplit) {
        super.onResponsiveLayout(config, screenSpec, isSplit);
        // Array-way preference with default 0; 1 means single column, honoured only on fold
        // devices.
        boolean singleColumnMode = PreferenceUtils.getNoteHomePageArrayWay(getActivity(), 0) == 1;
        singleColumnMode = RomUtils.isFoldDevice() && singleColumnMode;
        // Refresh only when the screen category changes, so repeated layout passes keep the child
        // and its state. Example: category 1 to 2 with preference 0 gives mode false and the
        // category child.
        if (mScreenSpec == null || mScreenSpec.category != screenSpec.category) {
            mScreenSpec = screenSpec;
            if (mScreenSpec.category == 1 || singleColumnMode) {
                mIsSingleColumnMode = true;
            } else {
                mIsSingleColumnMode = false;
            }
            refreshContentFragment(mIsSingleColumnMode);
        }
    }

    public void createTodoFromShortCut(boolean isCreateHandWrite) {
        openTodoCategory(0);
        if (mCurrentContentFragment instanceof FoldTodoListFragment) {
            ((FoldTodoListFragment) mCurrentContentFragment).createTodo(isCreateHandWrite);
        }
    }

    public void openTodoFromIntent(long todoId, int category) {
        // The stored entity's finish state is its category. If it differs from the requested one,
        // the switch is posted to the view's queue to run after the current work; with no entity
        // or no view there is no switch, but the list child still opens the id.
        TodoEntity todoEntity = TodoDao.queryItemEntity(todoId);
        if (todoEntity != null) {
            int systemCategory = todoEntity.getIsFinish();
            if (category != systemCategory && getView() != null) {
                getView().post(() -> {
                    openPadTodoCategory(systemCategory);
                });
            }
        }
        if (mCurrentContentFragment instanceof FoldTodoListFragment) {
            ((FoldTodoListFragment) mCurrentContentFragment).openTodoFromId(todoId);
        }
    }

    /**
     * The category child gets the raw value; the list child gets 0 for 0 and 1 for anything else,
     * so 2 becomes 1.
     */
    public void openTodoCategory(int category) {
        openPadTodoCategory(category);
        if (mPadSmallWindowTodoListFragment != null) {
            if (category != 0) {
                mPadSmallWindowTodoListFragment.changeTodoCategory(1);
            } else {
                mPadSmallWindowTodoListFragment.changeTodoCategory(0);
            }
        }
    }

    public void openPadTodoCategory(int category) {
        if (mPadTodoCategoryFragment != null) {
            mPadTodoCategoryFragment.openTodoCategory(category);
        }
    }

    private void refreshContentFragment(boolean isSingleColumn) {
        boolean needRemoveAllFragments = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the first child is checked.
        if (fragmentManager.getFragments().size() > 0) {
            Fragment existFragment = fragmentManager.getFragments().get(0);
            if (existFragment instanceof FoldTodoListFragment && isSingleColumn) {
                needRemoveAllFragments = false;
                mPadSmallWindowTodoListFragment = (FoldTodoListFragment) existFragment;
                mPadSmallWindowTodoListFragment.setFragmentController(mPadController);
                mPadSmallWindowTodoListFragment.bindParentActionBar(getParentActionBar());
                mPadSmallWindowTodoListFragment.setActionStateListener(mActionStateListener);
                mCurrentContentFragment = mPadSmallWindowTodoListFragment;
                mCurrentContentFragment.onSelected(mIsSelected);
            } else if (existFragment instanceof PadTodoCategoryFragment && !isSingleColumn) {
                needRemoveAllFragments = false;
                mPadTodoCategoryFragment = (PadTodoCategoryFragment) existFragment;
                mPadTodoCategoryFragment.setFragmentController(mPadController);
                mPadTodoCategoryFragment.bindParentActionBar(getParentActionBar());
                mPadTodoCategoryFragment.setActionStateListener(mActionStateListener);
                mCurrentContentFragment = mPadTodoCategoryFragment;
                mCurrentContentFragment.onSelected(mIsSelected);
            }
        }
        if (needRemoveAllFragments) {
            // Before the swap the outgoing edit is closed: the list child exits its own edit, the
            // category child's goes through the controller.
            if (mCurrentContentFragment instanceof FoldTodoListFragment) {
                ((FoldTodoListFragment) mCurrentContentFragment).exitEdit(false);
            } else if (mCurrentContentFragment instanceof PadTodoCategoryFragment) {
                mPadController.closeTodoEdit();
            }

            if (mCurrentContentFragment != null) {
                mCurrentContentFragment.exitSearchMode();
            }
            if (mPadController != null) {
                mPadController.exitSearchMode();
            }
            mCurrentContentFragment = createTodoListFragment(isSingleColumn);
            // Selection is set before the replace so the new child starts with the host's state.
            mCurrentContentFragment.onSelected(mIsSelected);
            fragmentTransaction.replace(R.id.todo_content, mCurrentContentFragment);
            // Commits now, so the child is attached before this returns; allowing state loss lets
            // it run after the state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss();
            // Dropping the other kind's cache makes the next switch to it build a fresh instance.
            if (isSingleColumn) {
                mPadTodoCategoryFragment = null;
            } else {
                mPadSmallWindowTodoListFragment = null;
            }
        }
    }

    /**
     * True gives the list child, false the category child.
     */
    private BigScreenModuleFragment createTodoListFragment(boolean screenSmall) {
        if (screenSmall) {
            return createFoldTodoListFragment();
        } else {
            return createTodoNavigationFragment();
        }
    }

    private PadTodoCategoryFragment createTodoNavigationFragment() {
        if (mPadTodoCategoryFragment == null) {
            mPadTodoCategoryFragment = new PadTodoCategoryFragment();
        }
        mPadTodoCategoryFragment.setFragmentController(mPadController);
        mPadController.changeTodoCategoryToDefault();
        mPadTodoCategoryFragment.bindParentActionBar(getParentActionBar());
        mPadTodoCategoryFragment.setActionStateListener(mActionStateListener);
        return mPadTodoCategoryFragment;
    }

    private FoldTodoListFragment createFoldTodoListFragment() {
        if (mPadSmallWindowTodoListFragment == null) {
            mPadSmallWindowTodoListFragment = new FoldTodoListFragment();
            // The presenter is built with the new fragment and the shared scheduler; no reference
            // to it is kept here.
            new TodoListPresenter(mPadSmallWindowTodoListFragment, SchedulerProvider.getInstance());
        }
        mPadSmallWindowTodoListFragment.setFragmentController(mPadController);
        mPadSmallWindowTodoListFragment.bindParentActionBar(getParentActionBar());
        mPadSmallWindowTodoListFragment.setActionStateListener(mActionStateListener);
        return mPadSmallWindowTodoListFragment;
    }

    /**
     * Acts only on the cached list child; the category child is not touched.
     */
    public void exitEdit() {
        if (mPadSmallWindowTodoListFragment != null) {
            mPadSmallWindowTodoListFragment.exitEdit(false);
        }
    }
}
