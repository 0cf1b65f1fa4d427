/*
 * Customizes the navigator fragment delegate for a navigation pane. Starting an action mode here
 * ends any f_2 action mode held by the fragments tagged miuix.content and miuix.secondaryContent
 * in the base navigator's two content subs. It also sets an extra theme on creation, calls u on
 * the action bar before the base view setup, and registers the navigator_switch view after the
 * switch presenter update.
 */
package miuix.navigator;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.m0_2;

import g.d_2;

import g10.c_2;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.Fragment;
import miuix.view.f_2;

class NavigationFragmentDelegate extends NavigatorFragmentDelegate {
    public NavigationFragmentDelegate(SubNavigator navigator, m0_2 fragment) {
        super(navigator, fragment);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // If the content pane's fragment is a Fragment whose action mode is an f_2, that mode is
        // finished so it does not stay open alongside this one.
        m0_2 contentFragment = getNavigator().getBaseNavigator().mContentSub.getFragmentManager().F(
                "miuix.content");
        if (contentFragment instanceof Fragment) {
            Fragment appFragment = (Fragment) contentFragment;
            if (appFragment.getDelegate().getActionMode() instanceof f_2) {
                appFragment.getDelegate().getActionMode().finish();
            }
        }
        // The same lookup is done for the secondary pane; a missing fragment fails the instanceof
        // check, so nothing is finished.
        m0_2 secondaryContentFragment = getNavigator().getBaseNavigator().mSecondaryContentSub.getFragmentManager().F(
                "miuix.secondaryContent");
        if (secondaryContentFragment instanceof Fragment) {
            Fragment appFragment = (Fragment) secondaryContentFragment;
            if (appFragment.getDelegate().getActionMode() instanceof f_2) {
                appFragment.getDelegate().getActionMode().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and passes what c_2.c returns for the navigationFragmentStyle
        // attribute to setExtraThemeRes.
        setExtraThemeRes(c_2.c(getActivity(),
                R.attr.navigationFragmentStyle));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        d_2 actionBar = getActionBar();
        // Without an action bar the base setup still runs; only the u call is skipped.
        if (actionBar == null) {
            super.onViewCreated(view, savedInstanceState);
            return;
        }

        // Placed before super.onViewCreated, so it runs ahead of the base class's view setup.
        actionBar.u(8192, 8198);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateViewAfterNavigatorSwitchPresenter(ActionBar actionBar) {
        super.updateViewAfterNavigatorSwitchPresenter(actionBar);
        SubNavigator navigator = getNavigator();
        // The switch view is registered only when both the action bar and the navigator are
        // non-null, always with null as the second argument.
        boolean useNavigatorSwitch = actionBar != null && navigator != null;
        if (useNavigatorSwitch) {
            navigator.addNavigatorSwitch(getView().findViewById(R.id_2.navigator_switch),
                    null);
        }
    }
}
