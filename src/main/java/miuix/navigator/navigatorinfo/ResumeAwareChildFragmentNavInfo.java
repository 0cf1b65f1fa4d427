/*
 * A variant of child navigation that also caps lifecycles: the fragment being covered is limited
 * to STARTED and the newly added one may reach RESUMED. onNavigate always uses the content
 * navigator's default child sub-navigator and checks its container view id. It flushes pending
 * transactions, finds the topmost visible fragment, ends any edit action mode on it and requires
 * focus before building the add transaction. It creates the new fragment itself by reflection and
 * always returns false.
 */
package miuix.navigator.navigatorinfo;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

import miuix.appcompat.app.AppCompatFragment;
import miuix.appcompat.app.FragmentDelegateOwner;
import miuix.navigator.ChildSubNavigator;
import miuix.navigator.ContentSubNavigator;
import miuix.navigator.Navigator;
import miuix.navigator.R;
import miuix.view.EditActionMode;

/**
 * 导航到子导航栈的NavigationInfo：被覆盖的Fragment最多保持STARTED状态，新的Fragment设为RESUMED状态。
 */
public class ResumeAwareChildFragmentNavInfo extends ChildFragmentNavInfo {
    public ResumeAwareChildFragmentNavInfo(Class<? extends AppCompatFragment> fragmentClass, Bundle args) {
        super(fragmentClass, args);
    }

    public ResumeAwareChildFragmentNavInfo(Class<? extends AppCompatFragment> fragmentClass,
        Bundle args, boolean saveToBackStack) {
        super(fragmentClass, args, saveToBackStack);
    }

    public ResumeAwareChildFragmentNavInfo(Fragment fragment,
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args) {
        super(fragment, fragmentClass, args);
    }

    public ResumeAwareChildFragmentNavInfo(Fragment fragment,
        Class<? extends AppCompatFragment> fragmentClass,
        Bundle args,
        boolean saveToBackStack) {
        super(fragment, fragmentClass, args, saveToBackStack);
    }

    /**
     * Scans from the end of the list and returns the last fragment that is non-null, added and not
     * hidden, or null when there is none. That fragment is treated as the one currently on top.
     */
    private Fragment findTopFragment(FragmentManager fragmentManager) {

        List<Fragment> activeFragments = fragmentManager.c.f();
        for (int i = activeFragments.size() - 1; i >= 0; --i) {
            Fragment fragment = activeFragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }

        return null;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        Navigator navigatorContent = navigator.getByTag("miuix.content");
        if (navigatorContent == null) {
            return false;
        }

        ChildSubNavigator childSubNavigator = ((ContentSubNavigator) navigatorContent).getChildSubNavigator();
        if (childSubNavigator == null || childSubNavigator.getViewId() == 0
            || childSubNavigator.getViewId() == -1) {
            return false;
        }
        FragmentManager fragmentManager = childSubNavigator.getFragmentManager();
        if (fragmentManager.K) {
            return false;
        }

        boolean isStackEmpty = fragmentManager.getBackStackEntryCount() == 0;
        fragmentManager.executePendingTransactions();

        // The top fragment is looked up after pending transactions are flushed, so fragments they
        // add are already counted.
        Fragment topFragment = findTopFragment(fragmentManager);
        if (topFragment instanceof FragmentDelegateOwner) {
            FragmentDelegateOwner delegate = (FragmentDelegateOwner) topFragment;
            if (delegate.getDelegate() != null
                && delegate.getDelegate().getActionMode() instanceof EditActionMode) {
                delegate.getDelegate().getActionMode().finish();
            }
        }

        navigatorContent.requestFocus(true);
        if (!navigatorContent.isFocused()) {
            return false;
        }
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        // Capping the covered fragment at STARTED moves a resumed fragment back out of RESUMED
        // while it stays added below the new one.
        if (topFragment != null && topFragment.isAdded()) {
            transaction.setMaxLifecycle(topFragment, Lifecycle.State.STARTED);
        }

        transaction.setCustomAnimations(
            R.anim.miuix_appcompat_fragment_transition_activity_open_enter, 0, 0,
            R.anim.sl_out);
        // Unlike the parent, a non-root entry is always unnamed, because this class never sets a
        // reuse id.
        if (isStackEmpty) {
            transaction.addToBackStack("miuix.navigator.child.root");
        } else if (isSaveToBackStack()) {
            transaction.addToBackStack(null);
        }

        Fragment newFragment;
        try {
            // The instance is created here because setMaxLifecycle below needs a reference to it.
            // The class needs an accessible no-argument constructor; otherwise the exception is
            // printed and nothing is added.
            newFragment = (AppCompatFragment) getFragment().newInstance();
            if (getArgs() != null) {
                newFragment.setArguments(getArgs());
            }
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
            return false;
        }
        transaction.doAddOp(childSubNavigator.getViewId(), newFragment, "miuix.content.child", 1);
        // This is set after the add op in the same transaction, so the new fragment already
        // belongs to this fragment manager when its cap is recorded.
        transaction.setMaxLifecycle(newFragment, Lifecycle.State.RESUMED);
        transaction.k(true, true);
        // Returns false even when the add was committed, like the parent.
        return false;
    }
}
