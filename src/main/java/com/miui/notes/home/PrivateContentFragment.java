/*
 * Fills the navigator content area with the private-notes list. It themes itself, inflates a
 * container, and embeds a phone or pad private note page as a child fragment. Before the page is
 * attached, it sets the folder id of the activity-shared HomeViewModel to -4, the id
 * PrivateNotesNaviActivity puts in its intents. The action bar gets a back button and a title.
 * Outside lite, middle and pad modes it also gets a list/grid switcher that stores the choice and
 * publishes it on LiveDataEventBus.
 */
package com.miui.notes.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.page.BaseNotePageFragment;
import com.miui.notes.page.PadPrivateNotePageFragment;
import com.miui.notes.page.PhonePrivateNotePageFragment;
import com.miui.notes.tool.PreferenceUtils;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.Fragment;

public class PrivateContentFragment extends Fragment {

    public static final String EXTRA_DATA_BUNDLE = "data_bundle";
    public static final String ARG_PAGE = "page";
    public static final String ARG_DATA_ID = "data_id";

    private HomeViewModel homeViewModel;
    private ActionBar mActionBar;
    private ImageView mActionModeSwitcher;

    private BaseNotePageFragment notePageFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, before the view is inflated.
        setThemeRes(R.style.NotesNavigatorContentTheme);
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.private_content_fragment, container, false);
    }


    @Override
    public void onViewInflated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // Uses the activity scope, so this is the same HomeViewModel instance the activity and its
        // controllers work with.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        notePageFragment = getNotePageFragment();
        // Set before the child page is committed, so the page is attached only after the folder id
        // is -4.
        homeViewModel.setFolderId(-4L);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, notePageFragment)
                .commitAllowingStateLoss();
        // Runs the replace at once, so the child page is attached before the action bar is set up.
        getChildFragmentManager().executePendingTransactions();
        initActionBar();
    }

    /**
     * Returns a new instance on each call, with RomUtils.isPadMode() deciding between the pad and
     * phone variants.
     */
    private BaseNotePageFragment getNotePageFragment() {
        return RomUtils.isPadMode() ? new PadPrivateNotePageFragment()
                : new PhonePrivateNotePageFragment();
    }

    private void initActionBar() {
        mActionBar = getActionBar();
        ImageView homeView = new ImageView(getActivity());
        homeView.setBackgroundResource(R.drawable.miui_action_bar_back);
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        homeView.setContentDescription(getString(R.string.actionbar_home_description));
        mActionBar.setStartView(homeView);
        mActionBar.setTitle(getString(R.string.hidden_notes_fragment_title));
        // In lite, middle or pad mode the bar keeps only the back button and title, and
        // mActionModeSwitcher stays null.
        if (LiteUtils.isLiteOrMiddle() || RomUtils.isPadMode()) {
            return;
        }
        mActionModeSwitcher = new ImageView(getThemedContext());
        boolean gridMode = PreferenceUtils.getGridMode(getActivity());
        // Selected means grid. The description names the mode a tap switches to: in grid mode it
        // uses the list description, otherwise the grid description.
        mActionModeSwitcher.setSelected(gridMode);
        mActionModeSwitcher.setBackgroundResource(R.drawable.ic_menu_mode_switcher);
        int switchIconDesc = gridMode ? R.string.action_mode_switcher_list_description :
                R.string.action_mode_switcher_grid_description;
        mActionModeSwitcher.setContentDescription(getString(switchIconDesc));
        mActionModeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps throttled by Utils.isFastClick for this view id with 300 are dropped.
                if (Utils.isFastClick(view.getId(), 300)) {
                    return;
                }
                // The stored preference is read again, not the view state, so the toggle always
                // inverts the saved mode.
                boolean grid = PreferenceUtils.getGridMode(getActivity());
                // 切换
                PreferenceUtils.setGridMode(getActivity(), !grid);
                // Listeners on the "homepage_gird_mode" key receive the new mode right after it is
                // stored.
                LiveDataEventBus.with("homepage_gird_mode").setValue(!grid);
                mActionModeSwitcher.setSelected(!grid);
                int switchIconDesc = !grid ? R.string.action_mode_switcher_list_description :
                        R.string.action_mode_switcher_grid_description;
                mActionModeSwitcher.setContentDescription(getString(switchIconDesc));
            }
        });
        mActionBar.setEndView(mActionModeSwitcher);
    }

    @Override
    public void onUpdateArguments(@NonNull Bundle args) {
        super.onUpdateArguments(args);
    }
}
