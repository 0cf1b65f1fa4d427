/*
 * Hosts the to-do page and swaps its single child between a one-column list and a category
 * navigation fragment. The layout is single-column when the saved home-page preference is 1 or the
 * navigator is in mode C. It is decided in onCreate, on navigator mode changes and, on foldable
 * devices, on each homepage_array_way event, and refreshContentFragment applies it. Incoming to-do
 * intents become a category switch, a new to-do or opening a to-do by id, forwarded to whichever
 * child is current. Content insets are passed down to children that have no action bar of their
 * own.
 */
package com.miui.notes.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.pad.feature.todo.navigation.PadSmallWindowTodoListFragment;
import com.miui.pad.feature.todo.navigation.PadTodoCategoryFragment;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoDao;

import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorFragmentListener;
import miuix.responsive.map.ScreenSpec;

public class PadTodoPageContainerFragment extends Fragment
        implements NavigatorFragmentListener {
    private static final String TAG = "PadTodoPageContainerFragment";
    private HomeViewModel homeViewModel;

    private View todoContent;
    /**
     * The child currently shown. The two typed fields below cache one instance of each kind, and
     * the kind not shown is set to null after a replace.
     */
    private Fragment mCurrentContentFragment = null;
    private PadSmallWindowTodoListFragment mPadSmallWindowTodoListFragment;
    private PadTodoCategoryFragment mPadTodoCategoryFragment;
    private ScreenSpec mScreenSpec = new ScreenSpec();
    private boolean mIsSingleColumnMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NavigatorContentChildTheme);
        if (getActivity() != null&& RomUtils.isFoldDevice()) {
            // Observed with this fragment as lifecycle owner, and only on foldable devices.
            LiveDataEventBus.with("homepage_array_way", Boolean.class)
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean isSingleColumn) {
                            // The event is compared before mode C is folded in. Example: in mode C
                            // the field is true; an event of false differs, so the value is
                            // recomputed as false || true = true, and the refresh keeps the
                            // existing list.
                            if (mIsSingleColumnMode!=isSingleColumn){
                                mIsSingleColumnMode = isSingleColumn|| Navigator.get(PadTodoPageContainerFragment.this).getNavigationMode() == Navigator.Mode.C;
                                refreshContentFragment(mIsSingleColumnMode);
                            }
                        }
                    });
        }
        // Example: preference 0 with a navigator mode other than C gives false, so the category
        // navigation fragment is shown.
        mIsSingleColumnMode = PreferenceUtils.getNoteHomePageArrayWay(getActivity(),0)==1|| Navigator.get(this).getNavigationMode() == Navigator.Mode.C;
        refreshContentFragment(mIsSingleColumnMode);
    }

    @Override
    public void onContentInsetChanged(Rect mInsets) {
        super.onContentInsetChanged(mInsets);
        Log.d(TAG, "todo container onContentInsetChanged:" + mInsets);
        int fragCount = getChildFragmentManager().getFragments().size();
        for (int i = 0; i < fragCount; i++) {
            // Children with an action bar are skipped; only those without one receive the new
            // insets.
            Fragment fragment = (Fragment) getChildFragmentManager().getFragments().get(i);
            if (fragment != null && !fragment.hasActionBar()) {
                fragment.onContentInsetChanged(mInsets);
            }
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_todo_navigation, container, false);
        todoContent = view.findViewById(R.id.todo_content);
        return view;
    }

    @Override
    public void onUpdateArguments(Bundle bundle) {
        super.onUpdateArguments(bundle);
        Log.d(TAG, "PadTodoPage onUpdateArguments:" + bundle);
        Intent intent = null;
        if (getActivity() != null) {
            intent = getActivity().getIntent();
        }
    }

    @Override
    public void onViewInflated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        Log.d(TAG, "PadTodoPage onViewInflated:" + getArguments());
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean deliverIntent(Intent intent) {
        // Every path returns false; a missing intent or an empty action does nothing.
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        boolean isShortCut = "com.miui.todo.shortcut.action.INSERT_OR_EDIT".equals(action);
        boolean isInsertOrEdit = "com.miui.todo.action.INSERT_OR_EDIT".equals(action);
        boolean isView = "com.miui.todo.action.VIEW".equals(action);
        if (isShortCut) {
            // A MIME type of add/audio asks for a to-do started with audio.
            boolean isAddAudio = "add/audio".equals(intent.getType());
            createTodoFromShortCut(isAddAudio);
            return false;
        } else if (isInsertOrEdit) {
            // -1 is the default when the extra is missing.
            long todoId = intent.getLongExtra("com.miui.todo.intent.extra.TODO_ID", -1);
            openTodoFromIntent(todoId);
            return false;
        } else if (isView) {
            openTodoCategory(0);
        }
        return false;
    }

    @Override
    public void onNavigatorModeChanged(Navigator.Mode oldMode, Navigator.Mode newMode) {
        mIsSingleColumnMode = PreferenceUtils.getNoteHomePageArrayWay(
                getActivity(),
                0) == 1|| newMode == Navigator.Mode.C;
        refreshContentFragment(mIsSingleColumnMode);
        // When the page-selected value is 1 and the mode is not C, the category fragment is reset
        // to index 0 after the refresh.
        if (homeViewModel.getPageSelected()==1&&newMode!=Navigator.Mode.C){
            openPadTodoCategory(0);
        }
    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isDefaultLayout) {
        super.onResponsiveLayout(config, screenSpec, isDefaultLayout);
        if (homeViewModel.getPageSelected()==1) {
            // Posted, with isAdded checked when it runs, because the fragment may be removed
            // before the post executes.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        Navigator.get(PadTodoPageContainerFragment.this).requestFocus(true);
                    }
                }
            });
        }
    }

    public void createTodoFromShortCut(boolean isCreateWithAudio) {
        // The category switch only acts when the navigation fragment is cached; the new to-do is
        // created only when the one-column list is current.
        openTodoCategory(0);
        Fragment fragment = mCurrentContentFragment;
        if (fragment instanceof PadSmallWindowTodoListFragment) {
            ((PadSmallWindowTodoListFragment) fragment).createTodo(isCreateWithAudio);
        }
    }

    public void openTodoFromIntent(long todoId) {
        TodoEntity todoEntity = TodoDao.queryItemEntity(todoId);
        if (todoEntity != null) {
            // The finish flag is used directly as the category index, and the switch is posted to
            // run after the view's pending work.
            int type = todoEntity.getIsFinish();

            if (getView()!=null) {
                getView().post(() -> openPadTodoCategory(type));
            }
        }
        // The id is forwarded even when no entity was found, but only to the one-column list.
        Fragment fragment = mCurrentContentFragment;
        if (fragment instanceof PadSmallWindowTodoListFragment) {
            ((PadSmallWindowTodoListFragment) fragment).openTodoFromId(todoId);
        }
    }

    public void openTodoCategory(int index) {
        openPadTodoCategory(index);
    }

    public void openPadTodoCategory(int index) {
        // Does nothing while no navigation fragment is cached, as in single-column mode after a
        // replace.
        if (mPadTodoCategoryFragment != null)
            mPadTodoCategoryFragment.openTodoCategory(index);
    }

    private void refreshContentFragment(boolean isPhoneHomeScene) {
        // The reuse check looks only at the first child. If that child is already the wanted kind,
        // it is adopted as current and nothing is replaced.
        boolean needReplace = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentManager.getFragments().size() > 0) {
            Fragment fragment = (Fragment) fragmentManager.getFragments().get(0);
            if (fragment instanceof PadSmallWindowTodoListFragment && isPhoneHomeScene) {
                needReplace = false;
                mPadSmallWindowTodoListFragment = (PadSmallWindowTodoListFragment) fragment;
                mCurrentContentFragment = mPadSmallWindowTodoListFragment;
            } else if (fragment instanceof PadTodoCategoryFragment && !isPhoneHomeScene) {
                needReplace = false;
                mPadTodoCategoryFragment = (PadTodoCategoryFragment) fragment;
                mCurrentContentFragment = mPadTodoCategoryFragment;
            }
        }
        if (needReplace) {
            // The outgoing child leaves edit and search mode before it is swapped out.
            if (mCurrentContentFragment instanceof PadSmallWindowTodoListFragment) {
                ((PadSmallWindowTodoListFragment) mCurrentContentFragment).exitEdit(false);
                ((PadSmallWindowTodoListFragment) mCurrentContentFragment).exitSearchMode();
            } else if (mCurrentContentFragment instanceof PadTodoCategoryFragment) {
                ((PadTodoCategoryFragment) mCurrentContentFragment).exitSearchMode();
            }
            mCurrentContentFragment = createTodoListFragment(isPhoneHomeScene);
            transaction.replace(R.id.todo_content, mCurrentContentFragment);
            // Committed synchronously, so the new child is attached before this method returns;
            // state loss is allowed, so a change made after state saving is not rejected.
            transaction.commitNowAllowingStateLoss();

            // Only the kind just shown keeps its cached instance, so switching back creates a
            // fresh one.
            if (isPhoneHomeScene) {
                mPadTodoCategoryFragment = null;
            } else {
                mPadSmallWindowTodoListFragment = null;
            }

        }
    }

    private Fragment createTodoListFragment(boolean isSingleColumnHome) {
        if (isSingleColumnHome) {
            return createFoldTodoListFragment();
        } else {
            return createTodoNavigationFragment();
        }
    }

    private PadTodoCategoryFragment createTodoNavigationFragment() {
        // Returns the cached instance when one exists, otherwise creates and caches it.
        if (mPadTodoCategoryFragment == null) {
            mPadTodoCategoryFragment = new PadTodoCategoryFragment();
        }
        return mPadTodoCategoryFragment;
    }

    private PadSmallWindowTodoListFragment createFoldTodoListFragment() {
        if (mPadSmallWindowTodoListFragment == null) {
            mPadSmallWindowTodoListFragment = new PadSmallWindowTodoListFragment();
        }
        return mPadSmallWindowTodoListFragment;
    }

    public void exitEdit() {
        // Only the one-column list is told to leave edit mode; while the category view is showing,
        // this does nothing.
        if (mPadSmallWindowTodoListFragment != null) {
            mPadSmallWindowTodoListFragment.exitEdit(false);
        }
    }
}
