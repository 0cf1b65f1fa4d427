/*
 * Tablet version of the home content: it swaps in pad page fragments and the pad settings screen
 * and passes argument updates to the right page. On HyperOS pads, swiping between pages follows
 * the navigator mode and is only allowed in mode C. The navigator mode decides both the menu
 * visibility and the pager scroll state, and it is checked again whenever the mode changes.
 */
package com.miui.notes.home;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.page.PadNotePageFragment;
import com.miui.notes.page.PadTodoPageContainerFragment;
import com.miui.pad.feature.settings.PadAppPreferenceActivity;

import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;

public class PadContentFragment extends ContentFragment {

    private static final String TAG = "PadContentFragment";

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Runs after the base class has enabled swiping and wired the pager, so the navigator mode
        // can turn it off again.
        if (!canViewPagerScroll()) {
            mViewPager.setScroll(false);
        }
    }

    private void setMenuSettingStatus() {
        if (RomUtils.isPadDevice() && Navigator.get(this).getNavigationMode() != Navigator.Mode.C) {
            if (mMenuSetting != null) {
                mMenuSetting.setVisible(false);
            }
        } else {
            if (mMenuSetting != null) {
                mMenuSetting.setVisible(true);
            }
        }
    }


    @Override
    public void onNavigationMenuSelected(MenuItem item) {
        super.onNavigationMenuSelected(item);
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            // Repeated taps within 500 ms are ignored.
            if (Utils.isFastClick(R.id.action_settings, 500)) {
                return;
            }
            toSettings();
        }
    }

    @Override
    public void onUpdateArguments(Bundle args) {
        super.onUpdateArguments(args);
        if (mViewPager != null) {
            Log.d(TAG, "onUpdateArguments Content:" + args);
            // The base class has already handled the page switch, and the arguments are then
            // passed on to a page fragment.
            Fragment currentSelectedFragment = (Fragment) mVpFragmentAdapter.getItem(mViewPager.getCurrentItem());
            Fragment useFragment = currentSelectedFragment;
            if (args.containsKey(ARG_DATA_ID) && currentSelectedFragment instanceof PadTodoPageContainerFragment) {
                useFragment = (Fragment) mVpFragmentAdapter.getItem(Math.abs(mViewPager.getCurrentItem() - 1));
            }
            useFragment.onUpdateArguments(args);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "content onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "content onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "content onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "content onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "content onDestroy");
    }

    @Override
    protected Fragment createNoteListFragment() {
        return new PadNotePageFragment();
    }

    @Override
    protected Fragment createTodoListFragment() {
        return new PadTodoPageContainerFragment();
    }

    @Override
    public void toSettings() {
        PadAppPreferenceActivity.open(getActivity());
    }


    @Override
    public void onNavigatorModeChanged(Navigator.Mode oldMode, Navigator.Mode newMode) {
        // Menu visibility and pager scrolling are recalculated on every mode change.
        setActionBarVisibility(newMode);
        if (newMode == Navigator.Mode.C && homeViewModel.getPageSelected() == INDEX_TODOLIST_FRAGMENT) {
            // move focus to the view pager when entering mode C on the todo page
            Log.d(TAG, "PadContent modeChange:");
            mViewPager.requestFocus();
        }
        // Same rule as canViewPagerScroll: swiping is off only on a HyperOS pad outside mode C,
        // and on in every other case.
        if (mIsHyerOs && RomUtils.isPadDevice() && newMode != Navigator.Mode.C) {
            mViewPager.setScroll(false);
        } else {
            mViewPager.setScroll(true);
        }
    }

    @Override
    protected boolean canViewPagerScroll() {
        if (!mIsHyerOs) {
            return true;
        } else {
            // Example: on a HyperOS pad in a mode other than C this returns false; in mode C, or
            // on a phone, it returns true.
            Navigator.Mode mode = Navigator.get(this).getNavigationMode();
            return !(RomUtils.isPadDevice() && mode != Navigator.Mode.C);
        }
    }
}
