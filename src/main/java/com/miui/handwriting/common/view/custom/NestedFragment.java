/*
 * Hosts the custom page-size preference page inside its own layout and dresses the action bar with
 * back and confirm controls. On view inflation it reuses a page already in the container, as after
 * recreation, or creates a CustomPreferenceFragment. In both cases it points the page's height and
 * width fragment references at itself. The confirm button starts disabled and exists only when an
 * action bar is present.
 */
package com.miui.handwriting.common.view.custom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.datastore.preferences.protobuf.h;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import com.miui.notes.R;

import listener.BackClickListener;
import listener.ConfirmClickListener;

import res.CreationStrings;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.Fragment;

public class NestedFragment extends Fragment {
    public boolean ready = false;
    public boolean loaded = false;
    /**
     * The page held in R.id.fragment_container, typed as the base Fragment because the lookup may
     * return a restored fragment of any class.
     */
    public androidx.fragment.app.Fragment contentFragment;

    /**
     * The action-bar confirm control; it stays null when getActionBar returns null.
     */
    public ImageView confirmButton;
    @Override
    public final View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.custom_page_size_nested_fragment, container, false);
    }

    @Override
    public final void onViewInflated(View view, Bundle savedInstanceState) {
        // After recreation the child manager may already hold the page, so it is looked up before
        // a new one is built, which avoids stacking a second copy.
        contentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (contentFragment == null) {
            // Both references point at this fragment, and onCreatePreferences copies them into the
            // size preference as its height and width fragments.
            contentFragment = new CustomPreferenceFragment();
            ((CustomPreferenceFragment) contentFragment).nestedFragment = this;
            ((CustomPreferenceFragment) contentFragment).secondNestedFragment = this;
            FragmentManager childFragmentManager = getChildFragmentManager();
            a_2 fragmentTransaction = h.e(childFragmentManager, childFragmentManager);
            // add the preference page into the container
            fragmentTransaction.f(R.id.fragment_container, contentFragment, null, 1);
            fragmentTransaction.l();
        } else if (contentFragment instanceof CustomPreferenceFragment) {
            // The reused page has already made its size preference, so that gets the height and
            // width references too.
            ((CustomPreferenceFragment) contentFragment).nestedFragment = this;
            ((CustomPreferenceFragment) contentFragment).secondNestedFragment = this;
            ((CustomPreferenceFragment) contentFragment).sizePreference.heightFragment = this;
            ((CustomPreferenceFragment) contentFragment).sizePreference.widthFragment = this;
        }
        // All action-bar setup is skipped when there is no action bar, which also leaves
        // confirmButton null.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(CreationStrings.creation_page_size_custom_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.page_size_dialog_color, null)));
            // A custom back image replaces the home-as-up arrow turned off above, and
            // BackClickListener handles its taps.
            ImageView startView = new ImageView(getContext());
            startView.setContentDescription(getContext().getResources().getString(CreationStrings.creation_tool_back));
            startView.setBackgroundResource(R.drawable.creation_ai_back);
            startView.setOnClickListener(new BackClickListener());
            actionBar.setStartView(startView);
            actionBar.setExpandState(0);
            // With resizing off, the bar keeps the expand state set on the previous line.
            actionBar.setResizable(false);

            confirmButton = new ImageView(getContext());
            confirmButton.setContentDescription(getContext().getResources().getString(CreationStrings.creation_edit_limit_dialog_sure));
            confirmButton.setBackgroundResource(R.drawable.miui_action_bar_confirm);
            actionBar.setEndView(confirmButton);
            // Confirm starts disabled; its ConfirmClickListener receives this fragment.
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
        }
        super.onViewInflated(view, savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setThemeRes(R.style.ActionModeTheme);
        super.onCreate(savedInstanceState);
    }
}
